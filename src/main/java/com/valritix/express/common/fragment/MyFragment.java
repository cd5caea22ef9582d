/*
 * Fills the user's profile tab and routes its taps to other screens. initView looks up the views,
 * and setData fills them: it first runs the daily award check in getAwardAlert, then fetches the
 * user's info by the username stored in SPManager and writes the name, balance, award balance,
 * points and avatar into those views. widgetClick opens screens directly or after a network query
 * decides which screen or extras to use. Every request receives the shared handler, whose one
 * handled message resets the labels to defaults. The views found in initView are written by the
 * callbacks and the handler, so they must be assigned before either runs.
 */
package com.valritix.express.common.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.valritix.express.Https.CommonHttpBiz;
import com.valritix.express.Https.MyHttpBiz;
import com.valritix.express.Https.UserHttpBiz;
import com.valritix.express.R;
import com.valritix.express.base.BaseFragment;
import com.valritix.express.callback.DResponseCallBack;
import com.valritix.express.common.activity.BankListActivity;
import com.valritix.express.common.activity.BindBankCardActivity;
import com.valritix.express.common.ui.CircleImageView;
import com.valritix.express.config.SPManager;
import com.valritix.express.constants.AwardType;
import com.valritix.express.constants.Constants;
import com.valritix.express.entity.BankEntity;
import com.valritix.express.my.ApplyBigGunActivity;
import com.valritix.express.my.MyAccountActivity;
import com.valritix.express.my.MyHongBaoActivity;
import com.valritix.express.my.MyMoreOptionsActivity;
import com.valritix.express.my.MyPointActivity;
import com.valritix.express.my.ScaningActivity;
import com.valritix.express.my.entity.DeliveryInfoEntity;
import com.valritix.express.my.entity.MyEntity;
import com.valritix.express.utils.LogUtils;
import com.valritix.express.utils.NetUtil;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MyFragment extends BaseFragment {

	private final static String TAG = "MyFragment";
	private CircleImageView userImg;
	private TextView userName, userAccount, userHongBao, userPoint;
	private RelativeLayout applyRl, bandRl, contactRl, my_scan_rl,
			my_more_options_rl;
	private LinearLayout myAccountLl, myHongBaoLl, myPointLl;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.main_fragment_my, container, false);
	}

	@Override
	public void initView() {
		// 隐藏掉标题栏
		hideTitleBar();
		// Views are looked up on the host activity, not on the fragment's own root, so the
		// inflated layout must already be attached to the activity when this runs.
		userImg = (CircleImageView) getActivity().findViewById(R.id.my_img);
		userName = (TextView) getActivity().findViewById(R.id.my_username);
		userAccount = (TextView) getActivity().findViewById(
				R.id.my_account_number);
		userHongBao = (TextView) getActivity().findViewById(
				R.id.my_hongbao_number);
		userPoint = (TextView) getActivity().findViewById(R.id.my_point_number);
		applyRl = (RelativeLayout) getActivity().findViewById(R.id.my_apply_rl);
		bandRl = (RelativeLayout) getActivity()
				.findViewById(R.id.my_bandcard_rl);
		contactRl = (RelativeLayout) getActivity().findViewById(
				R.id.my_contact_rl);
		myAccountLl = (LinearLayout) getActivity().findViewById(
				R.id.my_account_ll);
		myHongBaoLl = (LinearLayout) getActivity().findViewById(
				R.id.my_hongbao_ll);
		myPointLl = (LinearLayout) getActivity().findViewById(R.id.my_point_ll);
		my_scan_rl = (RelativeLayout) getActivity().findViewById(
				R.id.my_scan_rl);
		my_more_options_rl = (RelativeLayout) getActivity().findViewById(
				R.id.my_more_options_rl);
		// The fragment itself listens for clicks on all nine views, and widgetClick tells them
		// apart by view id.
		userImg.setOnClickListener(this);
		applyRl.setOnClickListener(this);
		bandRl.setOnClickListener(this);
		contactRl.setOnClickListener(this);
		myAccountLl.setOnClickListener(this);
		myHongBaoLl.setOnClickListener(this);
		myPointLl.setOnClickListener(this);
		my_scan_rl.setOnClickListener(this);
		my_more_options_rl.setOnClickListener(this);
	}

	@Override
	public void setData() {
		// The award check runs first and does its own network and username checks, so it is not
		// blocked by the outcome of the profile request below.
		getAwardAlert();
		try {
			// When offline, only a toast is shown and no request is made, so the labels keep
			// whatever text they already had.
			if (!NetUtil.isNetworkAvailable(getActivity())) {
				showToast("网络异常！");
				closeDialog();
			} else {
				String username = SPManager.getInstance(getActivity())
						.getUserName();
				if (TextUtils.isEmpty(username)) {
					showToast("用户名为空");
				} else {
					// The handler goes with the callback; its only handled message resets the
					// labels to their defaults.
					MyHttpBiz.getMyInfo(handler, username,
							new DResponseCallBack<MyEntity>() {
								@Override
								public void Success(MyEntity Result) {
									userName.setText(username);
									userAccount.setText(Result.getBalance());
									userHongBao.setText(Result
											.getAwardBalance());
									userPoint.setText(Result.getPoint());
									// The GPS value from the response is stored in SPManager next
									// to the username rather than shown here.
									SPManager.getInstance(getActivity())
											.setGPS(Result.getFromGpsApp());
									// An image URL equal to the text "null" skips loading and
									// leaves the current avatar. Any other value is made into a
									// full URL by CommonHttpBiz.getBankLogoUrl and loaded into
									// userImg by xUtils BitmapUtils.
									if (!Result.getImgUrl().equals("null")) {
										BitmapUtils bitmapUtils = new BitmapUtils(
												getActivity());
										bitmapUtils
												.display(
														userImg,
														CommonHttpBiz
																.getBankLogoUrl(Result
																		.getImgUrl()));
									}
									closeDialog();
								}

								@Override
								public void Fail(String ErrMsg) {
									showToast(ErrMsg);
									closeDialog();
								}
							});
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.my_account_ll:
			startActivity(new Intent(getActivity(), MyAccountActivity.class));
			break;
		case R.id.my_hongbao_ll:
			startActivity(new Intent(getActivity(), MyHongBaoActivity.class));
			break;
		case R.id.my_point_ll:
			startActivity(new Intent(getActivity(), MyPointActivity.class));
			break;
		case R.id.my_apply_rl:
			if (NetUtil.isNetworkAvailable(getActivity())) {
				try {
					// The apply screen opens in one of two modes. With no delivery record it gets
					// ApplyType 0 as a plain extra. With a record it gets ApplyType 1 plus the
					// record, both packed in a Bundle, so the screen reads the same key either
					// way.
					MyHttpBiz.queryDelivery(handler,
							SPManager.getInstance(getActivity()).getUserName(),
							new DResponseCallBack<DeliveryInfoEntity>() {
								@Override
								public void Success(DeliveryInfoEntity Result) {
									if (Result == null) {
										LogUtils.i("yiz", "进入为空");
										Intent intent = new Intent(
												getActivity(),
												ApplyBigGunActivity.class);
										intent.putExtra("ApplyType", 0);
										startActivity(intent);
									} else {
										LogUtils.i("yiz", "进入不为空");
										Intent intent = new Intent(
												getActivity(),
												ApplyBigGunActivity.class);
										Bundle bd = new Bundle();
										bd.putSerializable("ApplyType", 1);
										bd.putSerializable("deliveryInfo",
												Result);
										intent.putExtras(bd);
										startActivity(intent);
									}
								}

								@Override
								public void Fail(String ErrMsg) {
									showToast(ErrMsg);
								}
							});
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				showToast(getResources().getString(
						R.string.network_exception));
			}
			break;
		case R.id.my_bandcard_rl:

			if (NetUtil.isNetworkAvailable(getActivity())) {
				// 获取银行卡列表
				CommonHttpBiz.GetBankList(
						handler,
						"1",
						"30",
						SPManager.getInstance(getActivity()).getUserName(),
						new DResponseCallBack<List<BankEntity>>() {
							@Override
							public void Success(List<BankEntity> Result) {
								if (Result == null) {
									startActivity(new Intent(getActivity(),
											BindBankCardActivity.class));
								} else {

									startActivity(new Intent(getActivity(),
											BankListActivity.class));
								}
							}

							@Override
							public void Fail(String ErrMsg) {
								showToast(ErrMsg);
							}
						});
			} else {
				showToast(getResources()
						.getString(R.string.network_exception));
			}

			break;
		case R.id.my_contact_rl:
			// A confirmation dialog comes before dialing: cancel only dismisses it, and confirm
			// dismisses it and then starts the dial intent.
			final Dialog dialog = new Dialog(getActivity(),
					R.style.NobackDialog);
			dialog.setContentView(R.layout.discount_dialog);
			// 取消
			TextView dialog_concel_btn = (TextView) dialog
					.findViewById(R.id.dialog_concel_btn);
			// 确定
			TextView dialog_confirm_btn = (TextView) dialog
					.findViewById(R.id.dialog_confirm_btn);

			TextView dialog_title = (TextView) dialog
					.findViewById(R.id.dialog_title);
			dialog_title.setText("您确定要联系客服吗？");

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
					// ACTION_DIAL only opens the dialer with the number filled in and does not
					// place the call, so no call permission is involved.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri
							.parse("tel:400-000-0000"));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			});
			dialog.show();

			// 声明一个对象
			DisplayMetrics dm = new DisplayMetrics();
			dm = getActivity().getResources().getDisplayMetrics();
			WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
			p.width = (int) (dm.widthPixels * 0.8);
			dialog.getWindow().setAttributes(p);
			break;
		case R.id.my_scan_rl:
			startActivity(new Intent(getActivity(), ScaningActivity.class));
			break;
		case R.id.my_more_options_rl:
			startActivity(new Intent(getActivity(), MyMoreOptionsActivity.class));
			break;
		}
	}

	/**
	 * A Handler built with no arguments binds to the looper of the thread that constructs the
	 * fragment. Messages from the requests are handled on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Only this message is acted on, and any other what value is ignored.
			case Constants.RUQUEST_NULL:
				userName.setText(R.string.my_username);
				userAccount.setText("0");
				userHongBao.setText("0");
				userPoint.setText("0");
				break;
			}

		};
	};

	/**
	 * Keeps a daily award record in SPManager: a stored date in yyyy-MM-dd form plus login-award
	 * and order-award flags. Then, if the login award is not yet marked as taken, it asks the
	 * server whether it can be granted and shows a dialog when it is.
	 */
	public void getAwardAlert() {
		SPManager sp = SPManager.getInstance(getActivity());
		String awardTime = sp.getAwardTime();
		Date currentDate = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String currentTime = sdf.format(currentDate);
		// An empty stored date means no record yet: today is saved and both flags start as false.
		if (TextUtils.isEmpty(awardTime)) {
			sp.setAwardTime(currentTime);
			sp.setLoginAward(false);
			sp.setOrderAward(false);
			Log.i("zx", "awardTime == null");
		} else {
			Calendar currentCal = Calendar.getInstance();
			currentCal.setTime(currentDate);
			Log.i("zx", "awardTime != null");
			try {
				Date awardDate = sdf.parse(awardTime);
				Calendar awardCal = Calendar.getInstance();
				awardCal.setTime(awardDate);
				// The checks chain, so a day counts as the same only if year, month and day all
				// match. Stored day 31 against today's day 1 of the next month gives the same
				// year, a different month, so isSameDay is false.
				boolean isSameYear = currentCal.get(Calendar.YEAR) == awardCal
						.get(Calendar.YEAR);
				boolean isSameMonth = isSameYear
						&& currentCal.get(Calendar.MONTH) == awardCal
								.get(Calendar.MONTH);
				boolean isSameDay = isSameMonth
						&& currentCal.get(Calendar.DAY_OF_MONTH) == awardCal
								.get(Calendar.DAY_OF_MONTH);
				if (!isSameDay) {
					// 已到新的一天（含跨月、跨年），重置领奖状态
					if (currentCal.after(awardCal)) {
						sp.setAwardTime(currentTime);
						sp.setLoginAward(false);
						sp.setOrderAward(false);
						Log.i("zx", "isSameMonth --- awardTime = " + awardTime
								+ " currentTime = " + currentTime);
					}
				} else {
					Log.i("zx", "isSameDay ----- awardTime = " + awardTime
							+ " currentTime = " + currentTime);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}
		// The flag is read again from SPManager, so it reflects any reset made just above.
		boolean isAward = SPManager.getInstance(getActivity()).getLoginAward();
		Log.i("zx", "isAward = " + isAward);
		// 获取登录是否领过奖
		if (!isAward) {
			// 如果没有领过奖，向后台请求是否可以领取登录奖励
			if (!NetUtil.isNetworkAvailable(getActivity())) {
				showToast(getResources().getString(R.string.analysis_error));
			} else {
				String userName = SPManager.getInstance(getActivity())
						.getUserName();
				if (TextUtils.isEmpty(userName)) {
					showToast("登录信息有误");
				} else {
					try {
						// The request names AwardType.LoginAward, and a true result means the
						// award was granted.
						UserHttpBiz.AwardAlert(getActivity(), userName,
								AwardType.LoginAward,
								new DResponseCallBack<Boolean>() {
									@Override
									public void Success(Boolean Result) {
										// 成功领取奖励，添加领取奖励的提示信息
										if (Result) {
											// The flag is saved before the activity check, so the
											// award stays recorded even when the page has been
											// left and no dialog appears.
											SPManager.getInstance(getActivity())
													.setLoginAward(true);
											// 已离开本页时不再弹出
											if (getActivity() == null) {
												return;
											}

											final Dialog dialog = new Dialog(
													getActivity(),
													R.style.MyDialog);
											View contentView = LayoutInflater.from(
													getActivity()).inflate(
													R.layout.award_dialog, null);
											View cancelBut = contentView
													.findViewById(R.id.cancel_but);
											cancelBut
													.setOnClickListener(new View.OnClickListener() {

														@Override
														public void onClick(
																View v) {
															dialog.dismiss();
														}
													});
											ImageView award = (ImageView) contentView
													.findViewById(R.id.award_img);
											award.setImageDrawable(getResources()
													.getDrawable(
															R.drawable.login_award));
											dialog.show();
											// The content view is set after show(), and the cancel
											// button on it dismisses the dialog.
											dialog.setContentView(contentView);
										}
									}

									@Override
									public void Fail(String ErrMsg) {
										// A failure is only logged and the flag stays false, so
										// the next setData call asks again.
										LogUtils.e("MyFragment", ErrMsg);
									}
								});
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

}
