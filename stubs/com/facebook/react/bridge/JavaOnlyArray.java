// Stand-in for React Native, whose runtime (JS engine, bridge, native libraries) can't run here.
// An array as the JS side hands it to a module.
package com.facebook.react.bridge;

import java.util.Arrays;
import java.util.List;

/**
 * Holds the values given to of() in a fixed-size list; unlike React Native's class, it is no
 * WritableArray and has no push methods.
 */
public class JavaOnlyArray implements ReadableArray {
    private final List<Object> mBacking;

    private JavaOnlyArray(List<Object> backing) {
        mBacking = backing;
    }

    public static JavaOnlyArray of(Object... values) {
        return new JavaOnlyArray(Arrays.asList(values));
    }

    @Override
    public int size() {
        return mBacking.size();
    }

    @Override
    public ReadableType getType(int index) {
        return JavaOnlyMap.typeOf(mBacking.get(index));
    }

    @Override
    public boolean getBoolean(int index) {
        return (Boolean) mBacking.get(index);
    }

    @Override
    public double getDouble(int index) {
        return ((Number) mBacking.get(index)).doubleValue();
    }

    @Override
    public String getString(int index) {
        return (String) mBacking.get(index);
    }

    @Override
    public ReadableMap getMap(int index) {
        return (ReadableMap) mBacking.get(index);
    }

    @Override
    public ReadableArray getArray(int index) {
        return (ReadableArray) mBacking.get(index);
    }

    @Override
    public String toString() {
        return mBacking.toString();
    }
}
