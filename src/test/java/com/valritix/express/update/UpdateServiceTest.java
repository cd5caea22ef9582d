/*
 * Tests MainActivity's startup update check. When a newer version is offered, the dialog's confirm
 * starts UpdateService, which the test builds from the recorded intent and runs until its
 * notification reports a finished download with an install intent for the saved file. With the
 * installed versionCode set to 2, neither the dialog nor the service appears.
 */
package com.valritix.express.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valritix.express.AppTestBase;
import com.valritix.express.R;
import com.valritix.express.common.activity.MainActivity;
import com.valritix.express.config.SPManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class UpdateServiceTest extends AppTestBase {

	private final Application app = RuntimeEnvironment.getApplication();

	private MainActivity start() throws Exception {
		// downloadPath is static and survives between tests, so it is emptied first; the wait
		// below then ends only when this run's MainActivity has set it.
		MainActivity.downloadPath = "";
		SPManager.getInstance(app).setUserName("13800000001");
		MainActivity a = Robolectric.setupActivity(MainActivity.class);
		waitFor(() -> !MainActivity.downloadPath.isEmpty());
		// Runs what startup posted to the main looper, such as the update dialog, before the test
		// looks for it.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	private static Dialog updateDialog() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView title = d.findViewById(R.id.dialog_title);
			// Only a showing dialog with this title counts; null means no update was offered.
			if (d.isShowing() && title != null && "版本更新".equals(title.getText().toString())) {
				return d;
			}
		}
		return null;
	}

	private String progressShown(Notification n) {
		// The notification's RemoteViews are inflated into a throwaway FrameLayout so the progress
		// text view can be read.
		return ((TextView) n.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.pragress_rate_textview)).getText().toString();
	}

	@Test
	public void newerVersionDownloadsAndOffersInstall() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity a = start();
		Dialog d = updateDialog();
		assertEquals("发现新版本:1.1\n版本大小约:1MB,是否更新?", ((TextView) d.findViewById(R.id.dialog_content)).getText().toString());
		click(d.findViewById(R.id.dialog_confirm_btn));
		assertFalse(d.isShowing());
		Intent intent = shadowOf(a).getNextStartedService();
		assertEquals(UpdateService.class.getName(), intent.getComponent().getClassName());

		// Robolectric only records startService, so the service is created and given its command
		// here, with flags 0 and start id 1.
		UpdateService service = Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1).get();
		ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		assertEquals("开始下载", nm.getNotification(0).tickerText.toString());
		waitFor(() -> "最新apk下载完成,点击安装。".equals(ShadowToast.getTextOfLatestToast()));
		// Notification id 0 is the same id as the start notification, so the final state has
		// replaced the earlier one.
		Notification done = nm.getNotification(0);
		assertEquals("100%", progressShown(done));
		assertEquals("下载完成,点击安装。", shadowOf(done).getContentText().toString());
		Intent install = shadowOf(done.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// 1024 * 1024 bytes matches the 1MB size named in the dialog.
		assertEquals(1024 * 1024, apk.length());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void sameVersionShowsNothing() throws Exception {
		// Changes the versionCode Robolectric reports for the app itself, before MainActivity's
		// check reads it.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		MainActivity a = start();
		assertNull(updateDialog());
		assertNull(shadowOf(a).getNextStartedService());
	}
}
