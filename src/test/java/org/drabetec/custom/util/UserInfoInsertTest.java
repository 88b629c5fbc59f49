/*
 * Runs UserInfoInsert against the fixture's member server and records every message code its
 * handler receives. Each case expects the single code 2000 whether the server answers, returns an
 * error page or cannot be reached. In the last two cases the chart comes from fallback data,
 * recognisable by member hong and a two-department list. Other checks show that an existing
 * department list is replaced and that a short phone is not taken for the signed-in user.
 */
package org.drabetec.custom.util;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.drabetec.custom.OrgChartFixture;
import org.drabetec.custom.parent.DeptData;
import org.drabetec.custom.property.Globals;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class UserInfoInsertTest extends OrgChartFixture {

	/**
	 * Returns once one message has been handled, so the equality checks see that message plus any
	 * handled in the same idle step.
	 */
	private List<Integer> insert() {
		final List<Integer> messages = new ArrayList<Integer>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				messages.add(msg.what);
			}
		};
		new UserInfoInsert(RuntimeEnvironment.getApplication(), handler).execute();
		waitFor(() -> !messages.isEmpty());
		return messages;
	}

	@Test
	public void replacesOrgChartFromMemberServerAndTellsHandler() throws Exception {
		Globals globals = Globals.getInstance();
		// A stale department added before the run; a size of 6 afterwards shows the list was
		// replaced, not appended to.
		globals.getDeptData().add(new DeptData("OLD", "폐지된 부서", "1", "", "", "", "0"));

		assertEquals(List.of(2000), insert());
		assertEquals(6, globals.getDeptData().size());
		assertEquals("본사", globals.getDeptData().get(0).getName());
		assertEquals(5, globals.getSarrUser().size());
		assertEquals("이영희", globals.getUserDataMap().get("leeyh").getUserNm());
		assertEquals("과장", globals.getUserDataMap().get("leeyh").getJob_grade());
		assertEquals("kimcs", PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).getUserId());
	}

	@Test
	public void memberWithAShortPhoneIsNotTakenForTheSignedInUser() throws Exception {
		// Phone 2222 is also the tail of the signed-in user's 821011112222, so a match on a short
		// suffix alone would pick this member.
		serve("{\"MEMBER_SEQ\": \"6\", \"USER_ID\": \"desk\", \"USER_NM\": \"안내\", \"PHONE\": \"2222\", \"DIVISION\": \"D110\"}");

		assertEquals(List.of(2000), insert());
		assertEquals("kimcs", PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).getUserId());
	}

	@Test
	public void errorPageFallsBackToBundledOrgChart() throws Exception {
		// a data file the server cannot read makes it answer 500 with an error text
		serve(new File("stubs/none.json"));

		assertEquals(List.of(2000), insert());
		assertEquals("홍길동", Globals.getInstance().getUserDataMap().get("hong").getUserNm());
	}

	@Test
	public void unreachableServerFallsBackToBundledOrgChart() throws Exception {
		// With the server stopped, the request cannot connect and the task must take the fallback
		// path.
		server.stop();

		assertEquals(List.of(2000), insert());
		Globals globals = Globals.getInstance();
		assertEquals(2, globals.getDeptData().size());
		assertEquals("총무팀", globals.getDeptData().get(1).getName());
		assertEquals("홍길동", globals.getUserDataMap().get("hong").getUserNm());
	}
}
