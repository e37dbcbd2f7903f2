package com.mirera.module_home.user.game_bag.skin

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mirera.backend.Bag
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_home.MeMallSteps.bagSkinRow
import com.mirera.module_home.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@Config(qualifiers = "w411dp-h1200dp")
class BagSkinRenewTest : AppTest() {
    /** A skin with a term is renewed from the bag: its price leaves the wallet, its end moves on by the term, and the success dialog tells the new end. */
    @Test fun aSkinInMyBagIsRenewedFromTheWallet() {
        val me = user().apply { payPassword = "246810" }
        val end = server.now() + 86400
        me.bag.add(Bag(server.next(), server.list("gameGoods").first { it["goods_name"] == "Night cloak" }, 1, end))
        val diamonds = me.diamond
        logIn(me)
        bagSkinRow("Night cloak").findViewById<View>(R.id.tv_renew).performClick()
        AppHost.settle()
        ShadowDialog.getLatestDialog().findViewById<RecyclerView>(com.mirera.module_base.R.id.rv_list).getChildAt(0).performClick()
        AppHost.settle()
        ShadowDialog.getLatestDialog().findViewById<View>(com.mirera.module_base.R.id.tv_positive).performClick()
        AppHost.settle()
        ShadowDialog.getLatestDialog().findViewById<android.widget.EditText>(com.mirera.module_base.R.id.et_pwd).setText("246810")
        AppHost.settle()
        assertEquals(diamonds - 120, me.diamond, 0.0)
        assertEquals(end + 30 * 86400, me.bag.single().endTime)
        // the dialog counts down to the old end plus the term: one day left plus thirty (the live update's reload shows its loading dialogs after it)
        val title = ShadowDialog.getShownDialogs().last { it.isShowing }.findViewById<TextView>(com.mirera.module_base.R.id.tv_title).text.toString()
        assertTrue(title, (Regex("(\\d+)天").find(title)?.groupValues?.get(1)?.toInt() ?: 0) >= 30)
    }
}
