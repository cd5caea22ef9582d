/*
 * Sends account requests as JSON POSTs and reports results through DResponseCallBack: login,
 * password reset, password change, registration, award alert and GPS account lookup. Each method
 * builds a {"header":{...},"params":{...}} body and sets the shared connection and socket timeouts
 * on a fresh HttpUtils. It then sends asynchronously, so results arrive only in the callback. The
 * methods read the reply differently: some check header.status, and others pass back header.msg,
 * the raw body or the whole parsed object. Each caller must know which contract its method
 * follows.
 */
package com.valritix.express.Https;

import android.content.Context;
import android.os.Handler;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valritix.express.callback.DResponseCallBack;
import com.valritix.express.config.SiteManager;
import com.valritix.express.constants.AwardType;
import com.valritix.express.constants.HttpConstants;
import com.valritix.express.entity.LoginUser;
import com.valritix.express.utils.LogUtils;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录等操作
 * 
 */
public class UserHttpBiz {
	/**
	 * 用户登陆
	 * 
	 * @param handler
	 *            信息传输
	 * @param context
	 * @param UserName
	 * @param Pwd
	 * @throws UnsupportedEncodingException
	 */
	public static void UserLogin(final Handler handler, final Context context,
			String UserName, String Pwd,
			final DResponseCallBack<LoginUser> callBack)
			throws UnsupportedEncodingException {

		String ApiUrl = SiteManager.getROOT_URL() + HttpConstants.USER_LOGIN;

		RequestParams params = new RequestParams();

		JSONObject jsonObject = new JSONObject();
		JSONObject headerJson = new JSONObject();
		JSONObject paramsJson = new JSONObject();
		// The credentials go in params as loginId and password. A null UserName or Pwd drops that
		// key, because org.json's put removes a mapping whose value is null.
		try {
			headerJson.put("dvlpId", "android_developer");
			headerJson.put("token", "YOUR_API_TOKEN");
			paramsJson.put("loginId", UserName);
			paramsJson.put("password", Pwd);
			jsonObject.put("header", headerJson);
			jsonObject.put("params", paramsJson);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Only the URL is logged here, not the body that carries the password.
		LogUtils.i("yiz", "UserLogin = " + ApiUrl);
		HttpUtils http = new HttpUtils();
		// The StringEntity constructor is why UserLogin declares UnsupportedEncodingException; if
		// thrown, it escapes before any request goes out.
		params.setBodyEntity(new StringEntity(jsonObject.toString()));
        http.configTimeout(HttpConstants.connectionTimeOut);
        http.configSoTimeout(HttpConstants.socketTimeOut);
		// Timeouts are set on this HttpUtils instance before send. Each method creates its own
		// instance, so no settings carry over between calls.
		http.send(HttpRequest.HttpMethod.POST, ApiUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.i("yz", "请求服务器数据失败===========" + msg);
						// The library's error text is logged but replaced with a fixed message, so
						// login callers never receive the raw transport error.
						callBack.Fail("服务器端异常！");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i("yz", "请求服务器数据===========" + responseInfo.result);

						JSONObject json;
						try {
							json = new JSONObject(responseInfo.result);
							// No header.status check happens here. Any well-formed JSON reply,
							// including a rejected login, is handed whole to LoginUser and then to
							// Success, so telling success from rejection rests on what LoginUser
							// reads from it.
							LoginUser mLoginUser = new LoginUser(json);
							callBack.Success(mLoginUser);
						} catch (JSONException e) {
							e.printStackTrace();
							callBack.Fail("解析返回值错误");
						}
					}
				});
	}

	/**
	 * 找回密码
	 * 
	 * @param handler
	 * @param context
	 * @param mobileNo
	 * @param verificationCode
	 * @param password
	 * @param confirmPassword
	 * @throws UnsupportedEncodingException
	 */
	public static void ModifyPwd(final Handler handler, final Context context,
			String mobileNo, String verificationCode, String password,
			String confirmPassword, final DResponseCallBack<String> callBack)
			throws UnsupportedEncodingException {

		// The endpoint path is written inline rather than taken from HttpConstants, so a change to
		// the server path must be made in this string.
		String ApiUrl = SiteManager.getROOT_URL() + "user/forgetPwd";

		RequestParams params = new RequestParams();

		JSONObject jsonObject = new JSONObject();
		JSONObject headerJson = new JSONObject();
		JSONObject paramsJson = new JSONObject();
		// password and confirmPassword are both sent as given; this method does not compare them.
		try {
			headerJson.put("dvlpId", "android_developer");
			headerJson.put("token", "YOUR_API_TOKEN");
			paramsJson.put("mobileNo", mobileNo);
			paramsJson.put("verificationCode", verificationCode);
			paramsJson.put("password", password);
			paramsJson.put("confirmPassword", confirmPassword);
			jsonObject.put("header", headerJson);
			jsonObject.put("params", paramsJson);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtils.i("yiz", "请求地址：" + ApiUrl);
		HttpUtils http = new HttpUtils();
		params.setBodyEntity(new StringEntity(jsonObject.toString()));
		http.configTimeout(HttpConstants.connectionTimeOut);
		http.configSoTimeout(HttpConstants.socketTimeOut);
		http.send(HttpRequest.HttpMethod.POST, ApiUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.i("yz", "请求服务器数据失败===========" + msg);
						// Transport failures pass the library's message straight through, whereas
						// UserLogin substitutes a fixed one.
						callBack.Fail(msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i("yz", "请求服务器数据===========" + responseInfo.result);
						try {
							// Success receives the header msg whatever the status, so a rejected
							// reset also arrives as Success and callers must read the message. If
							// "header" or "msg" is missing, getJSONObject or getString throws, and
							// Fail is called.
							callBack.Success(new JSONObject(responseInfo.result)
									.getJSONObject("header").getString("msg"));
						} catch (JSONException e) {
							callBack.Fail("解析返回值错误");
						}
					}
				});
	}

	/**
	 * 修改密码
	 * 
	 * @param handler
	 * @param context
	 * @param mobileNo
	 * @param oldpassword
	 * @param password
	 * @throws UnsupportedEncodingException
	 */
	public static void ModifyNewPwd(Handler handler, final Context context,
			String mobileNo, String oldpassword, String password,
			final DResponseCallBack<String> callBack)throws UnsupportedEncodingException {

		String ApiUrl = SiteManager.getROOT_URL() + "user/modifyPwd";

		RequestParams params = new RequestParams();

		JSONObject jsonObject = new JSONObject();
		JSONObject headerJson = new JSONObject();
		JSONObject paramsJson = new JSONObject();
		try {
			headerJson.put("dvlpId", "app_developer");
			headerJson.put("token", "YOUR_API_TOKEN");
			// The mobileNo argument is sent under the key loginId, with oldPwd and newPwd beside
			// it.
			paramsJson.put("loginId", mobileNo);
			paramsJson.put("oldPwd", oldpassword);
			paramsJson.put("newPwd", password);
			jsonObject.put("header", headerJson);
			jsonObject.put("params", paramsJson);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtils.i("yiz", "请求地址：" + ApiUrl);
		HttpUtils http = new HttpUtils();
		params.setBodyEntity(new StringEntity(jsonObject.toString()));
		http.configTimeout(HttpConstants.connectionTimeOut);
		http.configSoTimeout(HttpConstants.socketTimeOut);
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
						// The raw reply text goes to Success unparsed and with no status check.
						// Fail is reached only through onFailure, so a rejected change or a
						// non-JSON body still arrives as Success and the caller must parse it.
						callBack.Success(responseInfo.result);
					}
				});
	}

	/**
	 * 注册
	 * 
	 * @param context
	 * @param mobileNo
	 * @param verificationCode
	 * @param password
	 * @param confirmPassword
	 * @throws UnsupportedEncodingException
	 */
	public static void Register(final Context context, String mobileNo,
			String verificationCode, String password, String confirmPassword,
			final DResponseCallBack<String> callBack)
			throws UnsupportedEncodingException {

		// Register takes no Handler, so every outcome, including a server rejection, reaches the
		// caller only through callBack.
		String ApiUrl = SiteManager.getROOT_URL() + HttpConstants.REGISTER;

		RequestParams params = new RequestParams();

		JSONObject jsonObject = new JSONObject();
		JSONObject headerJson = new JSONObject();
		JSONObject paramsJson = new JSONObject();
		try {
			headerJson.put("dvlpId", "android_developer");
			headerJson.put("token", "YOUR_API_TOKEN");
			paramsJson.put("mobileNo", mobileNo);
			paramsJson.put("verificationCode", verificationCode);
			paramsJson.put("password", password);
			paramsJson.put("confirmPassword", confirmPassword);
			jsonObject.put("header", headerJson);
			jsonObject.put("params", paramsJson);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		params.setBodyEntity(new StringEntity(jsonObject.toString()));
		http.configTimeout(HttpConstants.connectionTimeOut);
		http.configSoTimeout(HttpConstants.socketTimeOut);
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
						JSONObject json;
						try {
							json = new JSONObject(responseInfo.result);
							JSONObject head = json.getJSONObject("header");
							String msg = head.optString("msg");// 获取返回的信息
							Integer statuscode = head.optInt("status");

							// Status 0 gives Success with the server's msg, and any other value
							// gives Fail with the same msg. A header without status reads as 0
							// through optInt and counts as success.
							if (statuscode == 0) {
								callBack.Success(msg);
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
	 * 奖励预警
	 * 
	 * @param context
	 * @param loginId
	 *            登陆账号
	 * @param awardType
	 *            预警类型
	 * @throws UnsupportedEncodingException
	 */
	public static void AwardAlert(final Context context, String loginId,
			AwardType awardType, final DResponseCallBack<Boolean> callBack)
			throws UnsupportedEncodingException {

		String ApiUrl = SiteManager.getROOT_URL()
				+ HttpConstants.AWARD_ALERT;

		RequestParams params = new RequestParams();

		JSONObject jsonObject = new JSONObject();
		JSONObject headerJson = new JSONObject();
		JSONObject paramsJson = new JSONObject();
		try {
			headerJson.put("dvlpId", "android_developer");
			headerJson.put("token", "YOUR_API_TOKEN");
			// Unlike the other requests, loginId travels in the header object, not in params.
			headerJson.put("loginId", loginId);
			// awardType must be non-null. Calling getValue on null throws NullPointerException,
			// which the JSONException catch does not handle, so it escapes before any request is
			// made.
			paramsJson.put("awardType", awardType.getValue());
			jsonObject.put("header", headerJson);
			jsonObject.put("params", paramsJson);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtils.i("yiz", "请求地址：" + ApiUrl + " 请求参数：" + jsonObject.toString());
		HttpUtils http = new HttpUtils();
		params.setBodyEntity(new StringEntity(jsonObject.toString()));
		http.configTimeout(HttpConstants.connectionTimeOut);
		http.configSoTimeout(HttpConstants.socketTimeOut);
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
						JSONObject json;
						try {
							json = new JSONObject(responseInfo.result);
							JSONObject head = json.getJSONObject("header");
							// A header without status reads as 0 through optInt, so it produces
							// Success(true).
							Integer statuscode = head.optInt("status");

							// A non-zero status is not treated as a failure here: it becomes
							// Success(false). Fail is reached through onFailure or an
							// unreadable reply.
							if (statuscode == 0) {
								callBack.Success(true);
							} else {
								callBack.Success(false);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							callBack.Fail("解析返回值错误");
						}
					}
				});
	}

	/**
	 * 查询gps账号
	 * 
	 * @param context
	 * @param gpsUserName
	 *            gps账号
	 * @throws UnsupportedEncodingException
	 */
	public static void checkPhone(final Context context,String gpsUserName,
			final DResponseCallBack<JSONObject> callBack)
			throws UnsupportedEncodingException {

		String ApiUrl = SiteManager.getROOT_URL()
				+ HttpConstants.CHECK_PHONE;

		RequestParams params = new RequestParams();

		JSONObject jsonObject = new JSONObject();
		JSONObject headerJson = new JSONObject();
		JSONObject paramsJson = new JSONObject();
		try {
			// The account name goes in params as gpsUserName; the header carries only dvlpId and
			// token.
			headerJson.put("dvlpId", "android_developer");
			headerJson.put("token", "YOUR_API_TOKEN");
			paramsJson.put("gpsUserName", gpsUserName);
			jsonObject.put("header", headerJson);
			jsonObject.put("params", paramsJson);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtils.i("yiz", "请求地址：" + ApiUrl + " 请求参数：" + jsonObject.toString());
		HttpUtils http = new HttpUtils();
		params.setBodyEntity(new StringEntity(jsonObject.toString()));
		http.configTimeout(HttpConstants.connectionTimeOut);
		http.configSoTimeout(HttpConstants.socketTimeOut);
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
						JSONObject json;
						try {
							json = new JSONObject(responseInfo.result);
							// The whole parsed reply goes to Success without any status check, so
							// callers must read header.status themselves. Fail comes only from
							// onFailure or from a body that is not a JSON object.
							callBack.Success(json);
						} catch (JSONException e) {
							e.printStackTrace();
							callBack.Fail("解析返回值错误");
						}
					}
				});
	}
}
