// Stand-in for the JCore (JPush core) SDK: an internal logger class (plain android.util.Log).
package cn.jiguang.an;

import android.util.Log;

public class a {
    public static void d(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }
}
