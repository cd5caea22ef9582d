/*
 * Shows two views for the stored default vehicle, a bar chart of daily mileage and a list of track
 * details, switched with two radio buttons. setData sends both requests through CarHttpBiz, using
 * the login name, its MD5 value and the vehicle id from SPManager. The mileage reply is turned
 * into labels and values that setForm draws with AChartEngine, while the track reply feeds a
 * FromTrackDetailAdapter. The handler passed to both requests sets isMileage or isTrackDetail when
 * it receives a no-data message. widgetClick reads those flags to show the no-data text instead of
 * the matching view.
 */
package com.valritix.express.car;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valritix.express.Https.CarHttpBiz;
import com.valritix.express.R;
import com.valritix.express.base.BaseActivity;
import com.valritix.express.callback.DResponseCallBack;
import com.valritix.express.car.adapter.FromTrackDetailAdapter;
import com.valritix.express.car.entity.MileageEntity;
import com.valritix.express.car.entity.TrackDetailEntity;
import com.valritix.express.config.SPManager;
import com.valritix.express.constants.Constants;
import com.valritix.express.utils.NetUtil;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * 图表界面
 */

@SuppressLint("ResourceAsColor")
public class FormActivity extends BaseActivity {

	private RadioButton mileButton;// 里程
	private RadioButton trailButton;// 轨迹详情
	private ListView listview;
	private LinearLayout layout;

	private TextView mileTimeTv;
	private TextView milelabelTv;
	private RelativeLayout mileLayout;
	private TextView trackDetailTime;
	private View lineAboveListview;
	private TextView noData;

	/**
	 * Replaced by each setForm call, which also empties the chart container first.
	 */
	private GraphicalView chartView;

	/**
	 * The handler sets these to true when a no-data message arrives; nothing in this class sets
	 * them back to false.
	 */
	private boolean isTrackDetail = false;
	private boolean isMileage = false;

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			// 轨迹详情
			case Constants.RUQUEST_NULL_TRACK_DETAIL:
				isTrackDetail = true;
				break;
			// 获取不到数据
			case Constants.RUQUEST_NULL:
				noData.setVisibility(View.VISIBLE);
				mileLayout.setVisibility(View.GONE);
				isMileage = true;
				break;

			}
		}
	};

	@Override
	protected void initViews() {
		setContentView(R.layout.form);
		mileButton = (RadioButton) findViewById(R.id.form_mile_button);
		trailButton = (RadioButton) findViewById(R.id.form_trail_button);
		listview = (ListView) findViewById(R.id.form_trail_xlistview);

		mileTimeTv = (TextView) findViewById(R.id.mile_time_label);
		milelabelTv = (TextView) findViewById(R.id.mile_label);
		mileLayout = (RelativeLayout) findViewById(R.id.mile_layout);
		trackDetailTime = (TextView) findViewById(R.id.track_detail_time);
		lineAboveListview = (View) findViewById(R.id.line_above_listview);
		noData = (TextView) findViewById(R.id.no_data_tv);

	}

	/** 设置图表数据和样式 */
	private void setForm(HashMap<Double, String> titleMap, double[] yData,
			double yMax) {
		// 图表名称
		String typeName[] = { "" };
		// 图表的一个或多个线的数据
		List<double[]> data = new ArrayList<double[]>();
		// One series only: the daily values, in the order of the reply.
		data.add(yData);
		// 创建图表数据集对象
		XYMultipleSeriesDataset dataset = buildBarDataset(typeName, data);

		// 图表的外观设置
		int[] colors = new int[] {
				getResources().getColor(R.color.form_series) };

		XYMultipleSeriesRenderer renderer = buildBarRenderer(colors);

		BarChart.Type chartType = BarChart.Type.DEFAULT;// 图形柱的样式

		// 设置外观
		renderer.setXAxisMin(0);
		renderer.setYAxisMin(0);
		renderer.setXAxisMax(8);
		// 1.确定max的倍数规则
		int n = 0;
		// All-zero mileage gives yMax 0, so the loop never runs and the axis top is 1.
		double temp = yMax;
		// n counts the digits of yMax after the first. For yMax 250 that gives n = 2 and an axis
		// top of 100 + 250 = 350. For yMax 7 it gives n = 0 and a top of 1 + 7 = 8.
		while (temp >= 10) {
			temp /= 10;
			++n;
		}
		renderer.setYAxisMax(Math.pow(10, n) + yMax);
		Log.i("zx", "yMax = " + yMax);
		renderer.clearXTextLabels();// 清除当前X轴的所有文本标签。
		// Zero numeric X labels, so only the text labels added below appear.
		renderer.setXLabels(0);
		// The double i boxes to a Double equal to the keys Success stored as i + 1. A day whose
		// date failed to parse has no key and gets a null title.
		for (double i = 1; i <= titleMap.size(); i++) {
			String title = titleMap.get(i);
			Log.i("zx", "x轴名 = " + title);
			renderer.addXTextLabel(i, title);
		}
		renderer.setYLabels(10);
		renderer.setShowLegend(false);

		renderer.setMargins(new int[] { 0, 100, 10, 100 }); // 设置整个图标的边距 上左下右
		// 设置Y轴数值文字上下的间距
		renderer.setYLabelsVerticalPadding(-30);
		// 设置Y轴数值与Y轴之间边距 10
		renderer.setYLabelsPadding(10);

		renderer.setZoomEnabled(false, false); // 设置图表是否可以放大(第一个参数设置X轴，第二个设置Y轴)
		renderer.setXLabelsAlign(Paint.Align.CENTER);// 设置X轴数值的对齐方式
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		renderer.setPanEnabled(false, false); // 设置图表是否可以拖动(第一个参数设置X轴，第二个设置Y轴)
		renderer.setAxesColor(getResources().getColor(R.color.form_xy));// 设置坐标轴颜色
		renderer.setLabelsColor(getResources().getColor(R.color.form_xy));// 设置坐标轴标签的颜色
		renderer.setLabelsTextSize(30);// 设置轴标签文字大小
		renderer.setBarWidth(30);

		// 设置图表背景色透明(第一个值设置透明度)
		renderer.setBackgroundColor(Color.argb(0, 255, 0, 0));
		renderer.setMarginsColor(Color.argb(0, 255, 0, 0));
		renderer.setApplyBackgroundColor(true);

		// 根据数据集，外观设置对象和图表类型生成图表的View对象
		chartView = ChartFactory.getBarChartView(this, dataset, renderer,
				chartType);
		layout = (LinearLayout) findViewById(R.id.form_layout);
		// Clearing first means a second setForm call swaps the chart instead of stacking a new one
		// under the old one.
		layout.removeAllViews();
		layout.setBackgroundColor(Color.argb(0, 255, 0, 0));
		// Full width, with a fixed height of 500 pixels.
		layout.addView(chartView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				500));

	}

	/**
	 * 生成图表外观设置对象
	 */
	protected XYMultipleSeriesRenderer buildBarRenderer(int[] colors) {
		// One series renderer per color, added in order, so the first color goes to the first
		// series of the dataset.
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();

		for (int color : colors) {
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(color);
			renderer.addSeriesRenderer(r);
		}

		return renderer;
	}

	/**
	 * 生成XYMultipleSeriesDataset
	 */
	protected XYMultipleSeriesDataset buildBarDataset(String[] titles,
			List<double[]> values) {
		// 创建图表数据集对象
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();

		// titles and values are paired by index, so values needs at least as many arrays as titles
		// has entries.
		int length = titles.length;
		for (int i = 0; i < length; i++) {

			// CategorySeries holds plain values, and toXYSeries gives them x positions for the bar
			// chart.
			CategorySeries series = new CategorySeries(titles[i]);
			double[] v = values.get(i);
			int seriesLength = v.length;
			for (int k = 0; k < seriesLength; k++) {
				series.add(v[k]);
			}
			dataset.addSeries(series.toXYSeries());
		}
		return dataset;
	}

	@Override
	protected void setData() {
		mileButton.setOnClickListener(this);
		trailButton.setOnClickListener(this);
		// The back button here only closes the screen and sets no result code.
		titleBar.setLeftLayoutClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
		// Both requests start as soon as the screen is set up, before either tab is tapped.
		getHttpDataMile();
		getHttpDataTrack();
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		// 里程
		case R.id.form_mile_button:
			// isMileage being true means the mileage request reported no data, so the no-data text
			// replaces every panel.
			if (isMileage == true) {
				noData.setVisibility(View.VISIBLE);
				hideAll();
			} else {
				noData.setVisibility(View.GONE);
				showMileage();
			}
			break;
		// 轨迹
		case R.id.form_trail_button:
			// The same rule applies to the track list, driven by isTrackDetail.
			if (isTrackDetail == true) {
				noData.setVisibility(View.VISIBLE);
				hideAll();
			} else {
				noData.setVisibility(View.GONE);
				showTrackDetail();
			}
			break;
		default:
			break;
		}

	}

	/** 隐藏里程和详情 */
	private void hideAll() {
		// The track time label becomes INVISIBLE rather than GONE, so it keeps its space; the
		// other three views leave the layout.
		mileLayout.setVisibility(View.GONE);
		listview.setVisibility(View.GONE);
		trackDetailTime.setVisibility(View.INVISIBLE);
		lineAboveListview.setVisibility(View.GONE);
	}

	/**
	 * 显示里程
	 */
	private void showMileage() {

		mileLayout.setVisibility(View.VISIBLE);
		listview.setVisibility(View.GONE);
		trackDetailTime.setVisibility(View.INVISIBLE);
		lineAboveListview.setVisibility(View.GONE);

	}

	/**
	 * 显示轨迹详情
	 */
	private void showTrackDetail() {
		mileLayout.setVisibility(View.GONE);
		listview.setVisibility(View.VISIBLE);
		trackDetailTime.setVisibility(View.VISIBLE);
		lineAboveListview.setVisibility(View.VISIBLE);
	}

	/**
	 * 每日里程
	 */
	private void getHttpDataMile() {
		// A missing network, login name, MD5 value or default vehicle only shows a toast. No
		// request is sent and isMileage stays false.
		if (!NetUtil.isNetworkAvailable(this)) {
			showToast(R.string.http_exception_error);
		} else {
			final String loginId;
			final String userMD5;
			String carId;
			loginId = SPManager.getInstance(this).getUserName();
			userMD5 = SPManager.getInstance(this).getUserMd5();
			carId = SPManager.getInstance(this).getDefaultVehicleId();
			if (TextUtils.isEmpty(loginId)) {
				showToast("登录数据不存在");
			} else if (TextUtils.isEmpty(userMD5)) {
				showToast("登录数据不存在");
			} else if (TextUtils.isEmpty(carId)) {
				showToast("请先设置默认车辆");
			} else {
				try {
					CarHttpBiz.getMileageSummary(handler, loginId, carId,
							userMD5,
							new DResponseCallBack<List<MileageEntity>>() {
								@Override
								public void Success(List<MileageEntity> Result) {
									// 初始化并准备数据
									HashMap<Double, String> map = null;
									// One value per reply entry; index i becomes bar i + 1.
									double[] d = new double[Result.size()];
									SimpleDateFormat sdf = new SimpleDateFormat(
											"yyyy-MM-dd");
									SimpleDateFormat sdf2 = new SimpleDateFormat(
											"MM月dd日");
									double yMax = 0D;
									for (int i = 0; i < (Result.size()); i++) {
										// The map is created on the first entry, so it stays null
										// when the reply is empty.
										if (map == null) {
											map = new HashMap<Double, String>();
										}
										MileageEntity mileage = Result.get(i);
										int daymileage = mileage.getDaymileage();
										String mDate = mileage.getDate();

										try {
											// The label is the day of the month from the parsed
											// date, so an entry on the 5th is labelled 5. A parse
											// failure skips the label but keeps the value.
											map.put((double) (i + 1),
													String.valueOf(sdf.parse(
															mDate).getDate()));
										} catch (ParseException e) {
											e.printStackTrace();
										}
										// The int day mileage is widened to double, and yMax keeps
										// the largest; for example, 120, 340 and 90 give 340.
										d[i] = Double.valueOf(daymileage);
										if (d[i] > yMax) {
											yMax = d[i];
										}
									}
									// The first and last entries bound the range line, reformatted
									// to month and day. A parse failure leaves that date, and any
									// date after it, in its original text.
									String startDate = Result.get(0).getDate();
									String endDate = Result.get(Result.size()-1).getDate();
									try {
										startDate = sdf2.format(sdf.parse(startDate));
										endDate = sdf2.format(sdf.parse(endDate));
									} catch (ParseException e) {
										e.printStackTrace();
									}
									mileTimeTv.setText("(" + startDate + " - " + endDate + ")");
									
									
									// Draws the chart from the labels, the values and the largest
									// value found.
									setForm(map, d, yMax);
								}



								@Override
								public void Fail(String ErrMsg) {
									showToast(ErrMsg);
								}
							});
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}
		}

	}

	/**
	 * Runs the same checks and request pattern as the mileage load, but for the track list; each
	 * successful reply replaces the list adapter.
	 */
	private void getHttpDataTrack() {
		if (!NetUtil.isNetworkAvailable(this)) {
			showToast(R.string.http_exception_error);
		} else {
			final String loginId;
			final String userMD5;
			final String carId;

			loginId = SPManager.getInstance(this).getUserName();
			userMD5 = SPManager.getInstance(this).getUserMd5();
			carId = SPManager.getInstance(this).getDefaultVehicleId();
			if (TextUtils.isEmpty(loginId)) {
				showToast("登录数据不存在");
			} else if (TextUtils.isEmpty(userMD5)) {
				showToast("登录数据不存在");
			} else if (TextUtils.isEmpty(carId)) {
				showToast("请先设置默认车辆");
			} else {

				try {
					CarHttpBiz.getTrackDetail(handler, loginId, carId, userMD5,
							new DResponseCallBack<List<TrackDetailEntity>>() {
								@Override
								public void Success(
										List<TrackDetailEntity> Result) {
									// A fresh adapter for each successful reply replaces any
									// earlier list.
									FromTrackDetailAdapter adapter = new FromTrackDetailAdapter(
											Result);
									listview.setAdapter(adapter);
									// The range line uses the dates of the first and last entries
									// unformatted, unlike the mileage range.
									trackDetailTime.setText("("
											+ Result.get(0).getDate()
											+ " - "
											+ Result.get(Result.size() - 1)
													.getDate() + ")");

								}

								@Override
								public void Fail(String ErrMsg) {
									showToast(ErrMsg);
								}
							});
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}

	}

}
