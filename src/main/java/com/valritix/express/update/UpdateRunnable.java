/*
 * Downloads the update package on a worker thread and reports progress, completion and failure to
 * the Handler it is given, as Message what codes. run builds the target path from
 * CommonUtils.getSDPath plus the downloadDir and downloadName constants and clears any earlier
 * copy. It then calls downloadUpdateFile with the static MainActivity.downloadPath.
 * downloadUpdateFile streams the HTTP body into that file, sending DOWNLOAD_UPDATE with the
 * percent in arg1 as it goes, and returns the byte count that run uses to decide on
 * DOWNLOAD_COMPLETE.
 */
package com.valritix.express.update;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.valritix.express.common.activity.MainActivity;
import com.valritix.express.constants.UpdateConstant;
import com.valritix.express.utils.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * 创建下载线程回调
 * 
 */
public class UpdateRunnable implements Runnable, UpdateConstant {
	private static final String TAG = "UpdateCheck";
	
	/**
	 * 下载完成
	 */
	private static final int DOWNLOAD_COMPLETE = 1;
	/**
	 * 下载失败
	 */
	private static final int DOWNLOAD_FAIL = 2;
	/**
	 * 正在下载
	 */
	private static final int DOWNLOAD_UPDATE = 0;
	
	/**
	 * Receives every message from both methods; the what values 0, 1 and 2 must match the ones
	 * UpdateService switches on, since only the integer travels in the Message.
	 */
	private Handler updateHandler;
	
	public UpdateRunnable(Handler handler) {
		updateHandler = handler;
	}

	@Override
	public void run() {
		Log.i(TAG, "run start 1");
		// This one Message carries either the completion or the failure report; if zero bytes
		// arrive without an exception, neither is sent.
		Message message = updateHandler.obtainMessage();
		try {
			long downloadSize;     
            String apkName =  downloadName ;  
            String tmpFilePath = CommonUtils.getSDPath() + File.separator + downloadDir ,  
                    apkFilePath = tmpFilePath + File.separator + apkName ;  
            File tmpFile = new File(tmpFilePath);  
            // mkdir creates only the last directory level, so the storage root returned by
            // getSDPath must already exist.
            if (!tmpFile.exists()){  
                tmpFile.mkdir();  
            }  
            final File apkFile = new File(apkFilePath);  
            // Any earlier copy is removed; the FileOutputStream in downloadUpdateFile creates the
            // file again and writes from the start.
            if(!apkFile.exists()){  
                apkFile.createNewFile();  
            }else{  
                apkFile.delete();  
            }  
            // downloadUpdateFile catches its own network and read errors and returns the bytes
            // written so far, so the catch below sees mainly failures from the file setup above or
            // from closing streams.
            downloadSize = downloadUpdateFile(MainActivity.downloadPath, apkFile);  
            if(downloadSize > 0){ 
            	 //下载完成通知安装   
                message.what = DOWNLOAD_COMPLETE;  
                updateHandler.sendMessage(message);  
            }  
		} catch (Exception e) {
			e.printStackTrace();  
            message.what = DOWNLOAD_FAIL;  
            updateHandler.sendMessage(message);  
		}
	}
	
	/**
	 * 下载apk  
	 *   
	 * @param downloadUrl  
	 *            下载的路径  
	 * @param saveFile  
	 */ 
	public long downloadUpdateFile(String downloadUrl,File saveFile) throws Exception {
		int currentSize = 0;
		int totalSize = 0;
		int updateTotalSize = 0;  
		HttpURLConnection httpConnection = null;  
        InputStream istream = null;  
        OutputStream output = null;  
        Log.i(TAG, "downloadUpdateFile:");  
        try {  
            URL url = new URL(downloadUrl);  
            httpConnection = (HttpURLConnection) url.openConnection();  
            httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");  
            if (currentSize > 0) {  
                httpConnection.setRequestProperty("RANGE", "bytes=" + currentSize  
                        + "-");  
                
            }  
            //设置连接超时为10秒
            httpConnection.setConnectTimeout(10*1000);
            //设置下载超时
            httpConnection.setReadTimeout(20*1000);
            // getContentLength gives the Content-Length header value, or -1 when the server sends
            // none; it is the denominator of the percent below.
            updateTotalSize = httpConnection.getContentLength();   
            // Only 404 is treated as a failure here; the exception is caught below, so the caller
            // receives the byte count, 0, rather than the exception.
            if (httpConnection.getResponseCode() == 404) {  
                throw new Exception("fail!");  
            }  
            Log.i(TAG, "大小为：" + updateTotalSize);  
            istream = httpConnection.getInputStream();  
            output = new FileOutputStream(saveFile);
            byte buffer[] = new byte[1024];  
            int readsize = 0;  
            int tempPercent = 0;  
            while (readsize != -1) {
            	//读取超时处理
            	try {
            		readsize = istream.read(buffer);
            	} catch (SocketTimeoutException e) {
            		e.printStackTrace();
            		Message message = updateHandler.obtainMessage();
                    message.what = DOWNLOAD_FAIL;  
                    updateHandler.sendMessage(message); 
            	}
            	//读到流末尾时结束
            	if (readsize == -1) {
            		break;
            	}
                totalSize += readsize;  
                //为了防止频繁的通知导致应用吃紧，百分比增加1或下载完成才通知一次
                output.write(buffer, 0, readsize);  
                // The product is computed as a long because an int totalSize times 100 overflows
                // past about 21 MB. For example, with 5,242,880 bytes expected, after 52,429 bytes
                // rate is 5,242,900 / 5,242,880 = 1.
                int rate = (int) (totalSize * 100L / updateTotalSize);
                // tempPercent is updated after every chunk, so a message goes out each time the
                // integer percent moves up, and on every chunk while it reads 100, rather than
                // once per 1 KB buffer.
                if (rate - tempPercent >= 1 || rate == 100) {
                	Message message = updateHandler.obtainMessage();
                    message.arg1 = rate;
                    message.what = DOWNLOAD_UPDATE; 
                    updateHandler.sendMessage(message); 
				} 
                tempPercent = rate;
            }  
            Log.i(TAG, "下完了" + "  totalSize:" + totalSize);  
            output.flush();   
        } catch (Exception e) {  
            e.printStackTrace();  
        } finally {  
            // Cleanup runs on success and failure alike; close can throw, and that exception
            // leaves this method and reaches the catch in run.
            if (httpConnection != null)
                httpConnection.disconnect();  
            if (output != null){
            	output.close();  
            	
            }
            if (istream != null)
            	 istream.close();  
        }  
        // Byte count written, including a partial count after a caught error; run treats any value
        // above 0 as success.
        return totalSize; 
	} 

}
