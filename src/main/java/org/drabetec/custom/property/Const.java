/*
 * Holds app-wide constants and mutable static state that other classes read and write directly. It
 * covers integer message codes for handler dispatch, choice-type and mail-add codes, remote
 * endpoint strings, and static lists, maps and flags. The mutable fields start empty, false or
 * null, and this class never resets them.
 */
package org.drabetec.custom.property;

import java.util.ArrayList;
import java.util.HashMap;

public class Const {

	/** Handler **/
	public static final int HANDLE_MESSAGE_DETAIL_PAGE = 101;
	/**
	 * Codes in this group are unique and consecutive, so one handler can switch on the message
	 * code.
	 */
	public static final int HANDLE_MESSAGE_PHOTO = 102;
	public static final int HANDLE_MESSAGE_PHOTO_DELETE = 103;
	public static final int HANDLE_MESSAGE_GO_BACK = 104;
	public static final int HANDLE_MESSAGE_SEND_DEVICE_INFO = 105;
	public static final int HANDLE_MESSAGE_SUBMIT = 106;
	public static final int HANDLE_MESSAGE_REFRESH_LIST = 107;
	public static final int HANDLE_MESSAGE_SESSION_LOGOUT = 108;
	public static final int HANDLE_MESSAGE_PUSH_MESSAGE = 109;
	public static final int HANDLE_MESSAGE_LOAD_MESSAGE = 110;
	public static final int HANDLE_MESSAGE_WRITE_VISIBLE = 111;
	public static final int HANDLE_MESSAGE_MARKET_UPDATE_CHECK = 112;
	public static final int HANDLE_MESSAGE_QRCODE = 113;
	public static final int HANDLE_MESSAGE_GOOGLE_DRIVE_LOGIN = 114;

	/**
	 * Sits outside the 101–114, 1001–1004 and 2222–2224 ranges, so it cannot collide with those
	 * codes.
	 */
	public static final int CUSTOM_PARTICIPANT = 9999;

	/** 선택 Type **/
	public static final int CHOICE_TYPE_SCHEDULE = 1001;
	public static final int CHOICE_TYPE_MESSENGER = 1002;
	public static final int CHOICE_TYPE_SCHEDULE_OTHER = 1003;
	public static final int CHOICE_TYPE_MAIL = 1004;

	public static final int PARAM = 0;

	public static ArrayList<String> phoneList = new ArrayList<String>();
	/**
	 * UserInfoInsert.setArrUser fills this map. The key is the last eight digits of each member's
	 * phone and the value is that member's USER_ID.
	 */
	public static HashMap<String, String> phoneUserList = new HashMap<String, String>();
	public static ArrayList<String> phone8 = new ArrayList<String>();
	public static HashMap<String, Integer> cloneContactsByPhone = new HashMap<String, Integer>();

	public static ArrayList<Long> SUPPORT_PHOTO_ID = new ArrayList<Long>();

	public static boolean IS_NOT_EXIST = false;
	public static boolean IS_CLONE_COMPLETE = false;

	public static boolean IS_PARSE_COMPLETE = false;

	public static boolean isSecreat = false;

	public static final boolean NATIVE_DATABASE = false;

	public static final String COMPANY_MAIL_CODE = "vendor.example";

	/**
	 * JSON
	 */
	public static final String VERSION_JSON_INFO = "http://m.vendor.example/drabetec/drabetec.JSON";
	public static final String SERVER_INFO_JSON_URL = "http://m.vendor.example/download/vendor/cncplatform/Serverinfo.JSON";

	public static final String APK_DOWNLOAD_URL = "http://m.vendor.example/download/drabetec.apk";


	/**
	 * 메일 등록 Empty Handler
	 */
	public static final int MAIL_RECEIVER_ADD = 2222;
	/**
	 * These follow MAIL_RECEIVER_ADD consecutively, away from the other code groups.
	 */
	public static final int MAIL_CC_ADD = 2223;
	public static final int MAIL_ATTACH_ADD = 2224;

	public static String FROM_CNC_USER = null;
	public static String FROM_CNC_USER_PHONE = null;

	public static boolean FROM_PROCESS_ING = false;

	public static String ASPN_CHAT_BOT = null;
}
