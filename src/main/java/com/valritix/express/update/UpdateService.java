/*
 * Runs the update download as a started service and mirrors its progress in a single status-bar
 * notification. onStartCommand works out the local path of the package, posts the first
 * notification with a custom progress layout, and starts an UpdateRunnable thread that is given
 * updateHandler. The handler receives that thread's what codes on the main thread. Progress
 * redraws the bar and percent; completion swaps the notification's tap action for an installer
 * intent and stops the service; failure shows a retry message while the service keeps running.
 */
package com.valritix.express.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.valritix.express.R;
import com.valritix.express.constants.UpdateConstant;
import com.valritix.express.login.LoginActivity;

import java.io.File;

/**
 * apk下载更新后台服务
 * 
 * 
 */
public class UpdateService extends Service implements UpdateConstant {
	private static final String TAG = "UpdateService";
	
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
	
	private int titleId = 0;
	private File updateDir = null;
	private File updateFile = null;
	/**
	 * 通知相关对象
	 */
	private NotificationManager updateNotificationManager = null; 
	private Notification updateNotification = null; 
	private Intent updateIntent = null;
	private PendingIntent updatePendingIntent = null;
	/**
	 * 下载更新Handler
	 */
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_UPDATE:	
				Log.i(TAG, "msg.arg1=" + msg.arg1);
				// arg1 is the 0 to 100 percent from UpdateRunnable; the progress bar max of 100
				// lets it pass unchanged, so 37 fills 37 of 100.
				updateNotification.contentView.setTextViewText(R.id.pragress_rate_textview, msg.arg1 + "%");
				updateNotification.contentView.setProgressBar(R.id.update_progressbar, 100, msg.arg1, false);
				// Every notify call uses id 0, so each update replaces the same notification entry
				// instead of adding a new one.
				updateNotificationManager.notify(0, updateNotification);
				break;
			case DOWNLOAD_COMPLETE:  
				// updateFile is built in onStartCommand from the external storage directory; it
				// must name the same file UpdateRunnable writes through CommonUtils.getSDPath, or
				// the installer opens a different path.
				Uri uri = Uri.fromFile(updateFile);   
                Intent installIntent = new Intent(Intent.ACTION_VIEW);  
                installIntent.setDataAndType(uri,  
                        "application/vnd.android.package-archive");   
                updatePendingIntent = PendingIntent.getActivity(UpdateService.this, 0,  
                        installIntent, 0);
                updateNotification.defaults = Notification.DEFAULT_SOUND;
                updateNotification.setLatestEventInfo(UpdateService.this,  
                		"快递助手",  "下载完成,点击安装。" ,  
                		updatePendingIntent );  
                updateNotificationManager.notify(0, updateNotification);
                Toast.makeText(getApplicationContext(), "最新apk下载完成,点击安装。", Toast.LENGTH_SHORT).show(); 
                // The service ends after completion, and the notification stays with the install
                // intent as its tap action.
                stopSelf();
                break;
			case DOWNLOAD_FAIL:
				// On failure the tap action stays the one that opens LoginActivity, and the
				// service is not stopped.
				updateNotification.setLatestEventInfo(UpdateService.this,  
                		"快递助手" ,
                		"下载失败,请重新下载。"  ,  
                		updatePendingIntent );
				updateNotificationManager.notify(0, updateNotification);
				Toast.makeText(getApplicationContext(), "apk下载失败,请重新下载", Toast.LENGTH_SHORT).show(); 
				break;
			// Any unrecognised code also stops the service.
			default:
				stopSelf();
				break;
			}
		}
	};
	
	@Override
	public IBinder onBind(Intent intent) {
		// A started-only service: binding returns no interface.
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "onStartCommand 1");
		titleId = intent.getIntExtra("titleId", 0);
		Log.i(TAG, "onStartCommand 2");
		// updateDir and updateFile are set only when external storage is mounted; otherwise they
		// stay null.
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			updateDir = new File(Environment.getExternalStorageDirectory(), downloadDir);
			updateFile = new File(updateDir.getPath(), downloadName);
		}
        
		Log.i(TAG, "onStartCommand 3");
		this.updateNotificationManager = (NotificationManager) this
		.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		this.updateNotification = new Notification();
		Log.i(TAG, "onStartCommand 4");
        
        //设置下载过程中，点击通知栏，回到主界面
        this.updateIntent = new Intent(this, LoginActivity.class);
        // While the download runs, tapping the notification opens LoginActivity.
        this.updatePendingIntent = PendingIntent.getActivity(this, 0, updateIntent,0);
        //设置通知栏显示内容
        updateNotification.icon = R.drawable.ic_launcher;  //通知栏显示的图标
        updateNotification.tickerText = "开始下载";  //通知时在状态栏显示的内容
        updateNotification.contentIntent = updatePendingIntent;
        //设置通知栏显示内容
        updateNotification.contentView = new RemoteViews(getPackageName(), R.layout.update_notification_layout);
        
        //发出通知
        updateNotificationManager.notify(0, updateNotification);
        
        //开启一个新的线程下载，如果需要实时更新UI，既在Handler中更改。
        new Thread(new UpdateRunnable(updateHandler)).start();
		return super.onStartCommand(intent, flags, startId);
	}
}
