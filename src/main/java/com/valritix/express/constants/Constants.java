/*
 * Gathers app-wide int codes for Handler messages and activity requests, server error code
 * strings, and small static helpers. Many int codes share a value: 1, 2, 3, 6 and 48 each appear
 * more than once. So a code is only unique within the handler or request that checks it. The
 * helpers keep no state: they match error codes, post a one-string message, read the status bar
 * height, format the current time, measure the distance between two coordinates, and set Baidu
 * location options.
 */
package com.valritix.express.constants;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Constants {
	public final static int ANALYSE_ERROR = 16;

	public static final int LOGIN_SUCCESS = 1;

	/** 注册、服务变更、绑定认证成功 **/
	public static final int MODIFY_SUCCESS = 2;

	public static final int BIND_SUCCESS = 5;

	/** 登陆失败返回的更新错误返回码 **/
	public final static int RUQUEST_NULL = 3;

	public final static int RUQUEST_NULL_LOAD = 6;

	public final static int RUQUEST_NULL_BIND_CARD = 9;

	public final static int SHOW_ERROR_CODE_HANDLER = 1001;

	public final static int HTTP_TIME_OUT_HANDLER = 1000;

	public final static int RETURN_TOTALPAGE = 18;
	public final static String BROADCASE_KEY = "broad_key_by_server_error";// 广播通知
																			// 报错类型
	/** 点击拍照 **/
	public final static int SELECT_PIC_BY_TACK_PHOTO = 6;
	/** 从相册选取 **/
	public final static int SELECT_PIC_BY_PICK_PHOTO = 7;
	/** 裁剪照片 **/
	public final static int CUT_PHOTO_REQUEST_CODE = 8;
	/** 版本更新 **/
	public final static int VERSION_UPDATE = 48;

	/** 请求未包含circularpref参数的case */
	public static final int NOTIFY_UI_HTTP_TIME_OUT_KEY_CODE = 3;
	/** 请求包含circularpref参数的case case */
	public static final int BROADCASE_KEY_TIME_OUT_ERROR = 1;
	/** 需要重新登录 **/
	public static final int BROADCASE_KEY_TIME_RELOGIN_ERROR = 2;
	public final static String ERROR_MSG_CODE_KEY = "error_code_content";
	/**发送主线程错误信息**/
	public final static String ERROR_MSG_CONTENT_KEY = "error_msg_content";
	/**
	 * 接次单的标识 <br\>
	 */
	public final static int TAKE_ORDER_FLAG = 32;// 接次单的标识

	/**
	 * 查看次单的标识 <br\>
	 */
	public final static int DELIERY_GOODS_FLAG = 33;// 查看次单的标志

	/**
	 * 角色类型 <br\>
	 */
	public final static int STAFF_TYPE = 48;

	/***
	 * 加载马路任务的消息 1.加载未配送 2.未取件 3.配送中 4. 查看马路任务明细
	 *************************/
	public static final int PLAY_BACK_LOAD_UNIT = 34;

	public final static int REFRESH_VIEW = 40;

	public static final String SERVER_ERROR_TOAST3 = "-603";

	public static final String SERVER_ERROR_TOAST4 = "-604";

	public static final String SERVER_ERROR_TOAST5 = "-605";

	public static final String SERVER_ERROR_TOAST7 = "-607";

	public static final String SERVER_ERROR_TOAST8 = "-608";

	public static final String SERVER_ERROR_TOAST9 = "-609";
	/** 需要重新登录的服务器错误 **/
	public final static String SERVER_NEED_RELOGIN1 = "-601";

	public final static String SERVER_NEED_RELOGIN2 = "-602";

	public final static String SERVER_NEED_RELOGIN6 = "-606";

	public static final int RECEIVER_ORDER_FLAG = 25;// 接次单的标识

	public static final int REFUSE_ORDER_FLAG = 41;// 拒绝接单

	public static final String token = "YOUR_API_TOKEN";

	public static final String scanToken = "YOUR_API_TOKEN";

	public static final String dvlpId = "android_developer";

	public static final String scanDvopId = "app_developer";

	public static final int PLAY_BACK_SHOW_DIALOG = 24;

	public static final int ORDER_FILTER_REQUEST_CODE = 22;

	public static final int CAR_REQUEST = 38;

	public static final int CAR_RESULT = 39;

	public static final int RUQUEST_NULL_TRACK_DETAIL = 35;

	public static final int SHOW_TOAST = 36;

	public static final int PALY_BACK_REQUEST = 20;

	public static final int PALY_BACK_RESULT = 21;

	public static final int PLAY_END = 37;

	public static final int SET_DEFAULT_VEHICLE = 19;

	public static final int REQUEST = 51;

	public static final int RESULT = 52;

	/** 总页数 **/
	public static final int PLAY_BACK_TOTAL_PAGE = 23;

	/** 余额支付状态 **/
	public static final int BALANCE_PERMISION = 49;

	public static final int CONTINUE_PAY = 50;
	public static final int RETURN_MSG = 4;
	
	/**
	 * 是否为服务端整体报错（需重新登录或提示的错误码）
	 * @param errorCode  错误码
	 * @return
	 */
	public static boolean isWholeServerError(String errorCode){
		// Exact string match against the nine codes "-601" through "-609". "-601" returns true,
		// while "601" or " -601" return false. A null errorCode throws NullPointerException,
		// because equals is called on it.
		return errorCode.equals(Constants.SERVER_NEED_RELOGIN1)||
		errorCode.equals(Constants.SERVER_NEED_RELOGIN2)||
		errorCode.equals(Constants.SERVER_NEED_RELOGIN6)||
		errorCode.equals(Constants.SERVER_ERROR_TOAST3)||
		errorCode.equals(Constants.SERVER_ERROR_TOAST4)||
		errorCode.equals(Constants.SERVER_ERROR_TOAST5)||
		errorCode.equals(Constants.SERVER_ERROR_TOAST7)||
		errorCode.equals(Constants.SERVER_ERROR_TOAST8)||
		errorCode.equals(Constants.SERVER_ERROR_TOAST9);

	}
	
	/**
	 * 发送消息封装
	 * @param what
	 * @param key
	 * @param value
	 */
	public static void sendMsg(int what, String key, String value,
			Handler handler) {
		// Creates a new Message with the given what code and one string stored under key in its
		// Bundle, then queues it on handler. The receiver reads it back with
		// getData().getString(key). A null handler throws NullPointerException.
		Message mess = new Message();
		mess.what = what;
		Bundle bd = new Bundle();
		bd.putString(key, value);
		mess.setData(bd);
		handler.sendMessage(mess);
	}

	public static int getStatusBarHeight(Context context) {
		// Stays 0 when any reflective step fails, so the method returns 0 instead of throwing.
		int sbar = 0;
		try {
			// Looks up the status_bar_height id on the platform's internal R.dimen class by
			// reflection, then resolves it to pixels for the current screen density.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			sbar = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return sbar;
	}

	public static String getDate() {

		// Two spaces separate the date and time parts. The default locale and time zone apply, and
		// a new formatter is made on each call.
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd  HH:mm:ss");
		String date = sDateFormat.format(new Date());

		return date;
	}

	/** 地球半径 **/
	private static final double EARTH_RADIUS = 6378137.0;

	/** 转换为弧度 **/
	private static double rad(double d) {
		return d * Math.PI / 180.0;
	}

	/**
	 * 计算两个经纬度之间的距离
	 * 
	 * @param lat1
	 *            纬度1
	 * @param lng1
	 *            经度1
	 * @param lat2
	 *            纬度2
	 * @param lng2
	 *            经度2
	 * @return
	 */
	public static double DistanceOfTwoPoints(double lat1, double lng1,
			double lat2, double lng2) {
		// Haversine formula: a and b are the latitude and longitude differences in radians, and s
		// becomes the central angle between the points. Multiplying by EARTH_RADIUS (6378137 m)
		// turns that angle into metres along the sphere. Example: two equator points one degree of
		// longitude apart give b ≈ 0.0174533 and s ≈ 111319.4908 m.
		double radLat1 = rad(lat1);
		double radLat2 = rad(lat2);
		double a = radLat1 - radLat2;
		double b = rad(lng1) - rad(lng2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		// Math.round(s * 10000) / 10000.0 keeps four decimal places: 1234.56789 m becomes
		// 1234.5679 m.
		s = Math.round(s * 10000) / 10000.0;
		return s;
	}
	
	/**
	 * Sets options only; the caller still has to start the client before the 1000 ms location
	 * updates begin.
	 */
	public static void InitLocation(LocationClient mLocationClient) {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度,默认值gcj02
		option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		option.setOpenGps(true);// 打开GPS
		mLocationClient.setLocOption(option);

	}
	
}
