// Stand-in for the AMap search SDK's geocoder: AMap's geocoding server isn't here, so a reverse geocode answers plainly
// from what it is given: the address is the point's coordinates ("lat,lon") and the city is unknown (""). The answer
// arrives on the main thread with code 1000 (success).
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    public static final String GPS = "gps";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) { this.listener = listener; }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        handler.post(() -> {
            if (listener == null) return;
            if (query == null || query.getPoint() == null) {
                listener.onRegeocodeSearched(null, 1901);
                return;
            }
            String address = String.format(Locale.US, "%.6f,%.6f", query.getPoint().getLatitude(), query.getPoint().getLongitude());
            listener.onRegeocodeSearched(new RegeocodeResult(query, new RegeocodeAddress(address, "")), 1000);
        });
    }
}
