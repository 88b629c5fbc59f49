/*
 * Loads the organisation's departments and members once, stores them in shared globals and then
 * closes itself. onCreate posts an empty request to the member endpoint, and the response string
 * goes to setDeptUserData. That method parses it on the UI thread and walks the "addUserList"
 * array on a background thread. Entries with a null or "0" MEMBER_SEQ become DeptData appended to
 * Globals, and all others become UserData keyed by USER_ID. The entry whose normalized phone
 * equals the current user's phone supplies the user id saved to preferences.
 */
package org.drabetec.custom;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import org.drabetec.custom.http.HttpMultipartSender;
import org.drabetec.custom.parent.DeptData;
import org.drabetec.custom.parent.UserData;
import org.drabetec.custom.property.Const;
import org.drabetec.custom.property.Globals;
import org.drabetec.custom.util.PreferenceUtil;
import org.drabetec.messenger.R;
import org.drabetec.messenger.UserConfig;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeptUserInfoLoadActivity extends Activity{
	
    private PreferenceUtil mPreference;
    private Globals mGlobals; 
    /**
     * Phone of the current user from UserConfig, compared against each normalized member phone.
     */
    private String mine;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.user_load_activity);
		
		mGlobals = Globals.getInstance();
		mPreference = PreferenceUtil.getInstance(this);
		mine = UserConfig.getCurrentUser().phone; 
	
		try 
		{
			// Both maps are null, so the request carries no form fields or files; the anonymous
			// subclass chains to super so session cookies are copied before the result is handled.
			HttpMultipartSender deptUserSender = new HttpMultipartSender(this, mGlobals.hostUrl + "/sys/member/appMember.do", null, null) {
				@Override
				protected void onPostExecute(String deptUserResult) {
					super.onPostExecute(deptUserResult);
					setDeptUserData(deptUserResult);
				}
			};
			deptUserSender.execute((Void) null,(Void)null,(Void)null);
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * If parsing fails, the error is only printed and mDeptUserJsonData stays null, so
	 * doInBackground's catch ends the loop and the activity still finishes with nothing loaded.
	 */
	private void setDeptUserData(final String RESULT) 
	{
		try {
			// Runs on THREAD_POOL_EXECUTOR rather than the default serial executor, so it does not
			// wait behind other AsyncTasks.
			new AsyncTask<Void, Void, Boolean>() 
			{
				JSONObject mDeptUserJsonData;

				@Override
				protected void onPreExecute() {
					try 
					{
						mDeptUserJsonData = new JSONObject(RESULT);
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				@Override
				protected Boolean doInBackground(Void... params) 
				{
			    	try {
				    	JSONArray jArrDept = mDeptUserJsonData.getJSONArray("addUserList");
				    	for(int i=0;i<jArrDept.length();i++)
				    	{
					    	// An entry counts as a department when MEMBER_SEQ is null or the
					    	// string "0"; any other value is treated as a member.
					    	if(jArrDept.getJSONObject(i).isNull("MEMBER_SEQ") || jArrDept.getJSONObject(i).getString("MEMBER_SEQ").equals("0"))
					    		setArrDept(jArrDept.getJSONObject(i));
					    	else
					    		setArrUser(jArrDept.getJSONObject(i));
				        }   			    	
			    	} catch (Exception e) {
						e.printStackTrace();
					}
					// Returns true even after an exception; onPostExecute ignores the value and
					// always finishes.
					return true;
				}

				@Override
				protected void onPostExecute(Boolean result) 
				{	
					finish();			
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	/**
	 * Normalizes PHONE by removing dashes and replacing its first character with "82":
	 * "010-1234-5678" becomes "01012345678" and then "821012345678". Its last eight characters,
	 * "12345678", key the USER_ID in Const.phoneUserList. A too-short phone makes substring throw
	 * StringIndexOutOfBoundsException, which is not caught here and ends the caller's loop.
	 */
	public void setArrUser(JSONObject json)
    {
    	try {
    		String phone = "";
    		if (!json.isNull("PHONE") && !TextUtils.isEmpty(json.getString("PHONE"))) {
    			if (json.getString("PHONE").indexOf("-") > -1) {
    				phone = json.getString("PHONE").replaceAll("-", "").trim();
    				phone = "82" + phone.substring(1, phone.length());
    				if( phone.equals(mine) )
    					mPreference.putUserId(json.getString("USER_ID"));
    			} else {
    				phone = json.getString("PHONE");
    				phone = "82" + phone.substring(1, phone.length());
    				if( phone.equals(mine) )
    					mPreference.putUserId(json.getString("USER_ID"));
    			}
    			if(!json.isNull("USER_ID"))
    				Const.phoneUserList.put(phone.substring(phone.length() - 8), json.getString("USER_ID"));
    		}
    		// Missing fields become empty strings; PHONE takes the normalized value and JOB_GRADE
    		// the label from getJobGrade.
    		UserData ud = new UserData( 
    									json.isNull("MEMBER_SEQ")? "" : json.getString("MEMBER_SEQ"), 
    									json.isNull("DIVISION")? "" : json.getString("DIVISION"), 
    									json.isNull("NAME")? "" : json.getString("NAME"),
    									json.isNull("LVL")? "" : json.getString("LVL"),
    									json.isNull("DATE_C")? "" : json.getString("DATE_C"),
		    							json.isNull("DATE_E")? "" : json.getString("DATE_E"),
    									json.isNull("PARENT_DIVISION")? "" : json.getString("PARENT_DIVISION"),
    									json.isNull("USER_NM")? "" : json.getString("USER_NM"),
    									json.isNull("EMAIL")? "" : json.getString("EMAIL"),
    									json.isNull("PHONE")? "" : phone,
    									json.isNull("TELEPHONE")? "" : json.getString("TELEPHONE"),
    									json.isNull("KEYWORD")? "" : json.getString("KEYWORD"),
    									json.isNull("JOB_GRADE")? "" : getJobGrade(json.getString("JOB_GRADE")),
    									json.isNull("JOB_POSITION")? "" : json.getString("JOB_POSITION"),
    									json.isNull("FILE_URL")? "" : json.getString("FILE_URL"),
    									json.isNull("USER_ID")? "" : json.getString("USER_ID"),
    									json.isNull("CATEGORY")? "" : json.getString("CATEGORY"),
    									false
    								);

    		// Entries are keyed by user id, so a later entry with the same id replaces an earlier
    		// one, and all entries without USER_ID share the key "".
    		mGlobals.getUserDataMap().put(ud.getUserId(), ud);
    		
    	} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    public void setArrDept(JSONObject json)
    {
		try {
	    	// Departments are appended in response order with no check for duplicates.
	    	mGlobals.getDeptData().add(new DeptData( 
	    			json.isNull("DIVISION")? "" : json.getString("DIVISION"), 
						json.isNull("NAME")? "" : json.getString("NAME"),
						json.isNull("LVL")? "" : json.getString("LVL"),
						json.isNull("DATE_C")? "" : json.getString("DATE_C"),
						json.isNull("DATE_E")? "" : json.getString("DATE_E"),
						json.isNull("PARENT_DIVISION")? "" : json.getString("PARENT_DIVISION"),
						json.isNull("CATEGORY")? "" : json.getString("CATEGORY")
		    						));
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }

    /**
     * Maps codes "001" to "017" onto entries 0 to 16 of the job_grade array, so "003" yields
     * jobGrade[2]; any other code, null or empty yields "". The array must hold at least 17
     * entries for "017" to resolve.
     */
    public String getJobGrade(String grade)
	{
		String result = null;
		String[] jobGrade = this.getResources().getStringArray(R.array.job_grade);

		if(!TextUtils.isEmpty(grade))
		{
			if(grade.equals("001")) {
				result = jobGrade[0];
			} 
			else if (grade.equals("002")) {
				result = jobGrade[1];
			}
			else if (grade.equals("003")) {
				result = jobGrade[2];
			}
			else if (grade.equals("004")) {
				result = jobGrade[3];
			}
			else if (grade.equals("005")) {
				result = jobGrade[4];
			}
			else if (grade.equals("006")) {
				result = jobGrade[5];
			}
			else if (grade.equals("007")) {
				result = jobGrade[6];
			}
			else if (grade.equals("008")) {
				result = jobGrade[7];
			}
			else if (grade.equals("009")) {
				result = jobGrade[8];
			}
			else if (grade.equals("010")) {
				result = jobGrade[9];
			}
			else if (grade.equals("011")) {
				result = jobGrade[10];
			}
			else if (grade.equals("012")) {
				result = jobGrade[11];
			}
			else if (grade.equals("013")) {
				result = jobGrade[12];
			}
			else if (grade.equals("014")) {
				result = jobGrade[13];
			}
			else if (grade.equals("015")) {
				result = jobGrade[14];
			}
			else if (grade.equals("016")) {
				result = jobGrade[15];
			}
			else if (grade.equals("017")) {
				result = jobGrade[16];
			}
			else {
				result = "";
			}
		}else{
			result = "";
		}

		return result;
	}

}
