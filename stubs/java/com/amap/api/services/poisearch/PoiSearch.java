// Stand-in for the AMap search SDK's POI search: AMap's POI server isn't here, so it answers plainly from what it is
// given: with a search bound, one POI at the bound's centre, titled with the keyword (or the coordinates when there is
// none) in the query's city; without a bound there is no place to name, and the page is empty. Code 1000, main thread.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String query;
        private final String category;
        private final String city;
        private int pageNum = 1;
        private int pageSize = 20;

        public Query(String query, String category, String city) {
            this.query = query == null ? "" : query;
            this.category = category;
            this.city = city == null ? "" : city;
        }

        public String getQueryString() { return query; }

        public String getCity() { return city; }

        public int getPageNum() { return pageNum; }

        public void setPageNum(int pageNum) { this.pageNum = pageNum; }

        public int getPageSize() { return pageSize; }

        public void setPageSize(int pageSize) { this.pageSize = pageSize; }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int range;
        private final boolean distanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            this.range = radiusInMeters;
            this.distanceSort = isDistanceSort;
        }

        public LatLonPoint getCenter() { return center; }

        public int getRange() { return range; }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) { this.query = query; }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) { this.listener = listener; }

    public SearchBound getBound() { return bound; }

    public void setBound(SearchBound bound) { this.bound = bound; }

    public void searchPOIAsyn() {
        final ArrayList<PoiItem> pois = new ArrayList<>();
        if (bound != null && bound.getCenter() != null && query.getPageNum() <= 1 && query.getPageSize() > 0) {
            LatLonPoint c = bound.getCenter();
            String title = query.getQueryString().isEmpty() ? c.toString() : query.getQueryString();
            PoiItem item = new PoiItem(c.toString(), c, title, c.toString());
            item.setCityName(query.getCity());
            pois.add(item);
        }
        handler.post(() -> {
            if (listener != null) listener.onPoiSearched(new PoiResult(query, pois), 1000);
        });
    }
}
