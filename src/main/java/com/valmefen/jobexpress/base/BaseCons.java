/*
 * Holds shared constants for the app: intent keys, broadcast actions, request codes,
 * message-screen flags, and the JobType and Origin enums. It has no state and cannot be
 * instantiated.
 */
package com.valmefen.jobexpress.base;

public final class BaseCons {
	
	/**
	 * Private, so the class is only used for its static members.
	 */
	private BaseCons() {}

	public static final int TIME_OUT = 5000;

	public enum JobType{
		/**
		 * 实习
		 */
		JOB_INTERNSHIP,
		/**
		 * 全职
		 */
		JOB_FULL_TIME,
	}
	
	/**
	 * Keys, broadcast actions and limits used for message counts and message screens.
	 */
	public static class MsgCons {
		
		public static final int BROADCAST_DIFF = 1;
		
		public final static String DIFF = "diff";
		
		public static final String N = "n+";
		
		public final static String ACTION_MSG_COUNT = "com.trisee.zhouyut.msgcount";
		
		public static final String MSG_COUNT_URL = "http://jobapp.example/api/msg/getcount";
	
		public static final String INTENT_KEY_MSG_TYPE = "msg_type";
	
		public static final String INTENT_KEY_URL = "URL";
	
		public static final String INTENT_KEY_NAME = "name";	
		
		public static final int MAX_MSG_COUNT = 99;
		
		public final static String ACTION_REFRESH_COUNT = "com.trisee.zhouyut.refreshcount";
		
		public final static String ACTION_REFRESH_MESSAGE = "com.trisee.zhouyut.refreshmessage";
		
		public final static String ACTION_EXIT = "com.valmefen.jobexpress.screen.exit";
		
		public final static String ACTION_GETMSG = "com.trisee.service.action_getcount";
	}
	
	/**
	 * Request codes 100 to 102 stay distinct from START_ACTIVITY_FOR_REQUEST_CODE_MSGSCREEN, which
	 * is 1.
	 */
	public static class REQUEST_CODE{
		public static final int MSG_GETCOUNT = 100;
		
		public static final int MSG_TOTAL = 101;
		
		public static final int MSG_MSGLIST = 102;
	}

	public static final int PREF_KEY_VERSION_DEF = 0; //默认，表示没有操作取消
	
	public static final int PREF_KEY_VERSION_CANCEL = 1; //用户选择取消了
	
	public static final int START_ACTIVITY_FOR_REQUEST_CODE_MSGSCREEN = 1; //MessageScreen
	
	/**
	 * Three distinct pull flags, 0 to 2, for the message screen.
	 */
	public static final int MSG_SCREEN_PULL_FLAG_0 = 0;
	
	public static final int MSG_SCREEN_PULL_FLAG_1 = 1;
	
	public static final int MSG_SCREEN_PULL_FLAG_2 = 2;
	
	public enum Origin{
		EXTERNAL,
		INSIDE,
		MESSAGE, 
		CHNACE,
	}
	
	public static final String INTENT_DATA = "data";
	
	public static final String INTENT_ENTER = "enter";
	
	public static final String INTENT_JOBTYPE = "jobType";
	
	public static final String INTENT_ORIGIN = "origin";
	
	public static final String ERROR = "错误，请重试";
	
	public static final int NO_SEE = 0;
	
	public static final int SEE = 1;
	
	public static final int OTHER = 3;
	
	public static final int READE_OUT = 10000;
	
	/**
	 * List loading modes; REFRESH and LOADMORE must keep distinct values.
	 */
	public static final int REFRESH = 1;
	
	public static final int LOADMORE = 2;
	
    public static final int SDK_CRITICAL_POINT_NOTIFICATION = 16;
}
