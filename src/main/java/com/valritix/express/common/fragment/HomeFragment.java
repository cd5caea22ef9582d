/*
 * Runs the home screen: two tiles that open activities, an auto-advancing banner ViewPager with
 * dot indicators, and a daily login-reward check. initView wires the tiles and builds the banner
 * from getBannerAd, with one ImageView and one visible dot per ad. onStart starts a single-thread
 * scheduler that advances currentItem and posts to a Handler, and onStop shuts it down.
 * currentItem is shared by that task, the Handler and the page listener, so timed advances
 * continue from a page the user swiped to. getAwardAlert resets the stored reward flags on a new
 * day and asks the server for the login reward.
 */
package com.valritix.express.common.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valritix.express.Https.UserHttpBiz;
import com.valritix.express.R;
import com.valritix.express.base.BaseFragment;
import com.valritix.express.callback.DResponseCallBack;
import com.valritix.express.config.SPManager;
import com.valritix.express.constants.AwardType;
import com.valritix.express.entity.AdDomain;
import com.valritix.express.home.HelpMeSendActivity;
import com.valritix.express.home.MyPostOrdersActivity;
import com.valritix.express.utils.LogUtils;
import com.valritix.express.utils.NetUtil;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class HomeFragment extends BaseFragment {

	private static final String TAG = "HomeFragment";

	public static String IMAGE_CACHE_PATH = "imageloader/Cache";

	private ViewPager adViewPager;
	private List<View> dotList;
	private List<View> dots;
	private List<AdDomain> adList;
	private List<ImageView> imageViews; // 滑动的图片集合

	private TextView tv_date, tv_title, tv_topic, tv_topic_from; // 轮换广告条目的内容
	private View dot0, dot1, dot2, dot3, dot4; // 小圆点

	/**
	 * Written by ScrollTask on the scheduler thread and by MyPageChangeListener on the main
	 * thread.
	 */
	private int currentItem = 0; // 当前图片的索引号

	private LinearLayout helpLl, postLl;

	// 定时任务
	private ScheduledExecutorService scheduledExecutorService;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.main_fragment_home, container,
				false);
	}

	@Override
	public void initView() {

		// These views are found through the activity, not the fragment's own view, so the fragment
		// layout must already be in the activity hierarchy when initView runs.
		helpLl = (LinearLayout) getActivity().findViewById(R.id.help_ll);
		postLl = (LinearLayout) getActivity().findViewById(R.id.post_ll);
		helpLl.setOnClickListener(this);
		postLl.setOnClickListener(this);

		initImageLoader();
		initAdData();
	}
	/**
	 * 设置TitleBar文字颜色
	 */
	@Override
	public void setData() {
		titleBar.setTitleColor(getResources().getColor(R.color.basic_green_bg_unpressed));
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.help_ll:
			startActivity(new Intent(getActivity(), HelpMeSendActivity.class));
			break;

		case R.id.post_ll:
			startActivity(new Intent(getActivity(), MyPostOrdersActivity.class));
			break;

		default:
			break;
		}
	}

	public void getAwardAlert() {
		SPManager sp = SPManager.getInstance(getActivity());

		// awardTime holds the last reset day as yyyy-MM-dd text. The login and order flags mean
		// "claimed" only for that day.
		String awardTime = sp.getAwardTime();
		SimpleDateFormat formatCurrent = new SimpleDateFormat("yyyy-MM-dd");
		Date dateCurrent = new Date();
		String currentTime = formatCurrent.format(dateCurrent);

		if (TextUtils.isEmpty(awardTime)) { // 如果未存过awardTime,就将awardTime改为当前系统时间
			sp.setAwardTime(currentTime);
			// 两个奖励算作没有被领取过
			sp.setLoginAward(false);
			sp.setOrderAward(false);
			Log.i("zx", "awardTime == null");
		} else {
			Calendar calendarTime = Calendar.getInstance();
			calendarTime.setTime(dateCurrent);
			Log.i("zx", "awardTime != null");
			try {
				Date awardTimeDate = formatCurrent.parse(awardTime);
				Calendar awardTimeCalendar = Calendar.getInstance();
				awardTimeCalendar.setTime(awardTimeDate);
				boolean isSameYear = calendarTime.get(Calendar.YEAR) == awardTimeCalendar
						.get(Calendar.YEAR);
				boolean isSameMonth = isSameYear
						&& calendarTime.get(Calendar.MONTH) == awardTimeCalendar
								.get(Calendar.MONTH);
				boolean isSameDay = isSameMonth
						&& calendarTime.get(Calendar.DAY_OF_MONTH) == awardTimeCalendar
								.get(Calendar.DAY_OF_MONTH);

				/*
				 * 两个Alert,但识别是否是Alert用的是同一个标签--SPManager里面的LoginAward以及OrderAward
				 * 所以需要在CurrentTime与awardTime不相同时便将两个都标记为“未领取” 此时又需要分类讨论 1.
				 * 如果两个时间相同,则不进行任何操作(一天中不更新任何数据) 2. 如果两个时间不相同,且当前月也不等,则直接刷新即可 3.
				 * 如果月相同,但天不同(只有上一个情况不满足时才有可能),则只有当当前天数大于所保存的天时才刷新
				 */
				if (isSameDay) {
					Log.i("zx", "isSameDay ----- awardTime = " + awardTime
							+ " currentTime = " + currentTime);
				} else if (isSameMonth) {
					// Within the same month the flags reset only when today is later. Saved day 10
					// with today 12 resets. Saved day 12 with today 10 changes nothing.
					if (calendarTime.get(Calendar.DAY_OF_MONTH) > awardTimeCalendar
							.get(Calendar.DAY_OF_MONTH)) {
						sp.setAwardTime(currentTime);
						sp.setLoginAward(false);
						sp.setOrderAward(false);
						Log.i("zx", "isSameMonth --- awardTime = " + awardTime
								+ " currentTime = " + currentTime);
					}
				} else {
					// A different month or year always resets, even when the saved date is later
					// than today.
					sp.setAwardTime(currentTime);
					sp.setLoginAward(false);
					sp.setOrderAward(false);
				}
			} catch (ParseException e) {
				// An unparsable saved date is only logged. The flags stay as stored, and the
				// reward check below still runs.
				e.printStackTrace();
			}
		}

		// This is read after the reset above, so on a new day the check always reaches the network
		// request.
		boolean isAward = SPManager.getInstance(getActivity()).getLoginAward();
		Log.i("zx", "isAward = " + isAward);
		if (!isAward) {// 如果今天还没领取过登录奖励
			// With no network only a toast is shown. The flag stays false, so the next call tries
			// again.
			if (!NetUtil.isNetworkAvailable(getActivity())) {
				showToast(getResources().getString(R.string.analysis_error));
			} else {
				String UserName = SPManager.getInstance(getActivity())
						.getUserName();
				if (TextUtils.isEmpty(UserName)) {
					showToast("登录信息有误");
					return;
				} else {
					try {
						UserHttpBiz.AwardAlert(getActivity(), UserName,
								AwardType.LoginAward,
								new DResponseCallBack<Boolean>() {

									@Override
									public void Success(Boolean Result) {
										// Only a true result marks the reward claimed and shows
										// the dialog. A false result or Fail leaves the flag
										// unset, so the reward is asked for again later.
										if (Result) {
											// 将今天的登录奖励设置为“领取过”
											SPManager.getInstance(
													getActivity())
													.setLoginAward(true);
											// 已离开本页时不再弹出
											if (getActivity() == null) {
												return;
											}
											// 弹出Dialog告诉用户完成登录奖励
											final Dialog dialog = new Dialog(
													getActivity(),
													R.style.MyDialog);
											View view = LayoutInflater.from(
													getActivity()).inflate(
													R.layout.award_dialog, null);
											dialog.setContentView(view);
											View cancelBut = (View) view
													.findViewById(R.id.cancel_but);
											cancelBut
													.setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(
																View v) {
															dialog.dismiss();
														}
													});
											ImageView award = (ImageView) view
													.findViewById(R.id.award_img);
											award.setImageDrawable(getResources().getDrawable(R.drawable.login_award));
											dialog.show();
										}
									}

									@Override
									public void Fail(String ErrMsg) {
										LogUtils.e(TAG, ErrMsg);
									}
								});
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Pages are the prebuilt views in imageViews. getCount reads adList while instantiateItem
	 * indexes imageViews, so both lists must stay the same length. Each page object is its own
	 * view, which is why isViewFromObject compares identity.
	 */
	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return adList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView imageView = imageViews.get(position);
			((ViewPager) container).addView(imageView);
			final AdDomain ad = adList.get(position);
			imageView.setOnClickListener(new View.OnClickListener() { // 广告条可点击

				@Override
				public void onClick(View v) {
				}
			});
			return imageView;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void restoreState(Parcelable p, ClassLoader c) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so after recreation the pager starts from its default page.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}
	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		private int oldPosition = 0;

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Syncing currentItem makes the next timed advance follow on from a page the user
			// swiped to.
			currentItem = position;
			AdDomain ad = adList.get(position);

			// 设置底部小点选中状态
			dots.get(oldPosition).setBackgroundResource(
					R.drawable.dot_normal);
			// The old dot is cleared before the new one is focused. When position equals
			// oldPosition the second call wins and the dot stays focused.
			dots.get(position).setBackgroundResource(
					R.drawable.dot_focused);
			oldPosition = position;
		}
	}

	private void initImageLoader() {
	}

	private void initAdData() {
		// getBannerAd gives two entries, and the layout has five dot views. addDynamicView indexes
		// dots per ad, so there can be at most five ads.
		adList = getBannerAd();
		Log.i("zx", adList.toString());

		imageViews = new ArrayList<ImageView>();

		// 初始化消息点
		dots = new ArrayList<View>();
		dotList = new ArrayList<View>();
		dot0 = (View) getActivity().findViewById(R.id.v_dot0);
		dot1 = (View) getActivity().findViewById(R.id.v_dot1);
		dot2 = (View) getActivity().findViewById(R.id.v_dot2);
		dot3 = (View) getActivity().findViewById(R.id.v_dot3);
		dot4 = (View) getActivity().findViewById(R.id.v_dot4);

		dots.add(dot0);
		dots.add(dot1);
		dots.add(dot2);
		dots.add(dot3);
		dots.add(dot4);


		tv_date = (TextView) getActivity().findViewById(R.id.tv_date);
		tv_title = (TextView) getActivity().findViewById(R.id.tv_title);
		tv_topic_from = (TextView) getActivity()
				.findViewById(R.id.tv_topic_from);
		tv_topic = (TextView) getActivity().findViewById(R.id.tv_topic);
		// vp
		adViewPager = (ViewPager) getActivity().findViewById(R.id.vp);
		// 设置适配器
		adViewPager.setAdapter(new MyAdapter());
		// 设置监听，主要是设置文字底部小点的跟随变化
		adViewPager.setOnPageChangeListener(new MyPageChangeListener());

		// This runs after setAdapter and fills imageViews, which instantiateItem reads later.
		addDynamicView();
	}

	// 在添加数据时动态生成控件（根据图片的多少）
	private void addDynamicView() {

		// Ad i gets a center-cropped ImageView and the dot at index i. Dots beyond the ad count
		// keep their layout visibility.
		for (int i = 0; i < adList.size(); i++) {
			// 动态添加图片
			ImageView imageView = new ImageView(getActivity());
			imageView.setImageResource(adList.get(i).getDrawable());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageViews.add(imageView);

			// 显示小圆点
			dots.get(i).setVisibility(View.VISIBLE);
			dotList.add(dots.get(i));
		}
	}

	// 开始轮播
	private void startAd() {
		// A new executor is created on every start because a shut-down executor cannot be reused.
		// The first advance comes after 1 second, then one every 2 seconds.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// 当Activity显示出来后，每两秒钟切换一次图片显示
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 2,
				TimeUnit.SECONDS);
	}

	@Override
	public void onStart() {
		// 当Activity显示出来后开始切换
		super.onStart();
		startAd();
	}

	@Override
	public void onStop() {
		// 当Activity不可见的时候停止切换
		super.onStop();
		// Stops further ticks. onStart creates the next executor in startAd.
		scheduledExecutorService.shutdown();
	}

	// 切换当前显示的图片
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The Handler is created with the fragment and uses that thread's Looper. The pager
			// change therefore runs there, not on the scheduler thread.
			adViewPager.setCurrentItem(currentItem);// 切换当前显示的图片
		};
	};

	// 轮换切换任务
	private class ScrollTask implements Runnable {
		@Override
		public void run() {
			synchronized (adViewPager) {
				// With two images the index cycles 0, 1, 0, 1. The modulo needs imageViews to be
				// non-empty when the first tick fires.
				currentItem = (currentItem + 1) % imageViews.size();
				handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
			}
		}
	}

	// 获取广告条
	public static List<AdDomain> getBannerAd() {
		// Each call builds new AdDomain objects holding local drawable ids, in display order.
		List<AdDomain> adList = new ArrayList<AdDomain>();
		AdDomain ad = new AdDomain();
		// 头背景第一屏
		ad.setDrawable(R.drawable.banner);
		adList.add(ad);

		AdDomain ad2 = new AdDomain();
		// 头背景第二屏
		ad2.setDrawable(R.drawable.banner2);
		adList.add(ad2);

		return adList;
	}

}
