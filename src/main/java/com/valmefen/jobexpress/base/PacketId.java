/*
 * Central table of integer packet IDs that each request class passes to BasePacket, which stores
 * it and returns it from getPackId(). The values are grouped into numeric bands: 1000s for basic
 * and user requests, 1100s for lists and job actions, 1200s to 1350s for resume sections, 2000s
 * for shared data libraries, 3000s for configuration and 4000s for dynamic content. Nothing here
 * is computed; the meaning of each ID comes only from the packet class that uses it.
 */
package com.valmefen.jobexpress.base;

/**
 * 
 * 该接口类定义包ID
 */
public interface PacketId {
	/*---------------基础数据类型包段------------------*/
	public static final int ID_BASE = 1000;

	// 登录包
public static final int	ID_LOGIN=1001;

	//info信息包
public static final int ID_INTENT_JOB_INFO=1002;
/**
 * IDs 1002 to 1009 run without gaps, but 1010 is skipped before ID_TEACHIN_VIEW at 1011, so the
 * next free value in this band is not simply the highest ID plus one.
 */
public static final int ID_JOB_GUIDE_VIEW=1003;
public static final int ID_JOBFAIR_VIEW=1004;
public static final int ID_RESUME_BASE=1005;
public static final int ID_RESUME_INDEX=1006;
public static final int ID_USER_TOP_INFO_READ=1007;
public static final int ID_USER_INFO_WRITE=1008;
public static final int ID_RESUME_WRITE=1009;

/**
 * DetailPack switches on ID_TEACHIN_VIEW, ID_CAMPUS_RECRUIT_VIEW, ID_JOB_GUIDE_VIEW,
 * ID_JOBFAIR_VIEW and ID_JOB_LECTURE_VIEW to pick its URL, so these values must stay distinct or
 * that switch will not compile.
 */
public static final int ID_TEACHIN_VIEW=1011;
public static final int ID_CAMPUS_RECRUIT_VIEW=1012;
//单位信息
public static final int ID_COMP_INFO=1013;
//我的简历索引列表
public static final int ID_RESUME_MANAGER_INFO=1014;
//登录用户的基本信息
public static final int ID_USER_BASE_INFO=1015;
//职位报名记录
public static final int ID_JOB_RECORD_INFO=1016;

/**
 * AboutPack sends ID_ABOUT_US; 1017 to 1027 continue the same contiguous band.
 */
public static final int ID_ABOUT_US=1017;
public static final int ID_PWD_UPDATE=1018;
public static final int ID_PUSH_RELATED_INFO=1019;
public static final int ID_COLLECTION_CAMPUS_RECRUIT=1020;
public static final int ID_COLLECTION_JOB_GUIDE=1021;
public static final int ID_UPDATE_PUSH_SETTING_INFO=1022;
//注册
public static final int ID_REGISTER=1023;
//意见反馈
public static final int ID_FEEDBACK=1024;

public static final int ID_JOB_GUIDE_CATEGORY=1025;
public static final int ID_GET_PUSH_SETTING_INFO=1026;
public static final int ID_LOGIN_ALL=1027;
//系统信息。
public static final int ID_CONFIG_MENU=3000;
/**
 * The config band runs from 3000 to 3007; ConfigCheckPacket uses 3003 and ConfigSearchPacket uses
 * 3002.
 */
public static final int ID_CONFIG_MENU_ICON=3001;
public static final int ID_CONFIG_SEARCH=3002;
public static final int ID_CONFIG_CHECK=3003;
public static final int ID_CONFIG_COLUMN_MSG=3004;
public static final int ID_CONFIG_COLUMN_SERVER=3005;
public static final int ID_CONFIG_COLUMN_CHANCE=3006;
public static final int ID_CONFIG_CHECK_SEARCH=3007;

//公用数据。
public static final int ID_INIT_CACHE=2100;
/**
 * Most _EN variants are their base ID plus one, for example 2000 and 2001. That pattern breaks
 * further down, so an _EN ID cannot be derived arithmetically from its base.
 */
public static final int ID_DATA_INDUSTRY 		= 2000;//行业
public static final int ID_DATA_INDUSTRY_EN 	= 2001;//行业
public static final int ID_DATA_NATURE 			= 2002;//性质/单位类型
public static final int ID_DATA_NATURE_EN 		= 2003;//性质/单位类型
public static final int ID_DATA_SALARY 			= 2004;//薪资标准
public static final int ID_DATA_SALARY_EN 		= 2005;//薪资标准
public static final int ID_DATA_COMP_SCALE 		= 2006;//企业规模
public static final int ID_DATA_COMP_SCALE_EN 	= 2007;//企业规模
public static final int ID_DATA_SKILL 			= 2008;//特长/技能
public static final int ID_DATA_SKILL_EN 		= 2009;//特长/技能
/**
 * 2010 is not used in this run; it is taken by ID_DATA_DISTRICT below, which is why age starts at
 * 2011.
 */
public static final int ID_DATA_AGE 			= 2011;//年龄
public static final int ID_DATA_AGE_EN 			= 2012;//年龄
public static final int ID_DATA_EDUCATION 		= 2013;//学历
public static final int ID_DATA_EDUCATION_EN 	= 2014;//学历
public static final int ID_DATA_CATEGORY 		= 2015;//职位类别
public static final int ID_DATA_CATEGORY_EN 	= 2016;//职位类别
public static final int ID_DATA_LANGUAGE 		= 2017;//语言
public static final int ID_DATA_LANGUAGE_EN 	= 2018;//语言
public static final int ID_DATA_UNIVERSITY 		= 2019;//学校，院系
public static final int ID_DATA_EXPERIENCE 		= 2020;//工作/专业经验
public static final int ID_DATA_LANGUAGERANK 	= 2021;//外语水平
/**
 * Here the _EN pair is four apart: 2021 maps to 2025. Certificates follow the same gap (2022 and
 * 2026), as do computer level (2023 and 2027).
 */
public static final int ID_DATA_LANGUAGERANK_EN = 2025;//外语水平
public static final int ID_DATA_CERT 			= 2022;//证书
public static final int ID_DATA_CERT_EN 		= 2026;//证书

/**
 * District uses 2010 and 2024, fourteen apart; look up each value rather than assuming an offset.
 */
public static final int ID_DATA_DISTRICT 		= 2010;//城市
public static final int ID_DATA_DISTRICT_EN 	= 2024;//城市

public static final int ID_DATA_IT_SKILLS 		= 2023;//计算机水平
public static final int ID_DATA_IT_SKILLS_EN 	= 2027;//计算机水平
public static final int ID_DATA_JYYX        	= 2028;//就业意向

/**
 * After 2028 the values jump to 2030, 2050, 2051 and 2052, and ID_INIT_CACHE sits apart at 2100;
 * InitCachePacket uses that last one.
 */
public static final int ID_DATA_STYLE           = 2030;

public static final int ID_DATA_DISTRICT_HOT	= 2050;

public static final int ID_DATA_REFRESH_ICON	= 2051;

public static final int ID_DATA_LIBRARY_MUL		= 2052;

//职位
public static final int ID_JOB_DETAIL_INFO=1105;//职位详细信息
/**
 * These continue the 1100 band after ID_JOB_DETAIL_INFO at 1105; 1112 (ID_APPOINT) and 1116 to
 * 1120 are declared further down, and 1113 is not assigned.
 */
public static final int ID_AUTO_LOGIN_PACKET=1106;
public static final int ID_MSG_DAILY_REQUEST=1107;
public static final int ID_INTENTION_INFO=1108;
public static final int ID_INTENTION_UPDATE=1109;
public static final int ID_JOB_APPLY=1110;
public static final int ID_JOB_MARK=1111;
public static final int ID_GET_JOB_STATUS=1114;
public static final int ID_GET_DETAIL_STATUS=1115;

/*---------------动态包段------------------*/
public static final int ID_REFRESH=4010000;


/**
 * ID_REFRESH above is 4010000, far outside this 4000 to 4005 run, so range checks over the 4000s
 * would not include it.
 */
public static final int ID_ARTICLE = 4001;
public static final int ID_QRCODE = 4002;
public static final int ID_GET_DOMAIN = 4003;
public static final int ID_MSG_FIRST = 4004;
public static final int ID_MSG_LIST_2 = 4005;


/*---------------用户包段------------------*/
public static final int ID_CAMPUS_RECRUIT_LIST=1100;
//单位招聘会
public static final int ID_JOBFAIR_LIST=1102;
/**
 * ID_CAMPUS_RECRUIT_LIST is 1100, ID_TEACHIN_LIST (declared later) is 1101, and 1102 to 1104
 * follow here.
 */
public static final int ID_JOB_GUIDE_LIST=1103;

//职位推荐
public static final int ID_RECOMMENDED_JOB_LIST=1104;

//检测版本信息
public static final int ID_VERSION_CHECK = 1218;
//获取简历模版
public static final int ID_GET_RESUME_EDUCATION = 1202;

 // 更新简历信息
	public static final int ID_UPDATE_RESUME_EDUCATION = 1302;
	/**
	 * The resume families share a last digit across four bands: fetch is 12x0 to 12x8, item is
	 * 125x, update is 130x and delete is 135x. For example, work experience is 1201, 1251, 1301
	 * and 1351, and education is 1202, 1252, 1302 and 1352.
	 */
	public static final int ID_UPDATE_RESUME_WORK_EXP = 1301;
	public static final int ID_UPDATE_RESUME_TRAINING = 1300;
	public static final int ID_UPDATE_RESUME_LANGUAGE = 1306;
	public static final int ID_UPDATE_RESUME_PRO_EXP = 1305;
	public static final int ID_UPDATE_RESUME_IT_SKILLS = 1304;
	public static final int ID_UPDATE_RESUME_CERT = 1303;
	public static final int ID_UPDATE_RESUME_SCHOOL_REWARDS = 1307;
	public static final int ID_UPDATE_RESUME_APPEND_INFO = 1308;

	/**
	 * Item IDs are the matching fetch ID plus 50, e.g. certificates 1203 becomes 1253.
	 */
	public static final int ID_GET_RESUME_EDUCATION_ITEM = 1252;
	public static final int ID_GET_RESUME_WORK_EXP_ITEM = 1251;
	public static final int ID_GET_RESUME_TRAINING_ITEM = 1250;
	public static final int ID_GET_RESUME_LANGUAGE_ITEM = 1256;
	public static final int ID_GET_RESUME_PRO_EXP_ITEM = 1255;
	public static final int ID_GET_RESUME_IT_SKILLS_ITEM = 1254;
	public static final int ID_GET_RESUME_CERT_ITEM = 1253;
	public static final int ID_GET_RESUME_SCHOOL_REWARDS_ITEM = 1257;
	public static final int ID_GET_RESUME_APPEND_INFO_ITEM = 1258;

	/**
	 * 1209 to 1212 extend the fetch band without update, item or delete counterparts.
	 */
	public static final int ID_GET_RESUME_CERT = 1203;
	public static final int ID_GET_RESUME_IT_SKILLS = 1204;
	public static final int ID_GET_RESUME_PRO_EXP = 1205;
	public static final int ID_GET_RESUME_LANGUAGE = 1206;
	public static final int ID_GET_RESUME_SCHOOL_REWARDS = 1207;
	public static final int ID_GET_RESUME_APPEND_INFO = 1208;
	public static final int ID_GET_RESUME_SCHOOL_LIST = 1209;
	public static final int ID_GET_RESUME_LANGUAGE_MUL_TIME = 1210;
	public static final int ID_GET_RESUME_LANGUAGE_MUL_ZH = 1211;
	public static final int ID_GET_RESUME_LANGUAGE_MUL_EN = 1212;

	/**
	 * Training (1200) and work experience (1201) complete the fetch band that begins with
	 * education at 1202 above.
	 */
	public static final int ID_GET_RESUME_TRAINING = 1200;
	public static final int ID_GET_RESUME_WORK_EXP = 1201;
	


	// 删除简历信息
	public static final int ID_DEL_RESUME_EDUCATION = 1352;
	/**
	 * Delete IDs are the matching update ID plus 50, e.g. training 1300 becomes 1350.
	 */
	public static final int ID_DEL_RESUME_WORK_EXP = 1351;
	public static final int ID_DEL_RESUME_TRAINING = 1350;
	public static final int ID_DEL_RESUME_LANGUAGE = 1356;
	public static final int ID_DEL_RESUME_PRO_EXP = 1355;
	public static final int ID_DEL_RESUME_IT_SKILLS = 1354;
	public static final int ID_DEL_RESUME_CERT = 1353;
	public static final int ID_DEL_RESUME_SCHOOL_REWARDS = 1357;
	public static final int ID_DEL_RESUME_APPEND_INFO = 1358;

	
	
	//消息
	public static final int ID_MSG_COUNT = 1213;

	/**
	 * 1213 to 1219 fill the rest of the 1200s after the resume fetch range; ID_VERSION_CHECK
	 * (1218) is used by CheckVersionPacket.
	 */
	public static final int ID_MSG_LIST = 1214;

	public static final int ID_DATA_STYLE_TIME = 1216;
	
	public static final int ID_APPEND_INFO_TITLE = 1215;
	
	public static final int ID_MSG_TYPE_LIST = 1217;

	/**
	 * 4000 lies in the dynamic band next to ID_ARTICLE at 4001, not in this user band.
	 */
	public static final int ID_RANGE_TIME_PLACE=4000;
	//宣讲会
	public static final int ID_TEACHIN_LIST=1101;
	/**
	 * ID_APPOINT is used by AppointPack; CollectionPacket uses ID_ATTENTION and CalendarPacket
	 * uses ID_CALENDAR.
	 */
	public static final int ID_APPOINT=1112; 
	//	收藏列表
	public static final int ID_ATTENTION=1116;
	//用户收藏日历
	public static final int ID_CALENDAR=1119;
	/**
	 * DetailPack maps ID_JOB_LECTURE_VIEW to the lecture/view URL.
	 */
	public static final int ID_JOB_LECTURE_LIST=1117;
	public static final int ID_JOB_LECTURE_VIEW=1118;
	//职位搜索
	public static final int ID_JOB_SEARCH=1120;

	/**
	 * ID_DOWNLOAD_APK (1219) is the last value in the 1200s user band.
	 */
	public static final int ID_DOWNLOAD_APK=1219;

}
