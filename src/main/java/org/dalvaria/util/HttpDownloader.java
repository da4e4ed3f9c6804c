/*
 * Downloads a URL to a local file and reports the result through a callback, handing back the
 * Intent given at construction so the caller can tell which request finished. The work runs on the
 * calling thread. If the target file already exists, the body is not read and success is reported
 * at once.
 */
package org.dalvaria.util;

import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpDownloader {  

	public interface HttpDownloaderInterface {  
		void success(Intent intent);
		void error(Intent intent);
	};
	
	private Intent mIntent;
	
	public HttpDownloader(Intent intent) {  
		mIntent = intent;
	}  

	/**
	 * Runs synchronously on the calling thread and calls success or error on the supplied callback
	 * with the stored intent; a failed request or read calls error.
	 */
	public void download (String downloadUrl, String savePath,HttpDownloaderInterface callback) {  		
	  	URL url = null;   
        HttpURLConnection urlConn = null;   
        OutputStream fileOut = null;
        try { 
            url = new URL(downloadUrl);   
            urlConn = (HttpURLConnection) url.openConnection();   

            File file = new File(savePath);
            // The request is made before the existence check, so an unreachable URL reports error
            // even when the file is already present.
            InputStream inputStream = urlConn.getInputStream();  
            if(file.exists()) {
            	// Returning here still runs finally, which disconnects. fileOut is still null at
            	// that point, so success is not reported twice.
            	callback.success(mIntent);
            	return;
            }else{
        		file.createNewFile();
            }
            	
            fileOut = new FileOutputStream(file); 
            byte[] byteBuf = new byte[1024 * 4];  
            int len;
            // Copies the body in 4 KB chunks until read returns -1 at the end of the stream.
            while ((len = inputStream.read(byteBuf)) != -1){  
            	fileOut.write(byteBuf, 0, len); 
            }
            fileOut.flush(); 
            
        }catch (Exception e){
            e.printStackTrace();   
            // A failed download leaves no partial file behind, so a later call fetches it again.
            if(fileOut != null) {
            	try {
            		fileOut.close();
            	} catch (IOException closeError) {
            	}
            	// Nulling fileOut stops finally from closing it again and reporting success after
            	// error has already been reported.
            	fileOut = null;
            	new File(savePath).delete();
            }
            callback.error(mIntent);
        }finally{   
            if(urlConn != null) {
            	urlConn.disconnect();
            }
            if(fileOut != null) { 
            	try {
            		fileOut.close(); 
            		// Success is reported only once the file closes cleanly. A failure on close
            		// reports error instead.
            		callback.success(mIntent);
            	} catch (IOException e) {
            		callback.error(mIntent);
        			e.printStackTrace();
        		}  
            }
        }  
      
	} 
}
