package com.mirera.module_home.team

import android.widget.TextView
import com.amap.api.mapcore.util.gm
import com.mirera.backend.j
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_home.MeMallSteps.shows
import com.zyyoona7.picker.OptionsPickerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class TeamCancelTest : AppTest() {
    @Test fun theOrganiserCancelsHisTeamFromItsEditPage() {
        val me = user(); val id = server.next(); val start = server.now() + 3600
        server.teams.add(j("id" to id, "owner" to me.id, "store_id" to 1L, "start_time" to start, "end_time" to start + 7200, "cost" to 0.0,
            "min_limit" to 6, "max_limit" to 12, "phone" to me.phone, "name" to "Friday night werewolf", "description" to "",
            "members" to mutableListOf(j("id" to me.id, "phone" to me.phone)), "cancelled" to false))
        logIn(me)
        gm.b("/home/fragment/team_detail", "key_activity_id" to id)
        AppHost.settle()
        shows("Friday night werewolf")
        AppHost.click("btn_edit")
        assertEquals(AppHost.describe(), "/home/fragment/team_create", AppHost.route())
        AppHost.click("btn_cancel")
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(com.mirera.module_base.R.id.tv_positive).performClick()
        AppHost.settle()
        assertEquals(true, server.teams.first { it["id"] == id }["cancelled"])
        // the history lists it without a status label (the app has none for a cancelled team)
        gm.b("/home/fragment/team_history")
        AppHost.settle()
        shows("Friday night werewolf")
        assertFalse(AppHost.describe(), AppHost.texts().contains(gm.i(com.mirera.module_home.R.string.home_team_status_about_to_start)))
    }
}

class TeamEditTest : AppTest() {
    @Test fun theEditPageKeepsTheTeamsOwnLimits() {
        // Wolf Den Downtown (2) takes 8 to 12 players; the team, 8 to 10
        val me = user(); val id = server.next(); val start = server.now() + 3600
        server.teams.add(j("id" to id, "owner" to me.id, "store_id" to 2L, "start_time" to start, "end_time" to start + 7200, "cost" to 0.0,
            "min_limit" to 8, "max_limit" to 10, "phone" to me.phone, "name" to "Friday night werewolf", "description" to "",
            "members" to mutableListOf(j("id" to me.id, "phone" to me.phone)), "cancelled" to false))
        logIn(me)
        gm.b("/home/fragment/team_detail", "key_activity_id" to id)
        AppHost.settle()
        AppHost.click("btn_edit")
        // the players row gives the least and the most, side by side
        fun players() = (AppHost.view("cm_people_num") as android.view.ViewGroup).findViewById<TextView>(com.mirera.module_base.R.id.tv_value).text.toString()
        assertEquals("810", players())
        // with 11 at most chosen, the store's least stays
        AppHost.click("cm_people_num")
        val wheel = ShadowDialog.getLatestDialog()
        wheel.findViewById<OptionsPickerView<String>>(com.mirera.module_home.R.id.picker).setOpt1SelectedPosition(3, true)
        wheel.findViewById<android.view.View>(com.mirera.module_home.R.id.tv_confirm).performClick()
        AppHost.settle()
        assertEquals("811", players())
    }
}
