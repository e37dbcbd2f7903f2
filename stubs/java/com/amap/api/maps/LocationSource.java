// Stand-in for the AMap 3D map SDK (no map renderer here): the source of the map's "my location".
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }

    void activate(OnLocationChangedListener listener);

    void deactivate();
}
