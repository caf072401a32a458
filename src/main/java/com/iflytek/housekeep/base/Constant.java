/*
 * Shared keys and codes: JSON and preference key names, request method codes, message what codes
 * for request results, network type codes and handler message ids.
 */
package com.iflytek.housekeep.base;

public class Constant {
	
	public static final String FLAG = "flag";
	public static final String CURRENT_PAGE = "currentPageNo";
	public static final String PAGE_SIZE = "pageSize";
	public static final String USE_ID = "userId";
	
	public static final String SETTING = "HOUSEKEEP_SETTING";
	public static final String VERSION = "HOUSEKEEP_SETTING";
	public static final String ISNEW = "HOUSEKEEP_ISNEW";

	/**
	 * These method codes are not final, so an assignment anywhere changes them for every reader.
	 */
	public static int REQUEST_GET = 0;		  //get方式
	public static int REQUEST_POST = 1;      //post方式
	public static int REQUEST_PUT = 2;		  //put方式
	public static int REQUEST_DELETE = 3;	      //delete方式
	
	public static int ORDER_LIST_All=100;
	public static int PERSONINFO_PHOTO = 4001;
	public static int SUGGESTION = 4002;
	public static int PERSON_INFO = 4003;
	public static final int ME_DELETE_COLLECTION = 4004;
	public static int MESSAGE_LIST = 4005;
	public static int NEW_MESSAGE = 4006;
	public static int READED_MESSAGE = 4007;
	public static int ORDER_COMMENT = 26;
	
	public static final int NETWORK_TYPE_NULL = 0;
	public static final int NETWORK_TYPE_WIFI = 1;
	public static final int NETWORK_TYPE_MOBILE = 2;
	/**
	 * Never assigned here, so it starts at 0, the value of NETWORK_TYPE_NULL.
	 */
	public static int NETWORK_TYPE ;
	
	 /**
	  * Interface fields are implicitly public static final, so these act as constants.
	  */
	 public  interface HANDLE_MSG{
        int HANDLER_FIRST = 0X01;
        int HANDLER_SECOND = 0X02;
        int HANDLER_THIRD = 0X03;
        int HANDLER_FOUR = 0X04;
        int HANDLER_FIVE = 0X05;
        int HANDLER_SIX = 0X06;
        int HANDLER_SEVEN = 0X07;
        int HANDLER_EIGHT = 0X08;

    }
	 public static final int ME_COLLECTION=4000;
}
