// Stand-in for the AMap 3D map SDK (no map renderer here): a marker; it sits at a position or pinned to screen pixels.
package com.amap.api.maps.model;

public final class Marker {
    private LatLng position;
    private int pixelX = -1, pixelY = -1;

    public Marker(MarkerOptions options) { position = options.position; }

    public LatLng getPosition() { return position; }

    public void setPosition(LatLng position) {
        this.position = position;
        pixelX = pixelY = -1;
    }

    public void setPositionByPixels(int x, int y) {
        pixelX = x;
        pixelY = y;
    }
}
