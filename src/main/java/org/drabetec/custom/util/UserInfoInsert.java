/*
 * Loads the organisation's departments and members and fills the shared Globals lists and map.
 * doInBackground posts a request to the member endpoint and keeps the body only if it parses as
 * JSON containing addUserList. Otherwise it loads appMember.json from assets and starts parsing
 * immediately. setDeptUserData parses on a second task, splitting entries into users and
 * departments, and then sends message 2000 to the caller's handler.
 */
package org.drabetec.custom.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.drabetec.custom.http.SessionControl;
import org.drabetec.custom.parent.DeptData;
import org.drabetec.custom.parent.UserData;
import org.drabetec.custom.property.Const;
import org.drabetec.custom.property.Globals;
import org.drabetec.messenger.R;
import org.drabetec.messenger.UserConfig;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoInsert extends AsyncTask<Void, Void, String> {

	private Context context;
	private Handler handler;
	/**
	 * Set only on the asset fallback path, so that onPostExecute does not start a second parse for
	 * the same load.
	 */
	private boolean DO_JSON = false;

	public UserInfoInsert(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	// http post방식으로 부서/사용자 정보 요청, 실패 시 asset의 JSON 사용
	protected String doInBackground(Void... params) {

		Globals mGlobals = Globals.getInstance();
		String RESULT = null;
		String mUrl = mGlobals.hostUrl + "/sys/member/appMember.do";
		InputStream inputStream = null;
		try {

			MultipartEntityBuilder builder = MultipartEntityBuilder.create();
			//문자셋 설정, 현재는 UTF-8 설정
			builder.setCharset(Charset.forName("UTF-8"));
			// 브라우저 호환 모드로 설정
			builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
			
			//Http Client 가져오기
			HttpClient httpClient = SessionControl.getHttpclient();

			HttpPost httpPost = new HttpPost(mUrl);
			// The multipart entity is built without any parts added.
			httpPost.setEntity(builder.build());
			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity httpEntity = httpResponse.getEntity();

			inputStream = httpEntity.getContent();
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
			StringBuilder stringBuilder = new StringBuilder();
			String bufferedStrChunk = null;
			// readLine strips line endings, so each line gets "\n" appended again; the JSON parses
			// the same either way.
			while ((bufferedStrChunk = bufferedReader.readLine()) != null) {       //line 단위로 한 줄씩 읽음
				stringBuilder.append(bufferedStrChunk + "\n");
			}
			// 사용자 목록이 없는 응답(오류 페이지 등)도 실패로 보고 asset의 JSON 사용
			new JSONObject(stringBuilder.toString()).getJSONArray("addUserList");
			// Reached only when the body parsed and contained addUserList. Any exception, whether
			// from the network, a non-JSON body or a missing key, jumps to the asset fallback and
			// leaves RESULT null.
			RESULT = stringBuilder.toString();
		} catch (Exception e) {
			e.printStackTrace();
			setDeptUserData(loadJSONFromAsset());
			DO_JSON = true;
		} finally {
			if(inputStream != null)
				try {
					inputStream.close();
				} catch (IOException e) { e.printStackTrace(); }
		}

		return RESULT;
	}

	@Override
	protected void onPostExecute(String RESULT) {
		super.onPostExecute(RESULT);
		// Skips parsing when the fallback already ran or no body was kept.
		if(!DO_JSON && RESULT != null)
			setDeptUserData(RESULT);
	}

	public String loadJSONFromAsset() {
		String json = null;
		try {

			// The whole asset is read in one read() into a buffer sized by available() and decoded
			// as UTF-8. On IOException the method returns null.
			InputStream is = context.getAssets().open("appMember.json");

			int size = is.available();

			byte[] buffer = new byte[size];

			is.read(buffer);

			is.close();

			json = new String(buffer, "UTF-8");


		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
		return json;

	}

	private void setDeptUserData(final String RESULT) {
		try { 
			// Runs on THREAD_POOL_EXECUTOR rather than the serial default, so parsing does not
			// wait behind other AsyncTasks.
			new AsyncTask<Void, Void, Boolean>() {
				JSONObject mDeptUserJsonData;
				@Override
				protected void onPreExecute() {
					try {
						mDeptUserJsonData = new JSONObject(RESULT);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
				@Override
				protected Boolean doInBackground(Void... params) {
					try {
						//기존 데이터 초기화 후 다시 채움
						Globals g = Globals.getInstance();
						// Clearing first means a repeated load replaces the earlier data instead
						// of appending duplicates. It also drops Globals' participant handler and
						// apkVersion.
						g.clear();
						JSONArray jArrDept = mDeptUserJsonData.getJSONArray("addUserList");
						for (int i = 0; i < jArrDept.length(); i++) {
							// An entry is a user when MEMBER_SEQ is present and not "0". For
							// example, MEMBER_SEQ "15" goes to setArrUser, while "0" or a null
							// value goes to setArrDept.
							if(!jArrDept.getJSONObject(i).isNull("MEMBER_SEQ") && !jArrDept.getJSONObject(i).getString("MEMBER_SEQ").equals("0")) {
								//사용자 SET
								setArrUser(jArrDept.getJSONObject(i));
							} else {
								//부서 SET
								setArrDept(jArrDept.getJSONObject(i));
							}
						}
					} catch (JSONException e) { e.printStackTrace(); }
					// Returns true even after a JSONException, so the handler is still notified,
					// possibly with partially filled data.
					return true;
				}
				@Override
				protected void onPostExecute(Boolean RESULT) {
					DO_JSON = false;
					// Message 2000 tells the caller's handler that the Globals lists and map have
					// been refilled.
					handler.sendEmptyMessage(2000);
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one UserData from a member entry and records it in Globals. Dashes are removed from
	 * the phone, and its last eight digits (hp) are looked for in the current user's phone; on a
	 * match, this member's USER_ID is stored as the saved user id. For example, "010-1234-5678"
	 * becomes "01012345678" with hp "12345678".
	 */
	public void setArrUser(JSONObject json) { 
		String phone = ""; 
		Globals mGlobals = Globals.getInstance();
		PreferenceUtil mPreference = PreferenceUtil.getInstance(context);
		String mine = UserConfig.getCurrentUser().phone;

		try {
			if(!json.isNull("PHONE")) {
				String hp = ""; 
				if(json.getString("PHONE").indexOf("-") > -1) { 
					phone = json.getString("PHONE").replaceAll("-", "").trim();
					hp = phone.length() > 8 ? phone.substring(phone.length() - 8, phone.length()) : phone;
					if(hp.length() == 8 && mine.indexOf(hp) > -1)
						mPreference.putUserId(json.getString("USER_ID"));
				} else {
					// Without dashes, the phone is kept exactly as given, with no trim.
					phone = json.getString("PHONE");
					hp = phone.length() > 8 ? phone.substring(phone.length() - 8, phone.length()) : phone;
					if(hp.length() == 8 && mine.indexOf(hp) > -1)
						mPreference.putUserId(json.getString("USER_ID"));
				}
				if(!json.isNull("USER_ID")) {
					// Keyed by hp, so when two members share the same last eight digits, only the
					// later USER_ID remains.
					Const.phoneUserList.put(hp, json.getString("USER_ID"));
				}
			}


			// Every missing field becomes an empty string. PHONE is stored in its dash-stripped
			// form and JOB_GRADE as its display label.
			UserData data = new UserData(
					json.isNull("MEMBER_SEQ") ? "" : json.getString("MEMBER_SEQ"),
					json.isNull("DIVISION") ? "" : json.getString("DIVISION"),
					json.isNull("NAME") ? "" : json.getString("NAME"),
					json.isNull("LVL") ? "" : json.getString("LVL"),
					json.isNull("DATE_C") ? "" : json.getString("DATE_C"),
					json.isNull("DATE_E") ? "" : json.getString("DATE_E"),
					json.isNull("PARENT_DIVISION") ? "" : json.getString("PARENT_DIVISION"),
					json.isNull("USER_NM") ? "" : json.getString("USER_NM"),
					json.isNull("EMAIL") ? "" : json.getString("EMAIL"),
					json.isNull("PHONE") ? "" : phone,
					json.isNull("TELEPHONE") ? "" : json.getString("TELEPHONE"),
					json.isNull("KEYWORD") ? "" : json.getString("KEYWORD"),
					json.isNull("JOB_GRADE") ? "" : getJobGrade(json.getString("JOB_GRADE")),
					json.isNull("JOB_POSITION") ? "" : json.getString("JOB_POSITION"),
					json.isNull("FILE_URL") ? "" : json.getString("FILE_URL"),
					json.isNull("USER_ID") ? "" : json.getString("USER_ID"),
					json.isNull("CATEGORY") ? "" : json.getString("CATEGORY"),
					false
					);

			mGlobals.getSarrUser().add(data);
			// Users without a USER_ID all share the "" key in the map.
			mGlobals.getUserDataMap().put(data.getUserId(), data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setArrDept(JSONObject json) {
		Globals mGlobals = Globals.getInstance();
		try {
			mGlobals.getDeptData().add(new DeptData(
					json.isNull("DIVISION") ? "" : json.getString("DIVISION"),
					json.isNull("NAME") ? "" : json.getString("NAME"),
					json.isNull("LVL") ? "" : json.getString("LVL"),
					json.isNull("DATE_C") ? "" : json.getString("DATE_C"),
					json.isNull("DATE_E") ? "" : json.getString("DATE_E"),
					json.isNull("PARENT_DIVISION") ? "" : json.getString("PARENT_DIVISION"),
					json.isNull("CATEGORY") ? "" : json.getString("CATEGORY")
					));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps codes "001" through "017" to job_grade entries 0 through 16; for example, "005" gives
	 * jobGrade[4]. An empty or null grade, or any other code, yields "".
	 */
	public String getJobGrade(String grade) {
		String showText = "";
		String[] jobGrade = context.getResources().getStringArray(R.array.job_grade);

		if(!TextUtils.isEmpty(grade)) {

			if (grade.equals("001")) {
				showText = jobGrade[0];
			} else if (grade.equals("002")) {
				showText = jobGrade[1];
			} else if (grade.equals("003")) {
				showText = jobGrade[2];
			} else if (grade.equals("004")) {
				showText = jobGrade[3];
			} else if (grade.equals("005")) {
				showText = jobGrade[4];
			} else if (grade.equals("006")) {
				showText = jobGrade[5];
			} else if (grade.equals("007")) {
				showText = jobGrade[6];
			} else if (grade.equals("008")) {
				showText = jobGrade[7];
			} else if (grade.equals("009")) {
				showText = jobGrade[8];
			} else if (grade.equals("010")) {
				showText = jobGrade[9];
			} else if (grade.equals("011")) {
				showText = jobGrade[10];
			} else if (grade.equals("012")) {
				showText = jobGrade[11];
			} else if (grade.equals("013")) {
				showText = jobGrade[12];
			} else if (grade.equals("014")) {
				showText = jobGrade[13];
			} else if (grade.equals("015")) {
				showText = jobGrade[14];
			} else if (grade.equals("016")) {
				showText = jobGrade[15];
			} else if (grade.equals("017")) {
				showText = jobGrade[16];
			}

		}
		return showText;
	}
}
