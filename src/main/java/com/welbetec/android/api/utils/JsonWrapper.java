/*
 * Wraps one JSON object or array and reads from it without throwing. A value of the wrong shape
 * reads as a shared empty object or array, and missing keys fall back to org.json's opt defaults.
 * parse and wrap are the entry points. getChild and getElement return new wrappers, so lookups can
 * be chained through absent levels and end in an empty wrapper rather than null.
 */
package com.welbetec.android.api.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Description: Json解析工具类
 */


public class JsonWrapper {
    /**
     * Shared by every wrapper whose value is not an array or object, so anything put into them is
     * seen by all such wrappers.
     */
    private static final JSONArray EMPTY_ARRAY;
    private static final JSONObject EMPTY_OBJECT;
    private Object value;

    public JsonWrapper() {
    }

    /**
     * A Map becomes a JSONObject and a Collection becomes a JSONArray. Any other input, including
     * null, strings and numbers, leaves value null, so the wrapper reads as empty.
     */
    public static JsonWrapper wrap(Object o) {
        JsonWrapper wrapper = new JsonWrapper();
        if (o instanceof JSONArray || o instanceof JSONObject) {
            wrapper.value = o;
        }

        if (o instanceof Map) {
            wrapper.value = new JSONObject((Map) o);
        }

        if (o instanceof Collection) {
            wrapper.value = new JSONArray((Collection) o);
        }

        return wrapper;
    }

    public static JsonWrapper parse(String content) {
        Object result = null;
        try {
            if (content != null && content.length() >= 0) {
                // nextValue reads only the first JSON value. A top-level string or number is then
                // dropped by wrap, and malformed text is caught below, which also gives an empty
                // wrapper.
                result = (new JSONTokener(content)).nextValue();
            }
        } catch (Exception e) {
            ;
        }

        return wrap(result);
    }

    public static JsonWrapper createEmpty() {
        return wrap(new HashMap());
    }

    /**
     * Elements are added as raw org.json values, not as wrappers. For an object the values follow
     * key iteration order and the keys are lost.
     */
    public <T> ArrayList<T> toList() {
        ArrayList list = new ArrayList();
        Object jsonObj = this.value;
        int index;
        if (jsonObj instanceof JSONArray) {
            JSONArray array = (JSONArray) jsonObj;
            for (index = 0; index < array.length(); ++index) {
                list.add(array.opt(index));
            }
        } else if (jsonObj instanceof JSONObject) {
            JSONObject object = (JSONObject) jsonObj;
            Iterator iterator = object.keys();

            while (iterator.hasNext()) {
                list.add(object.opt((String) iterator.next()));
            }
        }

        return list;
    }


    public boolean hasKey(String key) {
        JSONObject jsonObject = this.getObject();
        return jsonObject.has(key);
    }

    public boolean has(String key) {
        return hasKey(key);
    }

    /**
     * A field's error text as the server sends it ({"field": ["message"]}), with the array
     * brackets and quotes removed.
     */
    public String getErrorText(String key) {
        return getUnwrappedString(key);
    }

    public Iterator<String> keys() {
        JSONObject jsonObject = this.getObject();
        return jsonObject.keys();
    }

    public JSONArray getArray() {
        JSONArray result = null;
        Object jsonObj = this.value;
        if (jsonObj instanceof JSONArray) {
            result = (JSONArray) jsonObj;
        } else {
            result = EMPTY_ARRAY;
        }
        return result;
    }

    public double getDouble(String key) {
        // optDouble yields NaN for a missing or non-numeric key, while optInt in getInt yields 0,
        // so a 0 from getInt cannot tell an absent key from a zero.
        return this.getObject().optDouble(key);
    }

    public int getInt(String key) {
        return this.getObject().optInt(key);
    }

    public JsonWrapper getElement(int index) {
        Object jsonObj = this.value;
        return wrap(jsonObj instanceof JSONArray ? ((JSONArray) jsonObj).opt(index) : null);
    }

    public JsonWrapper getChild(String key) {
        Object jsonObj = this.value;
        return wrap(jsonObj instanceof JSONObject ? ((JSONObject) jsonObj).opt(key) : null);
    }

    public JSONObject getObject() {
        JSONObject result = null;
        Object jsonObj = this.value;
        if (jsonObj instanceof JSONObject) {
            result = (JSONObject) jsonObj;
        } else {
            result = EMPTY_OBJECT;
        }
        return result;
    }

    public String getStringAt(int index) {
        return this.getArray().optString(index);
    }

    public String getString(String key) {
        JSONObject jsonObject = this.getObject();
        return jsonObject.optString(key);
    }

    public String getUnwrappedString(String key) {
        String originStr = this.getString(key);
        String result = "";
        if (originStr == null) {
            result = "";
        } else {
            // optString turns a message array into its JSON text, so ["Too short."] comes out as
            // Too short. With two messages, ["a","b"] comes out as a","b.
            result = originStr.replace("[\"", "").replace("\"]", "");
        }
        return result;
    }


    public ArrayList<JsonWrapper> toWrapperList() {
        ArrayList list = new ArrayList();
        Object jsonObj = this.value;
        int index;
        if (jsonObj instanceof JSONArray) {
            JSONArray array = (JSONArray) jsonObj;
            for (index = 0; index < array.length(); ++index) {
                // Inserting at index here is the same as appending, since index always equals the
                // list's size.
                list.add(index, wrap(array.opt(index)));
            }
        } else if (jsonObj instanceof JSONObject) {
            JSONObject object = (JSONObject) jsonObj;
            Iterator iterator = object.keys();

            while (iterator.hasNext()) {
                list.add(wrap(object.opt((String) iterator.next())));
            }
        }

        return list;
    }

    @Override
    public String toString() {
        // Yields an empty string, not "{}", when nothing usable was wrapped.
        String result = "";
        Object jsonObj = this.value;
        if (jsonObj instanceof JSONArray) {
            result = ((JSONArray) jsonObj).toString();
        } else if (jsonObj instanceof JSONObject) {
            result = ((JSONObject) jsonObj).toString();
        }

        return result;
    }

    static {
        EMPTY_ARRAY = new JSONArray();
        EMPTY_OBJECT = new JSONObject();
    }
}
