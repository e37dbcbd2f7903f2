/*
 * Tests two launch-screen flows. One picks the developer environment from a dialog list. The other
 * logs in with a foreign number after choosing its area on a search screen. Both click list rows
 * through the private clickRow helper, which settles after each click. The area choice is handed
 * back with Robolectric's receiveResult, the way the device would return the result.
 */
package com.mirera.module_home.area

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_base.test.DevEnvironmentEnum
import com.mirera.module_base.test.EnvManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Clicks the list row (the RecyclerView child) that shows [text]. */
private fun clickRow(root: View, text: String) {
    // Searches depth-first and returns the first shown TextView whose whole text equals the wanted
    // text, or null if none does.
    fun find(v: View): View? = if (v is TextView && v.text.toString() == text && v.isShown) v else
        (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
    var row = find(root) ?: error("no $text on\n${AppHost.describe()}")
    // Climbs the parents until the view is a direct child of a RecyclerView, and clicks that row.
    while (row.parent !is RecyclerView) row = row.parent as View
    row.performClick()
    AppHost.settle()
}

class TheDeveloperSwitchesTheEnvironmentTest : AppTest() {
    @Test fun theDeveloperSwitchesTheEnvironment() {
        AppHost.launch()
        AppHost.click("tv_test_change_env")
        val dialog = ShadowDialog.getLatestDialog()
        val rv = dialog.findViewById<RecyclerView>(com.mirera.module_base.R.id.rv_list)
        // the list is short on this screen: the user scrolls to the entry
        rv.scrollToPosition(DevEnvironmentEnum.TEST.ordinal)
        AppHost.settle()
        // Searches the dialog's own window decor, because the dialog's rows are not inside the
        // activity's view tree.
        clickRow(dialog.window!!.decorView, DevEnvironmentEnum.TEST.text)
        assertEquals(DevEnvironmentEnum.TEST.url, EnvManager.envUrl)
        assertEquals(AppHost.describe(), "/home/fragment/login", AppHost.route())
    }
}

class LogInWithAnotherCountrysNumberTest : AppTest() {
    @Test fun logInWithAnotherCountrysNumber() {
        // Creates a user with country code 65 and sets a known password so the login step can type
        // it.
        val u = server.newUser("65", "81234567", "Lee", 1).also { it.password = "secret1" }
        val login = AppHost.launch()
        AppHost.click("cm_phone_area")
        // Keeps the area activity so its intent, result code and result intent can be handed back
        // after the row click.
        val area = AppHost.current()
        assertEquals(AppHost.describe(), "/home/fragment/area", AppHost.route())
        AppHost.type("cet_search", "Sing")
        (AppHost.view("cet_search") as android.widget.EditText).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
        AppHost.settle()
        clickRow(area.window.decorView, "Singapore")
        // the device hands the chosen area back to the login screen
        shadowOf(login).receiveResult(area.intent, shadowOf(area).resultCode, shadowOf(area).resultIntent)
        AppHost.settle()
        assertTrue(AppHost.describe(), "Singapore(+65)" in AppHost.texts())
        AppHost.type("cet_input_phone", u.phone)
        AppHost.type("ipv_input_pw", u.password)
        AppHost.click("btn_login")
        assertTrue(AppHost.describe(), AppHost.current() is com.mirera.module_home.main.MainActivity)
    }
}
