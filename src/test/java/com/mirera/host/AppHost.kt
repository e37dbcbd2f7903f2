package com.mirera.host

import android.Manifest
import android.app.Activity
import android.app.Service
import android.content.ComponentName
import android.content.ContentProvider
import android.content.pm.PackageManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.mirera.module_base.update.CheckVersionViewModel
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.time.Duration

/**
 * The host's part: Robolectric stands in for the device. It launches SplashActivity as the launcher does, creates each
 * activity that the app starts (stopping the one it covers, which starts again when the one on top finishes), lets the
 * main looper and the app's background work run, and reads what is showing.
 */
object AppHost {
    val activities = mutableListOf<Activity>()

    /** Each activity's controller, which moves it through its lifecycle, the activities that a later one covers, and the
     *  finished ones that wait for the app to be idle. */
    private val controllers = mutableMapOf<Activity, ActivityController<out Activity>>()
    private val stopped = mutableSetOf<Activity>()
    private val closing = mutableSetOf<Activity>()

    /** Forgets the activities of a test that has ended. */
    fun clear() {
        activities.clear(); controllers.clear(); stopped.clear(); closing.clear()
    }

    /** The intents that the app sent to other apps (the installer, the dialer, maps ...). */
    val outside = mutableListOf<Intent>()

    /** Starts the manifest's launcher activity as the launcher does (with a VIEW data URI when given). */
    fun launch(uri: String? = null): Activity {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // the device creates the manifest's content providers (App Startup's among them) when the app starts
        if (activities.isEmpty()) app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers
            ?.forEach { Robolectric.buildContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java)).create(it) }
        // and it hands the manifest's services to the app's bindService (the MQTT client binds its service)
        if (activities.isEmpty()) app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_SERVICES).services?.forEach {
            val service = Robolectric.buildService(Class.forName(it.name).asSubclass(Service::class.java)).create().get()
            shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, it.name), service.onBind(Intent()))
        }
        val launcher = app.packageManager.queryIntentActivities(intent, 0).first().activityInfo.name
        intent.setClassName(app, launcher)
        if (uri != null) intent.setAction(Intent.ACTION_VIEW).data = Uri.parse(uri)
        val cls = Class.forName(launcher).asSubclass(Activity::class.java)
        start(cls, intent)
        // the launcher screen routes on after two seconds, unless its version check has offered an update by then: the
        // check answers first on a device, so the two seconds pass once the app has had that answer
        val looper = shadowOf(Looper.getMainLooper())
        var tries = 0
        while (CheckVersionViewModel.checkingVersion && tries++ < 6000) { Thread.sleep(10); looper.idle() }
        settle(2000)
        // the launcher screen routes on once its start-up work is done, which a busy machine slows down
        repeat(50) { if (current().javaClass == cls) settle(200) }
        return current()
    }

    /** Runs the main looper for [millis] of app time while background work finishes, starting the activities asked for. */
    fun settle(millis: Long = 2500): Activity {
        val looper = shadowOf(Looper.getMainLooper())
        var left = millis
        do {
            looper.idleFor(Duration.ofMillis(minOf(left, 100)))
            left -= 100
            Thread.sleep(10)
            startRequested()
            // app time goes on once the app's HTTP calls have answered, however long the machine takes
            var tries = 0
            while (working() && tries++ < 6000) { Thread.sleep(10); looper.idle(); startRequested() }
        } while (left > 0)
        // a finished activity stops and is destroyed once the one that it uncovered is idle
        closing.onEach { controllers.getValue(it).stop().destroy() }.clear()
        repeat(30) { Thread.sleep(10); looper.idle(); startRequested() }
        // a route to an activity goes through the interceptors on a background thread: the screen that asked for it may
        // have finished before the next one is started
        repeat(250) { if (activities.all { it.isFinishing || it.isDestroyed }) { Thread.sleep(20); looper.idle(); startRequested() } }
        return current()
    }

    /** Whether an HTTP call of the app or an ARouter route is under way: OkHttp names its thread after the call's URL. */
    private fun working() = Thread.getAllStackTraces().keys.any {
        it.name.startsWith("OkHttp http") || it.state == Thread.State.RUNNABLE &&
            (it.name.startsWith("OkHttp Dispatcher") || it.name.startsWith("ARouter task pool"))
    }

    private fun startRequested() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        while (true) {
            // Robolectric hands out the newest intent first; the device starts them in the order they were asked for
            for (intent in generateSequence { app.nextStartedActivity }.toList().asReversed().ifEmpty { return closeFinished() }) {
                val component = intent.component ?: run { outside += intent; null } ?: continue
                start(Class.forName(component.className).asSubclass(Activity::class.java), intent)
            }
        }
    }

    /** Starts [cls] as the device does: the activities that it covers pause, and stop once it shows. */
    private fun start(cls: Class<out Activity>, intent: Intent) {
        val covered = activities.filter { !it.isDestroyed && it !in stopped }
        covered.forEach { controllers.getValue(it).pause() }
        val controller = Robolectric.buildActivity(cls, intent).setup()
        activities += controller.get().also { controllers[it] = controller }
        covered.forEach { controllers.getValue(it).stop(); stopped += it }
    }

    /** Closes the finished activities as the device does: the one on top pauses and the one that it covered starts and
     *  resumes again (the finished one stops and is destroyed when the app is idle); a covered one is destroyed. */
    private fun closeFinished() {
        for (finished in activities.filter { it.isFinishing && !it.isDestroyed && it !in closing }.asReversed()) {
            val controller = controllers.getValue(finished)
            if (finished in stopped) { controller.destroy(); continue }
            controller.pause()
            activities.lastOrNull { !it.isFinishing && !it.isDestroyed }?.takeIf { stopped.remove(it) }
                ?.let { controllers.getValue(it).restart().resume() }
            closing += finished
        }
    }

    fun current(): Activity = activities.last { !it.isFinishing && !it.isDestroyed }

    /** The route of the fragment that the container activity shows, if any. */
    fun route(activity: Activity = current()): String? = activity.intent.getStringExtra("key_fragment_path")

    fun fragments(activity: Activity = current()): List<Fragment> =
        (activity as? FragmentActivity)?.supportFragmentManager?.fragments.orEmpty().filter { it.isVisible }

    /** The texts (and field hints) that are shown, in screen order. */
    fun texts(activity: Activity = current()): List<String> {
        val out = mutableListOf<String>()
        fun walk(view: View) {
            if (!view.isShown) return
            if (view is TextView) {
                val text = view.text?.toString().orEmpty()
                if (text.isNotBlank()) out += text
                else if (view is EditText && !view.hint.isNullOrBlank()) out += "[${view.hint}]"
            }
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
        return out
    }

    /** The shown view with the resource id [idName] (the first EditText inside it, for [type]). */
    fun view(idName: String, activity: Activity = current()): View {
        val id = activity.resources.getIdentifier(idName, "id", activity.packageName)
        fun find(v: View): View? = if (v.id == id && v.isShown) v else
            (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(activity.window.decorView) ?: error("no view $idName on\n${describe(activity)}")
    }

    fun type(idName: String, text: String) {
        fun edit(v: View): EditText? = v as? EditText ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { edit(g.getChildAt(it)) } }
        edit(view(idName))!!.setText(text)
    }

    /** Clicks the view and lets the app run until it has answered. */
    fun click(idName: String, millis: Long = 2500): Activity {
        view(idName).performClick()
        return settle(millis)
    }

    /** Taps the photo grid [idName] and answers the device's photo picker with two small photos, named [name]1 and [name]2. */
    fun pickPhotos(idName: String, name: String): List<File> {
        val page = current()
        val photos = listOf(1, 2).map { n -> File(page.cacheDir, "$name$n.jpg").apply { writeBytes(byteArrayOf(-1, -40, n.toByte(), -1, -39)) } }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        (view(idName) as RecyclerView).getChildAt(0).performClick()
        val picker = shadowOf(page).nextStartedActivityForResult
        shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK,
            PictureSelector.putIntentResult(ArrayList(photos.map { p -> LocalMedia().apply { path = p.path } })))
        settle()
        return photos
    }

    /** A finger on the middle of [view]: a tap, or a drag by [dy] pixels in small steps, handed to its window. */
    fun touch(view: View, dy: Int = 0) {
        val at = IntArray(2).also(view::getLocationInWindow)
        val down = SystemClock.uptimeMillis()
        fun send(action: Int, step: Int) = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at[0] + view.width / 2f,
            at[1] + view.height / 2f + dy * step / 10f, 0).also { view.rootView.dispatchTouchEvent(it); it.recycle() }
        send(MotionEvent.ACTION_DOWN, 0)
        for (step in 1..10) if (dy != 0) { SystemClock.sleep(16); send(MotionEvent.ACTION_MOVE, step) }
        send(MotionEvent.ACTION_UP, 10)
        settle(500)
    }

    fun toast(): String? = org.robolectric.shadows.ShadowToast.getTextOfLatestToast()?.toString()

    fun describe(activity: Activity = current()): String =
        "activity: ${activity.javaClass.name}\n" +
            "route: ${route(activity) ?: "-"}\n" +
            "fragments: ${fragments(activity).joinToString { it.javaClass.simpleName }}\n" +
            "texts: ${texts(activity).joinToString(" | ")}"
}
