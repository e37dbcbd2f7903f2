package com.mirera.module_home.team

import android.widget.TextView
import com.amap.api.mapcore.util.gm
import com.mirera.backend.User
import com.mirera.backend.j
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_home.MeMallSteps.shows
import com.zyyoona7.picker.OptionsPickerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** [me]'s team "Friday night werewolf" at [storeId], an hour from now, for [min] to [max] players, [me] its one member; gives its id. */
private fun AppTest.myTeam(me: User, storeId: Long, min: Int, max: Int): Long {
    val id = server.next(); val start = server.now() + 3600
    server.teams.add(j("id" to id, "owner" to me.id, "store_id" to storeId, "start_time" to start, "end_time" to start + 7200, "cost" to 0.0,
        "min_limit" to min, "max_limit" to max, "phone" to me.phone, "name" to "Friday night werewolf", "description" to "",
        "members" to mutableListOf(j("id" to me.id, "phone" to me.phone)), "cancelled" to false))
    return id
}

class TeamCancelTest : AppTest() {
    @Test fun theOrganiserCancelsHisTeamFromItsEditPage() {
        val me = user(); val id = myTeam(me, 1L, 6, 12)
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
        val me = user(); val id = myTeam(me, 2L, 8, 10)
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
