package org.dalvaria.util.record;

import org.dalvaria.util.HttpRequester;

public class RecordHttpUtil {
	private static final String FCM_RECEIVE_URL = "https://push.example/push/postback.php";
	public String recordFCMrecive(String param) {
		String encodeParam = param;
		// Characters such as '&', '#' or spaces in the parameter change the query that reaches the
		// server.
		String url = FCM_RECEIVE_URL + "?param=" + encodeParam;
		String respexpection = HttpRequester.post(url, null, 3000, 3000,
				"UTF-8");
		return respexpection;
	}
}
