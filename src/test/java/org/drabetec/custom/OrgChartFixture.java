/*
 * Base for the org-chart tests. Before each test it resets every static an earlier test could have
 * filled: Globals, the Const phone maps and flags, SessionControl.httpclient, and the private
 * PreferenceUtil and VolleySingleton instances. It then points Globals.hostUrl at a fresh
 * MemberServer. Subclasses call serve to swap the data, load or open to run the activities, and
 * waitFor, tap and rows to drive the paused main looper and read lists.
 */
package org.drabetec.custom;

import static java.util.Arrays.asList;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.drabetec.custom.http.SessionControl;
import org.drabetec.custom.parent.UserData;
import org.drabetec.custom.property.Const;
import org.drabetec.custom.property.Globals;
import org.drabetec.custom.util.PreferenceUtil;
import org.drabetec.custom.volley.VolleySingleton;
import org.drabetec.messenger.ContactsController;
import org.drabetec.messenger.MessagesController;
import org.drabetec.messenger.UserConfig;
import org.drabetec.stubs.ContactsProvider;
import org.drabetec.stubs.MemberServer;
import org.drabetec.tgnet.TLRPC;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * What the host does before the module runs: the member-server stand-in on 127.0.0.1 with hostUrl pointed at it,
 * a screen tall enough for every row, the signed-in user 김철수 (821011112222), a phone book holding 이영희 and 최지우, and the contacts provider.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public abstract class OrgChartFixture {
	/**
	 * Replaced by serve, so subclasses must read the field each time instead of keeping an earlier
	 * value.
	 */
	protected MemberServer server;
	/**
	 * Its rows list collects whatever the code under test inserts under the contacts authority.
	 */
	protected ContactsProvider contacts;

	@Before
	public void startHost() throws Exception {
		// Port 0 lets the OS pick a free port; getUrl reports the one bound.
		server = new MemberServer(0, new File("stubs/members.json"), new File("stubs"));
		Globals.getInstance().clear();
		Globals.getInstance().hostUrl = server.getUrl();
		Const.phoneList.clear();
		Const.phoneUserList.clear();
		Const.phone8.clear();
		Const.IS_NOT_EXIST = false;
		Const.isSecreat = false;
		// Cleared with the other statics so no HTTP client from an earlier test is shared.
		SessionControl.httpclient = null;
		// the singletons keep the preferences and the request queue of an earlier test's application
		for (Class<?> singleton : asList(PreferenceUtil.class, VolleySingleton.class)) {
			// Reflection is needed because mInstance is private. Nulling it stops the next
			// getInstance call from returning the object bound to an earlier test's application.
			Field instance = singleton.getDeclaredField("mInstance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		// User 1 is the signed-in account; user 2 only goes into MessagesController's cache.
		UserConfig.setCurrentUser(user(1, "821011112222"));
		user(2, "821033334444");
		// The first number matches chat user 2's phone and the second matches no chat user, so the
		// phone book holds one entry of each kind.
		ContactsController.getInstance().contactsBookSPhones.clear();
		ContactsController.getInstance().contactsBookSPhones.put("821033334444", "이영희");
		ContactsController.getInstance().contactsBookSPhones.put("821077778888", "최지우");
		// Registering under ContactsContract.AUTHORITY sends the code's contacts writes to this
		// in-memory provider for the rest of the test.
		contacts = Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
	}

	@After
	public void stopHost() {
		// Only the current server needs stopping; serve has already stopped any it replaced.
		server.stop();
	}

	/** Restarts the member server on the given data file. */
	protected void serve(File data) throws Exception {
		// The new server binds another free port, so hostUrl must be updated after it starts.
		server.stop();
		server = new MemberServer(0, data, new File("stubs"));
		Globals.getInstance().hostUrl = server.getUrl();
	}

	/** Restarts the member server on the rows of stubs/members.json and the given rows after them. */
	protected void serve(String... rows) throws Exception {
		// Reads the default rows fresh on each call, so repeated serve calls add only their own
		// rows and never those of an earlier call.
		JSONArray members = new JSONArray(new String(Files.readAllBytes(new File("stubs/members.json").toPath()), StandardCharsets.UTF_8));
		for (String row : rows) {
			members.put(new JSONObject(row));
		}
		// A temp file leaves stubs/members.json unchanged; deleteOnExit removes the file when the
		// JVM ends.
		File data = File.createTempFile("members", ".json");
		data.deleteOnExit();
		Files.write(data.toPath(), members.toString().getBytes(StandardCharsets.UTF_8));
		serve(data);
	}

	/**
	 * Caches the user in MessagesController so a lookup by id finds it; returning it lets
	 * setCurrentUser take the same object.
	 */
	protected static TLRPC.User user(int id, String phone) {
		TLRPC.User user = new TLRPC.User();
		user.id = id;
		user.phone = phone;
		MessagesController.getInstance().putUser(user);
		return user;
	}

	protected static void idle() {
		// Advances the paused main looper's clock by 50 ms and runs every task that falls due,
		// including delayed posts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** Runs the main thread until done holds, for up to 5 s of background work. */
	protected static void waitFor(BooleanSupplier done) {
		// 500 rounds of a 10 ms park give the 5 s limit. The loop returns silently on timeout, so
		// callers must assert the outcome themselves.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			LockSupport.parkNanos(10_000_000L);
			idle();
		}
	}

	/**
	 * setup() takes the activity through create, start and resume, then the wait lasts until the
	 * activity has called finish.
	 */
	protected DeptUserInfoLoadActivity load() {
		DeptUserInfoLoadActivity loader = Robolectric.buildActivity(DeptUserInfoLoadActivity.class).setup().get();
		waitFor(loader::isFinishing);
		return loader;
	}

	/** The org chart loaded at sign-in, then DeptChoiceActivity started as a caller starts it. */
	protected DeptChoiceActivity open(Intent extras) {
		// Loads the chart at most once per test and reuses any members an earlier load or insert
		// in the same test left in Globals.
		if (Globals.getInstance().getUserDataMap().isEmpty()) {
			load();
		}
		return Robolectric.buildActivity(DeptChoiceActivity.class, extras).setup().get();
	}

	protected DeptChoiceActivity open(int type, String secret) {
		return open(new Intent().putExtra("type", type).putExtra("isSecreat", secret));
	}

	/** A finger on the row at position. */
	protected static void tap(AdapterView<?> list, int position) {
		// Idling first lays out the list so getChildAt finds the row. position is an adapter
		// position, so the first visible position is subtracted to get the child index.
		idle();
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
				list.getAdapter().getItemId(position));
		// Idling afterwards runs the work the click posted before the test asserts.
		idle();
	}

	/** The text of view id in every row the list shows. */
	protected static List<String> rows(AdapterView<? extends ListAdapter> list, int id) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Asks the adapter for a new view at every position instead of reading the laid-out
			// children, so rows scrolled off screen are included.
			View row = list.getAdapter().getView(i, null, list);
			texts.add(((TextView) row.findViewById(id)).getText().toString());
		}
		return texts;
	}

	protected static UserData staff(String userId) {
		// Null when no member with that id was loaded.
		return Globals.getInstance().getUserDataMap().get(userId);
	}
}
