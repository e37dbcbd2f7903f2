// Stand-in for cn.leo's MagicScreenAdapter: once designWidth (the design's screen width in dp) is set, every activity
// created afterwards (and the application) gets a display density at which the screen is designWidth dp wide.
package cn.leo.magic.screen

import android.app.Activity
import android.app.Application
import android.content.res.Resources
import android.os.Bundle

object ScreenAdapter {
    private var registered = false

    var designWidth: Int = 0
        set(value) {
            field = value
            val app = currentApplication() ?: return
            adapt(app.resources)
            if (registered) return
            registered = true
            app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = adapt(activity.resources)
                override fun onActivityStarted(activity: Activity) {}
                override fun onActivityResumed(activity: Activity) {}
                override fun onActivityPaused(activity: Activity) {}
                override fun onActivityStopped(activity: Activity) {}
                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
                override fun onActivityDestroyed(activity: Activity) {}
            })
        }

    private fun adapt(resources: Resources) {
        if (designWidth <= 0) return
        val system = Resources.getSystem().displayMetrics
        val metrics = resources.displayMetrics
        val density = metrics.widthPixels.coerceAtMost(metrics.heightPixels).toFloat() / designWidth
        metrics.density = density
        metrics.scaledDensity = density * (system.scaledDensity / system.density)
        metrics.densityDpi = (density * 160).toInt()
    }

    private fun currentApplication(): Application? = try {
        Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Application?
    } catch (e: Exception) {
        null
    }
}
