package com.brinoria.kuaidi.http;

import com.b.a.a.a_2;
import com.b.a.a.c;
import com.b.a.a.k;

public class HttpHelper {

	/**
	 * One instance is shared by every request and set up once, when the class loads.
	 */
	private static a_2 client = new a_2();
	static {
		client.a(5000);
	}
	
	public static void request(String url, k h, c p) {
		// All calls go through that single shared instance, so each request uses the setting
		// applied at load.
		client.a(url, h, p);
	}
}
