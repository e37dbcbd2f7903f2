// Stand-in for the AMap search SDK: a point of interest.
package com.amap.api.services.core;

public class PoiItem {
    private final String poiId;
    private final LatLonPoint latLonPoint;
    private final String title;
    private final String snippet;
    private String provinceName = "";
    private String cityName = "";
    private String adName = "";

    public PoiItem(String id, LatLonPoint point, String title, String snippet) {
        this.poiId = id;
        this.latLonPoint = point;
        this.title = title;
        this.snippet = snippet;
    }

    public String getPoiId() { return poiId; }

    public LatLonPoint getLatLonPoint() { return latLonPoint; }

    public String getTitle() { return title; }

    public String getSnippet() { return snippet; }

    public String getProvinceName() { return provinceName; }

    public void setProvinceName(String name) { provinceName = name == null ? "" : name; }

    public String getCityName() { return cityName; }

    public void setCityName(String name) { cityName = name == null ? "" : name; }

    public String getAdName() { return adName; }

    public void setAdName(String name) { adName = name == null ? "" : name; }

    @Override
    public String toString() { return title; }
}
