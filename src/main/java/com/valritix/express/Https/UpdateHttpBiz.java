/*
 * Asks the server for the latest app version, sending appType 1, and turns the reply into an
 * UpdateEntity. versionUpdate builds the same header/params JSON envelope as the other request
 * classes and posts it asynchronously. It maps header.status 0 to Success and any other status to
 * Fail with header.msg.
 */
package com.valritix.express.Https;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valritix.express.callback.DResponseCallBack;
import com.valritix.express.config.SiteManager;
import com.valritix.express.constants.HttpConstants;
import com.valritix.express.entity.UpdateEntity;
import com.valritix.express.utils.LogUtils;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateHttpBiz {

    /**
     * 版本升级
     * 
     * @param callBack
     */
    public static void versionUpdate(final DResponseCallBack<UpdateEntity> callBack) {
        String ApiUrl = SiteManager.getROOT_URL() + HttpConstants.VERSION_UPDATE;
        // One try covers both building and sending. If the envelope or the StringEntity cannot be
        // built, the stack trace is printed, nothing is sent and callBack is never called. The
        // methods that declare UnsupportedEncodingException instead let it reach their caller.
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject header = new JSONObject();
            JSONObject params = new JSONObject();
            header.put("dvlpId", "android_developer");
            header.put("token", "YOUR_API_TOKEN");
            params.put("appType", 1);
            jsonObject.put("header", header);
            jsonObject.put("params", params);
            RequestParams param = new RequestParams();
            param.setBodyEntity(new StringEntity(jsonObject.toString()));
            LogUtils.i("yiz", "请求地址：" + ApiUrl + " 请求参数：" + jsonObject.toString());
            HttpUtils http = new HttpUtils();
            http.configTimeout(HttpConstants.connectionTimeOut);
            http.configSoTimeout(HttpConstants.socketTimeOut);
            http.send(HttpRequest.HttpMethod.POST, ApiUrl, param, new RequestCallBack<String>() {

                @Override
                public void onFailure(HttpException exception, String error) {
                    callBack.Fail(error);
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    LogUtils.i("yiz", "请求数据成功===========" + responseInfo);
                    try {
                        JSONObject json = new JSONObject(responseInfo.result);
                        JSONObject headers = json.getJSONObject("header");
                        // A missing status reads as 0 through optInt and counts as success.
                        Integer status = headers.optInt("status");
                        String msg = headers.optString("msg");
                        if (status == 0) {
                            JSONObject params = json.optJSONObject("datas");
                            // Success(null) means the request succeeded but the server sent no
                            // datas object, or a datas value that is not an object. Callers must
                            // null-check before reading update details.
                            if (params == null) {
                                callBack.Success(null);
                            } else {
                                callBack.Success(new UpdateEntity(params));
                            }
                        }else {
                            callBack.Fail(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // JSON errors while parsing the reply, including a missing header object,
                        // end here with a fixed parse-error message rather than the server's msg.
                        callBack.Fail("解析返回值错误");
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
