/*
 * Hosts the app's four bottom tabs and its self-update check. Checking a radio button in the tab
 * group swaps a new fragment into the content container and pushes it onto the back stack. The
 * vehicle tab also either asks for a default vehicle, when the stored GPS flag is set, or shows a
 * paging advertisement dialog that returns to the "me" tab when closed. setData selects the "me"
 * tab and then asks the server for its latest version. The response fields are stored on the
 * activity, and a main-thread Handler compares them with the installed package before offering an
 * update dialog.
 */
package com.valritix.express.common.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.valritix.express.Https.UpdateHttpBiz;
import com.valritix.express.R;
import com.valritix.express.base.BaseFragmentActivity;
import com.valritix.express.callback.DResponseCallBack;
import com.valritix.express.car.DefaultVehicleListActivity;
import com.valritix.express.common.fragment.CarFragment;
import com.valritix.express.common.fragment.HomeFragment;
import com.valritix.express.common.fragment.MyFragment;
import com.valritix.express.common.fragment.OrderFragment;
import com.valritix.express.config.SPManager;
import com.valritix.express.config.SiteManager;
import com.valritix.express.constants.Constants;
import com.valritix.express.entity.UpdateEntity;
import com.valritix.express.update.UpdateService;
import com.valritix.express.utils.CommonUtils;
import com.valritix.express.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

@SuppressLint({ "CommitTransaction", "NewApi" })
public class MainActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener {
	private Fragment currentFragment;
	private RadioGroup rg;
	private RadioButton myRb,carRb;
	private static final String TAG = "MainActivity";
	// Assigned only in setData and by UnLoadReceiver; every tab method uses it to start a
	// transaction.
	FragmentManager fm;
	// 默认车辆数据
	private String defaultVehicleCarNum;
	// Read from SPManager after the vehicle list returns; values 0 to 5 choose the icon in
	// onActivityResult.
	private int defaultVehicleLogoType;
	// 默认车辆ID
	private String defaultVehicleId;

	// 首页,订单，车辆，我的
	private Fragment homeF, orderF, carF, myF;
	/**
	 * 存储SharePreference的key-value,标记是否有默认车辆选择
	 */
	private SPManager sp;
	// Holds the advertisement dialog so the cancel button's listener can dismiss it; initCar
	// replaces it each time the ad branch runs.
	private Dialog dialog;
	// 广告图
	List<View> viewList;
	private ViewPager viewPager;
	// 待卸载的包名
	private String unLoadPackageName = "包名";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void initView() {
		setContentView(R.layout.base_main);
		rg = (RadioGroup) findViewById(R.id.rg_tab);
		// The listener is live from here on, but fm is still null until setData runs, so no tab
		// may be checked before then.
		rg.setOnCheckedChangeListener(this);
		myRb = (RadioButton) findViewById(R.id.rb_my);
		carRb = (RadioButton) findViewById(R.id.rb_car);
		sp = SPManager.getInstance(this);
	}

	@Override
	public void setData() {
		// fm must be set before the next line, because checking a button fires onCheckedChanged at
		// once, which calls initMy and uses fm.
		fm = getSupportFragmentManager();
		// 进入MainActivity后，设置“我”默认选中状态
		myRb.setChecked(true);
		//---------------------检查版本更新---------------------------
		getServerVersion();
	}

	@Override
	public void widgetClick(View v) {
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Every tab id builds a new fragment instance; nothing is reused between presses, and each
		// press adds another back-stack entry.
		switch (checkedId) {
		case R.id.rb_home:
			initHome();
			break;
		case R.id.rb_car:
			initCar();
			break;
		case R.id.rb_order:
			initOrder();
			break;
		case R.id.rb_my:
			initMy();
			break;
		default:
			break;
		}
	}

	private void initCar() {
		// Compared after toUpperCase, so a stored "gps" or "Gps" also takes the vehicle-selection
		// branch.
		String gps = sp.getGPS();
		// 默认车辆为定位功能用
		if (gps.toUpperCase().equals("GPS")) {
			if (!CommonUtils.haveDefaultVehicle(this)) {
			    Intent i = new Intent(MainActivity.this,DefaultVehicleListActivity.class);
                // The chosen vehicle comes back through onActivityResult under the same
                // CAR_REQUEST code.
                startActivityForResult(i, Constants.CAR_REQUEST);
			}
			// 没有GPS时展示广告
		} else {
			LayoutInflater lf = LayoutInflater.from(this);
			View contentView = lf.inflate(R.layout.car_advertisement_pop, null);
			dialog = new Dialog(this, R.style.MyDialog);
			/**
			 * 当车辆模块展示广告时Dialog时，用户选择点击返回我界面
			 */
			View cancelDialog = contentView
					.findViewById(R.id.no_gps_ad_cancel_but);
			// Checking "me" switches to MyFragment first; dismissing then fires onDismiss, whose
			// second setChecked does nothing because the button is already checked.
			cancelDialog.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					myRb.setChecked(true);
					dialog.dismiss();
				}
			});
			View view1 = lf.inflate(R.layout.ad1, null);
			View view2 = lf.inflate(R.layout.ad2, null);
			View view3 = lf.inflate(R.layout.ad3, null);
			viewList = new ArrayList<View>();
			viewList.add(view1);
			viewList.add(view2);
			viewList.add(view3);
			viewPager = (ViewPager) contentView.findViewById(R.id.no_gps_layout);
			viewPager.setAdapter(new PagerAdapter() {
				@Override
				public boolean isViewFromObject(View view, Object object) {
					// Each page object is the View itself (see instantiateItem), so a plain
					// identity check is enough.
					return view == object;
				}

				@Override
				public int getCount() {
					return viewList.size();
				}

				@Override
				public void destroyItem(ViewGroup container, int position,
						Object object) {
					// Removes the same view that instantiateItem added for this position.
					container.removeView(viewList.get(position));
				}

				public int getItemPosition(Object object) {
					return super.getItemPosition(object);
				}

				@Override
				public Object instantiateItem(ViewGroup container, int position) {
					// The view is added to the pager and also returned as the page key.
					container.addView(viewList.get(position));
					return viewList.get(position);
				}
			});
			dialog.show();
			
			dialog.setContentView(contentView);
			// Touches outside the dialog do not close it.
			dialog.setCanceledOnTouchOutside(false);
			// 广告对话框关闭后，切回“我”
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface doal) {
					myRb.setChecked(true);
				}
			});
		}
		// Committed in both branches, so the vehicle fragment sits under the ad dialog or the
		// vehicle list. It is kept in carF so onActivityResult can update its views.
		carF = new CarFragment();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		fragmentTransaction.replace(R.id.content, carF);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

	private void initOrder() {
		orderF = new OrderFragment();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		fragmentTransaction.replace(R.id.content, orderF);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

	private void initMy() {
		myF = new MyFragment();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		fragmentTransaction.replace(R.id.content, myF);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

	private void initHome() {
		homeF = new HomeFragment();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		fragmentTransaction.replace(R.id.content, homeF);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

	// Time of the last back press that showed the hint. It starts at 0, so the first press always
	// shows the toast.
	private long mExitTime;

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With a hint at t = 10000 ms, a press at 11500 finishes the activity; a press at
			// 12500 shows the hint again and resets the time.
			if ((System.currentTimeMillis() - mExitTime) > 2000)// 如果 两次按键时间间隔大于2秒，则不退出
			{
				Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT)
						.show();
				mExitTime = System.currentTimeMillis();// 更新mExitTime
			} else {
				// 退出程序
				finish();
			}
			// Returning true consumes every back key here, so the back key never reaches the
			// default handling.
			return true;//return true:截获key事件即此事件终止
		}
		//return false:不截获key事件
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 提示卸载旧版本
	 * 
	 * @param packageName 要卸载的包名
	 */
	private void notifyUnLoad(final String packageName) {
		// 提示信息
		String message = "请更新下载好新版本后，将原有的老版本删除，不然你的手机上会有两个三隆通君存在哦~";
		// Uses the same layout as the update prompt, with the confirm label changed to the
		// uninstall text.
		final Dialog dialog = new Dialog(this, R.style.NobackDialog);
		dialog.setContentView(R.layout.discount_dialog);
		TextView dialog_concel_btn = (TextView) dialog
				.findViewById(R.id.dialog_concel_btn);
		TextView dialog_confirm_btn = (TextView) dialog
				.findViewById(R.id.dialog_confirm_btn);
		TextView dialog_title = (TextView) dialog.findViewById(R.id.dialog_title);
		dialog_title.setText("提示");
		TextView dialog_content = (TextView) dialog
				.findViewById(R.id.dialog_content);
		dialog_content.setVisibility(View.VISIBLE);
		dialog_content.setText(message);
		dialog_confirm_btn.setText("卸载");
		dialog_concel_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				// 杀死该应用进程
				int pid = android.os.Process.myPid();
				// Cancelling ends this app's own process, not just the dialog.
				android.os.Process.killProcess(pid);
			}
		});
		dialog_confirm_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 隐式意图调用系统卸载程序
				Intent i = new Intent();
				// A "package:" URI with ACTION_DELETE asks the system uninstaller to remove that
				// package.
				Uri uri = Uri.parse("package:" + packageName);
				i.setAction(android.content.Intent.ACTION_DELETE);
				i.setData(uri);
				startActivity(i);
			}
		});
		dialog.show();
		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		// 对话框宽度设为屏幕宽度的80%
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		// Width is 80% of the screen, truncated; for example 1080 px gives 864 px.
		p.width = (int) (dm.widthPixels * 0.8);
		dialog.getWindow().setAttributes(p);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			// 默认车辆界面返回
			if (requestCode == Constants.CAR_REQUEST
					&& resultCode == Constants.CAR_RESULT) {
	
				// carF was set by initCar in the same call that launched the vehicle list, so it
				// is this activity's current vehicle fragment.
				CarFragment f = ((CarFragment) carF);
				sp = SPManager.getInstance(this);
				String gps = sp.getGPS();
				// 默认车辆为定位功能用
				if (gps.toUpperCase().equals("GPS")) {
					defaultVehicleCarNum = sp.getDefaultVehicleCarNum();
					defaultVehicleLogoType = sp.getDefaultVehicleLogoType();
					if (!TextUtils.isEmpty(defaultVehicleCarNum)) {
						f.carNum.setText(defaultVehicleCarNum);
						// Types 0, 1 and 2 share the small car icon. Any other value leaves the
						// image as it was.
						switch (defaultVehicleLogoType) {
						case 0:
							f.carImg.setImageResource(R.drawable.small_car);
							break;
						case 1:
							f.carImg.setImageResource(R.drawable.small_car);
							break;
						case 2:
							f.carImg.setImageResource(R.drawable.small_car);
							break;
						case 3:
							f.carImg.setImageResource(R.drawable.van);
							break;
						case 4:
							f.carImg.setImageResource(R.drawable.truck);
							break;
						case 5:
							f.carImg.setImageResource(R.drawable.electric_car);
							break;
						}

					} else {
						// With no stored plate the fragment shows a placeholder and no icon, and
						// the user is sent back to the "me" tab.
						f.carNum.setText("暂无默认车辆");
						f.carImg.setImageDrawable(null);
						myRb.setChecked(true);
					}
				}

			}
		}
	//-----------------------------服务器版本---------------------------------
	private Handler handler = new Handler() {
		// Created as a field, so it is bound to the main thread's looper and its work may touch
		// views.
		@Override
		public void handleMessage(Message msg) {
			// 0x01 is posted when the version response arrives; 0x30 is posted by downNewApk after
			// the file is written.
			switch (msg.what) {
			case 0x01:
				// The defaults 0 and "" mean "not received", so any missing field counts as a
				// failed fetch and leads to the failure toast in checkVersion.
				if((versionCode!=0)&&(versionSize!=0)&&!TextUtils.isEmpty(versionName)&&!TextUtils.isEmpty(downloadPath)){
					getLocalVersion(true);
				}else{
					getLocalVersion(false);
				}
				break;
			case 0x30:
					stall();
				break;
			default:
				break;
			}
		}
	};
	String versionName = "";//服务器版本
	int versionCode = 0;
	public static  String downloadPath = "";
	long versionSize = 0;
	// The file name taken from the server path. downNewApk and stall both use it to find the same
	// file in external storage.
	String UPDATE_SERVERAPK="";
	/**
	 * 请求服务器最新版本
	 */
	private void getServerVersion() {
		UpdateHttpBiz.versionUpdate(new DResponseCallBack<UpdateEntity>() {
			@Override
			public void Success(UpdateEntity Result) {
				if(Result!=null){
					versionCode = Result.getvCode();
					versionName = Result.getvName();
					versionSize = Result.getSize();
					
					downloadPath = SiteManager.getROOT_URL() + Result.getvPath();
					// Keeps the text after the last slash, so "/apk/app-v2.apk" gives
					// "app-v2.apk". A path with no slash gives -1 + 1 = 0 and keeps the whole
					// path.
					UPDATE_SERVERAPK = (Result.getvPath()).substring(Result.getvPath().lastIndexOf("/")+1);
					LogUtils.i("dev", "nCode = "+versionCode+" nName = "+versionName +" versionSize = "+ versionSize+" downPath = "+ downloadPath +" updateApk ="+UPDATE_SERVERAPK);
					// Passes the comparison to the handler rather than running it inside the
					// network callback.
					handler.sendEmptyMessage(0x01);
				}
			}
			@Override
			public void Fail(String ErrMsg) {
				// On failure the code only logs: no message is posted, so no check runs and no
				// toast appears.
				LogUtils.i("dev", "请求数据失败==========="+ErrMsg);
			}
		});
		
	}
	/**
	 * 判断服务器版本是否比本地版本新
	 *
	 * @param lvName 本地版本名
	 * @param lvCode 本地版本号
	 * @param  isNewVersionGet 服务器版本数据是否获取成功
	 * @return 需要更新时返回true
	 */
	public boolean checkVersion(String lvName, int lvCode,boolean isNewVersionGet) {
		// Only version codes decide the result; the names are only logged. For example, local 5
		// and server 6 gives true, and equal codes give false.
		boolean isUpdate = false;
		Log.e("dev", "旧版本 Name= " + lvName + "旧版本 Code = " + lvCode);
		if(isNewVersionGet){
			 /*本地版本<服务器的版本就更新*/
			if (versionCode > lvCode) {
				isUpdate = true;
			}
		}else{
			showToast("获取服务器版本数据失败");
		}
		return isUpdate;
	} 
		/**
		 * 获取本地版本号
		 */
		public void getLocalVersion(boolean isNewVersionGet) {
			try {// 获取app安装包的信息
				// Reads this app's own installed package info; flags 0 asks for no extra data.
				PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
				int localvCode = info.versionCode;
				String localvName = info.versionName;
				if (checkVersion(localvName, localvCode,isNewVersionGet)) {
					doUpdate();
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		public void doUpdate(){
			StringBuffer sb = new StringBuffer();
			sb.append("发现新版本:");
			sb.append(versionName);
			sb.append("\n版本大小约:");
			// Integer division, so 5120 shows as 5 and any remainder is dropped.
			sb.append(versionSize / 1024);
			sb.append("MB,是否更新?");
			dialog(sb);
		}
		/**
		 * 下载新的Apk
		 */
		private void downNewApk() {
			// Downloads on a background thread. After writing, it posts 0x30 with a one-second
			// delay so stall starts the installer from the main thread.
			new Thread() {
				@Override
				public void run() {
					super.run();
					try {
						HttpClient client = new DefaultHttpClient();
						HttpGet get = new HttpGet(downloadPath);
						HttpResponse response;
						response = client.execute(get);
						HttpEntity entity = response.getEntity();
						entity.getContentLength();
						InputStream is = entity.getContent();
						FileOutputStream fileOutputStream = null;
						if (is != null) {
							File file = new File(
									Environment.getExternalStorageDirectory(),UPDATE_SERVERAPK);
							fileOutputStream = new FileOutputStream(file);
							byte[] b = new byte[1024];
							int charb = -1;
							int count = 0;
							// read returns -1 at end of stream. Only charb bytes are written
							// because the last chunk may not fill the 1 KB buffer.
							while ((charb = is.read(b)) != -1) {
								fileOutputStream.write(b, 0, charb);
								count += charb;
							}
							LogUtils.e("dev", "文件大小为  =  "+file.length());
						}
						fileOutputStream.flush();
						if (fileOutputStream != null) {
							fileOutputStream.close();
						}
						handler.sendEmptyMessageDelayed(0x30, 1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();

		}
		  //    跳转到程序安装界面  
		 public void stall() {  
		    	// ACTION_VIEW with the package-archive MIME type hands the saved file to the
		    	// system installer.
		    	Intent intent = new Intent(Intent.ACTION_VIEW);  
		    	intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), UPDATE_SERVERAPK)),  
		    	                "application/vnd.android.package-archive");  
		    	startActivity(intent);
		    }
		/**
		 * 提示框
		 */
		private void dialog(StringBuffer sb) {
			
			final Dialog dialog = new Dialog(this,R.style.NobackDialog);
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
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			// Confirming closes the prompt and starts UpdateService with the app name resource as
			// "titleId"; downloading is left to that service.
			dialog_confirm_btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					// 启动更新服务下载Apk
					Intent updateIntent = new Intent(MainActivity.this,UpdateService.class);
					updateIntent.putExtra("titleId",R.string.app_name);
					startService(updateIntent);
				}
			});
			
			dialog.show();
			DisplayMetrics dm = new DisplayMetrics();
			dm = getResources().getDisplayMetrics();
			// 对话框宽度设为屏幕宽度的80%
			WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
			// Same 80% width rule as the uninstall prompt.
			p.width = (int) (dm.widthPixels * 0.8);
			dialog.getWindow().setAttributes(p);
		}
		// Non-static inner class, so it needs a live MainActivity to reach fm and myRb.
		public class UnLoadReceiver extends BroadcastReceiver {  
		    @Override  
		    public void onReceive(Context context, Intent intent) {  
		        // This action string matches Intent.ACTION_PACKAGE_REMOVED. On that event the
		        // receiver refreshes fm and selects the "me" tab, which commits a new MyFragment.
		        if(intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")){  
		        	fm = getSupportFragmentManager();
		        	myRb.setChecked(true);
		        }  
		    }  
		} 
}
