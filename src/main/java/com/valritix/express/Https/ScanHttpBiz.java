/*
 * Looks up a goods record by a scanned code over a JSON POST and hands the result back
 * asynchronously. getScanCode wraps the code in a header/params envelope and sends it with xUtils.
 * On reply it reads header.status and header.msg. Status 0 with a datas object becomes a
 * ScanEntity for Success. Status 0 without datas goes to the Handler instead of the callback, and
 * any other status or unreadable reply goes to Fail.
 */
package com.valritix.express.Https;

import android.os.Handler;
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
import com.valritix.express.my.entity.ScanEntity;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ScanHttpBiz {

    /**
     * Declares UnsupportedEncodingException because the StringEntity constructor below declares
     * it; if thrown, it escapes before any request is sent.
     */
    public static void getScanCode(final Handler handler, String code,
            final DResponseCallBack<ScanEntity> callBack)
            throws UnsupportedEncodingException {

        String ApiUrl = SiteManager.getROOT_URL()
                + HttpConstants.GOODS_BY_CODE;
        RequestParams params = new RequestParams();

        JSONObject jsonObject = new JSONObject();
        JSONObject header = new JSONObject();
        JSONObject param = new JSONObject();
        // Builds {"header":{"dvlpId":...,"token":...},"params":{"code":code}}. A null code leaves
        // the key out, because org.json's put removes a mapping whose value is null.
        try {
            header.put("dvlpId", "app_developer");
            header.put("token", "YOUR_API_TOKEN");
            param.put("code", code);
            jsonObject.put("header", header);
            jsonObject.put("params", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpUtils http = new HttpUtils();
        params.setBodyEntity(new StringEntity(jsonObject.toString()));
        http.configTimeout(HttpConstants.connectionTimeOut);
        http.configSoTimeout(HttpConstants.socketTimeOut);
        // send returns at once and the reply arrives later in onFailure or onSuccess, so no result
        // is available when getScanCode returns.
        http.send(HttpRequest.HttpMethod.POST, ApiUrl, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        callBack.Fail(msg);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONObject json;
                        try {
                            Log.i("sdafsadgwegerg", responseInfo.result);
                            json = new JSONObject(responseInfo.result);
                            JSONObject head = json.getJSONObject("header");
                            String msg = head.optString("msg");// 获取返回的信息
                            // optInt yields 0 when status is absent or not a number, so a header
                            // carrying only msg takes the success branch.
                            Integer statuscode = head.optInt("status");

                            if (statuscode == 0) {
                                JSONObject params = json.optJSONObject("datas");
                                // optJSONObject returns null both for a missing datas key and for
                                // a datas value that is not an object. In that case only the
                                // Handler is told, and callBack gets neither Success nor Fail.
                                if (params == null) {
                                    // 无数据时通知界面
                                    handler.sendEmptyMessage(Constants.RUQUEST_NULL);
                                }else {
                                    ScanEntity my = new ScanEntity(params,msg);
                                    callBack.Success(my);
                                }
                            }else {
                                callBack.Fail(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callBack.Fail("解析返回值错误");
                        }

                    }
                });
    }

}
