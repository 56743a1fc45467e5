/*
 * Hands out one shared AsyncHttpClient, so every request, and every cancellation by context, goes
 * through the same instance.
 */
package com.welveza.bet.plug.util;

import com.loopj.android.http.AsyncHttpClient;

public class HttpUtils {
 
	 private static final AsyncHttpClient httpClient =  new AsyncHttpClient();
	 
	 public static String conncect_error = "网络请求失败";
	 
	 public synchronized static AsyncHttpClient getHttpClient() {
		 // Reapplied on every call; 30000 ms is 30 seconds, the same figure the request heads send
		 // as timeout.
		 httpClient.setTimeout(30000);//设置超时
		 return httpClient;
	 }
}
