/*
 * Sends the vehicle GPS requests. Each public method builds a params object, post wraps it in a
 * header of dvlpId, token and loginId and sends it as a JSON body by HTTP POST, and a Reply
 * subclass turns the response into entities. Reply checks header.status first, so only status 0
 * reaches onData; any other status, a transport failure or an unparsable body goes to onFail and
 * callBack.Fail. An empty result is reported as an empty message on the handler, not through the
 * callback, so callers must watch both the Handler and the DResponseCallBack. None of the methods
 * keeps state between calls.
 */
package com.valritix.express.Https;

import android.os.Handler;
import android.os.Message;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valritix.express.callback.DResponseCallBack;
import com.valritix.express.car.entity.CarEntity;
import com.valritix.express.car.entity.MileageEntity;
import com.valritix.express.car.entity.PlayBackEntity;
import com.valritix.express.car.entity.TrackDetailEntity;
import com.valritix.express.config.SiteManager;
import com.valritix.express.constants.Constants;
import com.valritix.express.constants.HttpConstants;
import com.valritix.express.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆(GPS)相关请求
 */
public class CarHttpBiz {

	/** 车辆列表：首页为空发3，后续页为空发6 */
	public static void getCarList(final Handler handler, String loginId, String sort, final int pageNo,
			String carNum, String holdName, String transType, String userMD5,
			final DResponseCallBack<List<CarEntity>> callBack) throws UnsupportedEncodingException {
		JSONObject param = new JSONObject();
		try {
			param.put("sort", sort);
			param.put("pageNo", pageNo);
			// pageSize always comes from HttpConstants; callers choose only the page number.
			param.put("pageSize", HttpConstants.pageSize);
			param.put("carNum", carNum);
			param.put("holdName", holdName);
			param.put("transType", transType);
			param.put("userMD5", userMD5);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post(HttpConstants.GET_CAR_LIST, loginId, param, new Reply(callBack) {
			void onData(JSONObject json, String msg) {
				JSONArray datas = json.optJSONArray("datas");
				if (datas == null || datas.length() == 0) {
					// A pageNo of 0 or 1 counts as the first page here; only pageNo 2 and above
					// gets the load-more empty code. callBack is not called on this path.
					handler.sendEmptyMessage(pageNo > 1 ? Constants.RUQUEST_NULL_LOAD : Constants.RUQUEST_NULL);
					return;
				}
				List<CarEntity> list = new ArrayList<CarEntity>();
				for (int i = 0; i < datas.length(); i++) {
					// Every entity gets the same header msg along with its own JSON object.
					list.add(new CarEntity(datas.optJSONObject(i), msg));
				}
				callBack.Success(list);
			}
		});
	}

	/** 单个车辆的信息和当前位置：无数据发3 */
	public static void getCarInfo(final Handler handler, String loginId, String userMD5, String carId,
			final DResponseCallBack<CarEntity> callBack) throws UnsupportedEncodingException {
		post(HttpConstants.GET_CAR_INFO, loginId, carParams(carId, userMD5), new Reply(callBack) {
			void onData(JSONObject json, String msg) {
				JSONObject data = json.optJSONObject("data");
				// An empty data object is treated the same as a missing one.
				if (data == null || data.length() == 0) {
					handler.sendEmptyMessage(Constants.RUQUEST_NULL);
				} else {
					callBack.Success(new CarEntity(data, msg));
				}
			}
		});
	}

	/** 每日里程汇总：无数据发3 */
	public static void getMileageSummary(final Handler handler, String loginId, String carId, String userMD5,
			final DResponseCallBack<List<MileageEntity>> callBack) throws UnsupportedEncodingException {
		post(HttpConstants.GET_MILEAGE_SUMMARY, loginId, carParams(carId, userMD5), new Reply(callBack) {
			void onData(JSONObject json, String msg) {
				JSONArray datas = json.optJSONArray("datas");
				if (datas == null || datas.length() == 0) {
					handler.sendEmptyMessage(Constants.RUQUEST_NULL);
					return;
				}
				List<MileageEntity> list = new ArrayList<MileageEntity>();
				for (int i = 0; i < datas.length(); i++) {
					list.add(new MileageEntity(datas.optJSONObject(i)));
				}
				callBack.Success(list);
			}
		});
	}

	/** 每日轨迹明细：无数据发35 */
	public static void getTrackDetail(final Handler handler, String loginId, String carId, String userMD5,
			final DResponseCallBack<List<TrackDetailEntity>> callBack) throws UnsupportedEncodingException {
		post(HttpConstants.GET_TRACK_DETAIL, loginId, carParams(carId, userMD5), new Reply(callBack) {
			void onData(JSONObject json, String msg) {
				JSONArray datas = json.optJSONArray("datas");
				if (datas == null || datas.length() == 0) {
					// Uses its own empty code rather than RUQUEST_NULL, so the handler can tell an
					// empty track detail from an empty mileage summary.
					handler.sendEmptyMessage(Constants.RUQUEST_NULL_TRACK_DETAIL);
					return;
				}
				List<TrackDetailEntity> list = new ArrayList<TrackDetailEntity>();
				for (int i = 0; i < datas.length(); i++) {
					list.add(new TrackDetailEntity(datas.optJSONObject(i)));
				}
				callBack.Success(list);
			}
		});
	}

	/**
	 * 轨迹回放的一页：先发23(总页数,Double)，再交给Success，之后发34；无数据发3，失败发36(提示)和1001
	 */
	public static void getPlayBackData(final Handler handler, String loginId, String carId, String startTime,
			String endTime, double maxSize, int pageNo, final DResponseCallBack<List<PlayBackEntity>> callBack)
			throws UnsupportedEncodingException {
		JSONObject param = new JSONObject();
		try {
			param.put("carId", carId);
			param.put("startTime", startTime);
			param.put("endTime", endTime);
			param.put("pageNo", pageNo);
			// The double page size is truncated; for example, 50.9 is sent as 50.
			param.put("pageSize", (int) maxSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post(HttpConstants.GET_TRACK_PLAY_BACK, loginId, param, new Reply(callBack) {
			void onData(JSONObject json, String msg) {
				JSONArray datas = json.optJSONArray("datas");
				// header is known to exist because Reply already read it; a missing totalPages
				// reads as 0.
				int totalPages = json.optJSONObject("header").optInt("totalPages");
				// A totalPages of 0 counts as empty even when datas holds rows.
				if (datas == null || datas.length() == 0 || totalPages == 0) {
					handler.sendEmptyMessage(Constants.RUQUEST_NULL);
					return;
				}
				final List<PlayBackEntity> list = new ArrayList<PlayBackEntity>();
				for (int i = 0; i < datas.length(); i++) {
					list.add(new PlayBackEntity(datas.optJSONObject(i), msg));
				}
				// Boxed as a Double, so the receiver must cast msg.obj to Double; for example,
				// totalPages 4 arrives as 4.0.
				handler.sendMessage(handler.obtainMessage(Constants.PLAY_BACK_TOTAL_PAGE, Double.valueOf(totalPages)));
				// Posting Success through the same handler queues it between the two messages. The
				// handler therefore sees the total page count first, then the list, then
				// PLAY_BACK_LOAD_UNIT.
				handler.post(new Runnable() {
					public void run() {
						callBack.Success(list);
					}
				});
				handler.sendEmptyMessage(Constants.PLAY_BACK_LOAD_UNIT);
			}

			// Runs for HTTP errors, non-zero status and unparsable bodies alike. The toast text
			// and the error message go to the handler before super passes msg to callBack.Fail.
			void onFail(String msg) {
				handler.sendMessage(handler.obtainMessage(Constants.SHOW_TOAST, msg));
				handler.sendEmptyMessage(Constants.SHOW_ERROR_CODE_HANDLER);
				super.onFail(msg);
			}
		});
	}

	/**
	 * Shared params for the single-car requests: carId and userMD5 only.
	 */
	private static JSONObject carParams(String carId, String userMD5) {
		JSONObject param = new JSONObject();
		try {
			param.put("carId", carId);
			param.put("userMD5", userMD5);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return param;
	}

	/**
	 * Builds the body {"header":{dvlpId,token,loginId},"params":param} and posts it to ROOT_URL
	 * plus path; the reply callback decides what happens with the response.
	 */
	private static void post(String path, String loginId, JSONObject param, RequestCallBack<String> reply)
			throws UnsupportedEncodingException {
		String ApiUrl = SiteManager.getROOT_URL() + path;
		JSONObject jsonObject = new JSONObject();
		JSONObject header = new JSONObject();
		try {
			header.put("dvlpId", Constants.dvlpId);
			header.put("token", Constants.token);
			header.put("loginId", loginId);
			jsonObject.put("header", header);
			jsonObject.put("params", param);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtils.i("yz", ApiUrl + " = " + jsonObject.toString());
		RequestParams params = new RequestParams();
		// The StringEntity constructor declares UnsupportedEncodingException, which is why post
		// and every public method here declare it.
		params.setBodyEntity(new StringEntity(jsonObject.toString()));
		// Each request gets a new HttpUtils carrying the connection and socket timeouts from
		// HttpConstants.
		HttpUtils http = new HttpUtils();
		http.configTimeout(HttpConstants.connectionTimeOut);
		http.configSoTimeout(HttpConstants.socketTimeOut);
		http.send(HttpRequest.HttpMethod.POST, ApiUrl, params, reply);
	}

	/** 解析 header：status 为0时交给 onData，否则 Fail(msg) */
	private abstract static class Reply extends RequestCallBack<String> {
		/**
		 * Used only by the default onFail; onData implementations call the callback captured by
		 * their enclosing method.
		 */
		private final DResponseCallBack<?> callBack;

		Reply(DResponseCallBack<?> callBack) {
			this.callBack = callBack;
		}

		/**
		 * Called only when header.status is 0. Each implementation must end in callBack.Success or
		 * a handler message itself, because nothing else reports the result.
		 */
		abstract void onData(JSONObject json, String msg);

		/**
		 * Overrides add handler messages and then call super, so the callback still hears about
		 * the failure.
		 */
		void onFail(String msg) {
			callBack.Fail(msg);
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			LogUtils.i("yz", "请求服务器数据失败===========" + msg);
			onFail(msg);
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			LogUtils.i("yz", "请求服务器数据===========" + responseInfo.result);
			try {
				JSONObject json = new JSONObject(responseInfo.result);
				// A body without a header object throws here and is reported with the parse-error
				// message.
				JSONObject header = json.getJSONObject("header");
				String msg = header.optString("msg");
				// A missing status reads as 0 through optInt and is treated as success.
				if (header.optInt("status") == 0) {
					onData(json, msg);
				} else {
					onFail(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				onFail("解析返回值错误");
			}
		}
	}
}
