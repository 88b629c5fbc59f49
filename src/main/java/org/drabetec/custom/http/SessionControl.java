/*
 * Holds one lazily created DefaultHttpClient shared by every request so its cookie store carries
 * the session, plus the cookie list last copied from it.
 */
package org.drabetec.custom.http;

import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

public class SessionControl {

	public static List<Cookie> cookies;
	public static DefaultHttpClient httpclient = null;
	
	public static HttpClient getHttpclient() {
		if(httpclient == null)
			setHttpclient(new DefaultHttpClient());
		return httpclient;
	}
	public static void setHttpclient(DefaultHttpClient httpclient) {
		SessionControl.httpclient = httpclient;
	}
}
