package com.mirera.host

import android.content.Context
import com.tencent.bugly.crashreport.CrashReport
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The host's part: Bugly's crash reporting sends to Bugly's servers, which this machine can't reach, and ends the
 * process after a crash; here a crash stays with the test that caused it.
 */
@Implements(CrashReport::class)
class ShadowCrashReport {
    companion object {
        @JvmStatic
        @Implementation
        fun initCrashReport(context: Context?, appId: String?, isDebug: Boolean, strategy: CrashReport.UserStrategy?) {}
    }
}
