/*
 * Holds one dictionary entry, a uuid and a name, read from a JSON object; optString gives an empty
 * string for a missing key, so neither field starts out null.
 */
package com.valritix.express.home.entity;

import org.json.JSONObject;

public class DictEntity {

    private String dictUUid;

    private String dictName;

    public DictEntity(JSONObject objInfo){

        dictUUid = objInfo.optString("dictUuid");

        dictName = objInfo.optString("dictName");

    }

    public String getDictUUid() {
        return dictUUid;
    }

    public void setDictUUid(String dictUUid) {
        this.dictUUid = dictUUid;
    }

    public String getDictName() {
        return dictName;
    }

    public void setDictName(String dictName) {
        this.dictName = dictName;
    }
}
