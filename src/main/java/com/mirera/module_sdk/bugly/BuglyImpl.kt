/*
 * Starts crash reporting with an app id read from string resources, then starts an upgrade check.
 * Before that, init works out the current process name. On API 28 and above it asks
 * Application.getProcessName. On older versions it looks for this pid in the running process list.
 * That name decides whether this process may upload reports.
 */
package com.mirera.module_sdk.bugly

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.tencent.bugly.beta.Beta
import com.tencent.bugly.crashreport.CrashReport
import com.mirera.module_base.sdk.bugly.BuglyInterface
import com.mirera.module_sdk.R

@Route(path = "/sdk/bugly")
class BuglyImpl : BuglyInterface {

    override fun initBugly() {
        gm.a(this, "bugly 初始化")
    }

    override fun init(context: Context?) {
        val processName =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) Application.getProcessName()
            else {
                var procName: String? = null
                (context?.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)?.runningAppProcesses?.find { it.pid == Process.myPid() }
                    ?.let {
                        procName = it.processName
                    }
                procName
            }
        // bugly自定义异常上报策略
        val strategy = CrashReport.UserStrategy(context)
        // 只在主进程（或无法确定进程名时）上报
        strategy.setUploadProcess(processName == null || processName == (context?.packageName ?: ""))
        CrashReport.initCrashReport(
            context, gm.i(R.string.sdk_bugly_app_id) , false, strategy
        )
        // The upgrade check runs only after initCrashReport in this same method.
        Beta.checkAppUpgrade()
    }
}
