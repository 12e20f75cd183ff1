/*
 * Wraps one shared Gson instance for converting between objects and JSON, plus two helpers that
 * walk an org.json JSONObject key by key into an insertion-ordered LinkedHashMap. Parse failures
 * are caught and printed; they give null for a single object and an empty list for a list, so
 * callers check the result instead of catching exceptions.
 */
package com.mivobex.qianhai.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.mivobex.qianhai.entity.DictionaryEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * JSON 与对象互转（Gson）
 */
public class JsonUtil {

    /**
     * Gson instances are thread-safe, so one static instance serves every call.
     */
    private static final Gson gson = new Gson();

    /**
     * 空串或无法解析的内容返回 null
     */
    public static Object stringToObject(String json, Class<?> cls) {
        if (json == null || json.equals("")) {
            return null;
        }
        try {
            // Only JsonParseException and its subclasses are caught; other runtime exceptions pass
            // through to the caller.
            return gson.fromJson(json, cls);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * JSON 数组转列表；空串或无法解析的内容得到空列表
     */
    public static <T> List<T> stringToList(String json, Class<T> cls) {
        List<T> list = null;
        if (json != null && !json.equals("")) {
            try {
                // getParameterized builds List<cls> at runtime, so the elements are real cls
                // objects and not Gson's default maps.
                list = gson.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
        // Gson returns null for the input "null", and that case also ends up as an empty list.
        return list == null ? new ArrayList<T>() : list;
    }

    public static String objectToString(Object object) {
        // By Gson's default settings, null fields are left out of the output.
        return gson.toJson(object);
    }

    /**
     * 按 JSONObject 的键顺序取出各项，值保持原样（JSONObject 仍是 JSONObject）
     */
    public static Map<String, Object> getMap(JSONObject jsonObject) {
        Map<String, Object> map = new LinkedHashMap<>();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, jsonObject.opt(key));
        }
        return map;
    }

    /**
     * 字典：每个键对应一个 {cnTypeName, typeCode} 对象，按键顺序转成 DictionaryEntity
     */
    public static Map<String, DictionaryEntity> getDictionaryEntityMap(JSONObject jsonObject) {
        Map<String, DictionaryEntity> map = new LinkedHashMap<>();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Each value is turned back into JSON text and parsed again, so
            // {"a":{"cnTypeName":"X","typeCode":"1"}} maps key "a" to an entity with typeCode "1",
            // and a value that is not an object maps to null.
            map.put(key, (DictionaryEntity) stringToObject(jsonObject.opt(key).toString(), DictionaryEntity.class));
        }
        return map;
    }
}
