/*
 * Runs DeptUserInfoLoadActivity against the member server that OrgChartFixture starts. Once the
 * activity finishes, it checks the department list and member map in Globals, the signed-in id in
 * PreferenceUtil, the last-8-digit index in Const.phoneUserList and the session cookie in
 * CookieManager. Each test starts from the statics the fixture resets in @Before. load() drives
 * the main looper until the activity is finishing, so every assertion reads the result of a
 * background load. The failure test uses its own HttpServer to show that the request does not
 * block activity creation.
 */
package org.drabetec.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.CookieManager;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.drabetec.custom.property.Const;
import org.drabetec.custom.property.Globals;
import org.drabetec.custom.util.PreferenceUtil;
import org.junit.Test;
import org.robolectric.Robolectric;

public class DeptUserInfoLoadActivityTest extends OrgChartFixture {

	@Test
	public void loadsOrgChartFromMemberServerAndFinishes() {
		DeptUserInfoLoadActivity loader = load();

		assertTrue(loader.isFinishing());
		// The counts and positions come from stubs/members.json as the fixture serves it, so
		// editing that file changes these expectations.
		assertEquals(6, Globals.getInstance().getDeptData().size());
		assertEquals("영업1팀", Globals.getInstance().getDeptData().get(3).getName());
		assertEquals(5, Globals.getInstance().getUserDataMap().size());
		assertEquals("부장", staff("kimcs").getJob_grade());
		assertEquals("821011112222", staff("kimcs").getPhone());
		// The fixture signs in the chat user with phone 821011112222, the number the member kimcs
		// carries, and the loader stores that member's id.
		assertEquals("kimcs", PreferenceUtil.getInstance(loader).getUserId());
		// keyed by the last 8 digits, with and without dashes in PHONE
		assertEquals("leeyh", Const.phoneUserList.get("33334444"));
		assertEquals("parkms", Const.phoneUserList.get("55556666"));
		// The member server sets JSESSIONID only on appMember.do, so a match here shows the
		// loader's session reached the WebView cookie store for the host URL.
		assertTrue(CookieManager.getInstance().getCookie(server.getUrl()).contains("JSESSIONID="));
	}

	@Test
	public void memberWithAnEmptyPhoneIsLoaded() throws Exception {
		// serve appends this row to the default rows and restarts the server, so the empty PHONE
		// is the only new condition.
		serve("{\"MEMBER_SEQ\": \"6\", \"USER_ID\": \"hangr\", \"USER_NM\": \"한결\", \"PHONE\": \"\", \"DIVISION\": \"D200\"}");

		load();

		assertEquals("", staff("hangr").getPhone());
	}

	@Test
	public void loaderWaitsOffTheMainThreadAndFinishesWhenTheServerFails() throws Exception {
		// a member server that holds the call until the loader is created, then answers with an error page
		final CountDownLatch created = new CountDownLatch(1);
		final AtomicBoolean heldUntilCreated = new AtomicBoolean();
		HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		slow.createContext("/", exchange -> {
			try {
				// await returns false on its 5 s timeout. The latch opens only after setup()
				// returns, so if the loader made the request on the main thread, setup() would
				// block, the wait would time out and the assertion on heldUntilCreated would fail.
				heldUntilCreated.set(created.await(5, TimeUnit.SECONDS));
			} catch (InterruptedException e) {
			}
			byte[] page = "<html>error</html>".getBytes();
			exchange.sendResponseHeaders(500, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		slow.start();
		// Overrides the URL the fixture set; the fixture's server keeps running but gets no
		// request from this loader.
		Globals.getInstance().hostUrl = "http://127.0.0.1:" + slow.getAddress().getPort();

		DeptUserInfoLoadActivity loader = Robolectric.buildActivity(DeptUserInfoLoadActivity.class).setup().get();
		created.countDown();
		waitFor(loader::isFinishing);

		assertTrue(heldUntilCreated.get());
		assertTrue(loader.isFinishing());
		// and when no server answers at all
		slow.stop(0);
		assertTrue(load().isFinishing());
		assertTrue(Globals.getInstance().getUserDataMap().isEmpty());
	}
}
