/*
 * Holds one bank card record, its card number, account and bank identifiers, display assets and
 * colour, branch region and name, and reserved phone, as plain strings. It is filled either at
 * once from a JSON object or field by field through the setters after the no-argument constructor.
 * The class is Serializable, so an instance can travel through Java serialization, for example as
 * an extra in an Android Bundle.
 */
package com.valritix.express.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银行卡实体
 */
public class BankEntity implements Serializable {
    /**
     * Fixed serialization version; changing it makes previously serialized instances fail to
     * deserialize into this class.
     */
    private static final long serialVersionUID = 1L;
    // 银联名
    private String bankName;
    // 银行卡号
    private String accountNumber;
    // 账户Uuid
    private String accountUuid;
    // 卡类别
    private String cardType;
    // 银联Logo地址
    private String bankLogoPath;
    // 银联图标地址
    private String bankImagePath;
    // 银联背景颜色#ff0000
    private String bankColor;
    // 开户行地区
    private String bankRegion;
    // 开户行支行名称
    private String bankBranchName;
    // 银行预留手机号
    private String reservedPhone;
    // 开户行Uuid
    private String bankUuid;

    /**
     * Reads the eleven string fields from JSON keys named exactly like the fields, using getString
     * rather than optString. So every key must be present: if one is missing, the JSONException
     * propagates, the constructor fails and no partly filled object reaches the caller. Values are
     * stored as returned, with no trimming or checking of number or colour format.
     */
    public BankEntity(JSONObject object) throws JSONException {
        bankName = object.getString("bankName");
        accountNumber = object.getString("accountNumber");
        accountUuid = object.getString("accountUuid");
        cardType = object.getString("cardType");
        bankLogoPath = object.getString("bankLogoPath");
        bankImagePath = object.getString("bankImagePath");
        bankColor = object.getString("bankColor");
        bankRegion = object.getString("bankRegion");
        bankBranchName = object.getString("bankBranchName");
        reservedPhone = object.getString("reservedPhone");
        bankUuid = object.getString("bankUuid");
    }

    /**
     * Leaves every field null, so callers that build a card by hand must set each field they later
     * read.
     */
    public BankEntity() {
    }

    public String getBankUuid() {
        return bankUuid;
    }

    public void setBankUuid(String bankUuid) {
        this.bankUuid = bankUuid;
    }

    public String getReservedPhone() {
        return reservedPhone;
    }

    public void setReservedPhone(String reservedPhone) {
        this.reservedPhone = reservedPhone;
    }

    public String getBankBranchName() {
        return bankBranchName;
    }

    public void setBankBranchName(String bankBranchName) {
        this.bankBranchName = bankBranchName;
    }

    public String getBankRegion() {
        return bankRegion;
    }

    public void setBankRegion(String bankRegion) {
        this.bankRegion = bankRegion;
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

    public String getAccountUuid() {
        return accountUuid;
    }

    public void setAccountUuid(String accountUuid) {
        this.accountUuid = accountUuid;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }
}
