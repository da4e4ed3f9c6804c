/*
 * Builds a POST URL by percent-encoding the given string with Uri.encode into the param query
 * value, sends it through HttpRequester and returns that call's result.
 */
package org.dalvaria.util.record;

import android.net.Uri;

import org.dalvaria.util.HttpRequester;

public class RecordHttpUtil {
	private static final String FCM_RECEIVE_URL = "https://push.example/push/postback.php";
	public String recordFCMrecive(String param) {
		String encodeParam = Uri.encode(param);
		String url = FCM_RECEIVE_URL + "?param=" + encodeParam;
		return HttpRequester.post(url, null, 3000, 3000,
				"UTF-8");
	}
}
