/*
 * Writes every setting PreferenceUtil offers through one instance and reads each back through a
 * second instance on the same application context. Passing means the values live in the stored
 * preferences rather than in the object, and the defaults are checked before any write.
 */
package org.drabetec.custom.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilTest {

	@Test
	public void settingsPersistAcrossInstances() {
		Context context = RuntimeEnvironment.getApplication();
		PreferenceUtil preference = new PreferenceUtil(context);
		assertEquals("", preference.getUserId());
		assertEquals(1, preference.getFavoriteCategory());

		preference.putUserId("kimcs");
		preference.putUserPw("pw1");
		preference.putCompanyCode("C01");
		preference.putPushId("push-9");
		preference.putLockPw("0000");
		preference.putBedgeCount(3);
		preference.putBedgeMenu("menu_mail", 7);
		preference.putUserMailId("kimcs@drabetec.example");
		preference.putUserMailPwd("mailpw");
		preference.putFavoriteCategory(2);
		preference.putUpdateTime("20261215");

		// Built with new rather than getInstance, so no read can come from a cached singleton.
		PreferenceUtil reopened = new PreferenceUtil(context);
		assertEquals("kimcs", reopened.getUserId());
		assertEquals("pw1", reopened.getUserPw());
		assertEquals("C01", reopened.getCompanyCode());
		assertEquals("push-9", reopened.getPushId());
		assertEquals("0000", reopened.getLockPw());
		assertEquals(3, reopened.getBedgeCount());
		// The per-menu badge is stored under its menu key, apart from the overall count of 3.
		assertEquals(7, reopened.getBedgeMenu("menu_mail"));
		assertEquals("kimcs@drabetec.example", reopened.getMailId());
		assertEquals("mailpw", reopened.getMailPwd());
		assertEquals(2, reopened.getFavoriteCategory());
		assertEquals("20261215", reopened.getUpdateTime());
	}
}
