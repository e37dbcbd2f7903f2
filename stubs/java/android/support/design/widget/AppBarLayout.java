// Stand-in for the support library's design AppBarLayout (not to be had offline): SmartRefreshLayout's builds are
// compiled against it and listen to its offset; the app itself uses AndroidX's, so no view of this class is ever made.
package android.support.design.widget;

import android.content.Context;
import android.widget.LinearLayout;
import java.util.ArrayList;
import java.util.List;

public class AppBarLayout extends LinearLayout {
    public interface OnOffsetChangedListener { void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset); }

    private final List<OnOffsetChangedListener> listeners = new ArrayList<>();

    public AppBarLayout(Context context) { super(context); }

    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }
}
