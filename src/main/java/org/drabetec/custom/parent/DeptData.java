/*
 * Holds one department record as seven strings. They are set once in the constructor and read
 * through getters. No setter exists, so a record cannot change after it is built.
 */
package org.drabetec.custom.parent;

public class DeptData {
	private String mDivision = null;
	private String mName = null;
	private String mLvl = null;
	private String mDate_c = null;
	private String mDate_e = null;
	private String mParent_division = null;
	private String mCategory = null;
	
	/**
	 * Stores each argument as given, and null is accepted for any of them.
	 */
	public DeptData(String division, String name, String lvl, String date_c, String date_e,
			String parent_division, String category) {
		mDivision = division;
		mName = name;
		mLvl = lvl;
		mDate_c = date_c;
		mDate_e = date_e;
		mParent_division = parent_division;
		mCategory = category;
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
	
	public String getCategory() {
		return mCategory;
	}

	/**
	 * The output lists every field except category.
	 */
	@Override
	public String toString() {
		return "DeptData [mDivision=" + mDivision + ", mName=" + mName
				+ ", mLvl=" + mLvl + ", mDate_c=" + mDate_c + ", mDate_e="
				+ mDate_e + ", mParent_division=" + mParent_division + "]";
	}
}
