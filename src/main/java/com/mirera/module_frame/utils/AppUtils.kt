/*
 * Application helpers that read the app's display label from its package info and count started
 * activities through a lifecycle callback. ActivityLifecycleListener counts nothing until it is
 * registered with Application.registerActivityLifecycleCallbacks.
 */
package com.mirera.module_frame.utils

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

object AppUtils {

    /**
     * Synchronized on the AppUtils object, so concurrent callers run one at a time.
     */
    @Synchronized
    fun getAppName(context: Context): String? {
        try {
            val packageManager = context.packageManager
            val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            // labelRes is 0 when the label is a raw string; getString then throws, the exception
            // is caught and null is returned.
            val labelRes = packageInfo.applicationInfo.labelRes
            return context.resources.getString(labelRes)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    class ActivityLifecycleListener : Application.ActivityLifecycleCallbacks {
        /**
         * Incremented on start and decremented on stop, so it stays above zero while any activity
         * is started, e.g. A started, B started, A stopped gives 1.
         */
        var startedCount: Int = 0
        override fun onActivityStopped(activity: Activity) {
            startedCount--
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        }

        override fun onActivityStarted(activity: Activity) {
            startedCount++
        }

        override fun onActivityResumed(activity: Activity) {
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityDestroyed(activity: Activity) {
        }
    }
}
