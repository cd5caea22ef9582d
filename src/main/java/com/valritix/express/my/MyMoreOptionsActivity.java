/*
 * Offers FAQ, change password, log off and a manual update check. The update check runs
 * getServerVersion, which stores the server's version fields and posts message 1. The handler then
 * reads the installed version, checkVersion compares the codes, and doUpdate shows a confirm
 * dialog that starts UpdateService. downNewApk saves an APK under external storage and posts
 * VERSION_UPDATE, on which the handler closes the progress dialog and stall opens that file in the
 * package installer. The version fields are state shared between the network callback, the handler
 * and these methods.
 */
package com.valritix.express.my;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valritix.express.Https.UpdateHttpBiz;
import com.valritix.express.R;
import com.valritix.express.base.BaseActivity;
import com.valritix.express.callback.DResponseCallBack;
import com.valritix.express.common.activity.MainActivity;
import com.valritix.express.common.ui.TitleBar;
import com.valritix.express.config.SPManager;
import com.valritix.express.config.SiteManager;
import com.valritix.express.constants.Constants;
import com.valritix.express.entity.UpdateEntity;
import com.valritix.express.login.LoginActivity;
import com.valritix.express.order.ProtocolActivity;
import com.valritix.express.update.UpdateService;
import com.valritix.express.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 我的更多选项Activity
 * 
 */
public class MyMoreOptionsActivity extends BaseActivity {

	private RelativeLayout problemRl;// 常见问题
	private RelativeLayout my_logoff_rl;// 注销登录
	private RelativeLayout my_modify_password_rl;// 修改密码
	private RelativeLayout my_refresh_rl; // 版本更新

	/**
	 * Filled only by a successful getServerVersion. The defaults 0 and "" mean no server data for
	 * the handler's check.
	 */
	String versionName = "";
	int versionCode = 0;
	long versionSize = 0;
	String downloadPath = "";
	/**
	 * File name taken from the last segment of the server path. Both downNewApk and stall use it,
	 * so they write and read the same file.
	 */
	String UPDATE_SERVERAPK = "";

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.VERSION_UPDATE:
				closeDialog();
				stall();
				break;
			// Message 1 comes from getServerVersion. All four fields must be set; for example a
			// reply with size 0 counts as no data and leads to the toast saying the server version
			// could not be fetched.
			case 1:
				if (versionCode != 0
						&& versionSize != 0L
						&& !TextUtils.isEmpty(versionName)
						&& !TextUtils.isEmpty(downloadPath)) {
					getLocalVersion(true);
				} else {
					getLocalVersion(false);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void initViews() {
		setContentView(R.layout.my_more_options);
		problemRl = (RelativeLayout) findViewById(R.id.my_problem_rl);
		my_logoff_rl = (RelativeLayout) findViewById(R.id.my_logoff_rl);
		my_modify_password_rl = (RelativeLayout) findViewById(R.id.my_modify_password_rl);
		my_refresh_rl = (RelativeLayout) findViewById(R.id.my_refresh_rl);

		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setLeftImageResource(R.drawable.back);
		titleBar.setTitle("更多选项");

		problemRl.setOnClickListener(this);
		my_logoff_rl.setOnClickListener(this);
		my_modify_password_rl.setOnClickListener(this);
		my_refresh_rl.setOnClickListener(this);
	}

	@Override
	protected void setData() {
		titleBar.setLeftLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.my_problem_rl:
			startActivity(new Intent(this, ProtocolActivity.class).setFlags(1));
			break;

		case R.id.my_modify_password_rl:
			startActivity(new Intent(this, MyModifyPasswordActivity.class));
			break;

		case R.id.my_refresh_rl:
			// The progress dialog is closed in both callbacks of getServerVersion.
			showDialog("正在获取更新信息...", true);
			getServerVersion();
			break;

		case R.id.my_logoff_rl:
			dialog();
			break;
		}
	}

	/**
	 * 注销确认弹出框
	 */
	private void dialog() {
		final Dialog dialog = new Dialog(this, R.style.NobackDialog);
		dialog.setContentView(R.layout.discount_dialog);
		TextView dialog_concel_btn = (TextView) dialog
				.findViewById(R.id.dialog_concel_btn);
		TextView dialog_confirm_btn = (TextView) dialog
				.findViewById(R.id.dialog_confirm_btn);
		TextView dialog_title = (TextView) dialog.findViewById(R.id.dialog_title);

		dialog_title.setText("确定注销账号");

		dialog_concel_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog_confirm_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Log off clears all stored user data before showing LoginActivity, then finishes
				// this screen.
				SPManager.getInstance(MyMoreOptionsActivity.this)
						.clearAllUserInfo();
				startActivity(new Intent(MyMoreOptionsActivity.this,
						LoginActivity.class));
				finish();
			}
		});

		dialog.show();
		/* 设置dialog的宽度 */
		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		// On a 1080 px wide screen this gives 864 px; the cast drops any fraction.
		p.width = (int) (dm.widthPixels * 0.8); // 宽度为屏幕宽度的80%
		dialog.getWindow().setAttributes(p);
	}

	/**
	 * 获取服务器端的版本信息
	 */
	private void getServerVersion() {

		UpdateHttpBiz.versionUpdate(new DResponseCallBack<UpdateEntity>() {
			@Override
			public void Success(UpdateEntity Result) {
				closeDialog();

				// A null result skips the assignments but still posts message 1, so the handler
				// sees the old or default fields.
				if (Result != null) {
					versionCode = Result.getvCode();
					versionName = Result.getvName();
					versionSize = Result.getSize();
					// Also stored in MainActivity's static downloadPath, so code outside this
					// screen can reach the same URL, built as the site root plus the relative
					// path.
					downloadPath = MainActivity.downloadPath = SiteManager.getROOT_URL() + Result.getvPath();
					// For example the path "/apk/app.apk" gives "app.apk"; a path without "/" is
					// kept whole because lastIndexOf returns -1.
					UPDATE_SERVERAPK = Result.getvPath().substring(
							Result.getvPath().lastIndexOf("/") + 1);
					LogUtils.i("yiz", "nCode = " + versionCode + " nName = "
							+ versionName + " versionSize = " + versionSize
							+ " downPath = " + downloadPath + " updateApk ="
							+ UPDATE_SERVERAPK);
				}

				handler.sendEmptyMessage(1);
			}

			@Override
			public void Fail(String ErrMsg) {
				// Posts no message, so no version comparison runs after a failed request.
				closeDialog();
				showToast("更新信息获取失败！");
				LogUtils.i("yiz", "请求数据失败===========" + ErrMsg);
			}
		});
	}

	/**
	 * 检查应用程序版本信息，判断是否更新
	 * 
	 * @param lvName
	 * @param lvCode
	 * @param isNewVersionGet
	 */
	public boolean checkVersion(String lvName, int lvCode,
			boolean isNewVersionGet) {
		boolean rs = false;
		// 判断当前的版本信息是否需要提示更新
		if (isNewVersionGet) {
			// Only a strictly higher server versionCode means an update. For example server 12
			// against local 11 returns true, while equal codes show "already the latest version".
			// Names are not compared.
			if (versionCode > lvCode) {
				rs = true;

			} else {
				showToast("当前已是最新版本");
			}
		} else {
			showToast("获取服务器版本数据失败");
		}
		return rs;
	}

	/**
	 * 完成更新
	 */
	public void stall() {
		// Points the installer at the same external-storage file that downNewApk writes, so that
		// file must already exist there.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(
				Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
						UPDATE_SERVERAPK)), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * 获取本地软件的版本号
	 */
	public void getLocalVersion(boolean isNewVersionGet) {
		PackageManager manager;
		PackageInfo info = null;
		manager = this.getPackageManager();
		try {
			// Reads this app's own installed package; flags 0 ask for no extra data.
			info = manager.getPackageInfo(this.getPackageName(), 0);
			int localvCode = info.versionCode;
			String localvName = info.versionName;
			if (checkVersion(localvName, localvCode, isNewVersionGet)) {
				doUpdate();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 执行更新操作
	 */

	public void doUpdate() {
		StringBuffer sb = new StringBuffer("发现新版本:").append(versionName)
				.append("\n版本大小约:").append(versionSize / 1024).append("MB,是否更新?");
		dialog(sb);
	}

	/*
	 * 更新弹出dialog
	 */
	private void dialog(StringBuffer sb) {
		final Dialog dialog = new Dialog(this, R.style.NobackDialog);
		dialog.setContentView(R.layout.discount_dialog);
		TextView dialog_concel_btn = (TextView) dialog
				.findViewById(R.id.dialog_concel_btn);
		TextView dialog_confirm_btn = (TextView) dialog
				.findViewById(R.id.dialog_confirm_btn);
		TextView dialog_title = (TextView) dialog.findViewById(R.id.dialog_title);
		TextView dialog_content = (TextView) dialog
				.findViewById(R.id.dialog_content);

		dialog_content.setVisibility(View.VISIBLE);
		dialog_content.setText(sb);
		dialog_title.setText("版本更新");

		dialog_concel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog_confirm_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent updateIntent = new Intent(MyMoreOptionsActivity.this,
						UpdateService.class);
				// UpdateService receives only the app name resource as its title; the download
				// itself is left to that service.
				updateIntent.putExtra("titleId", R.string.app_name);
				startService(updateIntent);
			}
		});

		dialog.show();
		/* 设置dialog的宽度 */
		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		p.width = (int) (dm.widthPixels * 0.8); // 宽度为屏幕宽度的80%
		dialog.getWindow().setAttributes(p);
	}

	/**
	 * 下载最新的版本
	 */
	private void downNewApk() {
		new Thread() {
			// Runs on a worker thread because the HTTP call blocks; the result reaches the UI only
			// through the handler.
			public void run() {
				super.run();

				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(downloadPath);
				HttpResponse response;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					entity.getContentLength();
					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;
					if (is != null) {
						File file = new File(
								Environment.getExternalStorageDirectory(),
								UPDATE_SERVERAPK);
						fileOutputStream = new FileOutputStream(file);
						byte[] b = new byte[1024];
						int charb = -1;
						int count = 0;
						// Copies in 1 KB chunks until read returns -1; count totals the bytes
						// written.
						while ((charb = is.read(b)) != -1) {
							fileOutputStream.write(b, 0, charb);
							count += charb;
						}
						LogUtils.e("yiz", "文件大小为  =  " + file.length());
					}
					fileOutputStream.flush();
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
					// Delayed by 1000 ms before the handler opens the installer via stall.
					handler.sendEmptyMessageDelayed(Constants.VERSION_UPDATE, 1000);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}.start();
	}

}
