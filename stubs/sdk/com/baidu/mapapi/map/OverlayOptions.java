package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's overlay options base type. */
public abstract class OverlayOptions {
    abstract Overlay create();
}
