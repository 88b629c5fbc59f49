package org.drabetec.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.CookieManager;

import org.drabetec.custom.property.Const;
import org.drabetec.custom.property.Globals;
import org.drabetec.custom.util.PreferenceUtil;
import org.junit.Test;

public class DeptUserInfoLoadActivityTest extends OrgChartFixture {

	@Test
	public void loadsOrgChartFromMemberServerAndFinishes() {
		DeptUserInfoLoadActivity loader = load();

		assertTrue(loader.isFinishing());
		assertEquals(6, Globals.getInstance().getDeptData().size());
		assertEquals("영업1팀", Globals.getInstance().getDeptData().get(3).getName());
		assertEquals(5, Globals.getInstance().getUserDataMap().size());
		assertEquals("부장", staff("kimcs").getJob_grade());
		assertEquals("821011112222", staff("kimcs").getPhone());
		assertEquals("kimcs", PreferenceUtil.getInstance(loader).getUserId());
		// keyed by the last 8 digits, with and without dashes in PHONE
		assertEquals("leeyh", Const.phoneUserList.get("33334444"));
		assertEquals("parkms", Const.phoneUserList.get("55556666"));
		assertTrue(CookieManager.getInstance().getCookie(server.getUrl()).contains("JSESSIONID="));
	}
}
