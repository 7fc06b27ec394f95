/*
 * Static helpers that pass through to one shared Gson instance. SyncRequestManager uses them to
 * serialize response tables and to build typed response beans.
 */
package com.ixbelio.android.modle.SyncModle;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonParser {
    public static Gson gson = new Gson();

    public static <T> String toJson(T object) {
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
