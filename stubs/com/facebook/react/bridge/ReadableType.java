// Stand-in for React Native, whose runtime (JS engine, bridge, native libraries) can't run here.
package com.facebook.react.bridge;

public enum ReadableType {
    Null, Boolean, Number, String, Map, Array
}
