// Stand-in for the Huawei HMS SDK's log class (plain android.util.Log).
package com.huawei.hms.support.log;

import android.util.Log;

public class HMSLog {
    public static void e(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }

    public static void i(String tag, String msg) { Log.i(tag, String.valueOf(msg)); }
}
