package com.mirera.module_home.user.record

import com.amap.api.mapcore.util.gm
import com.mirera.backend.j
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_home.MeMallSteps.meTab
import com.mirera.module_home.MeMallSteps.shows
import com.mirera.module_home.R
import com.mirera.module_home.user.record.record.HistoryFilterDialog
import com.zyyoona7.wheel.WheelView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** A tall screen: the records page lays out its rows below its summary. */
@Config(qualifiers = "w411dp-h1200dp")
class HistoryGameTest : AppTest() {
    @Test fun myRecordsSumUpAndFilterByMode() {
        logIn(); meTab(2)
        shows("Classic 12", "Quick 9", "50%")
        assertEquals("2", (AppHost.view("tv_total_game") as android.widget.TextView).text.toString())
        val filter = ShadowDialog.getLatestDialog() as HistoryFilterDialog
        // the app puts its own "All" in front of the configured jobs and modes
        val all = filter.context.getString(R.string.home_history_filter_all)
        assertEquals(listOf(all, "Villager", "Werewolf", "Seer", "Witch"), (filter.pickerView.getChildAt(1) as WheelView<*>).data)
        assertEquals(listOf(all, "Ranked", "Casual"), (filter.pickerView.getChildAt(2) as WheelView<*>).data)
        filter.pickerView.setOpt1SelectedPosition(2, true)
        AppHost.settle()
        filter.findViewById<android.view.View>(R.id.tv_confirm).performClick()
        AppHost.settle()
        shows("Quick 9")
        assertFalse(AppHost.describe(), AppHost.texts().contains("2026-12-01 20:10")) // the Classic 12 game's row
        // another player's profile shows his own games: Bob won one Classic 12 game
        val bob = user("13800000002")
        @Suppress("UNCHECKED_CAST") (server.obj("game")["records"] as MutableList<Map<String, Any?>>).let { it.add(it[0] + j("user_id" to bob.id)) }
        gm.b("/friend/fragment/info", "key_user_id" to bob.id.toString()); AppHost.settle()
        shows("Classic 12", "100%")
        assertEquals(listOf("1", false), listOf((AppHost.view("tv_total_game") as android.widget.TextView).text.toString(), AppHost.texts().any { "Quick 9" in it }))
    }
}
