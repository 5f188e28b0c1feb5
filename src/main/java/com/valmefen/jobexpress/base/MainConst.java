/*
 * Holds the shared enum constants: numeric idtype codes for server content kinds, version-check
 * result codes, navigation category strings, and column templates that pair a template key with a
 * display label. Each enum keeps its raw value in a final field set by the constructor and read
 * through a getter.
 */
package com.valmefen.jobexpress.base;

/**
 * 全局常量：服务器的类型编号、栏目模板、版本更新类型、导航类型
 */
public class MainConst {

	/** 服务器的 idtype 编号 */
	public enum Type {
		JOB(1), JOB_FAIRS(2), TEACHIN(3), CAMPUS_RECRUIT(4), JOB_LECTURE(5), JOB_GUIDE(6);

		private final int value;
		Type(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/** 版本检测结果：update 是否需要更新，type 是否强制 */
	public enum UpdateType {
		/**
		 * NEED and COMPULSORY share the value 1 because they describe different fields of a check
		 * result: NEED is the update flag, while the other two are the type flag, 1 for forced and
		 * 0 for optional.
		 */
		VERSION_UPDATE_NEED(1), VERSION_UPDATE_COMPULSORY(1), VERSION_UPDATE_NO_COMPULSORY(0);

		private final int value;
		UpdateType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/** 导航类别 */
	public enum NavType {
		MSG("msg"), CHANCE("chance"), SERVER("server");

		private final String value;
		NavType(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	/**
	 * Code that maps a key string to a constant must compare it with getTemplateVal, because the
	 * constant names differ from the keys.
	 */
	public enum Template {	
		TEMPLATE_JOB("job","全职/实习"),
		TEMPLATE_TEACHIN("teachin","宣讲会"),
		TAMPLATE_CAMPUS("campus","招聘公告"),
		TEMPLATE_WEB("web","网页"),
		TAMPLATE_LECTURE("lecture","讲座预约"),
		TEMPLATE_ARTICLE("article","文章"),
		TAMPLATE_GUIDE("guide","职业辅导"),
		TEMPLATE_JOBFAIR("jobfair","招聘会"),
		TEMPLATE_NEWS("news","新闻"),
		TEMPLATE_INQUIRY("inquiry","就业调查"),
		TEMPLATE_JOBSEARCH("jobsearch","职位搜索");
		
		private final String templateVal;
		private final String note;
		Template(String templateVal, String note){
			this.templateVal = templateVal;
			this.note = note;
		}
		
		public String getTemplateVal() {
			return templateVal;
		}
	
		public String getNote() {
			return note;
		}
		
		
	}
}
