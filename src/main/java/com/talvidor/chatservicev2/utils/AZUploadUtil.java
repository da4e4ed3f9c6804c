/*
 * Uploads one file with an HTTP POST whose single-part multipart/form-data body is built by hand,
 * streaming the file in 8 KB chunks, and returns the response text. A missing file, a connection
 * or IO error, or a non-200 status is logged and yields null; the file stream and the connection
 * are closed in every case.
 */
package com.talvidor.chatservicev2.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import org.telegram.messenger.FileLog;

public class AZUploadUtil {
    /**
     * 20 seconds, used for both the connect and the read timeout.
     */
    private static final int TIME_OUT = 20 * 1000;
    private static final String LINE_END = "\r\n";

    /**
     * Posts the file as the "file" part of a multipart/form-data request; the response body when
     * the server answers 200, else null.
     */
    public static String uploadFile(File file, String requestURL) {
        if (file == null || !file.isFile()) {
            return null;
        }
        // A random UUID as the boundary makes it very unlikely that the delimiter occurs inside
        // the file's bytes.
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection conn = null;
        InputStream fileIn = null;
        try {
            conn = (HttpURLConnection) new URL(requestURL).openConnection();
            conn.setReadTimeout(TIME_OUT);
            conn.setConnectTimeout(TIME_OUT);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "close");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            // Part header: the opening delimiter, a disposition naming the form field "file" with
            // the file's own name, a generic binary content type, and then the blank line that
            // separates headers from data.
            out.write(("--" + boundary + LINE_END
                    + "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + LINE_END
                    + "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
            fileIn = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = fileIn.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The CRLF ends the file data, and the boundary followed by "--" marks the end of the
            // whole body.
            out.write((LINE_END + "--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
            out.flush();
            out.close();

            // getResponseCode sends the request and waits for the status; any status other than
            // 200, including other 2xx codes, returns null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                FileLog.d("upload answered " + conn.getResponseCode());
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // Reuses the upload buffer to read the response, which is decoded as UTF-8 whatever
            // charset the server declares.
            while ((len = in.read(buffer)) != -1) {
                body.write(buffer, 0, len);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            FileLog.e(e);
            return null;
        } finally {
            if (fileIn != null) {
                try {
                    fileIn.close();
                } catch (Exception ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
