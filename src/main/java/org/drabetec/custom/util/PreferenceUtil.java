/*
 * Typed accessors over BasePreferenceUtil's put and get, each using one fixed key per stored
 * setting. The settings are login id and password, company code, push registration id, lock
 * password, mail credentials, badge counts, update time and a favorite category. Callers obtain
 * the single instance through getInstance, and each getter reads back whatever the matching putter
 * stored under the same key. The int getters pass an explicit default value to get.
 */
package org.drabetec.custom.util;

import android.content.Context;

public class PreferenceUtil extends BasePreferenceUtil{
	private static final String PROPERTY_UPDATE_TIME = "update_time"; //db처리시 프로퍼티
	private static final String PROPERTY_USER_ID = "user_id";
	private static final String PROPERTY_USER_PW = "user_pw";
	private static final String PROPERTY_COMPANY_CODE = "company_code";

	private static final String PROPERTY_GCM_PUSH_ID = "push_id"; //GCM Push RegId
	private static final String PROPERTY_LOCK_PASSWORD = "lock_pw"; //Lock Password
	private static final String PROPERTY_BEDGE_COUNT = "bedge_count"; //Badge Count 

	private static final String PROPERTY_MAIL_ID = "mailId"; //Mail Id
	private static final String PROPERTY_MAIL_PWD = "mailPwd"; //Mail Password


	private static final String PROPERTY_FAVORITE_CATEGORY = "favorite_category"; 
	private static PreferenceUtil mInstance = null;
	/**
	 * Synchronized, so concurrent first calls build only one instance. The Context from that first
	 * call is the one handed to BasePreferenceUtil, and contexts passed later are ignored.
	 */
	public static synchronized PreferenceUtil getInstance(Context context) {
		if( mInstance == null ) { 
			mInstance = new PreferenceUtil(context);
		}
		return mInstance;
	}

	protected PreferenceUtil(Context context) {
		super(context);
	}

	public void putUpdateTime(String category){
		put(PROPERTY_UPDATE_TIME, category);
	}

	public String getUpdateTime(){    	    	
		return get(PROPERTY_UPDATE_TIME);
	}

	/**
	 * UserInfoInsert.setArrUser also writes this key when a member's phone matches the current
	 * user's phone.
	 */
	public void putUserId(String category){
		put(PROPERTY_USER_ID, category);
	}

	public void putUserMailId(String category){
		put(PROPERTY_MAIL_ID, category);
	}

	public void putUserMailPwd(String category){
		put(PROPERTY_MAIL_PWD, category);
	}

	public String getUserId(){    	    	
		return get(PROPERTY_USER_ID);
	}

	public void putUserPw(String category){ 
		put(PROPERTY_USER_PW, category);
	}

	public String getUserPw(){    	    	
		return get(PROPERTY_USER_PW);
	}

	public void putCompanyCode(String category){
		put(PROPERTY_COMPANY_CODE, category);
	}

	public String getCompanyCode(){    	    	
		return get(PROPERTY_COMPANY_CODE);
	}


	public void putPushId(String category){
		put(PROPERTY_GCM_PUSH_ID, category);
	}

	public String getPushId(){    	    	
		return get(PROPERTY_GCM_PUSH_ID);
	}


	public void putLockPw(String category){
		put(PROPERTY_LOCK_PASSWORD, category);
	}

	public String getLockPw(){    	    	
		return get(PROPERTY_LOCK_PASSWORD);
	}

	public String getMailId(){    	    	
		return get(PROPERTY_MAIL_ID);
	}

	public String getMailPwd(){    	    	
		return get(PROPERTY_MAIL_PWD);
	}


	public void putBedgeCount(int category){
		put(PROPERTY_BEDGE_COUNT, category);
	}

	public int getBedgeCount(){    	    	
		return get(PROPERTY_BEDGE_COUNT, 0);
	}

	/**
	 * The caller's key is used as-is, so it shares the key space with the fixed PROPERTY_
	 * constants; a key of "bedge_count" would overwrite the badge total.
	 */
	public void putBedgeMenu(String key, int cnt){
		put(key, cnt );
	}

	public int getBedgeMenu(String key){    	    	
		return get(key, 0);
	}


	public void putFavoriteCategory(int category){
		put(PROPERTY_FAVORITE_CATEGORY, category);
	}

	public int getFavoriteCategory(){    	    	
		// Defaults to 1, unlike the badge getters, which default to 0.
		return get(PROPERTY_FAVORITE_CATEGORY, 1);
	}

}
