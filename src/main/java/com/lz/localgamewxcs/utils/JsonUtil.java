/*
 * Null-tolerant helpers for org.json. Two of them parse a string into a JSONObject or a JSONArray
 * and return null when parsing fails. The rest read a single field and return a default, or null,
 * when the object is null, the name is empty, the key is absent or the value cannot be converted.
 */
package com.lz.localgamewxcs.utils;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonUtil {

    public static JSONObject JsonStringFormat(String jsonString) {
        JSONObject jsonObject = null;
        JSONTokener jsonTokener = new JSONTokener(jsonString);
        try {
            // Parse errors and a top level that is not an object leave the result null.
            jsonObject = (JSONObject) jsonTokener.nextValue();
        } catch (JSONException | ClassCastException e) {
        }
        return jsonObject;
    }

    public static JSONArray JsonListFormat(String jsonString) {
        JSONArray jsonArray = null;
        try {
            // Unlike JsonStringFormat, this logs a parse failure before returning null.
            jsonArray = new JSONArray(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * 主要用于JSONObject取值为Int类型的数据的情况
     */
    public static int getIntInJson(JSONObject jsonObject, String name, int defaultValue) {
        // The result starts as defaultValue and keeps it for a null object, an empty name, a
        // missing key or a value that getInt rejects.
        int returnValue = defaultValue;

        if (jsonObject != null && !TextUtils.isEmpty(name)) {

            // has() is checked first, so a missing key returns the default without going through
            // an exception.
            if (jsonObject.has(name)) {
                try {
                    returnValue = jsonObject.getInt(name);
                } catch (Exception e) {

                }
            }

        }

        return returnValue;
    }

    /**
     * 主要用于JSONObject取值为Boolean类型的数据的情况
     */
    public static boolean getBooleanInJson(JSONObject jsonObject, String name, boolean defaultValue) {
        boolean returnValue = defaultValue;

        if (jsonObject != null && !TextUtils.isEmpty(name)) {

            if (jsonObject.has(name)) {
                try {
                    // A value that getBoolean cannot convert throws, the exception is swallowed,
                    // and the default is kept.
                    returnValue = jsonObject.getBoolean(name);
                } catch (Exception e) {

                }
            }

        }

        return returnValue;
    }

    /**
     * 主要用于JSONObject取值为String类型的数据的情况
     */
    public static String getStringInJson(JSONObject jsonObject, String name, String defaultValue) {
        String returnValue = defaultValue;

        if (jsonObject != null && !TextUtils.isEmpty(name)) {

            if (jsonObject.has(name)) {
                try {
                    // A failed getString keeps the caller's default, which may itself be null.
                    returnValue = jsonObject.getString(name);
                } catch (Exception e) {

                }
            }

        }

        return returnValue;
    }

    /**
     * 主要用于JSONObject取值为JSONArray类型的数据的情况
     */
    public static JSONArray getJSONArrayInJson(JSONObject jsonObject, String name) {
        // There is no default parameter here: an absent key or a value that is not an array yields
        // null, so callers must check for null.
        JSONArray returnValue = null;

        if (jsonObject != null && !TextUtils.isEmpty(name)) {
            if (jsonObject.has(name)) {
                try {
                    returnValue = jsonObject.getJSONArray(name);
                } catch (Exception e) {
                }
            }

        }

        return returnValue;
    }

    /**
     * 主要用于JSONObject取值为JSONObject类型的数据的情况
     */
    public static JSONObject getJsonInJson(JSONObject jsonObject, String name) {
        // Works like the array getter and returns null for a missing key or a value that is not an
        // object.
        JSONObject returnValue = null;

        if (jsonObject != null && !TextUtils.isEmpty(name)) {

            if (jsonObject.has(name)) {
                try {
                    returnValue = jsonObject.getJSONObject(name);
                } catch (Exception e) {
                }
            }

        }

        return returnValue;
    }

}
