package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's overlay base type. */
public class Overlay {
    int zIndex;

    public int getZIndex() { return zIndex; }
}
