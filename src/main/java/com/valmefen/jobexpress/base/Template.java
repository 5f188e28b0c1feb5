package com.valmefen.jobexpress.base;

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
