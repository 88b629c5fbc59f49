/*
 * Sends one multipart POST on a background thread through the client shared in SessionControl and
 * hands the response body to onPostExecute as a string. Text fields and files come from the two
 * maps given to the constructor, and either may be null. onPostExecute copies the client's cookies
 * into the WebView CookieManager under hostUrl. Subclasses that override it must call super to
 * keep web views on the same session.
 */
package org.drabetec.custom.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.drabetec.custom.property.Globals;

public class HttpMultipartSender extends AsyncTask<Void, Void, String> {

	private ProgressDialog mProgress;

	/**
	 * Kept as a field so the finally block can close the response stream even when reading fails.
	 */
	private InputStream mInputStream = null;
	private String mUrl;

	private Activity mActivity;
	private HashMap<String, String> mStrMap;
	private HashMap<String, File> mFileMap;

	public HttpMultipartSender(Activity activity, String url,
			HashMap<String, String> strMap, HashMap<String, File> fileMap) {

		mActivity = activity;
		mUrl = url;
		mStrMap = strMap;
		mFileMap = fileMap;
	}

	@Override
	protected String doInBackground(Void... params) {

		String result = null;

		try {
			
			MultipartEntityBuilder builder = MultipartEntityBuilder.create();
			// Text parts are declared UTF-8 as well, so non-ASCII values keep their encoding.
			builder.setCharset(Charset.forName("UTF-8"));
			builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

			if (mStrMap != null && mStrMap.size() > 0) {
				Iterator<String> keys = mStrMap.keySet().iterator();

				while (keys.hasNext()) {
					String key = keys.next();

					builder.addTextBody(key, mStrMap.get(key), ContentType.create("text/plain", Charset.forName("UTF-8")));
				}
			}

			if (mFileMap != null && mFileMap.size() > 0) {
				Iterator<String> keys = mFileMap.keySet().iterator();

				while (keys.hasNext()) {
					String key = keys.next();
					// Every file goes under the part name "fileList"; the map keys only drive
					// iteration.
					builder.addBinaryBody("fileList", mFileMap.get(key));
				}
			}

			Log.e("SONG", "MultipartSender mUrl = " + mUrl);

			// The shared client keeps its cookie store between calls, which is what carries the
			// server session.
			HttpClient httpclient = SessionControl.getHttpclient();
			HttpPost httpPost = new HttpPost(mUrl);
			httpPost.setEntity(builder.build());
			HttpResponse response = httpclient.execute(httpPost);

			HttpEntity resEntity = response.getEntity();

			mInputStream = resEntity.getContent();
			BufferedReader rd = new BufferedReader(new InputStreamReader(
					mInputStream, "UTF-8"));
			StringBuilder out = new StringBuilder();
			String line;
			while ((line = rd.readLine()) != null) {
				// readLine drops line endings, so each line gets "\n" back and a non-empty body
				// always ends with one.
				out.append(line + "\n");
			}
			result = out.toString();

		} catch (Exception e) {

			e.printStackTrace();

		} finally {

			try {
				if (mInputStream != null)
					mInputStream.close();
			} catch (IOException e) {

				e.printStackTrace();
			}
		}

		// Null when building, sending or reading threw.
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		if (mProgress != null)
			mProgress.dismiss();

		// httpclient is read directly here; getHttpclient in doInBackground has already created
		// it.
		SessionControl.cookies = SessionControl.httpclient.getCookieStore().getCookies();
		if (!SessionControl.cookies.isEmpty()) {
			/* Create CookieStorage for webview */
			CookieSyncManager.createInstance(mActivity);
			CookieManager cookieManager = CookieManager.getInstance();

			for (int i = 0; i < SessionControl.cookies.size(); i++) {
				Cookie sessionCookie = SessionControl.cookies.get(i);

				// A cookie named SID with value abc and domain host becomes "SID=abc;
				// domain=host".
				String cookieString = sessionCookie.getName() + "="
						+ sessionCookie.getValue() + "; " + "domain="
						+ sessionCookie.getDomain();
				cookieManager.setCookie(Globals.getInstance().hostUrl, cookieString);
				CookieSyncManager.getInstance().sync();
			}
		}
	}

}
