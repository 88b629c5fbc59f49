/*
 * Process-wide holder for organisation data: department records, user records, two user selection
 * lists, a user-id lookup map, the server base URL and a handler for passing results back to a
 * parent screen. getInstance creates the single instance lazily on first call. UserInfoInsert
 * calls clear() and then refills the lists and the map from the member JSON.
 */
package org.drabetec.custom.property;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;

import org.drabetec.custom.parent.DeptData;
import org.drabetec.custom.parent.UserData;

public class Globals {
	 private static Globals	sInstance;
	/**  부서 Data **/
	private ArrayList<DeptData> sArrDept = new ArrayList<DeptData>();
	/** 유저 Data **/
	private ArrayList<UserData> sArrUser = new ArrayList<UserData>();

	/** 사용자 또는 Choice 선택 User **/
	private ArrayList<UserData> sArrSelectDeptUser = new ArrayList<UserData>();
	private ArrayList<UserData> sArrChoiceDeptUser = new ArrayList<UserData>();

	/**
	 * Keyed by user id. A later user with the same id replaces the earlier entry here, while both
	 * stay in sArrUser.
	 */
	private HashMap<String, UserData> sUserDataMap = new HashMap<String, UserData>();

	public String apkVersion;


	/** 부모창 데이터 넘기기 위한 핸들러 **/
	public Handler customAddParticipantHandler;

	public String hostUrl = "http://hello.vendor.example";

	public static Globals getInstance() {
		if (sInstance == null) {
			sInstance = new Globals();
		}
		return sInstance;
	}
	public ArrayList<DeptData> getDeptData() {
		return sArrDept;
	}

	public ArrayList<UserData> getSelectDeptUser() {
		return sArrSelectDeptUser;
	}

	public ArrayList<UserData> getChoiceDeptUser() {
		return sArrChoiceDeptUser;
	}

	public ArrayList<UserData> getSarrUser() {
		return sArrUser;
	}

	public HashMap<String, UserData> getUserDataMap() {
		return sUserDataMap;
	}

	/**
	 * hostUrl is left unchanged, so the next member request still goes to the same server.
	 */
	public void clear() {
		sArrDept.clear();
		sArrUser.clear();
		sArrSelectDeptUser.clear();
		sArrChoiceDeptUser.clear();
		sUserDataMap.clear();
		customAddParticipantHandler = null;
		apkVersion = null;
	}

}
