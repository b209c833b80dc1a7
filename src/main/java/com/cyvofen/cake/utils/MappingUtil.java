/*
 * Converts React Native bridge maps and arrays into plain Java HashMap and ArrayList trees.
 * processingMap and processingArray call each other for nested maps and arrays. Each value keeps
 * its bridge type with two exceptions: numbers always become Double, and nulls become
 * JSONObject.NULL.
 */
package com.cyvofen.cake.utils;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MappingUtil {
    public static Map<String, Object> processingMap(ReadableMap params) {
        Map<String, Object> newMap = new HashMap<>();
        ReadableMapKeySetIterator iterator = params.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            ReadableType type = params.getType(key);
            switch (type) {
                case Null:
                    // JSONObject.NULL is used rather than a Java null, so the key is kept with an
                    // explicit JSON null marker.
                    newMap.put(key, JSONObject.NULL);
                    break;
                case Boolean:
                    newMap.put(key, params.getBoolean(key));
                    break;
                case Number:
                    // The bridge has a single Number type, so an integer 3 arrives here as the
                    // Double 3.0.
                    newMap.put(key, params.getDouble(key));
                    break;
                case String:
                    newMap.put(key, params.getString(key));
                    break;
                case Map:
                    newMap.put(key, processingMap(params.getMap(key)));
                    break;
                case Array:
                    newMap.put(key, processingArray(params.getArray(key)));
                    break;
                // Any other type is dropped, and its key is left out of the result.
                default:
                    break;
            }
        }
        return newMap;
    }

    public static List<Object> processingArray(ReadableArray array) {
        List<Object> newArray = new ArrayList<>();
        // The list keeps source order; a dropped element shifts later elements down instead of
        // leaving a gap.
        for (int i = 0; i < array.size(); i++) {
            ReadableType type = array.getType(i);
            switch (type) {
                case Null:
                    newArray.add(JSONObject.NULL);
                    break;
                case Boolean:
                    newArray.add(array.getBoolean(i));
                    break;
                case Number:
                    newArray.add(array.getDouble(i));
                    break;
                case String:
                    newArray.add(array.getString(i));
                    break;
                case Map:
                    newArray.add(processingMap(array.getMap(i)));
                    break;
                case Array:
                    newArray.add(processingArray(array.getArray(i)));
                    break;
                default:
                    break;
            }
        }
        return newArray;
    }
}
