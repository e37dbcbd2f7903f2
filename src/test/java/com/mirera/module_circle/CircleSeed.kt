package com.mirera.module_circle

import android.Manifest
import android.app.Dialog
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mirera.backend.BackendServer
import com.mirera.backend.User
import com.mirera.backend.j
import com.mirera.host.AppHost
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** A post of [author], in the shape the backend keeps a sent post; [loc] is (longitude, latitude). */
fun BackendServer.post(author: User, content: String, loc: List<Double>? = null): String = "f${next()}".also { id ->
    feeds.add(0, j("id" to id, "author" to author.id, "content" to content, "address" to "", "ext" to emptyList<Any>(),
        "remind" to emptyList<Long>(), "blacklist" to emptyList<Long>(), "loc" to loc, "created_at" to now(),
        "likes" to linkedSetOf<Long>(), "deleted" to false))
}

/** Clicks the main screen's tab [i] as the user does. */
fun tab(i: Int) {
    ((AppHost.view("tab_main") as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(i).performClick()
    AppHost.settle()
}

/** Clicks the shown text [text] (through its nearest clickable parent) as the user does, scrolling the lists down to it. */
fun clickText(text: String, root: () -> View = { AppHost.current().window.decorView }) {
    fun find(v: View): View? = if (v is TextView && v.text.toString() == text && v.isShown) v else
        (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
    repeat(6) {
        var v = find(root()) ?: return@repeat scrollDown()
        while (!v.hasOnClickListeners() && v.parent is View) v = v.parent as View
        v.performClick()
        AppHost.settle()
        return
    }
    error("no $text on\n${AppHost.describe()}")
}

/** Scrolls the shown lists down by a screen, as the user's swipe does. */
fun scrollDown() {
    fun lists(v: View): List<RecyclerView> = if (!v.isShown) emptyList() else if (v is RecyclerView) listOf(v) else
        (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { lists(g.getChildAt(it)) } } ?: emptyList()
    lists(AppHost.current().window.decorView).forEach { it.scrollBy(0, it.height) }
    AppHost.settle(500)
}

/** Picks the first platform of the share dialog that is showing. */
fun shareToFirstPlatform() {
    val dialog: Dialog = ShadowDialog.getLatestDialog() ?: error("no share dialog on\n${AppHost.describe()}")
    val rv = dialog.findViewById<RecyclerView>(dialog.context.resources.getIdentifier("rv_list", "id", dialog.context.packageName))
    rv.getChildAt(0).performClick()
    AppHost.settle()
}

/** The device grants location and has a fix at ([lat], [lon]), in [city] by its geocoder (with [ShadowCityGeocoder]). */
fun deviceAt(lat: Double, lon: Double, city: String) {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
        latitude = lat; longitude = lon; time = System.currentTimeMillis(); accuracy = 10f })
    ShadowCityGeocoder.city = city
}

/** Swipes the open Circle tab to its page [index], which [T] shows, and gives that page's view. */
inline fun <reified T : androidx.fragment.app.Fragment> circlePage(index: Int): View {
    val circle = (AppHost.current() as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments.first { it is CircleFragment }
    circle.requireView().findViewById<androidx.viewpager.widget.ViewPager>(R.id.vp_pager).currentItem = index
    AppHost.settle()
    return circle.childFragmentManager.fragments.first { it is T }.requireView()
}

/** The texts shown in [root]. */
fun textsIn(root: View): List<String> = if (!root.isShown) emptyList() else when (root) {
    is TextView -> listOf(root.text.toString())
    is ViewGroup -> (0 until root.childCount).flatMap { textsIn(root.getChildAt(it)) }
    else -> emptyList()
}
