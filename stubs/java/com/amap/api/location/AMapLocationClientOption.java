// Stand-in for the AMap location SDK: the options of an AMapLocationClient.
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode { Battery_Saving, Device_Sensors, Hight_Accuracy }

    /**
     * Nothing here reads locationMode, onceLocationLatest or httpTimeOut, while the SDK uses them
     * to choose its providers, wait for the best recent fix and time out its requests.
     */
    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private boolean onceLocation;
    private boolean onceLocationLatest;
    private boolean needAddress = true;
    private boolean mockEnable = true;
    private long httpTimeOut = 30000;
    private long interval = 2000;

    public AMapLocationMode getLocationMode() { return locationMode; }

    public void setLocationMode(AMapLocationMode mode) { locationMode = mode; }

    public boolean isOnceLocation() { return onceLocation; }

    public void setOnceLocation(boolean once) { onceLocation = once; }

    public boolean isOnceLocationLatest() { return onceLocationLatest; }

    public void setOnceLocationLatest(boolean latest) { onceLocationLatest = latest; }

    public boolean isNeedAddress() { return needAddress; }

    public void setNeedAddress(boolean need) { needAddress = need; }

    public boolean isMockEnable() { return mockEnable; }

    public void setMockEnable(boolean enable) { mockEnable = enable; }

    public long getHttpTimeOut() { return httpTimeOut; }

    public void setHttpTimeOut(long timeOut) { httpTimeOut = timeOut; }

    public long getInterval() { return interval; }

    public void setInterval(long interval) { this.interval = Math.max(1000, interval); }
}
