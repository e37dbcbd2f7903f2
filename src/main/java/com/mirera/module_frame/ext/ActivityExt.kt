/*
 * Tracks the foreground Activity through lifecycle callbacks and holds the Application; the
 * routing helpers read both as a fallback context. Nothing updates until the object is registered
 * with the Application, and application must be assigned before it is read.
 */
package com.mirera.module_frame.ext

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.os.Bundle

@SuppressLint("StaticFieldLeak")
internal object ActivityExt: Application.ActivityLifecycleCallbacks {
    lateinit var application: Application
    private var activityCount = 0
    var currentActivity: Activity? = null

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activityCount += 1
        currentActivity = activity
    }

    override fun onActivityDestroyed(activity: Activity) {
        activityCount -= 1
        // Clears only when the destroyed Activity is still the current one, so a background
        // Activity finishing does not drop the resumed one.
        if (currentActivity == activity) currentActivity = null
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityPaused(activity: Activity) { }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) { }

    override fun onActivityStarted(activity: Activity) { }

    override fun onActivityStopped(activity: Activity) { }
}
