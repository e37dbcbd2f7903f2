// Stand-in for the JCore (JPush core) SDK: an internal logger class (plain android.util.Log).
package cn.jiguang.bd;

import android.util.Log;

public class d_2 {
    public static void g(String tag, String msg) { Log.w(tag, String.valueOf(msg)); }
}
