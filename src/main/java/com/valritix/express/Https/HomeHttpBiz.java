/*
 * Sends order-related requests to the express server as JSON over HTTP POST and hands the parsed
 * replies back to the caller. Each public static method builds its own envelope: a "header" object
 * with the fixed dvlpId and token, plus a "params" object with the call's arguments. It appends an
 * endpoint constant to SiteManager's root URL and sends the envelope as the body through a fresh
 * xUtils HttpUtils with the shared timeouts. It reads "status" from the reply's header and reports
 * the outcome in one of two ways: through the DResponseCallBack, or as a message id sent to the
 * Handler. No state is shared between calls, and they may be made in any order.
 */
package com.valritix.express.Https;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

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
import com.valritix.express.home.entity.DictTypeEntity;
import com.valritix.express.home.entity.MyPostOrderEntity;
import com.valritix.express.home.entity.OrderDetailEntity;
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
 * 功能描述:网路请求
 */
public class HomeHttpBiz {
    /**
     * 获取我的订单列表
     *
     * @param handler
     * @param context
     * @param loginId
     * @param pageNo
     * @param pageSize
     * @param callBack
     */
    public static void getMyOrderList(final Handler handler, Context context,
                                      String loginId, int pageNo, int pageSize,
                                      final DResponseCallBack<List<MyPostOrderEntity>> callBack) {
        // Requests one page of the user's orders. pageNo and pageSize go to the server unchanged,
        // so paging is done entirely on the server side. An empty page is not reported to
        // callBack; it goes to the handler as a message id that depends on whether this was the
        // first page.
        String ApiUrl = SiteManager.getROOT_URL() + HttpConstants.MY_ORDERS;
        RequestParams params = new RequestParams();
        JSONObject requestJson = new JSONObject();
        // 请求头
        JSONObject headerJson = new JSONObject();
        // 请求体
        JSONObject paramsJson = new JSONObject();
        try {
            // Every method in this class puts the same two header fields first. The
            // server-specific arguments go under "params", except in orderDetail, which also puts
            // loginId in the header.
            headerJson.put("dvlpId", "android_developer");
            headerJson.put("token", "YOUR_API_TOKEN");
            paramsJson.put("loginId", loginId);
            paramsJson.put("pageNo", pageNo);
            paramsJson.put("pageSize", pageSize);
            requestJson.put("header", headerJson);
            requestJson.put("params", paramsJson);
        } catch (JSONException e) {
            // A JSONException is only printed here. The request still goes out with whatever
            // fields were put before the failure.
            e.printStackTrace();
        }

        LogUtils.i("yiz", "报文：：：" + requestJson);
        LogUtils.i("yiz", "请求地址：：：" + ApiUrl);

        HttpUtils http = new HttpUtils();
        StringEntity stringEntity;
        // send sits inside this try. If building the StringEntity throws, no request is sent and
        // callBack receives neither Success nor Fail.
        try {
            stringEntity = new StringEntity(requestJson.toString());
            params.setBodyEntity(stringEntity);
            // The timeouts are applied only to this new HttpUtils instance. Each call creates its
            // own, so changing the HttpConstants values affects every method in the same way.
            http.configTimeout(HttpConstants.connectionTimeOut);
            http.configSoTimeout(HttpConstants.socketTimeOut);
            http.send(HttpRequest.HttpMethod.POST, ApiUrl, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException error, String msg) {
                    LogUtils.i("yz", "请求服务器数据失败===========" + msg);
                    // Transport failures, such as a timeout or an unreachable host, pass xUtils'
                    // message text straight to Fail.
                    callBack.Fail(msg);
                }

                @Override
                public void onSuccess(ResponseInfo<String> response) {
                    try {
                        LogUtils.i("yz", "请求服务器数据成功===========" + response.result);
                        JSONObject json = new JSONObject(response.result);
                        // getJSONObject throws when the reply has no "header" object. The catch
                        // below then reports the fixed parse-error text through Fail.
                        JSONObject header = json.getJSONObject("header");
                        String msg = header.optString("msg");
                        // optInt returns 0 when "status" is missing or cannot be read as a number,
                        // and it also parses the string "0". So a header without a status is
                        // treated as success.
                        if (header.optInt("status") == 0) {
                            JSONArray datas = json.optJSONArray("datas");
                            // A missing "datas" array and an empty one are handled the same way.
                            // Neither calls callBack, so the caller must listen on the handler for
                            // the empty case.
                            if (datas == null || datas.length() == 0) {
                                // The page number decides which empty signal is sent. For example,
                                // pageNo 3 with no rows sends RUQUEST_NULL_LOAD, meaning no more
                                // items to load, while pageNo 1 with no rows sends RUQUEST_NULL,
                                // meaning the list is empty.
                                if (pageNo > 1) {
                                    handler.sendEmptyMessage(Constants.RUQUEST_NULL_LOAD);
                                } else
                                    handler.sendEmptyMessage(Constants.RUQUEST_NULL);
                            } else {
                                List<MyPostOrderEntity> list = new ArrayList<>();
                                for (int i = 0; i < datas.length(); i++) {
                                    // optJSONObject returns null for an element that is not an
                                    // object, and that null is passed to the entity constructor as
                                    // is. Unlike getStaffType, a bad element therefore does not
                                    // stop the loop.
                                    JSONObject object = datas.optJSONObject(i);
                                    list.add(new MyPostOrderEntity(object));
                                }
                                // The list keeps the server's order, one entity per array element.
                                callBack.Success(list);
                            }
                        } else {
                            LogUtils.i("yz", "请求服务器数据失败===========" + msg);
                            callBack.Fail(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callBack.Fail("解析返回值错误");
                    }
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询快递人员类型
     *
     * @param handler
     * @param context
     * @param dictType
     * @param callBack
     */
    public static void getStaffType(final Handler handler, Context context,
                                    String dictType,
                                    final DResponseCallBack<List<DictTypeEntity>> callBack) {
        // Looks up dictionary entries of the given dictType and returns them as DictTypeEntity
        // objects. The envelope, transport and status handling are the same as in getMyOrderList.
        String ApiUrl = SiteManager.getROOT_URL() + HttpConstants.QUERY_TYPE;
        RequestParams params = new RequestParams();
        JSONObject requestJson = new JSONObject();
        // 请求头
        JSONObject headerJson = new JSONObject();
        // 请求体
        JSONObject paramsJson = new JSONObject();
        try {
            headerJson.put("dvlpId", "android_developer");
            headerJson.put("token", "YOUR_API_TOKEN");
            // dictType is the only business parameter. No login id is sent with this lookup.
            paramsJson.put("dictType", dictType);

            requestJson.put("header", headerJson);
            requestJson.put("params", paramsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LogUtils.i("yiz", "报文：：：" + requestJson);
        LogUtils.i("yiz", "请求地址：：：" + ApiUrl);

        HttpUtils http = new HttpUtils();
        StringEntity stringEntity;
        try {
            stringEntity = new StringEntity(requestJson.toString());
            params.setBodyEntity(stringEntity);
            http.configTimeout(HttpConstants.connectionTimeOut);
            http.configSoTimeout(HttpConstants.socketTimeOut);
            http.send(HttpRequest.HttpMethod.POST, ApiUrl, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException error, String msg) {
                    LogUtils.i("yz", "请求服务器数据失败===========" + msg);
                    callBack.Fail(msg);
                }

                @Override
                public void onSuccess(ResponseInfo<String> response) {
                    try {
                        LogUtils.i("yz", "请求服务器数据成功===========" + response.result);
                        JSONObject json = new JSONObject(response.result);
                        JSONObject header = json.getJSONObject("header");
                        String msg = header.optString("msg");
                        if (header.optInt("status") == 0) {
                            JSONArray datas = json.optJSONArray("datas");
                            if(datas == null || datas.length() == 0){
                                // With no paging there is only one empty signal. RUQUEST_NULL goes
                                // to the handler, and callBack is not called.
                                handler.sendEmptyMessage(Constants.RUQUEST_NULL);
                            }else {
                                List<DictTypeEntity> list = new ArrayList<>();
                                for (int i = 0; i < datas.length(); i++) {
                                    // getJSONObject throws for a non-object element, which
                                    // abandons the whole list and ends in Fail.
                                    JSONObject object = datas.getJSONObject(i);
                                    list.add(new DictTypeEntity(object));
                                }
                                callBack.Success(list);
                            }

                        } else {
                            LogUtils.i("yz", "请求服务器数据失败===========" + msg);
                            callBack.Fail(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callBack.Fail("解析返回值错误");
                    }
                }

            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }


    /**
     * 订单详情
     *
     * @param handler
     * @param callBack
     * @throws UnsupportedEncodingException
     */
    public static void orderDetail(final Handler handler, String loginId, String orderUuid, String expressInfo, final DResponseCallBack<OrderDetailEntity> callBack) throws UnsupportedEncodingException {
        // Fetches the detail of one order. Unlike the other methods, the "-1" status and parse
        // errors are reported to the handler rather than to callBack, and an empty detail is
        // returned to callBack as null.
        String ApiUrl = SiteManager.getROOT_URL() + HttpConstants.ORDER_DETAIL;
        RequestParams params = new RequestParams();
        final JSONObject requestJson = new JSONObject();
        // 请求头
        JSONObject headerJson = new JSONObject();
        // 请求体
        JSONObject paramsJson = new JSONObject();
        try {
            headerJson.put("dvlpId", "android_developer");
            headerJson.put("token", "YOUR_API_TOKEN");
            // loginId goes in the header here, not in params as the other calls do.
            headerJson.put("loginId", loginId);

            paramsJson.put("orderUuid", orderUuid);
            // expressInfo is sent in params next to orderUuid, unencoded.
            paramsJson.put("expressInfo", expressInfo);

            requestJson.put("header", headerJson);
            requestJson.put("params", paramsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.i("yiz", "请求地址：" + ApiUrl + " 请求参数：" + requestJson.toString());

        HttpUtils http = new HttpUtils();
        // Only entity creation and the timeout setup are inside this try. send runs even when the
        // entity step throws, because it sits outside the try.
        try {
            StringEntity entity = new StringEntity(requestJson.toString());
            params.setBodyEntity(entity);
            http.configTimeout(HttpConstants.connectionTimeOut);
            http.configSoTimeout(HttpConstants.socketTimeOut);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        http.send(HttpRequest.HttpMethod.POST, ApiUrl, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtils.i("yz", "请求服务器数据失败===========" + msg);
                        callBack.Fail(msg);

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        LogUtils.i("yz", "请求服务器数据===========" + response.result);
                        try {
                            // getString turns a numeric status into text, so a status of -1
                            // becomes "-1" and matches below. getString throws when "status" or
                            // "msg" is missing, and control then goes to the ANALYSE_ERROR branch.
                            String status = new JSONObject(response.result).getJSONObject("header").getString("status");
                            String msg = new JSONObject(response.result).getJSONObject("header").getString("msg");
                            // "data" is read before status is checked. A reply without a "data"
                            // object therefore ends in ANALYSE_ERROR even when its status is "-1".
                            JSONObject json = new JSONObject(response.result).getJSONObject("data");
                            LogUtils.i("yz", "请求服务器数据===========" + json.length());
                            // Only the exact text "-1" takes the error branch. Any other status,
                            // including values other than "0", continues to the detail parsing
                            // below.
                            if (status.equals("-1")) {
                               // The server's msg goes through Constants.sendMsg with what, the
                               // key "returnMsg" and this handler. callBack is not called on this
                               // path.
                               Constants.sendMsg(520, "returnMsg", msg, handler);
                            } else {

                                // An empty "data" object counts as success with no detail. Callers
                                // of Success must therefore accept null.
                                if (json.length() != 0) {
                                    OrderDetailEntity orderDetailEntity = new OrderDetailEntity(json);
                                    callBack.Success(orderDetailEntity);
                                } else {
                                    callBack.Success(null);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Parse failures are reported only as ANALYSE_ERROR on the handler.
                            // callBack receives nothing.
                            handler.sendEmptyMessage(Constants.ANALYSE_ERROR);
                        }

                    }
                });

    }


    /**
     * @param handler
     * @param loginId         登录id
     * @param senderName      寄件人名子
     * @param addressName     寄件地址名字
     * @param senderRegion    寄件地址区域
     * @param receivingRegion 收件地址区域
     * @param receivingCountry
     * @param receivingAddress
     * @param senderAddress
     * @param senderMobile
     * @param receivingMobile
     * @param price
     * @param appendPrice
     * @param deliveryLongitude
     * @param deliveryLatitude
     * @param receivingLongitude
     * @param receivingLatitude
     * @param setDate
     * @param weight
     * @param productType
     * @param remark
     * @param courtesyCardUuid
     * @param senderCountry
     * @param orderUuid
     * @param callBack
     * @throws UnsupportedEncodingException
     */
    public static void order(final Handler handler,
                             String loginId,
                             String senderName,
                             String addressName,
                             String senderRegion,
                             String receivingRegion,
                             String receivingCountry,
                             String receivingAddress,
                             String senderAddress,
                             String senderMobile,
                             String receivingMobile,
                             String price,
                             String appendPrice,
                             String deliveryLongitude,
                             String deliveryLatitude,
                             String receivingLongitude,
                             String receivingLatitude,
                             String setDate,
                             int weight,
                             String productType,
                             String remark,
                             String courtesyCardUuid,
                             String senderCountry,
                             String orderUuid,
                             final DResponseCallBack<String> callBack)
            throws UnsupportedEncodingException {
        // Creates or submits an order with sender, receiver, price, weight and schedule fields. On
        // success it returns the orderUuid from the reply. The throws clause covers the URLEncoder
        // calls below, which sit outside any catch of UnsupportedEncodingException.
        String ApiUrl = SiteManager.getROOT_URL() + HttpConstants.ADD_ORDER;
        RequestParams params = new RequestParams();
        final JSONObject requestJson = new JSONObject();
        // 请求头
        JSONObject headerJson = new JSONObject();
        // 请求体
        JSONObject paramsJson = new JSONObject();
        try {
            headerJson.put("dvlpId", "android_developer");
            headerJson.put("token", "YOUR_API_TOKEN");

            // loginId goes in params as given. Only the name, address, region, country, mobile and
            // remark fields are percent-encoded.
            paramsJson.put("loginId", loginId);
            // URLEncoder.encode turns spaces into "+" and non-ASCII characters into %XX escapes of
            // their UTF-8 bytes. For example, "A B" is sent as "A+B". A null argument makes encode
            // throw a NullPointerException before any request is sent.
            paramsJson.put("senderName", URLEncoder.encode(senderName, "utf-8"));
            paramsJson.put("addressName", URLEncoder.encode(addressName, "utf-8"));
            paramsJson.put("senderRegion", URLEncoder.encode(senderRegion, "utf-8"));
            paramsJson.put("senderCountry", URLEncoder.encode(senderCountry, "utf-8"));
            paramsJson.put("receivingRegion", URLEncoder.encode(receivingRegion, "utf-8"));
            paramsJson.put("receivingCountry", URLEncoder.encode(receivingCountry, "utf-8"));
            paramsJson.put("receivingAddress", URLEncoder.encode(receivingAddress, "utf-8"));
            paramsJson.put("senderAddress", URLEncoder.encode(senderAddress, "utf-8"));
            paramsJson.put("senderMobile", URLEncoder.encode(senderMobile, "utf-8"));
            paramsJson.put("receivingMobile", URLEncoder.encode(receivingMobile, "utf-8"));
            // price, appendPrice, loginId, productType, orderUuid, the coordinates and the courtesy
            // card go in as given, without percent-encoding.
            paramsJson.put("price", price);
            paramsJson.put("appendPrice", appendPrice);
            // Seconds are appended to the given time. For example, "14:05" is sent as "14:05:00",
            // so setDate must arrive without seconds.
            paramsJson.put("setDate", setDate + ":00");

            // weight is the only numeric field in params. It is sent as a JSON number, while price
            // and the coordinates are sent as strings.
            paramsJson.put("weight", weight);
            paramsJson.put("productType", productType);

            // remark is encoded like the address fields. An empty remark is encoded as an empty
            // string, but a null remark throws as described above.
            paramsJson.put("remark", URLEncoder.encode(remark, "utf-8"));
            paramsJson.put("orderUuid", orderUuid);
            paramsJson.put("deliveryLongitude", deliveryLongitude);
            paramsJson.put("deliveryLatitude", deliveryLatitude);
            paramsJson.put("receivingLongitude", receivingLongitude);
            paramsJson.put("receivingLatitude", receivingLatitude);
            paramsJson.put("courtesyCardUuid", courtesyCardUuid);

            requestJson.put("header", headerJson);
            requestJson.put("params", paramsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The encoded parameter values appear here in their percent-encoded form.
        LogUtils.i("yiz", "请求地址：" + ApiUrl + " 请求参数：" + requestJson.toString());

        HttpUtils http = new HttpUtils();
        try {
            StringEntity entity = new StringEntity(requestJson.toString());
            params.setBodyEntity(entity);
            http.configTimeout(HttpConstants.connectionTimeOut);
            http.configSoTimeout(HttpConstants.socketTimeOut);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        http.send(HttpRequest.HttpMethod.POST, ApiUrl, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtils.i("yz", "请求服务器数据失败===========" + msg);
                        callBack.Fail(msg);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        LogUtils.i("yz", "请求服务器数据成功===========");
                        try {
                            JSONObject object = new JSONObject(response.result);
                            String msg = object.getJSONObject("header").optString("msg");
                            // The new order id is read from the top level of the reply, not from
                            // its header. optString returns "" when it is absent, so a successful
                            // reply without it calls Success with an empty string.
                            String orderUuid = object.optString("orderUuid");
                            LogUtils.i("yiz", "请求返回：" + response.result);
                                // A header without "status" yields 0 from optInt and counts as
                                // success. Any other value sends the header's msg to Fail.
                                Integer status = object.getJSONObject("header").optInt("status");
                                if (status == 0) {
                                    callBack.Success(orderUuid);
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
     * 获取我的余额
     * @param handler
     * @param context
     * @param loginId
     * @param callBack
     */
    public static void getMyBalance(final Handler handler, Context context,
                                    String loginId,
                                    final DResponseCallBack<String> callBack) {
        // Reads the user's account balance and returns it as the server's text.
        String ApiUrl = SiteManager.getROOT_URL() + HttpConstants.MY_BALANCE;
        RequestParams params = new RequestParams();
        JSONObject requestJson = new JSONObject();
        // 请求头
        JSONObject headerJson = new JSONObject();
        // 请求体
        JSONObject paramsJson = new JSONObject();
        try {
            headerJson.put("dvlpId", "android_developer");
            headerJson.put("token", "YOUR_API_TOKEN");
            paramsJson.put("loginId", loginId);
            requestJson.put("header", headerJson);
            requestJson.put("params", paramsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LogUtils.i("yiz", "报文：：：" + requestJson);
        LogUtils.i("yiz", "请求地址：：：" + ApiUrl);

        HttpUtils http = new HttpUtils();
        StringEntity stringEntity;
        try {
            stringEntity = new StringEntity(requestJson.toString());
            params.setBodyEntity(stringEntity);
            http.configTimeout(HttpConstants.connectionTimeOut);
            http.configSoTimeout(HttpConstants.socketTimeOut);
            http.send(HttpRequest.HttpMethod.POST, ApiUrl, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException error, String msg) {
                    LogUtils.i("yz", "请求服务器数据失败===========" + msg);
                    callBack.Fail(msg);
                }

                @Override
                public void onSuccess(ResponseInfo<String> response) {
                    try {
                        LogUtils.i("yz", "请求服务器数据成功===========" + response.result);
                        JSONObject json = new JSONObject(response.result);
                        JSONObject header = json.getJSONObject("header");
                        if (header.optInt("status") == 0) {
                            // optString turns a numeric balance into text, so 12.5 arrives as
                            // "12.5". A missing balance gives "", which goes to the handler as
                            // RUQUEST_NULL instead of to callBack.
                            String balance = json.optString("balance");
                            if (TextUtils.isEmpty(balance)) {
                                handler.sendEmptyMessage(Constants.RUQUEST_NULL);
                            } else {
                                callBack.Success(balance);
                            }
                        } else {
                            LogUtils.i("yz", "请求服务器数据失败===========");
                            // On a non-zero status this path passes a fixed text to Fail. It does
                            // not pass the header's msg.
                            callBack.Fail("status == 0");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callBack.Fail("解析返回值错误");
                    }
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 余额付款
     * @param handler
     * @param context
     * @param loginId
     * @param orderUuid
     * @param payType
     * @param callBack
     */
    public static void payByBalance(final Handler handler, Context context,
                                    String loginId,
                                    String orderUuid,
                                    int payType,
                                    final DResponseCallBack<String> callBack) {
        // Pays an order from the user's balance. payType is sent as a JSON number, and the
        // server's header msg is returned on success as well as on failure.
        String ApiUrl = SiteManager.getROOT_URL() + HttpConstants.BALANCE_PAY;
        RequestParams params = new RequestParams();
        JSONObject requestJson = new JSONObject();
        // 请求头
        JSONObject headerJson = new JSONObject();
        // 请求体
        JSONObject paramsJson = new JSONObject();
        try {
            headerJson.put("dvlpId", "android_developer");
            headerJson.put("token", "YOUR_API_TOKEN");

            paramsJson.put("loginId", loginId);
            paramsJson.put("orderUuid", orderUuid);
            paramsJson.put("payType", payType);

            requestJson.put("header", headerJson);
            requestJson.put("params", paramsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LogUtils.i("yiz", "报文：：：" + requestJson);
        LogUtils.i("yiz", "请求地址：：：" + ApiUrl);

        HttpUtils http = new HttpUtils();
        StringEntity stringEntity;
        try {
            stringEntity = new StringEntity(requestJson.toString());
            params.setBodyEntity(stringEntity);
            http.configTimeout(HttpConstants.connectionTimeOut);
            http.configSoTimeout(HttpConstants.socketTimeOut);
            http.send(HttpRequest.HttpMethod.POST, ApiUrl, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException error, String msg) {
                    LogUtils.i("yz", "请求服务器数据失败===========" + msg);
                    callBack.Fail(msg);
                }

                @Override
                public void onSuccess(ResponseInfo<String> response) {
                    try {
                        LogUtils.i("yz", "请求服务器数据成功===========" + response.result);
                        JSONObject json = new JSONObject(response.result);
                        JSONObject header = json.getJSONObject("header");
                        String msg = header.optString("msg");
                        if (header.optInt("status") == 0) {
                                // On success the callback receives the server's msg text, not an
                                // order or balance value.
                                callBack.Success(msg);
                        } else {
                            LogUtils.i("yz", "请求服务器数据失败===========");
                            callBack.Fail(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callBack.Fail("解析返回值错误");
                    }
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消订单
     *
     * @param handler
     * @param loginId
     * @param orderUuid
     * @param callBack
     */
    public static void CancleOrder(final Handler handler, String loginId,
                                    String orderUuid,
                                    final DResponseCallBack<Boolean> callBack) {
        // Cancels an order. Only a confirmed cancellation reaches callBack; a server refusal goes
        // to the handler.
        String ApiUrl = SiteManager.getROOT_URL() + HttpConstants.MY_ORDER_CANCEL;
        RequestParams params = new RequestParams();
        JSONObject requestJson = new JSONObject();
        // 请求头
        JSONObject headerJson = new JSONObject();
        // 请求体
        JSONObject paramsJson = new JSONObject();
        try {
            headerJson.put("dvlpId", "android_developer");
            headerJson.put("token", "YOUR_API_TOKEN");

            paramsJson.put("loginId", loginId);
            paramsJson.put("orderUuid", orderUuid);
            requestJson.put("header", headerJson);
            requestJson.put("params", paramsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LogUtils.i("yiz", "请求地址 = " + ApiUrl + " 请求参数 = " + requestJson.toString());

        HttpUtils http = new HttpUtils();
        try {
            StringEntity entity = new StringEntity(requestJson.toString());
            params.setBodyEntity(entity);
            http.configTimeout(HttpConstants.connectionTimeOut);
            http.configSoTimeout(HttpConstants.socketTimeOut);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        http.send(HttpRequest.HttpMethod.POST, ApiUrl, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtils.i("yz", "请求服务器数据失败===========" + msg);
                        callBack.Fail(msg);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        LogUtils.i("yz", "请求服务器数据===========" + response.result);
                        try {
                            // getString gives a numeric status as text, so a status of 0 becomes
                            // "0". A missing status or msg throws and leads to ANALYSE_ERROR.
                            String status = new JSONObject(response.result).getJSONObject("header").getString("status");
                            String msg = new JSONObject(response.result).getJSONObject("header").getString("msg");
                            // Only "0" means the cancellation worked. Success is always called
                            // with true, and Success(false) never occurs.
                            if (status.equals("0")) {
                                callBack.Success(true);
                            } else {
                                // A refusal sends the server's msg to the handler through
                                // Constants.sendMsg with what 520, the same as orderDetail.
                                // callBack gets no Fail on this path.
                                Constants.sendMsg(520, "returnMsg", msg, handler);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // As in orderDetail, parse errors reach only the handler. Transport
                            // failures, by contrast, go to callBack.Fail above.
                            handler.sendEmptyMessage(Constants.ANALYSE_ERROR);
                        }
                    }
                });
    }
}
