/*
 * Maps one shipping order from a JSON object into fields in a single constructor pass, then serves
 * them back through getters that hide absent values. Prices become BigDecimal, with a missing or
 * JSON-null price reading as zero, and the item weight, type and name come from a nested info
 * object. Most text getters turn an empty string or the literal text "null", which optString
 * yields for a JSON null, into an empty string or a fixed placeholder.
 */
package com.valritix.express.home.entity;

import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;
import java.math.BigDecimal;

import org.json.JSONObject;

/**
 * 寄件订单实体类
 */
public class MyPostOrderEntity implements Serializable {
    private String orderId;   //订单编号
    private String receiveName;   //收件人姓名
    private String pointContactName;   //取货人姓名
    private String delyRegion;   //发货地址所在区域
    private String receiveRegion;  //收货地址所在区域
    private String receiveCountry;  //收货地址所在国家
    private String receiveAddress;   //收件人地址
    private String delyAddress;  //发货地址

    private String pointContactPhone;  //取货人电话

    private BigDecimal price;  //收费价格
    private BigDecimal appendPrice;
    private String date;   //预约时间（日期+时间）

    private Integer staffWeight;  //物品重量
    private String productTypeUuid; //物品类型
    private String staffName;    //物品名称

    private String delyCountry; //发货地址所属国家
    private Integer orederStauts;    //寄件订单状态，缺省为-1
    private String orderUUid;
    private String remark;

    private String appointmentDate;

    private String receiveMobile;
    public MyPostOrderEntity(JSONObject object){
        orderId = object.optString("orderId");
        Log.e("MyPostOrderEntity", "orderId = "+orderId);

        receiveName = object.optString("receiveName");
        pointContactName = object.optString("pointContactName");
        delyRegion = object.optString("delyRegion");
        receiveRegion = object.optString("receiveRegion");
        receiveCountry = object.optString("receiveCountry");
        receiveAddress = object.optString("receiveAddress");
        delyAddress = object.optString("delyAddress");

        pointContactPhone = object.optString("pointContactPhone");

        // isNull is true for both a missing key and a JSON null, so either becomes 0; otherwise
        // the text is parsed as is, so "12.50" keeps scale two and getPrice returns "12.50", while
        // non-numeric text makes BigDecimal throw.
        price = new BigDecimal(object.isNull("price") ? "0" : object.optString("price"));
        Log.i("entity","name = "+receiveName+" price = "+price.toString());
        appendPrice  = new BigDecimal(object.isNull("appendPrice") ? "0" : object.optString("appendPrice"));
        // optString never returns null, so both null checks are false and date is simply the date
        // text followed by the time text, each empty when its key is absent; for example date "A"
        // and time "B" give "AB".
        date = object.optString("date") == null ? "" : object.optString("date") + (object.optString("time") == null ? "" : object.optString("time"));
        // The nested info object must be present because each optJSONObject("info") result is used
        // without a check; weight defaults to 0 through optInt when absent.
        staffWeight = object.optJSONObject("info").optInt("weight");
        productTypeUuid = object.optJSONObject("info").optString("type");
        staffName = object.optJSONObject("info").optString("name");

        delyCountry = object.optString("delyCountry");
        // optInt stores 0 for a missing status, not the -1 that the getter falls back to.
        orederStauts = object.optInt("status");
        orderUUid = object.optString("orderUuid");
        remark = object.optString("remark");

        appointmentDate = object.optString("appointmentDate");
        receiveMobile = object.optString("receiveMobile");
    }

    public String getAppendPrice() {
        // Returns the BigDecimal's string form, "0" when the JSON had no appendPrice.
        return appendPrice.toString();
    }

    public void setAppendPrice(BigDecimal appendPrice) {
        this.appendPrice = appendPrice;
    }

    public String getProductTypeUuid() {
        // Treats null, an empty string and the literal "null" alike as absent and returns ""; the
        // other text getters below follow the same rule.
        return !TextUtils.isEmpty(productTypeUuid) && !productTypeUuid.equals("null") ? productTypeUuid : "";
    }

    public void setProductTypeUuid(String productTypeUuid) {
        this.productTypeUuid = productTypeUuid;
    }

    public String getRemark() {
        return !TextUtils.isEmpty(remark) && !remark.equals("null") ? remark : "";
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAppointmentDate() {
        // Unlike the other text getters, an absent appointment date yields the label 取货时间 instead
        // of an empty string.
        return !TextUtils.isEmpty(appointmentDate) && !appointmentDate.equals("null") ? appointmentDate : "取货时间";
    }

    public void setAppointmentDate(String appointmentDate) {
        this.appointmentDate = appointmentDate;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Gives the parsed price's string, for example "0" when price was missing or JSON null.
     */
    public String getPrice() {
        return price.toString();
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public String getDelyAddress() {
        return !TextUtils.isEmpty(delyAddress) && !delyAddress.equals("null") ? delyAddress : "";
    }

    public void setDelyAddress(String delyAddress) {
        this.delyAddress = delyAddress;
    }

    public String getReceiveRegion() {
        return !TextUtils.isEmpty(receiveRegion) && !receiveRegion.equals("null") ? receiveRegion : "";
    }

    public void setReceiveRegion(String receiveRegion) {
        this.receiveRegion = receiveRegion;
    }

    public String getReceiveCountry() {
        return !TextUtils.isEmpty(receiveCountry) && !receiveCountry.equals("null") ? receiveCountry : "";
    }

    public void setReceiveCountry(String receiveCountry) {
        this.receiveCountry = receiveCountry;
    }

    public String getDelyRegion() {
        return !TextUtils.isEmpty(delyRegion) && !delyRegion.equals("null") ? delyRegion : "";
    }

    public void setDelyRegion(String delyRegion) {
        this.delyRegion = delyRegion;
    }


    public String getDelyCountry() {
        return !TextUtils.isEmpty(delyCountry) && !delyCountry.equals("null") ? delyCountry : "";
    }

    public void setDelyCountry(String delyCountry) {
        this.delyCountry = delyCountry;
    }

    public String getReceiveMobile() {
        return !TextUtils.isEmpty(receiveMobile) && !receiveMobile.equals("null") ? receiveMobile : "";
    }

    public void setReceiveMobile(String receiveMobile) {
        this.receiveMobile = receiveMobile;
    }

    public Integer getStaffWeight() {
        // The 0 fallback only matters after setStaffWeight(null), since the constructor always
        // stores an int from optInt.
        return staffWeight == null ? 0 : staffWeight;
    }

    public void setStaffWeight(Integer staffWeight) {
        this.staffWeight = staffWeight;
    }

    public String getStaffName() {
        return !TextUtils.isEmpty(staffName) && !staffName.equals("null") ? staffName : "";
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }


    public String getPointContactName() {
        // Absent names fall back to the placeholder 暂无发货人姓名 rather than "".
        return !TextUtils.isEmpty(pointContactName) && !pointContactName.equals("null") ? pointContactName : "暂无发货人姓名";
    }

    public void setPointContactName(String pointContactName) {
        this.pointContactName = pointContactName;
    }

    public String getPointContactPhone() {
        return !TextUtils.isEmpty(pointContactPhone) && !pointContactPhone.equals("null") ? pointContactPhone : "";
    }

    public void setPointContactPhone(String pointContactPhone) {
        this.pointContactPhone = pointContactPhone;
    }

    public String getOrderUUid() {
        return !TextUtils.isEmpty(orderUUid) && !orderUUid.equals("null") ? orderUUid : "";
    }

    public void setOrderUUid(String orderUUid) {
        this.orderUUid = orderUUid;
    }

    public String getOrderId() {
        // Checks the "null" text first and then emptiness; either falls back to the placeholder
        // 此单无单号.
        return !orderId.equals("null") && !TextUtils.isEmpty(orderId) ? orderId : "此单无单号";
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getReceiveName() {
        return !TextUtils.isEmpty(receiveName) && !receiveName.equals("null") ? receiveName : "";
    }

    public void setReceiveName(String receiveName) {
        this.receiveName = receiveName;
    }

    public String getReceiveAddress() {
        return !TextUtils.isEmpty(receiveAddress) && !receiveAddress.equals("null") ? receiveAddress : "";
    }

    public void setReceiveAddress(String receiveAddress) {
        this.receiveAddress = receiveAddress;
    }

    public Integer getOrederStauts() {
        // Returns -1 only when the field was set to null through the setter; a constructed object
        // holds the parsed status or 0.
        return orederStauts == null ? -1 : orederStauts;
    }

    public void setOrederStauts(Integer orederStauts) {
        this.orederStauts = orederStauts;
    }
}
