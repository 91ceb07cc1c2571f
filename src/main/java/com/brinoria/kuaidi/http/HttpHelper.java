package com.brinoria.kuaidi.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class HttpHelper {

	/**
	 * One instance is shared by every request and set up once, when the class loads.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
	static {
		client.setTimeout(5000);
	}
	
	public static void request(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		// All calls go through that single shared instance, so each request uses the setting
		// applied at load, and the device's proxy setting as it is now.
		String proxyHost = System.getProperty("http.proxyHost");
		if (proxyHost != null) {
			client.setProxy(proxyHost, Integer.parseInt(System.getProperty("http.proxyPort", "80")));
		}
		client.get(url, params, responseHandler);
	}
}
