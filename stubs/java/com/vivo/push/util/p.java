// Stand-in for the vivo push SDK: an internal log class (plain android.util.Log).
package com.vivo.push.util;

import android.util.Log;

public class p {
    public static void a(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }
}
