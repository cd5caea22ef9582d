/*
 * Carries an app version record, with uuid, name, download path, creation date, numeric code, app
 * type and size. It is filled only from a JSON object, and the setters can adjust values
 * afterwards.
 */
package com.valritix.express.entity;

import org.json.JSONObject;

/**
 * 版本更新实体
 */
public class UpdateEntity {
    private String vUuid;
    private String vName;
    private String vPath;
    private String createDate;
    private Integer vCode;

    private Integer appType;
    private Long size;

    /**
     * Uses the opt* readers, so a missing key never throws. Strings fall back to the empty string
     * and numbers to 0, which leaves the boxed fields non-null after construction. Note that vCode
     * comes from the key "version", not "vCode", so a response must use that name for the code to
     * be read.
     */
    public UpdateEntity(JSONObject jsonObject) {
        vUuid = jsonObject.optString("vUuid");
        vName = jsonObject.optString("vName");
        vPath = jsonObject.optString("vPath");
        createDate = jsonObject.optString("createDate");
        vCode = jsonObject.optInt("version");
        appType = jsonObject.optInt("appType");
        size = jsonObject.optLong("size");
    }

    public String getvUuid() {
        return vUuid;
    }

    public void setvUuid(String vUuid) {
        this.vUuid = vUuid;
    }

    public String getvName() {
        return vName;
    }

    public void setvName(String vName) {
        this.vName = vName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public Integer getAppType() {
        return appType;
    }

    public void setAppType(Integer appType) {
        this.appType = appType;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public Integer getvCode() {
        return vCode;
    }

    public void setvCode(Integer vCode) {
        this.vCode = vCode;
    }

    public String getvPath() {
        return vPath;
    }

    public void setvPath(String vPath) {
        this.vPath = vPath;
    }

}
