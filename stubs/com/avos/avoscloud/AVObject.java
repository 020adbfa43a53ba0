package com.avos.avoscloud;

import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in for the LeanCloud SDK's AVObject: one row of a cloud table.
 */
public class AVObject {
    private final JSONObject fields;

    AVObject(JSONObject fields) {
        this.fields = fields;
    }

    public String getString(String key) {
        return fields.getString(key);
    }
}
