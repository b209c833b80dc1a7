// Stand-in for React Native, whose runtime (JS engine, bridge, native libraries) can't run here.
// A map as the JS side hands it to a module.
package com.facebook.react.bridge;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Resolves each key straight from a map that keeps insertion order; typeOf also serves
 * JavaOnlyArray. Unlike React Native's class, it is no WritableMap, and of() with an odd argument
 * count throws ArrayIndexOutOfBoundsException rather than IllegalArgumentException.
 */
public class JavaOnlyMap implements ReadableMap {
    private final Map<String, Object> mBacking = new LinkedHashMap<>();

    /** Keys and values in turn, as a JS object literal gives them. */
    public static JavaOnlyMap of(Object... keysAndValues) {
        JavaOnlyMap map = new JavaOnlyMap();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.mBacking.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    static ReadableType typeOf(Object value) {
        if (value == null) {
            return ReadableType.Null;
        } else if (value instanceof Boolean) {
            return ReadableType.Boolean;
        } else if (value instanceof Number) {
            return ReadableType.Number;
        } else if (value instanceof String) {
            return ReadableType.String;
        } else if (value instanceof ReadableMap) {
            return ReadableType.Map;
        } else if (value instanceof ReadableArray) {
            return ReadableType.Array;
        }
        throw new IllegalArgumentException("Not a JS value: " + value);
    }

    @Override
    public ReadableMapKeySetIterator keySetIterator() {
        final Iterator<String> keys = mBacking.keySet().iterator();
        return new ReadableMapKeySetIterator() {
            @Override
            public boolean hasNextKey() {
                return keys.hasNext();
            }

            @Override
            public String nextKey() {
                return keys.next();
            }
        };
    }

    @Override
    public ReadableType getType(String name) {
        return typeOf(mBacking.get(name));
    }

    @Override
    public boolean getBoolean(String name) {
        return (Boolean) mBacking.get(name);
    }

    @Override
    public double getDouble(String name) {
        return ((Number) mBacking.get(name)).doubleValue();
    }

    @Override
    public int getInt(String name) {
        return ((Number) mBacking.get(name)).intValue();
    }

    @Override
    public String getString(String name) {
        return (String) mBacking.get(name);
    }

    @Override
    public ReadableMap getMap(String name) {
        return (ReadableMap) mBacking.get(name);
    }

    @Override
    public ReadableArray getArray(String name) {
        return (ReadableArray) mBacking.get(name);
    }

    @Override
    public String toString() {
        return mBacking.toString();
    }
}
