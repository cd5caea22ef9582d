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
import com.valritix.express.constants.Constants;
import com.valritix.express.constants.HttpConstants;
import com.valritix.express.order.entity.ExpressCompanyEntity;
import com.valritix.express.order.entity.OrderListEntity;
import com.valritix.express.utils.CommonUtils;
import com.valritix.express.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快递员相关http请求
 */
public class OrderHttpBiz {

    /*** 订单接单界面初始化 */
    public static void OrderFragmentInitialization(final Handler handler, Context context, String loginId, final DResponseCallBack<Map<String, Object>> callBack) throws UnsupportedEncodingException {

        String ApiUrl = SiteManager.getROOT_URL() + HttpConstants.ORDER_MAIN_DATA;
        RequestParams params = new RequestParams();
        JSONObject request = new JSONObject();
        JSONObject header = new JSONObject();
        JSONObject bodyParams = new JSONObject();
        try {
            header.put("dvlpId", "android_developer");
            header.put("token", "YOUR_API_TOKEN");
            bodyParams.put("loginId", loginId);
            request.put("header", header);
            request.put("params", bodyParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.i("yiz", "报文：：：" + request);
        LogUtils.i("yiz", "请求地址：：：" + ApiUrl);
        HttpUtils http = new HttpUtils();
        try {
            params.setBodyEntity(new StringEntity(request.toString()));
            http.configTimeout(HttpConstants.connectionTimeOut);
            http.configSoTimeout(HttpConstants.socketTimeOut);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        http.send(HttpRequest.HttpMethod.POST, ApiUrl, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, final String msg) {
                LogUtils.i("yz", "请求服务器数据失败===========" + msg);
                callBack.Fail(msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                LogUtils.i("yz", "请求服务器数据===========" + response.result);
                try {

                    if (new JSONObject(response.result).getJSONObject("header").getString("status").equals("0")) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("noAcceptOrders", new JSONObject(response.result).getJSONObject("datas").getString("noAcceptOrders"));
                        map.put("deliveryOrders", new JSONObject(response.result).getJSONObject("datas").getString("deliveryOrders"));
                        map.put("rejectOrders", new JSONObject(response.result).getJSONObject("datas").getString("rejectOrders"));
                        map.put("complateOrders", new JSONObject(response.result).getJSONObject("datas").getString("complateOrders"));
                        map.put("count", new JSONObject(response.result).getJSONObject("datas").getString("count"));
                        map.put("sum", new JSONObject(response.result).getJSONObject("datas").getString("sum"));
                        map.put("todaySum", new JSONObject(response.result).getJSONObject("datas").getString("todaySum"));
                        map.put("toDaycount", new JSONObject(response.result).getJSONObject("datas").getString("toDaycount"));
                        callBack.Success(map);
                    } else {
                        callBack.Success(null);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(Constants.ANALYSE_ERROR);
                }
            }
        });
    }

    /*** 用户获取订单列表 pageNo 分页页码 pageSize 分页数量 */
    public static void QureyOrderList(final Handler handler, Context context, String loginId, int status, int pageNo, int pageSize, String condition, String expressId, String rejectOrcanel, final DResponseCallBack<List<OrderListEntity>> callBack) throws UnsupportedEncodingException {
        String ApiUrl = SiteManager.getROOT_URL() + HttpConstants.QUERY_ORDER_LIST;
        RequestParams params = new RequestParams();
        JSONObject request = new JSONObject();
        JSONObject header = new JSONObject();
        JSONObject bodyParams = new JSONObject();
        try {
            header.put("dvlpId", "android_developer");
            header.put("token", "YOUR_API_TOKEN");
            header.put("loginId", loginId);
            bodyParams.put("status", status);
            bodyParams.put("pageNo", pageNo);
            bodyParams.put("pageSize", pageSize);
            bodyParams.put("condition", URLEncoder.encode(condition, "utf-8"));
            bodyParams.put("expressId", expressId);
            bodyParams.put("rejectOrcanel", rejectOrcanel);
            request.put("header", header);
            request.put("params", bodyParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.i("yiz", "API_URL===>" + ApiUrl + " header===>" + request);
        HttpUtils http = new HttpUtils();
        try {
            params.setBodyEntity(new StringEntity(request.toString()));
            http.configTimeout(HttpConstants.connectionTimeOut);
            http.configSoTimeout(HttpConstants.socketTimeOut);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        http.send(HttpRequest.HttpMethod.POST, ApiUrl, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, final String msg) {
                LogUtils.i("yz", "请求服务器数据失败===========" + msg);
                callBack.Fail(msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                LogUtils.i("yz", "请求服务器数据===========" + response.result);
                try {
                    String totalPage = new JSONObject(response.result).getJSONObject("header").getString("totalPages");
                    if (totalPage != null) {
                        Constants.sendMsg(Constants.RETURN_TOTALPAGE, "returnPage", totalPage, handler);
                    }
                    JSONArray jsonArray = new JSONObject(response.result).getJSONArray("datas");
                    LogUtils.i("yz", "请求服务器数据===========" + jsonArray.length());
                    if (jsonArray.length() != 0) {
                        List<OrderListEntity> orderInfo = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            orderInfo.add(new OrderListEntity(CommonUtils.GetJsonObject(jsonArray, i)));
                        }
                        callBack.Success(orderInfo);
                    } else {
                        callBack.Success(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(Constants.ANALYSE_ERROR);
                }
            }
        });
    }

    /*** 用户接单 */
    public static void ReceiveOrder(final Handler handler, Context context, String loginId, String orderUuid, String version, final DResponseCallBack<OrderListEntity> callBack) throws UnsupportedEncodingException {
        String ApiUrl = SiteManager.getROOT_URL() + HttpConstants.RECEIVER_ORDER;
        RequestParams params = new RequestParams();
        JSONObject request = new JSONObject();
        JSONObject header = new JSONObject();
        JSONObject bodyParams = new JSONObject();
        try {
            header.put("dvlpId", "android_developer");
            header.put("token", "YOUR_API_TOKEN");
            header.put("loginId", loginId);
            bodyParams.put("orderUuid", orderUuid);
            bodyParams.put("version", version);
            request.put("header", header);
            request.put("params", bodyParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.i("yiz", "API_URL测试数据===>" + request);
        HttpUtils http = new HttpUtils();
        try {
            params.setBodyEntity(new StringEntity(request.toString()));
            http.configTimeout(HttpConstants.connectionTimeOut);
            http.configSoTimeout(HttpConstants.socketTimeOut);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        http.send(HttpRequest.HttpMethod.POST, ApiUrl, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, final String msg) {
                LogUtils.i("yz", "请求服务器数据失败===========" + msg);
                callBack.Fail(msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                LogUtils.i("yz", "请求服务器数据===========" + response.result);
                try {
                    JSONObject json = new JSONObject(response.result).getJSONObject("data");
                    LogUtils.i("yz", "请求服务器数据===========" + json.length());
                    String status = new JSONObject(response.result).getJSONObject("header").getString("status");
                    String msg = new JSONObject(response.result).getJSONObject("header").getString("msg");
                    if (json.length() != 0) {
                        if (status.equals("0")) {
                            callBack.Success(new OrderListEntity(json));
                        } else {
                            Constants.sendMsg(520, "returnMsg", msg, handler);
                        }

                    } else {
                        callBack.Success(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(Constants.ANALYSE_ERROR);
                }
            }
        });
    }

    /*** 配送订单 */
    public static void Delivery(final Handler handler, Context context, String loginId, String orderUuid, String hours, final DResponseCallBack<OrderListEntity> callBack) throws UnsupportedEncodingException {
        String ApiUrl = SiteManager.getROOT_URL() + HttpConstants.DELIVERY_ORDER;
        RequestParams params = new RequestParams();
        JSONObject request = new JSONObject();
        JSONObject header = new JSONObject();
        JSONObject bodyParams = new JSONObject();
        try {
            header.put("dvlpId", "android_developer");
            header.put("token", "YOUR_API_TOKEN");
            header.put("loginId", loginId);
            bodyParams.put("orderUuid", orderUuid);
            bodyParams.put("hours", hours);
            request.put("header", header);
            request.put("params", bodyParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils http = new HttpUtils();
        try {
            params.setBodyEntity(new StringEntity(request.toString()));
            http.configTimeout(HttpConstants.connectionTimeOut);
            http.configSoTimeout(HttpConstants.socketTimeOut);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        http.send(HttpRequest.HttpMethod.POST, ApiUrl, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, final String msg) {
                LogUtils.i("yz", "请求服务器数据失败===========" + msg);
                callBack.Fail(msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                LogUtils.i("yz", "请求服务器数据===========" + response.result);
                try {
                    JSONObject json = new JSONObject(response.result).getJSONObject("data");
                    LogUtils.i("yz", "请求服务器数据===========" + json.length());
                    if (json.length() != 0) {
                        String status = new JSONObject(response.result).getJSONObject("header").getString("status");
                        String msg = new JSONObject(response.result).getJSONObject("header").getString("msg");
                        if (status.equals("0")) {
                            callBack.Success(new OrderListEntity(json));
                        } else {
                            Constants.sendMsg(520, "returnMsg", msg, handler);
                        }

                    } else {
                        callBack.Success(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(Constants.ANALYSE_ERROR);
                }
            }
        });
    }

    /*** 完成订单 */
    public static void Receive(final Handler handler, Context context, String loginId, String orderUuid, String password, final DResponseCallBack<OrderListEntity> callBack) throws UnsupportedEncodingException {
        String ApiUrl = SiteManager.getROOT_URL() + HttpConstants.RECEIVE_ORDER;
        RequestParams params = new RequestParams();
        JSONObject request = new JSONObject();
        JSONObject header = new JSONObject();
        JSONObject bodyParams = new JSONObject();
        try {
            header.put("dvlpId", "android_developer");
            header.put("token", "YOUR_API_TOKEN");
            header.put("loginId", loginId);
            bodyParams.put("orderUuid", orderUuid);
            bodyParams.put("password", password);
            request.put("header", header);
            request.put("params", bodyParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils http = new HttpUtils();
        try {
            params.setBodyEntity(new StringEntity(request.toString()));
            http.configTimeout(HttpConstants.connectionTimeOut);
            http.configSoTimeout(HttpConstants.socketTimeOut);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        http.send(HttpRequest.HttpMethod.POST, ApiUrl, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, final String msg) {
                LogUtils.i("yz", "请求服务器数据失败===========" + msg);
                callBack.Fail(msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                LogUtils.i("yz", "请求服务器数据===========" + response.result);
                try {
                    String status = new JSONObject(response.result).getJSONObject("header").getString("status");
                    String msg = new JSONObject(response.result).getJSONObject("header").getString("msg");
                    JSONObject json = new JSONObject(response.result).getJSONObject("data");
                    LogUtils.i("yz", "请求服务器数据===========" + json.length());
                    if (status.equals("-1")) {
                        Constants.sendMsg(520, "returnMsg", msg, handler);
                    } else {
                        if (json.length() != 0) {
                            callBack.Success(new OrderListEntity(json));
                        } else {
                            callBack.Success(null);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(Constants.ANALYSE_ERROR);
                }
            }
        });
    }

    /*** 获取快递公司 */
    public static void getExpressCompany(final Handler handler, final DResponseCallBack<List<ExpressCompanyEntity>> callBack) {
        String ApiUrl = SiteManager.getROOT_URL() + HttpConstants.GET_EXPRESS_COMPANY;
        RequestParams params = new RequestParams();
        JSONObject request = new JSONObject();
        JSONObject header = new JSONObject();
        JSONObject bodyParams = new JSONObject();
        try {
            header.put("dvlpId", "android_developer");
            header.put("token", "YOUR_API_TOKEN");
            request.put("header", header);
            request.put("params", bodyParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils http = new HttpUtils();
        try {
            params.setBodyEntity(new StringEntity(request.toString()));
            http.configTimeout(HttpConstants.connectionTimeOut);
            http.configSoTimeout(HttpConstants.socketTimeOut);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        http.send(HttpRequest.HttpMethod.POST, ApiUrl, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, final String msg) {
                LogUtils.i("yz", "请求服务器数据失败===========" + msg);
                callBack.Fail(msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                LogUtils.i("yz", "请求服务器数据===========" + response.result);
                try {
                    String status = new JSONObject(response.result).getJSONObject("header").getString("status");
                    String msg = new JSONObject(response.result).getJSONObject("header").getString("msg");
                    JSONArray jsonArray = new JSONObject(response.result).getJSONArray("datas");
                    LogUtils.i("yz", "请求服务器数据===========" + jsonArray.length());
                    if (status.equals("-1")) {
                        Constants.sendMsg(520, "returnMsg", msg, handler);
                    } else {
                        if (jsonArray.length() != 0) {
                            List<ExpressCompanyEntity> orderInfo = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                orderInfo.add(new ExpressCompanyEntity(CommonUtils.GetJsonObject(jsonArray, i)));
                            }
                            callBack.Success(orderInfo);
                        } else {
                            callBack.Success(null);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(Constants.ANALYSE_ERROR);
                }
            }
        });
    }

    /*** 取消订单 */
    public static void CancleOrder(final Handler handler, String loginId, String orderUuid, String reason, final DResponseCallBack<OrderListEntity> callBack) {
        String ApiUrl = SiteManager.getROOT_URL() + HttpConstants.CANCLE_ORDER;
        RequestParams params = new RequestParams();
        JSONObject request = new JSONObject();
        JSONObject header = new JSONObject();
        JSONObject bodyParams = new JSONObject();
        try {
            header.put("dvlpId", "android_developer");
            header.put("token", "YOUR_API_TOKEN");
            header.put("loginId", loginId);
            bodyParams.put("orderUuid", orderUuid);
            bodyParams.put("reason", URLEncoder.encode(reason, "utf-8"));
            request.put("header", header);
            request.put("params", bodyParams);
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LogUtils.i("yiz", "请求地址 = " + ApiUrl + " 请求参数 = " + request.toString());
        HttpUtils http = new HttpUtils();
        try {
            params.setBodyEntity(new StringEntity(request.toString()));
            http.configTimeout(HttpConstants.connectionTimeOut);
            http.configSoTimeout(HttpConstants.socketTimeOut);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        http.send(HttpRequest.HttpMethod.POST, ApiUrl, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, final String msg) {
                LogUtils.i("yz", "请求服务器数据失败===========" + msg);
                callBack.Fail(msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                LogUtils.i("yz", "请求服务器数据===========" + response.result);
                try {
                    String status = new JSONObject(response.result).getJSONObject("header").getString("status");
                    String msg = new JSONObject(response.result).getJSONObject("header").getString("msg");
                    JSONObject json = new JSONObject(response.result).getJSONObject("data");
                    LogUtils.i("yz", "请求服务器数据===========" + json.length());
                    if (status.equals("-1")) {
                        Constants.sendMsg(520, "returnMsg", msg, handler);
                    } else {
                        if (json.length() != 0) {
                            callBack.Success(new OrderListEntity(json));
                        } else {
                            callBack.Success(null);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(Constants.ANALYSE_ERROR);
                }
            }
        });
    }

    /*** 拒单 */
    public static void refuseOrder(final Handler handler, String loginId, String orderUuid, String reason, String password, final DResponseCallBack<OrderListEntity> callBack) throws UnsupportedEncodingException {
        String ApiUrl = SiteManager.getROOT_URL() + HttpConstants.REFUSE_ORDER;
        RequestParams params = new RequestParams();
        JSONObject request = new JSONObject();
        JSONObject header = new JSONObject();
        JSONObject bodyParams = new JSONObject();
        try {
            header.put("dvlpId", "android_developer");
            header.put("token", "YOUR_API_TOKEN");
            header.put("loginId", loginId);
            bodyParams.put("orderUuid", orderUuid);
            bodyParams.put("password", password);
            bodyParams.put("reason", URLEncoder.encode(reason, "utf-8"));
            request.put("header", header);
            request.put("params", bodyParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils http = new HttpUtils();
        try {
            params.setBodyEntity(new StringEntity(request.toString()));
            http.configTimeout(HttpConstants.connectionTimeOut);
            http.configSoTimeout(HttpConstants.socketTimeOut);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        http.send(HttpRequest.HttpMethod.POST, ApiUrl, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, final String msg) {
                LogUtils.i("yz", "请求服务器数据失败===========" + msg);
                callBack.Fail(msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                LogUtils.i("yz", "请求服务器数据===========" + response.result);
                try {
                    String status = new JSONObject(response.result).getJSONObject("header").getString("status");
                    String msg = new JSONObject(response.result).getJSONObject("header").getString("msg");
                    JSONObject json = new JSONObject(response.result).getJSONObject("data");
                    LogUtils.i("yz", "请求服务器数据===========" + json.length());
                    if (status.equals("-1")) {
                        Constants.sendMsg(520, "returnMsg", msg, handler);
                    } else {
                        if (json.length() != 0) {
                            callBack.Success(new OrderListEntity(json));
                        } else {
                            callBack.Success(null);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(Constants.ANALYSE_ERROR);
                }
            }
        });

    }
}
