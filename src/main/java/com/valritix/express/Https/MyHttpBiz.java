/*
 * Sends the account requests of the app's "my" screens to the server and turns the replies into
 * entities. Each static method builds a JSON body with a header of dvlpId, token and loginId (most
 * methods also add a params object), then posts it with a new xUtils HttpUtils to SiteManager's
 * root URL plus an HttpConstants path. The reply is handled later in a RequestCallBack. That
 * callback reads header.status and header.msg and chooses between the caller's DResponseCallBack
 * Success and Fail. Body fields such as data, datas or balance strings feed the entity
 * constructors. Several methods report empty results only by sending Constants codes to the
 * caller's Handler, so callers must listen on both the callback and the handler.
 */
package com.valritix.express.Https;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valritix.express.callback.DResponseCallBack;
import com.valritix.express.config.SiteManager;
import com.valritix.express.constants.Constants;
import com.valritix.express.constants.HttpConstants;
import com.valritix.express.entity.BankEntity;
import com.valritix.express.my.entity.DeliveryInfoEntity;
import com.valritix.express.my.entity.MyEntity;
import com.valritix.express.my.entity.MyHongBaoEntity;
import com.valritix.express.my.entity.MyPointEntity;
import com.valritix.express.my.entity.ProvinceEntity;
import com.valritix.express.my.entity.ReceivePayBillEntity;
import com.valritix.express.utils.CommonUtils;
import com.valritix.express.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static request methods and no fields; every call makes its own HttpUtils, RequestParams
 * and JSON objects, so calls can overlap without sharing state here.
 */
public class MyHttpBiz {

	public static void getMyInfo(final Handler handler, String loginId,
			final DResponseCallBack<MyEntity> callBack)
			throws UnsupportedEncodingException {
		// Fetches the profile for loginId, sending an empty params object.
		String ApiUrl = SiteManager.getROOT_URL() + HttpConstants.GET_MY_INFO;
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		JSONObject header = new JSONObject();
		JSONObject param = new JSONObject();
		try {
			header.put("dvlpId", "android_developer");
			header.put("token", "YOUR_API_TOKEN");
			header.put("loginId", loginId);
			jsonObject.put("header", header);
			jsonObject.put("params", param);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		final HttpUtils http = new HttpUtils();
		// Building the StringEntity is what can throw the declared UnsupportedEncodingException;
		// the body is the whole serialized envelope.
		params.setBodyEntity(new StringEntity(jsonObject.toString()));
		// Both timeouts come from HttpConstants and apply only to this HttpUtils instance.
		http.configTimeout(HttpConstants.connectionTimeOut);
		// 超时时间
		http.configSoTimeout(HttpConstants.socketTimeOut);

		// send returns at once; the result arrives later in onFailure or onSuccess below.
		http.send(HttpRequest.HttpMethod.POST, ApiUrl, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.i("yz", "请求服务器数据失败===========" + msg);
						// Transport errors and failed HTTP responses end here, and xUtils' message
						// text is forwarded to the caller as it is.
						callBack.Fail(msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i("yz", "请求服务器数据===========" + responseInfo.result);
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							// getJSONObject throws when header is missing, which leads to the
							// parse-error Fail below, while optString and optInt default to "" and
							// 0.
							JSONObject header = json.getJSONObject("header");
							String msg = header.optString("msg");
							// Because optInt gives 0 for a missing or non-numeric status, such a
							// reply takes the success branch.
							int status = header.optInt("status");
							if (status == 0) {

								JSONObject data = json.optJSONObject("data");
								// A missing or non-object data is reported only as RUQUEST_NULL on
								// the handler, and the callback is not called.
								if (data == null) {
									handler.sendEmptyMessage(Constants.RUQUEST_NULL);
								} else {
									MyEntity my = new MyEntity(data, msg);
									callBack.Success(my);
								}
							} else {
								LogUtils.i("yz", "请求服务器数据失败===========" + msg);
								callBack.Fail(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// Any parse problem, including a body that is not JSON, reaches Fail
							// with a fixed message instead of the server's msg.
							callBack.Fail("解析返回值错误");
						}

					}
				});
	}

	public static void getMyPointDetail(final Handler handler, String loginId,
			final int pageNo, int pageSize,
			final DResponseCallBack<MyPointEntity> callBack)
			throws UnsupportedEncodingException {
		// Requests one page of point history. pageNo is final because the reply code uses it to
		// tell an empty first page from an exhausted later page.
		String ApiUrl = SiteManager.getROOT_URL()
				+ HttpConstants.MY_POINT_DETAIL;
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		JSONObject header = new JSONObject();
		JSONObject param = new JSONObject();
		try {
			header.put("dvlpId", "android_developer");
			header.put("token", "YOUR_API_TOKEN");
			header.put("loginId", loginId);
			param.put("pageNo", pageNo);
			param.put("pageSize", pageSize);
			jsonObject.put("header", header);
			jsonObject.put("params", param);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		LogUtils.i("yz", "getMyPointDetail = " + jsonObject.toString());
		final HttpUtils http = new HttpUtils();
		params.setBodyEntity(new StringEntity(jsonObject.toString()));
		// 超时时间
		http.configSoTimeout(HttpConstants.socketTimeOut);
		http.configTimeout(HttpConstants.connectionTimeOut);

		http.send(HttpRequest.HttpMethod.POST, ApiUrl, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.i("yz", "请求服务器数据失败===========" + msg);
						callBack.Fail(msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i("yz", "请求服务器数据===========" + responseInfo.result);
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							JSONObject header = json.getJSONObject("header");
							String msg = header.optString("msg");
							int status = header.optInt("status");
							if (status == 0) {
								// optJSONArray returns null when datas is absent or not an array,
								// and the check below treats that the same as an empty list.
								JSONArray datas = json.optJSONArray("datas");
								String currentPoint = json
										.optString("currentPoint");
								// currentPoint is read from the reply root, not from header. When
								// it is empty or "0", RUQUEST_NULL is sent and processing goes on,
								// so a zero balance with a non-empty list sends that message and
								// also calls Success.
								if (TextUtils.isEmpty(currentPoint)
										|| currentPoint.equals("0")) {
									handler.sendEmptyMessage(Constants.RUQUEST_NULL);
								}
								String accumulatePoint = json
										.optString("accumulatePoint");
								// Empty page example: pageNo 1 sends RUQUEST_NULL (no records at
								// all), and pageNo 3 sends RUQUEST_NULL_LOAD (paging has run out).
								// Neither case calls the callback.
								if (datas == null || datas.length() == 0) {
									if (pageNo > 1) {
										handler.sendEmptyMessage(Constants.RUQUEST_NULL_LOAD);
									} else {
										handler.sendEmptyMessage(Constants.RUQUEST_NULL);
									}
								} else {
									// The entity receives the raw array, the header msg and both
									// point values as strings.
									MyPointEntity entity = new MyPointEntity(
											datas, msg, currentPoint,
											accumulatePoint);
									callBack.Success(entity);
								}
							} else {
								callBack.Fail(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							callBack.Fail("解析返回值错误");
						}

					}
				});
	}

	/**
	 * 获取省市县
	 * 
	 * @param handler
	 * @param loginId
	 * @param parentId
	 * @throws UnsupportedEncodingException
	 */
	public static void getArea(final int tag, final Handler handler,
			String loginId, String parentId,
			final DResponseCallBack<List<ProvinceEntity>> callBack)
			throws UnsupportedEncodingException {
		// Requests the child areas of parentId. tag changes only how an empty result is reported.
		String ApiUrl = SiteManager.getROOT_URL() + HttpConstants.AREA_GET;
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		JSONObject header = new JSONObject();
		JSONObject param = new JSONObject();
		try {
			header.put("dvlpId", "android_developer");
			header.put("token", "YOUR_API_TOKEN");
			header.put("loginId", loginId);
			param.put("parentId", parentId);
			jsonObject.put("header", header);
			jsonObject.put("params", param);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		final HttpUtils http = new HttpUtils();
		params.setBodyEntity(new StringEntity(jsonObject.toString()));
		// 超时时间
		http.configSoTimeout(HttpConstants.socketTimeOut);
		http.configTimeout(HttpConstants.connectionTimeOut);

		http.send(HttpRequest.HttpMethod.POST, ApiUrl, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String ErrMsg) {
						LogUtils.i("yz", "获取服务数据失败：" + ErrMsg);
						callBack.Fail(ErrMsg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i("yz", "获取地区名称：" + responseInfo.result);
						try {
							// Here status is read with getString and compared with "0". The reply
							// text is then parsed a second time to get datas, and getJSONArray
							// throws if datas is absent, which ends in the parse-error Fail.
							if (new JSONObject(responseInfo.result)
									.getJSONObject("header").getString("status")
									.equals("0")) {
								JSONArray jsonArray = new JSONObject(
										responseInfo.result).getJSONArray("datas");
								if (jsonArray.length() == 0) {
									// With tag 1, an empty list sends no handler message and makes
									// no callback, so the caller gets no signal. Any other tag
									// sends RUQUEST_NULL.
									if (tag == 1) {

									} else {
										handler.sendEmptyMessage(Constants.RUQUEST_NULL);
									}
								} else {

									List<ProvinceEntity> areaInfor = new ArrayList<ProvinceEntity>();
									for (int i=0;i < jsonArray.length(); i++) {
										// Array elements become ProvinceEntity objects in array
										// order, so a datas of three items gives a list of three.
										areaInfor.add(new ProvinceEntity(
												CommonUtils.GetJsonObject(
														jsonArray, i)));
									}
									callBack.Success(areaInfor);
								}
							} else {
								// A non-zero status is delivered as Success(null), not Fail, so
								// getArea callers must check the list for null.
								callBack.Success(null);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							callBack.Fail("解析返回值错误");
						}
					}
				});
	}

	/**
	 * 申请成为配送员
	 * 
	 * @param handler
	 * @param loginId
	 * @param workingPhoto
	 * @param workphotoFormat
	 * @param region
	 * @param country
	 * @param address
	 * @param realName
	 * @param certificateType
	 * @param certificateNumber
	 * @param certificatePhoto
	 * @param cardPhotoFormat
	 * @throws UnsupportedEncodingException
	 */
	public static void RequestDeliveryMan(Handler handler, String loginId,
			String workingPhoto, String workphotoFormat, String region,
			String country, String address, String realName,
			String certificateType, String certificateNumber,
			String certificatePhoto, String cardPhotoFormat,
			String certificatePhotoBack, String cardPhotoBackFormat,
			String certificatePhotoUpperBody,
			String cardPhotoUpperBodyFormat, String certificatePhotoHandHold,
			String cardPhotoHandHoldFormat,
			final DResponseCallBack<String> callBack)
			throws UnsupportedEncodingException {
		// Submits a courier application. The photo strings and their formats go straight into
		// params, and the later contact, schedule, education, occupation and traffic keys are
		// always sent as empty strings.
		String ApiUrl = SiteManager.getROOT_URL()
				+ HttpConstants.REQUEST_DELIVERY_MAN;
		RequestParams params = new RequestParams();
		// 添加头信息
		params.addHeader("Content-Type", "application/json;charset=UTF-8");
		params.addHeader("charset", "UTF-8");
		JSONObject jsonObject = new JSONObject();
		JSONObject header = new JSONObject();
		JSONObject param = new JSONObject();
		try {
			header.put("dvlpId", "android_developer");
			header.put("token", "YOUR_API_TOKEN");
			header.put("loginId", loginId);
			param.put("workingPhoto", workingPhoto);// 工牌照片
			param.put("workphotoFormat", workphotoFormat);// 工牌照片格式
			// region, country, address and realName are percent-encoded as UTF-8 before they go
			// into the JSON. A space becomes "+" and each non-ASCII character becomes %XX escapes
			// of its UTF-8 bytes. URLEncoder.encode throws NullPointerException on null, so these
			// four arguments must not be null.
			param.put("region",
					URLEncoder.encode(region, "utf-8"));// 区
			param.put("country",
					URLEncoder.encode(country, "utf-8"));// 县
			param.put("address",
					URLEncoder.encode(address, "utf-8"));// 地址
			param.put("realName",
					URLEncoder.encode(realName, "utf-8"));// 真实姓名
			param.put("certificateType", certificateType);// 证件类型
			param.put("certificateNumber", certificateNumber);// 证件号码
			param.put("certificatePhoto", certificatePhoto);// 证件头像
			param.put("cardPhotoFormat", cardPhotoFormat);// 证件头像格式
			param.put("certificatePhotoBack", certificatePhotoBack);// 证件反面照片
			param.put("cardPhotoBackFormat", cardPhotoBackFormat);// 证件反面照片格式
			param.put("certificatePhotoUpperBody", certificatePhotoUpperBody);// 上半身照片
			param.put("cardPhotoUpperBodyFormat", cardPhotoUpperBodyFormat);// 上半身照片格式
			param.put("certificatePhotoHandHold", certificatePhotoHandHold);// 手持证件照片
			param.put("cardPhotoHandHoldFormat", cardPhotoHandHoldFormat);// 手持证件照片格式
			// These keys are present in the body but always empty.
			param.put("certificateValidityPeriod", "");// 证件有效期
			param.put("emergencyContactPerson", "");// 紧急联系人
			param.put("contactPersonMobileNo", "");// 紧急联系人电话
			param.put("acceptOrderTime", "");// 接单时间
			param.put("acceptOrderDistrict", "");// 接单区域
			param.put("education", "");// 教育背景
			param.put("occupation", "");// 职业信息
			param.put("traffic", "");// 出行方式
			jsonObject.put("header", header);
			jsonObject.put("params", param);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		LogUtils.i("yz", "URL：" + jsonObject.toString());
		final HttpUtils http = new HttpUtils();
		params.setBodyEntity(new StringEntity(jsonObject.toString()));
		// 超时时间
		http.configSoTimeout(HttpConstants.socketTimeOut);
		http.configTimeout(HttpConstants.connectionTimeOut);

		http.send(HttpRequest.HttpMethod.POST, ApiUrl, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String ErrMsg) {
						LogUtils.i("yz", "获取服务数据失败：" + ErrMsg);
						callBack.Fail(ErrMsg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i("yz", "获取数据：" + responseInfo.result);
						try {
							// Success receives header msg whatever the status is, so acceptance
							// and rejection both arrive through Success and the caller has to
							// interpret msg. Only a missing header or msg goes to Fail.
							String msg = new JSONObject(responseInfo.result)
									.getJSONObject("header").getString("msg");
							callBack.Success(msg);
						} catch (JSONException e) {
							e.printStackTrace();
							callBack.Fail("解析返回值错误");
						}
					}
				});
	}

	public static void getMyHongBaoDetail(final Handler handler,
			String loginId, final int pageNo, int pageSize,
			final DResponseCallBack<MyHongBaoEntity> callBack)
			throws UnsupportedEncodingException {
		// Follows the same paging flow as getMyPointDetail, with currentAwardBalance as the only
		// balance passed into MyHongBaoEntity.
		String ApiUrl = SiteManager.getROOT_URL()
				+ HttpConstants.MY_HONGBAO_DETAIL;
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		JSONObject header = new JSONObject();
		JSONObject param = new JSONObject();
		try {
			header.put("dvlpId", "android_developer");
			header.put("token", "YOUR_API_TOKEN");
			header.put("loginId", loginId);
			param.put("pageNo", pageNo);
			param.put("pageSize", pageSize);
			jsonObject.put("header", header);
			jsonObject.put("params", param);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		LogUtils.i("yz", "getMyHongBaoDetail = " + jsonObject.toString());
		final HttpUtils http = new HttpUtils();
		params.setBodyEntity(new StringEntity(jsonObject.toString()));
		// 超时时间
		http.configSoTimeout(HttpConstants.socketTimeOut);
		http.configTimeout(HttpConstants.connectionTimeOut);

		http.send(HttpRequest.HttpMethod.POST, ApiUrl, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.i("yz", "请求服务器数据失败===========" + msg);
						callBack.Fail(msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i("yz", "请求服务器数据===========" + responseInfo.result);
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							JSONObject header = json.getJSONObject("header");
							String msg = header.optString("msg");
							int status = header.optInt("status");
							if (status == 0) {
								JSONArray datas = json.optJSONArray("datas");
								String currentAwardBalance = json
										.optString("currentAwardBalance");
								// An empty or "0" award balance sends RUQUEST_NULL without
								// stopping, so a non-empty datas afterwards still reaches Success.
								if (TextUtils.isEmpty(currentAwardBalance)
										|| currentAwardBalance.equals("0")) {
									handler.sendEmptyMessage(Constants.RUQUEST_NULL);
								}

								// The same pageNo split as the point history applies: 1 sends
								// RUQUEST_NULL, and anything greater sends RUQUEST_NULL_LOAD.
								if (datas == null || datas.length() == 0) {
									if (pageNo > 1) {
										handler.sendEmptyMessage(Constants.RUQUEST_NULL_LOAD);
									} else {
										handler.sendEmptyMessage(Constants.RUQUEST_NULL);
									}
								} else {
									MyHongBaoEntity entity = new MyHongBaoEntity(
											datas, msg, currentAwardBalance);
									callBack.Success(entity);
								}
							} else {
								callBack.Fail(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							callBack.Fail("解析返回值错误");
						}

					}
				});
	}

	public static void getMyAccount(final Handler handler, String loginId,
			final int pageNo, int pageSize,
			final DResponseCallBack<ReceivePayBillEntity> callBack)
			throws UnsupportedEncodingException {
		// Requests one page of the account bill list together with the current balance.
		String ApiUrl = SiteManager.getROOT_URL() + HttpConstants.MY_ACCOUNT;
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		JSONObject header = new JSONObject();
		JSONObject param = new JSONObject();
		try {
			header.put("dvlpId", "android_developer");
			header.put("token", "YOUR_API_TOKEN");
			header.put("loginId", loginId);
			param.put("pageNo", pageNo);
			param.put("pageSize", pageSize);
			jsonObject.put("header", header);
			jsonObject.put("params", param);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		LogUtils.i("yz", "getMyAccount = " + jsonObject.toString());
		final HttpUtils http = new HttpUtils();
		params.setBodyEntity(new StringEntity(jsonObject.toString()));
		// 超时时间
		http.configSoTimeout(HttpConstants.socketTimeOut);
		http.configTimeout(HttpConstants.connectionTimeOut);

		http.send(HttpRequest.HttpMethod.POST, ApiUrl, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.i("yz", "请求服务器数据失败===========" + msg);
						callBack.Fail(msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i("yz", "请求服务器数据===========" + responseInfo.result);
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							JSONObject header = json.getJSONObject("header");
							String msg = header.optString("msg");
							int status = header.optInt("status");
							if (status == 0) {
								String currentBalance = json
										.optString("currentBalance");
								JSONArray jsonArray = json.optJSONArray("datas");
								// Unlike the point and HongBao methods, an empty or "0" balance
								// ends processing here. With currentBalance "0" and five rows in
								// datas, only RUQUEST_NULL is sent and no entity is built.
								if (TextUtils.isEmpty(currentBalance)
										|| currentBalance.equals("0")) {
									handler.sendEmptyMessage(Constants.RUQUEST_NULL);
								} else {
									// Only a non-zero balance reaches the page check, which splits
									// on pageNo as in the methods above.
									if (jsonArray == null || jsonArray.length() == 0) {
										if (pageNo > 1) {
											handler.sendEmptyMessage(Constants.RUQUEST_NULL_LOAD);
										} else {
											handler.sendEmptyMessage(Constants.RUQUEST_NULL);
										}
									} else {
										ReceivePayBillEntity entity = new ReceivePayBillEntity(
												jsonArray, msg, currentBalance);
										callBack.Success(entity);
									}
								}
							} else {
								callBack.Fail(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							callBack.Fail("解析返回值错误");
						}

					}
				});
	}
	
	/**
	 * 提现
	 * @param loginId
	 * @param balance
	 * @param verificationCode
	 * @param accountUuid
	 * @param callBack
	 * @throws UnsupportedEncodingException
	 */
	public static void withdrawCash(final Handler handler, String loginId, String balance, String verificationCode, String accountUuid, 
			final DResponseCallBack<Message> callBack) throws UnsupportedEncodingException {
		// Requests a withdrawal of balance to the account named by accountUuid, confirmed by
		// verificationCode. The amount travels as a string.
		String ApiUrl = SiteManager.getROOT_URL() + HttpConstants.WITHDRAW_CASH;
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		JSONObject header = new JSONObject();
		JSONObject param = new JSONObject();
		try {
			header.put("dvlpId", "android_developer");
			header.put("token", "YOUR_API_TOKEN");
			header.put("loginId", loginId);
			jsonObject.put("header", header);
			param.put("balance", balance);
			param.put("verificationCode", verificationCode);
			param.put("accountUuid", accountUuid);
			jsonObject.put("params", param);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// 请求体含验证码，不写入日志
		LogUtils.i("yz", "withdrawCash");
		final HttpUtils http = new HttpUtils();
		params.setBodyEntity(new StringEntity(jsonObject.toString()));
		// 超时时间
		http.configSoTimeout(HttpConstants.socketTimeOut);
		http.configTimeout(HttpConstants.connectionTimeOut);
		
		http.send(HttpRequest.HttpMethod.POST, ApiUrl, params, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i("yz", "请求服务器数据===========" + responseInfo.result);
				Message message = null;
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					JSONObject header = json.getJSONObject("header");
					// data is optional; without it, the balance handed back is an empty string.
					JSONObject data = json.optJSONObject("data");
					String msg = header.optString("msg");
					String balance = data == null ? "" : data.optString("balance");
					int status = header.optInt("status");
					
					// Only status 0 succeeds. -1 and every other value send header msg to Fail, so
					// the separate -1 case behaves the same as default.
					switch (status) {
					case 0:
						// On success a new Message, with what set to 4 and obj holding the balance
						// string, is passed to Success. It is never sent through the handler.
						message = new Message();
						message.what = 4;
						message.obj = balance;
						callBack.Success(message);    //正常情况
						break;
					case -1:
						callBack.Fail(msg);
						break;
						
					default:
						callBack.Fail(msg);
						break;
					}
				
					
				} catch (JSONException e) {
					e.printStackTrace();
					callBack.Fail("解析返回值错误");
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.i("yz", "请求服务器数据失败===========" + msg);
				callBack.Fail(msg);
			}
		});
	}
	
	/**
	 * 查询绑定的银行卡数据
	 * @param loginId
	 * @param pageNo
	 * @param pageSize
	 * @param callBack
	 * @throws UnsupportedEncodingException
	 */
	public static void queryBindCard(final Handler handler, String loginId, final int pageNo, final int pageSize,
			final DResponseCallBack<List<BankEntity>> callBack) throws UnsupportedEncodingException {
		// Lists one page of the bank cards bound to loginId.
		String ApiUrl = SiteManager.getROOT_URL() + HttpConstants.QUERY_BIND_CARD;
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		JSONObject header = new JSONObject();
		JSONObject param = new JSONObject();
		try {
			header.put("dvlpId", "android_developer");
			header.put("token", "YOUR_API_TOKEN");
			header.put("loginId", loginId);
			param.put("pageNo", pageNo);
			param.put("pageSize", pageSize);
			jsonObject.put("header", header);
			jsonObject.put("params", param);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		LogUtils.i("yz", "queryBindCard = " + jsonObject.toString());
		final HttpUtils http = new HttpUtils();
		params.setBodyEntity(new StringEntity(jsonObject.toString()));
		// 超时时间
		http.configSoTimeout(HttpConstants.socketTimeOut);
		http.configTimeout(HttpConstants.connectionTimeOut);
		
		http.send(HttpRequest.HttpMethod.POST, ApiUrl, params, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i("yz", "请求服务器数据===========" + responseInfo.result);
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					JSONObject header = json.getJSONObject("header");
					// optJSONArray gives null for an absent datas, and the empty check below
					// treats that as no cards.
					JSONArray jsonArray = json.optJSONArray("datas");
					String msg = header.optString("msg");
					int status = header.optInt("status");
					
					switch (status) {
					case 0:
						// An empty first page sends RUQUEST_NULL_BIND_CARD, a code separate from
						// the generic RUQUEST_NULL, while an empty later page sends
						// RUQUEST_NULL_LOAD.
						if (jsonArray == null || jsonArray.length() == 0) {
							if (pageNo > 1) {
								handler.sendEmptyMessage(Constants.RUQUEST_NULL_LOAD);
							} else {
								handler.sendEmptyMessage(Constants.RUQUEST_NULL_BIND_CARD);
							}
						} else {
							List<BankEntity> list = new ArrayList<BankEntity>();
							for (int i=0;i < jsonArray.length();i++) {
								// optJSONObject yields null for an element that is not an object,
								// and that value is passed to BankEntity as it is.
								list.add(new BankEntity(jsonArray.optJSONObject(i)));
							}
							callBack.Success(list);
						}
						
						break;
					case -1:
						callBack.Fail(msg);
						break;

					default:
						callBack.Fail(msg);
						break;
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					callBack.Fail("解析返回值错误");
				}
				
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.i("yz", "请求服务器数据失败===========" + msg);
				callBack.Fail(msg);
			}
		});
	}
	
	/**
	 * 查询是否是配送员
	 * @param handler
	 * @param loginId
	 * @param callBack
	 * @throws UnsupportedEncodingException
	 */
	public static void queryDelivery(final Handler handler, String loginId, final DResponseCallBack<DeliveryInfoEntity> callBack)
			throws UnsupportedEncodingException {
		// Asks whether loginId is registered as a delivery person. The body carries only the
		// header, with no params key.
		String ApiUrl = SiteManager.getROOT_URL() + HttpConstants.GET_DELIVERY_INFO;
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		JSONObject header = new JSONObject();
		
		try {
			header.put("dvlpId", "android_developer");
			header.put("token", "YOUR_API_TOKEN");
			header.put("loginId", loginId);
			jsonObject.put("header", header);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtils.i("yz", "查看派送人 = " + jsonObject.toString());
		
		final HttpUtils http = new HttpUtils();
		params.setBodyEntity(new StringEntity(jsonObject.toString()));
		// 超时时间
		http.configSoTimeout(HttpConstants.socketTimeOut);
		http.configTimeout(HttpConstants.connectionTimeOut);
		
		http.send(HttpRequest.HttpMethod.POST, ApiUrl, params, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Logs the raw reply through android Log under its own tag, not through LogUtils.
				Log.i("dasfgdfffff", responseInfo.result);
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					JSONObject header = json.getJSONObject("header");
					JSONObject data = json.optJSONObject("data");
					String msg = header.optString("msg");
					int status = header.optInt("status");
					
					switch (status) {
					case 0:
						// Status 0 without data is delivered as Success(null), so a null entity is
						// a normal outcome that callers must check. The handler is not used in
						// this method.
						if (data == null) {
							
							callBack.Success(null);
						} else {
							callBack.Success(new DeliveryInfoEntity(data));
						}
						
						break;
					case -1:
						callBack.Fail(msg);
						break;

					default:
						callBack.Fail(msg);
						break;
					}
					
					
				} catch (JSONException e) {
					e.printStackTrace();
					callBack.Fail("解析返回值错误");
				}
				
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.i("yz", "请求服务器数据失败===========" + msg);
				callBack.Fail(msg);
			}
		});
	}
	
	/**
	 * 提现红包
	 * @param loginId
	 * @param balance
	 * @param callBack
	 * @throws UnsupportedEncodingException
	 */
	public static void withdrawHongBao(final Handler handler, String loginId, double balance, 
			final DResponseCallBack<Message> callBack) throws UnsupportedEncodingException {
		// Withdraws a HongBao amount given as a double; the reply's currentAwardBalance is handed
		// back as the new balance.
		String ApiUrl = SiteManager.getROOT_URL() + HttpConstants.WITHDRAW_HONGBAO;
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		JSONObject header = new JSONObject();
		JSONObject param = new JSONObject();
		try {
			header.put("dvlpId", "android_developer");
			header.put("token", "YOUR_API_TOKEN");
			header.put("loginId", loginId);
			jsonObject.put("header", header);
			// JSONObject.put with a double throws JSONException for NaN or infinity. That
			// exception is only printed, so the request then goes out with the header but no
			// params.
			param.put("balance", balance);
			jsonObject.put("params", param);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		LogUtils.i("yz", "withdrawHongBao = " + jsonObject.toString());
		final HttpUtils http = new HttpUtils();
		params.setBodyEntity(new StringEntity(jsonObject.toString()));
		// 超时时间
		http.configSoTimeout(HttpConstants.socketTimeOut);
		http.configTimeout(HttpConstants.connectionTimeOut);
		
		http.send(HttpRequest.HttpMethod.POST, ApiUrl, params, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i("yz", "请求服务器数据===========" + responseInfo.result);
				Message message = null;
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					JSONObject header = json.getJSONObject("header");
					// currentAwardBalance is read from the reply root, not from a data object as
					// in withdrawCash, and optString gives "" when it is missing.
					String balance = json.optString("currentAwardBalance");
					String msg = header.optString("msg");
					int status = header.optInt("status");
					
					switch (status) {
					case 0:
						// The success payload has the same shape as withdrawCash: what is 4 and
						// obj holds the balance string.
						message = new Message();
						message.what = 4;
						message.obj = balance;
						callBack.Success(message);    //正常情况
						break;
					case -1:
						callBack.Fail(msg);
						break;
						
					default:
						callBack.Fail(msg);
						break;
					}
				
					
				} catch (JSONException e) {
					e.printStackTrace();
					callBack.Fail("解析返回值错误");
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.i("yz", "请求服务器数据失败===========" + msg);
				callBack.Fail(msg);
			}
		});
	}
	
}
