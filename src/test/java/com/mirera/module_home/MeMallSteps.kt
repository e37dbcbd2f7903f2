package com.mirera.module_home

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.mirera.backend.BackendServer
import com.mirera.backend.User
import com.mirera.host.AppHost
import com.mirera.module_base.mqtt.MqttManager
import com.mirera.module_base.view.BubbleSlidingTabLayout
import com.mirera.module_home.main.MainActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** The user's steps that the team, Me tab and mall job tests share. */
object MeMallSteps {
    /** Clicks main tab [index] (0 business, 1 circle, 2 team, 3 friend, 4 me). */
    fun mainTab(index: Int) {
        ((AppHost.view("tab_main") as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(index).performClick()
        AppHost.settle()
    }

    /** Opens the Me tab and, when given, one of its pages (0 coupons, 1 assets, 2 records, 3 playing). */
    fun meTab(page: Int? = null) {
        mainTab(4)
        if (page != null) {
            (AppHost.view("stl_game_tab") as BubbleSlidingTabLayout).tabContainer.getChildAt(page).performClick()
            AppHost.settle()
        }
    }

    /** Waits until every text of [what] is shown (as part of a shown text). */
    fun shows(vararg what: String) {
        var waits = 0
        while (!what.all { w -> AppHost.texts().any { it.contains(w) } } && waits++ < 30) AppHost.settle(250)
        val t = AppHost.texts()
        what.forEach { w -> assertTrue("$w not in ${AppHost.describe()}", t.any { it.contains(w) }) }
    }

    fun shown(text: String, root: View = AppHost.current().window.decorView): TextView? =
        if (root is TextView && root.isShown && root.text.toString() == text) root else
            (root as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { shown(text, g.getChildAt(it)) } }

    /** The list row (the RecyclerView child, inside [root]) that shows [text]. */
    fun row(text: String, root: View = AppHost.current().window.decorView): View {
        var row: View = shown(text, root) ?: error("no $text on\n${AppHost.describe()}")
        while (row.parent !is RecyclerView) row = row.parent as View
        return row
    }

    /** Opens Me → assets → the bag's skins and gives the row of [name] in the skin list (the "all" page beside it lists it too). */
    fun bagSkinRow(name: String): View {
        meTab(1)
        clickRow("Skins", "tv_more")
        shows(name)
        return row(name, AppHost.view("fragment_skin_list"))
    }

    /** Clicks the list row that shows [text] (or, with [child], the view with that id inside the row). */
    fun clickRow(text: String, child: String? = null) {
        shows(text)
        val row = row(text)
        val target = if (child == null) row else row.findViewById(row.resources.getIdentifier(child, "id", row.context.packageName))
        target.performClick()
        AppHost.settle()
    }

    /** Taps [tap] (or the nearest clickable view holding it) on [screen], picks [name] in the chooser that opens (a store
     *  by default, request 1610) and hands the choice back to [screen], as the device does when the chooser finishes. */
    fun pick(screen: android.app.Activity, name: String, tap: View, requestCode: Int = 1610) {
        var v = tap; while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
        AppHost.settle()
        if (requestCode == 1610) assertEquals(AppHost.describe(), "/base/fragment/store_select", AppHost.route())
        val chooser = AppHost.current()
        clickRow(name)
        shadowOf(screen).callOnActivityResult(requestCode, shadowOf(chooser).resultCode, shadowOf(chooser).resultIntent)
        AppHost.settle()
    }

    /** Waits until the app listens for the server's live updates (the main screen connects once the user is loaded). */
    fun live() { var waits = 0; while (!MqttManager.isConnected && waits++ < 40) AppHost.settle(250) }

    /** Back on the main screen, waits until the views of the Me tab named by [texts] show their texts (a live update's reload, no pull-down). */
    fun meShows(vararg texts: Pair<String, String>) {
        while (AppHost.current() !is MainActivity) { AppHost.current().finish(); AppHost.settle() }
        fun now() = texts.map { it.first to (AppHost.view(it.first) as TextView).text.toString() }
        var waits = 0
        while (now() != texts.toList() && waits++ < 40) AppHost.settle(250)
        assertEquals(AppHost.describe(), texts.toList(), now())
    }

    /** On the Me tab's assets page, waits until the row of [category] shows [count] icons of the props that it holds. */
    fun assetIcons(category: String, count: Int) {
        fun now() = row(category).findViewById<RecyclerView>(R.id.rv_props_list).let { if (it.isShown) it.childCount else 0 }
        var waits = 0
        while (now() != count && waits++ < 40) AppHost.settle(250)
        assertEquals(AppHost.describe(), count, now())
    }

    /** The device is at [lat], [lon]: location on, permission granted, a fix on the GPS provider. */
    fun locateAt(lat: Double, lon: Double) {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val lm = shadowOf(app.getSystemService(LocationManager::class.java))
        lm.setLocationEnabled(true)
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        lm.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat; longitude = lon; time = System.currentTimeMillis(); accuracy = 5f
        })
    }

    /** Pulls down the list inside [container]; a list without a location asks for one, which takes a few fixes. */
    fun pullDown(container: String) {
        val root = AppHost.view(container)
        root.findViewById<SmartRefreshLayout>(root.resources.getIdentifier("srl_refresh", "id", root.context.packageName)).autoRefresh()
        AppHost.settle(7000)
    }

    /** [u] asks the backend directly, as another device of the user would (form POST, or GET with [get]). */
    fun call(server: BackendServer, u: User, path: String, vararg form: Pair<String, Any>, get: Boolean = false): JsonObject {
        val b = Request.Builder().header("token", server.newToken(u))
        if (get) b.url(server.baseUrl + path + "?" + form.joinToString("&") { "${it.first}=${it.second}" })
        else b.url(server.baseUrl + path).post(FormBody.Builder().apply { form.forEach { add(it.first, it.second.toString()) } }.build())
        return OkHttpClient().newCall(b.build()).execute().use { JsonParser.parseString(it.body!!.string()).asJsonObject }
    }

    /** [u] buys [goodsId] from the wallet (for [giftTo], when given). */
    fun buy(server: BackendServer, u: User, goodsId: Long, giftTo: String = "") {
        val sn = call(server, u, "wx/order/createGameOrder", "goods_id" to goodsId, "num" to 1, "gift_user_id" to giftTo)["data"].asJsonObject["order_sn"].asString
        call(server, u, "wx/balancePay", "order_sn" to sn, "security" to u.payPassword)
    }
}
