/*
 * Describes one bank available for cards: its name, logo and image paths, colour and uuid, the
 * bank-level subset of the fields BankEntity carries. Like BankEntity, it is built from a JSON
 * object or through setters, but it does not implement Serializable, so it cannot be put into a
 * Bundle as a Serializable.
 */
package com.valritix.express.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支持的银行
 */
public class SupportBankEntity {
    // 银行名称
    private String bankName;
    // 银联Logo地址
    private String bankLogoPath;
    // 银联图标地址
    private String bankImagePath;
    // 银联背景颜色#ff0000
    private String bankColor;
    // 开户行Uuid
    private String bankUuid;

    /**
     * Uses the same key names as the matching BankEntity fields, and getString, so a missing key
     * throws JSONException and no object is built.
     */
    public SupportBankEntity(JSONObject object) throws JSONException {
        bankName = object.getString("bankName");
        bankLogoPath = object.getString("bankLogoPath");
        bankImagePath = object.getString("bankImagePath");
        bankColor = object.getString("bankColor");
        bankUuid = object.getString("bankUuid");
    }

    /**
     * All five fields stay null until set.
     */
    public SupportBankEntity() {
    }

    public String getBankUuid() {
        return bankUuid;
    }

    public void setBankUuid(String bankUuid) {
        this.bankUuid = bankUuid;
    }

    public String getBankColor() {
        return bankColor;
    }

    public void setBankColor(String bankColor) {
        this.bankColor = bankColor;
    }

    public String getBankImagePath() {
        return bankImagePath;
    }

    public void setBankImagePath(String bankImagePath) {
        this.bankImagePath = bankImagePath;
    }

    public String getBankLogoPath() {
        return bankLogoPath;
    }

    public void setBankLogoPath(String bankLogoPath) {
        this.bankLogoPath = bankLogoPath;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }
}
