// Stand-in for the support library's design CoordinatorLayout (not to be had offline): SmartRefreshLayout's builds are
// compiled against it and test for it; the app itself uses AndroidX's, so no view of this class is ever made.
package android.support.design.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class CoordinatorLayout extends FrameLayout {
    public CoordinatorLayout(Context context) { super(context); }
}
