package com.avos.avoscloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the LeanCloud SDK's AVQuery. The cloud's tables are one JSON file on this machine,
 * class name to an array of rows, at the system property "avoscloud.file" (default
 * stubs/avoscloud.json). It is read on every query, so there is no cache to keep.
 */
public class AVQuery<T extends AVObject> {
    public enum CachePolicy {
        CACHE_ELSE_NETWORK
    }

    private final String className;
    private final Map<String, Object> conditions = new LinkedHashMap<String, Object>();

    public AVQuery(String className) {
        this.className = className;
    }

    public AVQuery<T> whereEqualTo(String key, Object value) {
        conditions.put(key, value);
        return this;
    }

    public AVQuery<T> setCachePolicy(CachePolicy policy) {
        return this;
    }

    public AVQuery<T> setMaxCacheAge(long maxCacheAge) {
        return this;
    }

    /** The first row of the class whose fields equal every given value, or null. */
    @SuppressWarnings("unchecked")
    public T getFirst() throws AVException {
        JSONArray rows;
        try {
            String path = System.getProperty("avoscloud.file", "stubs/avoscloud.json");
            String json = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
            rows = JSON.parseObject(json).getJSONArray(className);
        } catch (Exception e) {
            throw new AVException(e);
        }
        if (rows == null)
            return null;
        for (int i = 0; i < rows.size(); i++) {
            JSONObject row = rows.getJSONObject(i);
            boolean matches = true;
            for (Map.Entry<String, Object> condition : conditions.entrySet()) {
                if (!condition.getValue().equals(row.get(condition.getKey())))
                    matches = false;
            }
            if (matches)
                return (T) new AVObject(row);
        }
        return null;
    }
}
