/*
 * Holds one user record: department fields, personal and contact strings, and a selection flag.
 * Both list adapters read the flag to choose the choice icon. Only email, phone, business call,
 * keyword, file URL and the choice flag can change after construction. Every other value is fixed
 * by the constructor.
 */
package org.drabetec.custom.parent;

public class UserData {
	/**
	 * These fields have package access, so classes in this package can read or write them directly
	 * without the setters.
	 */
	String mMember_seq = null;
	String mDivision = null;
	String mName = null;
	String mLvl = null;
	String mDate_c = null;
	String mDate_e = null;
	String mParent_division = null;
	String mUser_Nm = null;
	String mEmail = null;
	String mPhone = null;
	String mBizCall = null;
	String mKeyword = null;
	String mJob_grade = null;
	String mJob_position = null;
	String mFile_url = null;
	String mUser_Id = null;
	String mCategory = null;
	
	// 사용자 선택 여부.
	boolean mChoice = false;
	
	/**
	 * Takes eighteen positional parameters, all strings except the last. Swapping two strings
	 * still compiles, so the argument order must match exactly.
	 */
	public UserData(String memberSeq, String division, String name, String lvl, String date_c, String date_e,
			String parent_division, String user_nm, String email, String phone, String bizCall, String keyword
			, String job_grade, String job_position, String file_url, String user_id, String category, boolean choice) {
		mMember_seq = memberSeq;
		mDivision = division;
		mName = name;
		mLvl = lvl;
		mDate_c = date_c;
		mDate_e = date_e;
		mParent_division = parent_division;
		mUser_Nm = user_nm;
		mEmail = email;
		mPhone = phone;
		mBizCall = bizCall;
		mKeyword = keyword;
		mJob_grade = job_grade;
		mJob_position = job_position;
		mFile_url = file_url;
		mUser_Id = user_id;
		mCategory = category;
		mChoice = choice;
	}

	public String getMember_seq() {
		return mMember_seq;
	}

	public String getDivision() {
		return mDivision;
	}

	public String getName() {
		return mName;
	}

	public String getLvl() {
		return mLvl;
	}

	public String getDate_c() {
		return mDate_c;
	}

	public String getDate_e() {
		return mDate_e;
	}

	public String getParent_division() {
		return mParent_division;
	}

	public String getUserNm() {
		return mUser_Nm;
	}

	public String getEmail() {
		return mEmail;
	}
	
	public void setEmail(String email){
		mEmail = email;
	}

	public String getPhone() {
		return mPhone;
	}
	
	public void setPhone(String phone){
		mPhone = phone;
	}

	public String getBizCall() {
		return mBizCall;
	}
	
	public void setBizCall(String bizCall){
		mBizCall = bizCall;
	}

	public String getKeyword() {
		return mKeyword;
	}
	
	/**
	 * The parameter shadows the field, so this. is needed to assign the field.
	 */
	public void setKeyword(String mKeyword) {
		this.mKeyword = mKeyword;
	}

	public String getJob_grade() {
		return mJob_grade;
	}

	public String getJob_position() {
		return mJob_position;
	}

	public String getFile_url() {
		return mFile_url;
	}
	
	public void setFile_url(String url){
		mFile_url = url;
	}

	public String getUserId() {
		return mUser_Id;
	}
	
	public String getCategory() {
		return mCategory;
	}
	
	public boolean getChoice(){
		return mChoice;
	}
	
	public void setChoice(boolean choice){
		mChoice = choice;
	}

	/**
	 * The output leaves out member seq, category and choice.
	 */
	@Override
	public String toString() {
		return "UserData [mDivision=" + mDivision + ", mName=" + mName
				+ ", mLvl=" + mLvl + ", mDate_c=" + mDate_c + ", mDate_e="
				+ mDate_e + ", mParent_division=" + mParent_division
				+ ", mUser_Nm=" + mUser_Nm + ", mEmail=" + mEmail + ", mPhone="
				+ mPhone + ", mBizCall=" + mBizCall + ", mKeyword=" + mKeyword
				+ ", mJob_grade=" + mJob_grade + ", mJob_position="
				+ mJob_position + ", mFile_url=" + mFile_url + ", mUser_Id="
				+ mUser_Id + "]";
	}
}
