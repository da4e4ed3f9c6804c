/*
 * Uploads one file off the main thread. execute takes a value that is substituted into the upload
 * URL's query, doInBackground posts the file through AZUploadUtil, and onPostExecute logs success
 * when the returned string is non-null and failure otherwise.
 */
package com.talvidor.chatservicev2.utils;

import android.os.AsyncTask;

import java.io.File;
import java.util.Locale;

import org.telegram.messenger.FileLog;

public class AZUpload extends AsyncTask <String, Void, String> {

    public final static String UpLoadURL = "https://img.chat.example/gameservice/upload_chatimg.php?pvr=%s";

    public final static String DownloadLoadURL = "https://cdn.chat.example/chat/%s/%s";

    private File file;
    public AZUpload(File file) {
        this.file = file;
    }


    @Override
    protected String doInBackground(String... strings) {
        // Requires at least one execute argument; Locale.US keeps the formatting independent of
        // the device locale.
        String url = String.format(Locale.US, UpLoadURL, strings[0]);
        return AZUploadUtil.uploadFile(file, url);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (result != null) {
            FileLog.d("UpLoad file Finish ~");
        } else {
            FileLog.d("UpLoad file Fail ~");
        }
    }

}
