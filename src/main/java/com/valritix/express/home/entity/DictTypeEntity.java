/*
 * Groups DictEntity entries under an integer type code, building one entry per element of the JSON
 * object's dictList array.
 */
package com.valritix.express.home.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DictTypeEntity {

    private Integer dictType;

    private List<DictEntity> list;

    public DictTypeEntity(JSONObject objInfo){
        // optInt gives 0 when dictType is missing or not numeric.
        dictType = objInfo.optInt("dictType");
        JSONArray objArray = objInfo.optJSONArray("dictList");
        list = new ArrayList<DictEntity>();
        for (int i = 0; i < objArray.length(); i++) {
            JSONObject obj = null;
            // An element that is not a JSON object makes getJSONObject throw; it is logged and
            // skipped, so the list can be shorter than dictList.
            try {
                obj = objArray.getJSONObject(i);
                DictEntity entity = new DictEntity(obj);
                list.add(entity);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public Integer getDictType() {
        return dictType;
    }

    public void setDictType(Integer dictType) {
        this.dictType = dictType;
    }

    public List<DictEntity> getEntityList() {
        return list;
    }

    public void setEntityList(List<DictEntity> entityList) {
        this.list = entityList;
    }
}
