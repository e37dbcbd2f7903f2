/*
 * Goes from the main screen's fifth tab and the game tab strip's second tab to the recharge
 * screen, picks a diamond package and the first pay option, and checks that the failed payment
 * leaves the diamonds at 200. It then has the server sell gold for the user while live updates
 * run, and checks that the Me tab shows the new gold and experience.
 */
package com.mirera.module_home.recharge

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_base.R
import com.mirera.module_base.view.BubbleSlidingTabLayout
import com.mirera.module_home.MeMallSteps.buy
import com.mirera.module_home.MeMallSteps.live
import com.mirera.module_home.MeMallSteps.meShows
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class RechargeTest : AppTest() {
    /** Clicks the list item that shows [text]. */
    private fun clickItem(text: String) {
        // Depth-first search from the window's root for the first TextView with exactly [text];
        // isShown skips views that are hidden or sit under a hidden parent.
        fun find(v: View): View? = if (v is TextView && v.isShown && v.text.toString() == text) v else
            (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        var item = find(AppHost.current().window.decorView) ?: error("no $text on\n${AppHost.describe()}")
        // Climbs to the RecyclerView's direct child, the whole row, so the click goes to the row;
        // with no RecyclerView above, the cast fails at the root's parent.
        while (item.parent !is RecyclerView) item = item.parent as View
        item.performClick()
        AppHost.settle()
    }

    private fun openRecharge() {
        ((AppHost.view("tab_main") as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(4).performClick()
        AppHost.settle()
        (AppHost.view("stl_game_tab") as BubbleSlidingTabLayout).tabContainer.getChildAt(1).performClick()
        AppHost.settle()
        AppHost.click("btn_recharge")
        assertEquals(AppHost.describe(), "/home/fragment/recharge", AppHost.route())
    }

    @Test fun aDiamondRechargeByWechatStaysUnpaid() {
        val u = user().apply { payPassword = "246810" }
        logIn(u); openRecharge()
        clickItem("60 diamonds")
        ShadowDialog.getLatestDialog().findViewById<RecyclerView>(com.mirera.module_base.R.id.rv_list).getChildAt(0).performClick()
        AppHost.settle()
        assertEquals("WeChat Pay is not available: the order stays unpaid", AppHost.toast())
        assertEquals(200.0, u.diamond, 0.0)
        // 1000 gold recharged for 10 diamonds on another device of mine: the Me tab follows by itself, my assets' gold and my experience
        live()
        buy(server, u, 3001)
        meShows("tv_gold_num" to "2000", "tv_exp" to "10/100")
    }
}
