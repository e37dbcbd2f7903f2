/*
 * Checks the store picker route. The device is placed at fixed coordinates, and the picker lists
 * the nearby stores with their distances. An IME search action then narrows the list to the
 * matching stores.
 */
package com.mirera.module_base.store.select

import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.amap.api.mapcore.util.gm
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_base.R
import com.mirera.module_home.MeMallSteps.locateAt
import com.mirera.module_home.MeMallSteps.row
import com.mirera.module_home.MeMallSteps.shows
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class StoreSelectTest : AppTest() {
    @Test fun theStoreSelectSearchesTheStores() {
        // Set before logIn and before the route opens, because the picker locates the device on
        // its own.
        locateAt(22.5431, 114.0579)
        logIn()
        gm.b("/base/fragment/store_select")
        AppHost.settle()
        // by itself the list locates me and loads the stores around, each with its distance
        shows("Moonlight Table Club", "Wolf Den Downtown")
        // Moonlight Table Club sits at the located point, so it reads 0m.
        assertEquals(listOf("0m", "990m"), listOf("Moonlight Table Club", "Wolf Den Downtown").map { row(it).findViewById<TextView>(R.id.tv_store_distance).text.toString() })
        // Typing alone doesn't search; the editor action on the next line does.
        AppHost.type("cet_search", "Wolf")
        (AppHost.view("cet_search") as TextView).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        AppHost.settle()
        shows("Wolf Den Downtown")
        // The rows that don't match must be gone, not just outranked by the match.
        assertFalse(AppHost.describe(), AppHost.texts().contains("Moonlight Table Club"))
    }
}
