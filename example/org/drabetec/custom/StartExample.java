/*
 * Setup order matters here. The host URL and the signed-in user are set before the loader activity
 * starts. The choice screen is built only after the loader loop ends, and the extras it gets come
 * from system properties with fallbacks. Rows are printed from the screen's department tree and
 * staff list through their adapters.
 */
package org.drabetec.custom;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.drabetec.custom.property.Const;
import org.drabetec.custom.property.Globals;
import org.drabetec.messenger.R;
import org.drabetec.messenger.UserConfig;
import org.drabetec.stubs.MemberServer;
import org.drabetec.tgnet.TLRPC;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Start example, not a test: does the host's part on Robolectric. Starts the member-server stand-in on 127.0.0.1,
 * signs in the user with phone -Dphone, runs the loader, opens the org-chart picker with the extras -Dtype and
 * -DisSecreat and prints the department and staff rows it lists.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() throws Exception {
		// Falls back to port 0 when -Dport is unset. It serves the members JSON file given by
		// -Dmembers and the stubs directory.
		MemberServer server = new MemberServer(Integer.getInteger("port", 0),
				new File(System.getProperty("members", "stubs/members.json")), new File("stubs"));
		Globals.getInstance().hostUrl = server.getUrl();
		TLRPC.User me = new TLRPC.User();
		me.phone = System.getProperty("phone", "821011112222");
		UserConfig.setCurrentUser(me);

		// the loader fetches and reads the org chart off the main thread, then finishes
		DeptUserInfoLoadActivity loader = Robolectric.buildActivity(DeptUserInfoLoadActivity.class).setup().get();
		// Polls at most 500 times with a 10 ms sleep, so about five seconds. Each pass drains the
		// main looper so work posted back from the background can run. If the loader still hasn't
		// finished, the example carries on regardless.
		for (int i = 0; i < 500 && !loader.isFinishing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// isSecreat travels as the String "0" or "1", not a boolean. The type falls back to the
		// schedule choice type.
		Intent extras = new Intent().putExtra("type", Integer.getInteger("type", Const.CHOICE_TYPE_SCHEDULE))
				.putExtra("isSecreat", System.getProperty("isSecreat", "0"));
		DeptChoiceActivity screen = Robolectric.buildActivity(DeptChoiceActivity.class, extras).setup().get();

		System.out.println("member server " + server.getUrl());
		print(screen, R.id.tvl_dept, "department", R.id.tv_treeview_item_dept_name);
		print(screen, R.id.lv_dept_user, "staff", R.id.tv_listview_item_user_name, R.id.tv_listview_item_grade);
		server.stop();
	}

	/**
	 * Builds a fresh row view for every adapter position instead of reading the list's children,
	 * so rows not laid out on screen are printed too. Each line is the label followed by the text
	 * of each given TextView id, separated by two spaces.
	 */
	private static void print(DeptChoiceActivity screen, int listId, String label, int... textIds) {
		ListView list = screen.findViewById(listId);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			StringBuilder line = new StringBuilder(label);
			for (int textId : textIds) {
				line.append("  ").append(((TextView) row.findViewById(textId)).getText());
			}
			System.out.println(line);
		}
	}
}
