/*
 * Builds one delivery record from a JSON object; a null object, like any missing key, leaves time
 * and info as empty strings, since optString returns "" for absent keys.
 */
package com.valritix.express.home.entity;

import org.json.JSONObject;

/**
 * 配送信息的一条记录：时间和内容
 */
public class ExpressDeliveryInfoItemEntity {

    private String time;
    private String info;

    public ExpressDeliveryInfoItemEntity(JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        time = json.optString("time");
        info = json.optString("info");
    }

    public String getTime() {
        return time;
    }

    public String getInfo() {
        return info;
    }
}
