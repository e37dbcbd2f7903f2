// Stand-in for the JPush push SDK: its internal logger (plain android.util.Log).
package cn.jpush.android.helper;

import android.util.Log;

public class Logger {
    public static void w(String tag, String msg) { Log.w(tag, String.valueOf(msg)); }

    public static void ww(String tag, String msg) { Log.w(tag, String.valueOf(msg)); }
}
