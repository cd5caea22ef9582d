/*
 * Pairs an order summary with optional express tracking data, both parsed from the same JSON
 * object.
 */
package com.valritix.express.home.entity;

import com.valritix.express.order.entity.OrderListEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailEntity {

    private OrderListEntity entity;

    private ExpressDeliveryInfo info;

    public OrderDetailEntity(JSONObject objInfo){
        // The catch compiles only because OrderListEntity's constructor declares JSONException; if
        // it throws, both fields stay null.
        try {
            entity = new OrderListEntity(objInfo);
            JSONObject obj = objInfo.optJSONObject("expressInfo");
            // Without an expressInfo object, info stays null.
            if (obj != null)
                info = new ExpressDeliveryInfo(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public OrderListEntity getEntity() {
        return entity;
    }

    public void setEntity(OrderListEntity entity) {
        this.entity = entity;
    }

    public ExpressDeliveryInfo getInfo() {
        return info;
    }

    public void setInfo(ExpressDeliveryInfo info) {
        this.info = info;
    }
}
