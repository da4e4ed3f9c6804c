package com.talvidor.chatservicev2.utils;

import com.dalrolio.chatservice.model.UserInfo;
import com.dalrolio.chatservice.model.UserManager;
import com.talvidor.chatservicev2.CSApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Locale;

import org.telegram.messenger.FileLog;

public class AZConstants {
    /** Chat images (sent and received) are kept in this folder of the app's cache. */
    public static final String IMAGE_DIR = "chat_images";

    /**
     * The name a picture is sent and stored under: the sender's uid, the time and the picture's
     * extension, e.g. "1234_1500000000000.jpg"; null when the path is no readable file.
     */
    public static String getFileFullName(String path) {
        File file = new File(path);
        if (!file.isFile() || !file.canRead()) {
            return null;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String ext = dot > 0 ? name.substring(dot).toLowerCase(Locale.US) : "";
        UserInfo user = UserManager.getInstance().getCurrentUser();
        String uid = user != null && user.uid != null && user.uid.length() > 0 ? user.uid : "0";
        return String.format(Locale.US, "%s_%d%s", uid, System.currentTimeMillis(), ext);
    }

    public static File getImageDir() {
        File dir = new File(CSApplication.applicationContext.getCacheDir(), IMAGE_DIR);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** The whole file's bytes; null when it cannot be read. */
    public static byte[] readFile(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return read == data.length ? data : null;
        } catch (IOException e) {
            FileLog.e(e);
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Writes the buffer's remaining bytes as the image fileName in the chat image folder; the
     * file, or null when it could not be written.
     */
    public static File saveImgFile(ByteBuffer buffer, String fileName) {
        if (buffer == null || fileName == null) {
            return null;
        }
        File file = new File(getImageDir(), fileName);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            byte[] data = new byte[buffer.remaining()];
            buffer.get(data);
            out.write(data);
            return file;
        } catch (IOException e) {
            FileLog.e(e);
            return null;
        } finally {
            close(out);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
