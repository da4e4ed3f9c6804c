/*
 * Sends one form-encoded POST with HttpURLConnection and reads the whole response into a string in
 * the same charset. Parameters become key=value pairs joined by '&', each part URL-encoded, and a
 * null value is sent as an empty string. The body is encoded before connecting so its length is
 * known, and the finally block disconnects whether the call succeeds or fails.
 */
package org.dalvaria.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpRequester {
    /**
     * POSTs the params (form-encoded in the charset; may be null) to the url and returns the
     * response body, or null when the request fails or the server answers an error.
     */
    public static String post(String url, Map<String, String> params, int connectTimeout,
                              int readTimeout, String charset) {
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // The separator goes before every pair but the first, so {a=1, b=x y} becomes
                    // "a=1&b=x+y", in the order the map iterates.
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    body.append(URLEncoder.encode(entry.getKey(), charset)).append('=')
                            .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), charset));
                }
            }
            // Encoding the body first gives its exact byte count for the fixed-length streaming
            // mode below, which sends a matching Content-Length instead of buffering the body.
            byte[] data = body.toString().getBytes(charset);
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
            conn.setFixedLengthStreamingMode(data.length);
            OutputStream out = conn.getOutputStream();
            out.write(data);
            out.close();
            // getInputStream throws for an HTTP error status, and that is how an error answer ends
            // up returning null.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            // read returns -1 only at the end of the stream, so the loop collects the whole body.
            while ((len = in.read(buf)) != -1) {
                result.write(buf, 0, len);
            }
            in.close();
            return result.toString(charset);
        } catch (Exception e) {
            Log.d("HttpRequester", "post failed: " + url + " " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
