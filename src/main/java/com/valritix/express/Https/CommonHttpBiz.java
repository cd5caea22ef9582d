/*
 * Wraps the app's SMS and bank-card server calls, each built the same way: a JSON body with a
 * "header" object (developer id, token and, for the bank calls, loginId) and a "params" object is
 * POSTed with xUtils HttpUtils to a path under SiteManager's root URL, using timeouts from
 * HttpConstants. Results arrive asynchronously through the DResponseCallBack passed in, and every
 * transport failure goes to Fail with the library's message. Reply handling differs per call: some
 * check the header status, the list calls turn a top-level "datas" array into entities, and some
 * also report through an Android Handler. getBankLogoUrl only builds a URL, and each call creates
 * its own HttpUtils, so no state is shared.
 */
package com.valritix.express.Https;

import android.os.Handler;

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
import com.valritix.express.entity.SupportBankEntity;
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

public class CommonHttpBiz {

	/**
	 * Sends an SMS request for Mobile. On success, data.messageCode from the response body goes to
	 * callBack; a refusal's header msg goes to Fail. If the body does not parse, Fail is called.
	 */
	public static void SendSMS(final String Mobile, final int Type,
			final DResponseCallBack<String> callBack)
			throws UnsupportedEncodingException {
		String ApiUrl = SiteManager.getROOT_URL() + "user/sendSMS";
		RequestParams params = new RequestParams();
		JSONObject requestJson = new JSONObject();
		JSONObject headerJson = new JSONObject();
		JSONObject paramsJson = new JSONObject();
		try {
			headerJson.put("dvlpId", "android_developer");
			headerJson.put("token", "YOUR_API_TOKEN");
			paramsJson.put("mobileNo", Mobile);
			paramsJson.put("type", Type);
			requestJson.put("header", headerJson);
			requestJson.put("params", paramsJson);
		} catch (JSONException e) {
			// If a put fails, the body keeps only the fields added before it, and that partial
			// request is still sent below.
			e.printStackTrace();
		}

		HttpUtils http = new HttpUtils();
		// The single-argument StringEntity constructor can throw UnsupportedEncodingException;
		// SendSMS passes it to its caller instead of catching it as the other methods do.
		params.setBodyEntity(new StringEntity(requestJson.toString()));
		http.configTimeout(HttpConstants.connectionTimeOut);
		http.configSoTimeout(HttpConstants.socketTimeOut);
		// send is asynchronous: SendSMS returns at once, and exactly one of the two callbacks
		// below runs later.
		http.send(HttpRequest.HttpMethod.POST, ApiUrl, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i("yz", "请求服务器数据===========" + responseInfo.result);

						// status is read from the reply's header; a reply without one reads as 0
						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject = new JSONObject(responseInfo.result).getJSONObject("header");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						int state = jsonObject.optInt("status");
						// For example, status 0 takes the data.messageCode path, while status 1 or
						// any other value reports the header's msg through Fail.
						switch (state) {
						case 0:
							try {
								JSONObject jsondata = new JSONObject(
										responseInfo.result);
								// Requires a "data" object holding "messageCode". If either is
								// absent, control goes to the catch and Fail is called.
								String messageCode = jsondata.getJSONObject(
										"data").getString("messageCode");
								callBack.Success(messageCode);
							} catch (JSONException e) {
								e.printStackTrace();
								// This same fixed text is the parse-error message every method
								// here passes to Fail.
								callBack.Fail("解析返回值错误");
							}

							break;
						default:
							try {
								// A refusal carries its reason in the header's msg.
								String msg = jsonObject.getString("msg");
								callBack.Fail(msg);
							} catch (JSONException e) {
								e.printStackTrace();
								callBack.Fail("解析返回值错误");
							}

							break;
						}
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						LogUtils.i("yz", "请求服务器数据失败===========" + msg);
						// Network errors and timeouts land here, so Fail carries either a
						// server-side refusal or a transport message, and callers cannot tell
						// which from the callback alone.
						callBack.Fail(msg);
					}
				});
	}

	/**
	 * 获取银行卡列表
	 */
	public static void GetBankList(Handler handler, String pageNo,
			String pageSize, final String loginId,
			final DResponseCallBack<List<BankEntity>> callBack) {
		String ApiUrl = SiteManager.getROOT_URL() + "binAccount/list";
		RequestParams params = new RequestParams();
		JSONObject requestJson = new JSONObject();
		JSONObject headerJson = new JSONObject();
		JSONObject paramsJson = new JSONObject();
		try {
			headerJson.put("dvlpId", "android_developer");
			headerJson.put("token", "YOUR_API_TOKEN");
			headerJson.put("loginId", loginId);
			// pageNo and pageSize are put as strings, just as the caller passes them; no range
			// check is done here.
			paramsJson.put("pageNo", pageNo);
			paramsJson.put("pageSize", pageSize);
			requestJson.put("header", headerJson);
			requestJson.put("params", paramsJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		try {
			params.setBodyEntity(new StringEntity(requestJson.toString()));
			http.configTimeout(HttpConstants.connectionTimeOut);
			http.configSoTimeout(HttpConstants.socketTimeOut);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		http.send(HttpRequest.HttpMethod.POST, ApiUrl, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i("yz", "请求服务器数据===========" + responseInfo.result);
						try {
							JSONObject jsondata = new JSONObject(responseInfo.result);
							// No header status is checked: any reply with a top-level "datas"
							// array counts as success, and a reply without one throws and ends in
							// Fail.
							JSONArray jsonArray = jsondata.getJSONArray("datas");
							LogUtils.i("yz", "请求服务器数据===========" + jsonArray.length());
							// An empty array gives Success(null) rather than an empty list, so
							// callers must null-check. For example, datas [] yields null and datas
							// with two entries yields a list of two BankEntity objects.
							if (jsonArray.length() != 0) {
								List<BankEntity> bankInfor = new ArrayList<BankEntity>();
								for (int i = 0; i < jsonArray.length(); i++) {
									// Each array element is read by index and wrapped through the
									// BankEntity constructor, keeping the server's order.
									bankInfor.add(new BankEntity(CommonUtils.GetJsonObject(jsonArray, i)));
								}
								callBack.Success(bankInfor);
							}else {
								callBack.Success(null);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							callBack.Fail("解析返回值错误");
						}
					}
					@Override
					public void onFailure(HttpException exception, String msg) {
						LogUtils.i("yz", "请求服务器数据失败===========" + msg);
						callBack.Fail(msg);
					}
				});

	}

	/**
	 * 获取支持银行类别
	 */
	public static void GetSupportBankList(final Handler handler, String loginId,
			final DResponseCallBack<List<SupportBankEntity>> callBack) {
		String ApiUrl = SiteManager.getROOT_URL()
				+ "binAccount/bank";
		RequestParams params = new RequestParams();
		JSONObject requestJson = new JSONObject();
		JSONObject headerJson = new JSONObject();
		JSONObject paramsJson = new JSONObject();
		try {
			headerJson.put("dvlpId", "android_developer");
			headerJson.put("token", "YOUR_API_TOKEN");
			headerJson.put("loginId", loginId);
			requestJson.put("header", headerJson);
			// The params object is sent empty; this call needs only the header.
			requestJson.put("params", paramsJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		try {
			params.setBodyEntity(new StringEntity(requestJson.toString()));
			http.configTimeout(HttpConstants.connectionTimeOut);
			http.configSoTimeout(HttpConstants.socketTimeOut);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		http.send(HttpRequest.HttpMethod.POST, ApiUrl, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i("yz", "请求服务器数据===========" + responseInfo.result);
						try {
							JSONObject jsondata = new JSONObject(responseInfo.result);
							JSONArray jsonArray = jsondata.getJSONArray("datas");
							LogUtils.i("yz", "请求服务器数据===========" + jsonArray.length());
							// Unlike GetBankList, an empty array reaches the caller only as a
							// Constants.RUQUEST_NULL message on the handler, and callBack is not
							// called, so a caller must listen on both.
							if (jsonArray.length() != 0) {
								List<SupportBankEntity> bankInfor = new ArrayList<SupportBankEntity>();
								for (int i = 0; i < jsonArray.length(); i++) {
									bankInfor.add(new SupportBankEntity(CommonUtils.GetJsonObject(jsonArray, i)));
								}
								callBack.Success(bankInfor);
							}else {
								// no data
								handler.sendEmptyMessage(Constants.RUQUEST_NULL);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							callBack.Fail("解析返回值错误");
						}
					}
					@Override
					public void onFailure(HttpException exception, String msg) {
						LogUtils.i("yz", "请求服务器数据失败===========" + msg);
						callBack.Fail(msg);
					}
				});

	}
	/** 绑定银行卡
	 */
	public static void BindBankCard(final Handler handler, String loginId,String accountUuid,String accountName,
			String accountNumber,String bankUuid,String cardType,String messageCode,String bankRegion,String bankBranchName,
			String reservedPhone, final DResponseCallBack<List<BankEntity>> callBack) {
		String ApiUrl = SiteManager.getROOT_URL()
				+ "binAccount/account";
		RequestParams params = new RequestParams();
		JSONObject requestJson = new JSONObject();
		JSONObject headerJson = new JSONObject();
		JSONObject paramsJson = new JSONObject();
		try {
			headerJson.put("dvlpId", "android_developer");
			headerJson.put("token", "YOUR_API_TOKEN");
			headerJson.put("loginId", loginId);
			paramsJson.put("accountUuid", accountUuid);
			// accountName, bankRegion and bankBranchName are URL-encoded as UTF-8 before going
			// into the JSON, so the server gets percent-encoded text for these three, with a space
			// becoming "+"; the other fields go in raw.
			paramsJson.put("accountName", URLEncoder.encode(accountName, "utf-8"));
			paramsJson.put("accountNumber", accountNumber);
			paramsJson.put("bankUuid", bankUuid);
			paramsJson.put("cardType", cardType);
			paramsJson.put("bankRegion", URLEncoder.encode(bankRegion, "utf-8"));
			paramsJson.put("bankBranchName", URLEncoder.encode(bankBranchName, "utf-8"));
			paramsJson.put("reservedPhone", reservedPhone);
			paramsJson.put("messageCode", messageCode);

			requestJson.put("header", headerJson);
			requestJson.put("params", paramsJson);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		try {
			params.setBodyEntity(new StringEntity(requestJson.toString()));
			http.configTimeout(HttpConstants.connectionTimeOut);
			http.configSoTimeout(HttpConstants.socketTimeOut);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		http.send(HttpRequest.HttpMethod.POST, ApiUrl, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i("yz", "请求服务器数据===========" + responseInfo.result);
						String status=null;
						try {
							// status is read as a string, and the header's msg is forwarded to the
							// handler under the key "BindBankCardMSG" before status is checked, so
							// the UI gets the server's message on success and refusal alike. If
							// msg is missing, the exception skips that message.
							status = new JSONObject(responseInfo.result).getJSONObject("header").getString("status");
							String msg = new JSONObject(responseInfo.result).getJSONObject("header").getString("msg");
							Constants.sendMsg(Constants.RETURN_MSG, "BindBankCardMSG", msg, handler);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						// A missing header or status leaves status null, which is handled like a
						// refusal: Success(null). For example, status "1" gives Success(null), and
						// only "0" goes on to parse datas.
						if (status==null||!status.equals("0")) {
							callBack.Success(null);
				    	}else {
							try {
								JSONObject jsondata = new JSONObject(responseInfo.result);
								JSONArray jsonArray = jsondata.getJSONArray("datas");
								LogUtils.i("yz", "请求服务器数据===========" + jsonArray.length());
								// With status "0" but an empty or missing datas array, no callback
								// is made, and the handler message sent above is the only signal
								// the caller gets.
								if (jsonArray.length() != 0) {
									List<BankEntity> bankInfor = new ArrayList<BankEntity>();
									for (int i = 0; i < jsonArray.length(); i++) {
										bankInfor.add(new BankEntity(CommonUtils.GetJsonObject(jsonArray, i)));
									}
									callBack.Success(bankInfor);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					@Override
					public void onFailure(HttpException exception, String msg) {
						LogUtils.i("yz", "请求服务器数据失败===========" + msg);
						callBack.Fail(msg);
					}
				});

	}
	/**
	 * 获取银行卡logo地址
	 */
	public static String getBankLogoUrl(String logoPath) {
		// logoPath is appended as given, with no encoding; for example "a.png" gives the root URL
		// followed by "binAccount/bank/download/a.png".
		String url = SiteManager.getROOT_URL() + "binAccount/bank/download/" + logoPath;
		return url;
	}
	/**
	 * 解绑银行卡
	 */
	public static void UnbundlingBankCard(final Handler handler, String loginId,String accountUuid,
										final DResponseCallBack<String> callBack) {
		String ApiUrl = SiteManager.getROOT_URL() + "binAccount/delete";
		RequestParams params = new RequestParams();
		JSONObject requestJson = new JSONObject();
		JSONObject headerJson = new JSONObject();
		JSONObject paramsJson = new JSONObject();
		try {
			headerJson.put("dvlpId", "android_developer");
			headerJson.put("token", "YOUR_API_TOKEN");
			headerJson.put("loginId", loginId);
			// Only the account's uuid identifies the card to remove; the user is identified by
			// loginId in the header.
			paramsJson.put("accountUuid", accountUuid);
			requestJson.put("header", headerJson);
			requestJson.put("params", paramsJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		try {
			params.setBodyEntity(new StringEntity(requestJson.toString()));
			http.configTimeout(HttpConstants.connectionTimeOut);
			http.configSoTimeout(HttpConstants.socketTimeOut);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		http.send(HttpRequest.HttpMethod.POST, ApiUrl, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i("yz", "请求服务器数据===========" + responseInfo.result);
						// Both outcomes go through Success: msg when status is "0", and an empty
						// string otherwise. A missing header, status or msg ends in the catch, which
						// calls Fail.
						try {
							// The header is parsed twice, once for each field; status is compared
							// as the string "0", not as a number.
							String status = new JSONObject(responseInfo.result).getJSONObject("header").getString("status");
							String msg = new JSONObject(responseInfo.result).getJSONObject("header").getString("msg");
							if (!status.equals("0")||status==null) {
								callBack.Success("");
					    	}else{

								callBack.Success(msg);
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
							callBack.Fail("解析返回值错误");
						}
					}
					@Override
					public void onFailure(HttpException exception, String msg) {
						LogUtils.i("yz", "请求服务器数据失败===========" + msg);
						// As in the other calls, a transport failure reports the library's
						// message, not the fixed parse-error text.
						callBack.Fail(msg);
					}
				});

	}
}
