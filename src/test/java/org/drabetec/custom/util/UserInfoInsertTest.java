package org.drabetec.custom.util;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.drabetec.custom.OrgChartFixture;
import org.drabetec.custom.parent.DeptData;
import org.drabetec.custom.property.Globals;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class UserInfoInsertTest extends OrgChartFixture {

	private List<Integer> insert() throws InterruptedException {
		final List<Integer> messages = new ArrayList<Integer>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				messages.add(msg.what);
			}
		};
		new UserInfoInsert(RuntimeEnvironment.getApplication(), handler).execute();
		for (int i = 0; i < 500 && messages.isEmpty(); i++) {
			Thread.sleep(10);
			idle();
		}
		return messages;
	}

	@Test
	public void replacesOrgChartFromMemberServerAndTellsHandler() throws Exception {
		Globals globals = Globals.getInstance();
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
	public void unreachableServerFallsBackToBundledOrgChart() throws Exception {
		server.stop();

		assertEquals(List.of(2000), insert());
		Globals globals = Globals.getInstance();
		assertEquals(2, globals.getDeptData().size());
		assertEquals("총무팀", globals.getDeptData().get(1).getName());
		assertEquals("홍길동", globals.getUserDataMap().get("hong").getUserNm());
	}
}
