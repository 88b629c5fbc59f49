/*
 * Sends a multipart POST through HttpMultipartSender to a local HttpServer that echoes the raw
 * request body back. Because the server echoes, the string the task returns is the request exactly
 * as sent. The test checks that string for each form field and the file part, and checks that the
 * response's cookie reached both SessionControl.cookies and the WebView CookieManager.
 */
package org.drabetec.custom.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.CookieManager;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;

import org.drabetec.custom.property.Globals;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpMultipartSenderTest {
	private HttpServer server;
	/**
	 * Set on the server's handler thread before it responds, so it is already filled when get()
	 * returns.
	 */
	private String method;

	/** A server on 127.0.0.1 that echoes the request body and sets a session cookie. */
	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/upload", exchange -> {
			method = exchange.getRequestMethod();
			byte[] body = exchange.getRequestBody().readAllBytes();
			exchange.getResponseHeaders().add("Set-Cookie", "SID=s3cr3t; Path=/");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		Globals.getInstance().hostUrl = "http://127.0.0.1:" + server.getAddress().getPort();
		// Cleared so no HTTP client left by another test class is reused here.
		SessionControl.httpclient = null;
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void postsFieldsAndFilesAndKeepsTheSessionCookie() throws Exception {
		File photo = File.createTempFile("photo", ".png");
		Files.write(photo.toPath(), "PNG-BYTES".getBytes());
		HashMap<String, String> fields = new HashMap<String, String>();
		fields.put("userId", "kimcs");
		fields.put("title", "주간회의");
		HashMap<String, File> files = new HashMap<String, File>();
		files.put("photo", photo);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		// execute runs the task in the background and get blocks until its result. The main looper
		// is idled afterwards so anything the task posts back has run before the assertions.
		String body = new HttpMultipartSender(activity, Globals.getInstance().hostUrl + "/upload", fields, files)
				.execute().get();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("POST", method);
		assertTrue(body, body.contains("name=\"userId\"") && body.contains("kimcs"));
		assertTrue(body, body.contains("name=\"title\"") && body.contains("주간회의"));
		// The file part is sent under the field name fileList, not under the map key photo.
		assertTrue(body, body.contains("name=\"fileList\"; filename=\"" + photo.getName() + "\""));
		assertTrue(body, body.contains("PNG-BYTES"));
		// Index 0 relies on the response's single Set-Cookie being the first cookie stored.
		assertEquals("s3cr3t", SessionControl.cookies.get(0).getValue());
		assertTrue(CookieManager.getInstance().getCookie(Globals.getInstance().hostUrl).contains("SID=s3cr3t"));
	}
}
