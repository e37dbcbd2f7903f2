// Stand-in for the JPush push SDK: an internal logger class (plain android.util.Log).
package cn.jpush.android.r;

import android.util.Log;

public class b {
    public static void f(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }
}
