/*
 * Downloads an update APK through Android's DownloadManager and installs it once it is done. start
 * queues the download into the public Downloads folder and saves its id in the static theDownId.
 * When a download-complete broadcast carries that same id, the receiver gets the file's Uri, opens
 * the package installer on it and ends this process. When notified of a change, the observer
 * queries that id and logs its progress while it is running. The three parts share state only
 * through theDownId, so start must queue a download before either listener acts.
 */
package org.cocos2dx.ext;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import org.dalvaria.IF.IF;

public class UpdateAndInstall {
	public static final DownloadCompleteReceiver receiver = new DownloadCompleteReceiver();
	/**
	 * A null handler means onChange runs on whatever thread the content notification is delivered
	 * on, not on the UI thread.
	 */
	public static final DownloadChangeObserver downloadObserver = new DownloadChangeObserver(null);
	public static final Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");
	public static long theDownId = -1;

	public void start(Uri newVerAddr){
		// Reset first, so a finished earlier download no longer matches and the listeners stay
		// idle if the request below cannot be built.
		theDownId = -1;
		Activity context = null;
		
		DownloadManager.Request request;
		try {
			request = new DownloadManager.Request(newVerAddr);
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
		} catch (IllegalArgumentException e){
			return;
		}

		context = IF.getInstance();
		request.setMimeType("application/vnd.android.package-archive");
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,"game_new_version.apk");
		request.allowScanningByMediaScanner();
		request.setDescription(newVerAddr.getHost());
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

		// 加入下载队列
		DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		// enqueue returns the system-wide id that both listeners compare against.
		theDownId = downloadManager.enqueue(request);
		Log.d("debug", "start, 下载ID:" + theDownId);
	}

	public static class DownloadCompleteReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
				long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				Log.d("debug", " download complete! id : " + downloadId);
				// -1 is the default for a broadcast that carries no id, so such broadcasts are
				// skipped.
				if (downloadId  >= 0) {
					// Ignores completions of any other download this app may have queued.
					if(theDownId == downloadId){
						DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
						// getUriForDownloadedFile returns null unless the download succeeded, and
						// installAPK does nothing for null.
						installAPK(downloadManager.getUriForDownloadedFile(downloadId));
					}
				}
			}
		}

		private void installAPK(Uri apk) {
			if (apk != null) {
				Activity context = IF.getInstance();
				Log.d("debug", " download complete! apk : " + apk.toString());
				Intent intents = new Intent();
				intents.setAction("android.intent.action.VIEW");
				intents.addCategory("android.intent.category.DEFAULT");
				intents.setType("application/vnd.android.package-archive");
				intents.setData(apk);
				intents.setDataAndType(apk, "application/vnd.android.package-archive");
				intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intents);
				// The current process ends right after the installer activity is started.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}
	}

	// 观察下载进度的监听者
	public static class DownloadChangeObserver extends ContentObserver {

		public DownloadChangeObserver(Handler handler) {
			super(handler);
		}

		public void onChange(boolean selfChange) {
			if (theDownId >= 0) {
				Log.d("debug", "onChange, 下载ID:" + theDownId);
				DownloadManager.Query query = new DownloadManager.Query();
				query.setFilterById(theDownId);
				Activity context = IF.getInstance();
				DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
				Cursor c = downloadManager.query(query);
				// Progress is logged only while the status is STATUS_RUNNING; pending, paused or
				// finished downloads produce no log line.
				if (c != null && c.moveToFirst() && c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_RUNNING) {
					int total_sizeIdx = c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
					int bytes_soFarIdx = c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
					int total_size = c.getInt(total_sizeIdx);
					int bytes_soFar = c.getInt(bytes_soFarIdx);
					Log.d("debug","下载进度："+bytes_soFar+"/"+total_size);
				}

				if(c != null)
					c.close();

			}
		}
	}
}
