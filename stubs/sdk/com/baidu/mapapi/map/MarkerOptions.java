package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for the Baidu map SDK's marker options builder. */
public class MarkerOptions extends OverlayOptions {
    private LatLng position;
    private BitmapDescriptor icon;
    private int zIndex;

    public MarkerOptions position(LatLng position) { this.position = position; return this; }
    public MarkerOptions icon(BitmapDescriptor icon) { this.icon = icon; return this; }
    /**
     * This stub ignores both anchor values, while the Baidu SDK uses them to choose which point of
     * the icon sits on the position.
     */
    public MarkerOptions anchor(float x, float y) { return this; }
    public MarkerOptions zIndex(int zIndex) { this.zIndex = zIndex; return this; }

    @Override
    Overlay create() {
        Marker marker = new Marker(position, icon);
        marker.zIndex = zIndex;
        return marker;
    }
}
