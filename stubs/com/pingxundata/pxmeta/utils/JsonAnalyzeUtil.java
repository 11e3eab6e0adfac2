// Stand-in for the maker's JSON helper (com.pingxundata.pxmeta): reads the server's envelope
// {"success","message","code","data"}; data is an entity, a list, or a page {content, number, totalPages}.
package com.pingxundata.pxmeta.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pingxundata.pxmeta.pojo.RequestResult;

import java.util.ArrayList;

public class JsonAnalyzeUtil {
    public static JSONObject toJSONObject(String jsonStr) {
        return JSON.parseObject(jsonStr);
    }

    public static RequestResult jsonStrToArray(String jsonStr, Class<?> cls) {
        JSONObject json = toJSONObject(jsonStr);
        RequestResult result = new RequestResult();
        result.setSuccess(json.getBooleanValue("success"));
        result.setMessage(json.getString("message"));
        result.setCode(json.getString("code"));
        Object data = json.get("data");
        if (data instanceof JSONObject && ((JSONObject) data).get("content") instanceof JSONArray) {
            JSONObject page = (JSONObject) data;
            result.setNumber(page.getIntValue("number"));
            result.setTotalPages(page.getIntValue("totalPages"));
            data = page.getJSONArray("content");
        }
        if (data instanceof JSONArray) {
            result.setResultList(new ArrayList<>(((JSONArray) data).toJavaList(cls)));
        } else if (data instanceof JSONObject) {
            result.setEntityResult(cls == String.class ? JSON.toJSONString(data) : ((JSONObject) data).toJavaObject(cls));
        } else {
            result.setEntityResult(data);
        }
        return result;
    }
}
