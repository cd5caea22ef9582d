/*
 * Reads two strings out of a login response once, in the constructor, and exposes them read-only.
 */
package com.valritix.express.entity;

import org.json.JSONObject;

/**
 * 登录返回的整个JSON：header.msg 为提示信息，datas.usermd5 为车辆接口使用的用户标识
 */
public class LoginUser {

    private String msg;
    private String usermd5;

    public LoginUser(JSONObject json) {
        JSONObject header = json.optJSONObject("header");
        JSONObject data = json.optJSONObject("datas");
        // A missing header or datas object, or a missing key, gives an empty string, so neither
        // getter returns null.
        msg = header == null ? "" : header.optString("msg");
        usermd5 = data == null ? "" : data.optString("usermd5");
    }

    public String getMsg() {
        return msg;
    }

    public String getUsermd5() {
        return usermd5;
    }
}
