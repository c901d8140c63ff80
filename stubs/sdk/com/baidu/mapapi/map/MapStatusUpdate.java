package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's status change: a whole new status, or a new zoom. */
public class MapStatusUpdate {
    private final MapStatus status;
    private final Float zoom;

    MapStatusUpdate(MapStatus status, Float zoom) {
        this.status = status;
        this.zoom = zoom;
    }

    MapStatus apply(MapStatus current) {
        return status != null ? status : new MapStatus(current.target, zoom);
    }
}
