/*
 * Reads a sender name and the infoData array of a JSON object, turning each array element into an
 * ExpressDeliveryInfoItemEntity and keeping them in array order.
 */
package com.valritix.express.home.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExpressDeliveryInfo {

    private String sendMan;

    private List<ExpressDeliveryInfoItemEntity> list;

    public ExpressDeliveryInfo(JSONObject objInfo){

        sendMan = objInfo.optString("sendMan");

        JSONArray array = objInfo.optJSONArray("infoData");
        for (int i = 0; i < array.length(); i++) {
            // The list is created only when the first element arrives, so an empty infoData leaves
            // getList returning null rather than an empty list.
            if (list == null) {
                list = new ArrayList<ExpressDeliveryInfoItemEntity>();
            }
            list.add(new ExpressDeliveryInfoItemEntity(array.optJSONObject(i)));
        }
    }

    public String getSendMan() {
        return sendMan;
    }

    public void setSendMan(String sendMan) {
        this.sendMan = sendMan;
    }

    public List<ExpressDeliveryInfoItemEntity> getList() {
        return list;
    }

    public void setList(List<ExpressDeliveryInfoItemEntity> list) {
        this.list = list;
    }
}
