package com.mirera.module_home.props_mall.props

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.mapcore.util.gm
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_home.MeMallSteps.assetIcons
import com.mirera.module_home.MeMallSteps.clickRow
import com.mirera.module_home.MeMallSteps.meShows
import com.mirera.module_home.MeMallSteps.meTab
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** A tall screen: the assets page lays out every category below the wallet. */
@Config(qualifiers = "w411dp-h1200dp")
class PropsBuyTest : AppTest() {
    /** Opens the prop [name] from the props mall and clicks its buy option [stair] (1, 10, 99). */
    private fun buy(name: String, stair: Int) {
        gm.b("/home/fragment/props_mall")
        AppHost.settle()
        clickRow(name)
        assertEquals(AppHost.describe(), "/home/fragment/props_detail", AppHost.route())
        AppHost.click("btn_buy_now")
        assertEquals(AppHost.describe(), "/home/fragment/props_buy_confirm", AppHost.route())
        (AppHost.view("rv_grid") as RecyclerView).getChildAt(stair).performClick()
        AppHost.settle()
    }

    /**
     * Diamond props are paid with the pay password (a wrong one says so, with the tries left), gold props without it;
     * too few diamonds offer a recharge.
     */
    @Test fun aPropBoughtFromTheWalletIsInTheBag() {
        val u = user().apply { payPassword = "246810" }
        logIn(u); meTab(1)
        buy("Rose", 0)
        val input = ShadowDialog.getLatestDialog()
        // a wrong pay password says so, with the tries left; retry shows the input again
        input.findViewById<EditText>(com.mirera.module_base.R.id.et_pwd).setText("135790")
        AppHost.settle()
        val wrong = ShadowDialog.getLatestDialog()
        assertEquals("支付密码错误，还可以输入2次", wrong.findViewById<TextView>(com.mirera.module_base.R.id.tv_content).text.toString())
        assertEquals(200.0, u.diamond, 0.0)
        wrong.findViewById<View>(com.mirera.module_base.R.id.tv_positive).performClick()
        AppHost.settle()
        assertTrue(input.isShowing)
        input.findViewById<EditText>(com.mirera.module_base.R.id.et_pwd).setText("246810")
        AppHost.settle()
        assertEquals(190.0, u.diamond, 0.0)
        assertEquals(listOf("Rose"), u.bag.map { it.goods["goods_name"] })

        buy("Lucky charm", 0)
        ShadowDialog.getLatestDialog().findViewById<View>(com.mirera.module_base.R.id.tv_positive).performClick()
        AppHost.settle()
        assertEquals(700.0, u.gold, 0.0)
        assertEquals(listOf("Rose", "Lucky charm"), u.bag.map { it.goods["goods_name"] })

        // ten trophies cost 1000 diamonds
        buy("Trophy", 1)
        ShadowDialog.getLatestDialog().findViewById<EditText>(com.mirera.module_base.R.id.et_pwd).setText("246810")
        AppHost.settle()
        val offer = ShadowDialog.getLatestDialog().findViewById<TextView>(com.mirera.module_base.R.id.tv_positive)
        assertEquals(offer.context.getString(com.mirera.module_base.R.string.base_to_recharge), offer.text.toString())
        offer.performClick()
        AppHost.settle()
        assertEquals(AppHost.describe(), "/home/fragment/recharge", AppHost.route())
        assertEquals(190.0, u.diamond, 0.0)
        // back on the Me tab, my assets show the wallet paid from and the lucky charm in the props row (the rose is a gift)
        meShows("tv_gold_num" to "700")
        assetIcons("Props", 1)
    }
}
