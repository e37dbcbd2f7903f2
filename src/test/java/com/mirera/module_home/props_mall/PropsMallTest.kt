package com.mirera.module_home.props_mall

import android.view.ViewGroup
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_base.view.BubbleSlidingTabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.mapcore.util.gm
import com.flyco.tablayout.SlidingTabLayout
import com.mirera.backend.j
import com.mirera.module_home.MeMallSteps.pick
import com.mirera.module_home.MeMallSteps.locateAt
import com.mirera.module_home.MeMallSteps.shown
import com.mirera.module_home.R
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** A phone-sized screen: the VIP store tab's goods share the screen with the chosen store. */
@Config(qualifiers = "w360dp-h780dp")
class PropsMallTest : AppTest() {
    /** The shown views in the place of [page]'s list: its refresh layout and the status pages after it. */
    private fun place(page: View): List<View> {
        val srl = page.findViewById<View>(R.id.srl_refresh)
        val area = srl.parent as ViewGroup
        return (area.indexOfChild(srl) until area.childCount).map(area::getChildAt).filter { it.isShown }
    }

    @Test fun theMallFromMyAssetsShowsTheServersCategories() {
        // the VIP store tab (tag 5) sells each store's own goods: Moonlight Table Club (1) and Wolf Den Downtown (2)
        server.data["propsCategories"] = server.list("propsCategories") + j("tag_id" to 5L, "tag_name" to "VIP")
        val passes = listOf("Moonlit booth pass", "Tideglass booth pass")
        server.data["gameGoods"] = server.list("gameGoods") + passes.mapIndexed { i, name -> j("goods_id" to 5001L + i, "item_id" to 51L + i,
            "tag_id" to 5L, "sub_type" to 0L, "type" to 1L, "goods_name" to name, "description" to "", "icon" to "", "price" to 35L, "currency_id" to 1L, "store_id" to 1L + i) }
        locateAt(22.5431, 114.0579)
        logIn()
        ((AppHost.view("tab_main") as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(4).performClick()
        AppHost.settle()
        (AppHost.view("stl_game_tab") as BubbleSlidingTabLayout).tabContainer.getChildAt(1).performClick()
        AppHost.settle()
        AppHost.click("btn_mall")
        assertEquals(AppHost.describe(), "/home/fragment/props_mall", AppHost.route())
        assertTrue(AppHost.describe(), AppHost.texts().containsAll(listOf("Props", "Cards", "Skins")))

        // the VIP store tab asks for a store over its whole list area, with no goods beside it
        (AppHost.view("stl_tab") as SlidingTabLayout).currentTab = 3
        AppHost.settle()
        val mall = AppHost.current()
        val vip = AppHost.fragments().flatMap { it.childFragmentManager.fragments }.first { it.arguments?.getLong("tag_id") == 5L }.requireView()
        val choose = shown("请先选择门店", vip) ?: error(AppHost.describe())
        assertEquals(AppHost.describe(), listOf(choose.parent), place(vip))
        // each chosen store's goods alone take the list's place
        listOf("Wolf Den Downtown" to passes[1], "Moonlight Table Club" to passes[0]).forEachIndexed { i, (store, pass) ->
            pick(mall, store, if (i == 0) choose else vip.findViewById(R.id.tv_store_name))
            assertEquals(AppHost.describe(), store, vip.findViewById<TextView>(R.id.tv_store_name).text.toString())
            assertEquals(AppHost.describe(), listOf(vip.findViewById<View>(R.id.srl_refresh)), place(vip))
            assertEquals(AppHost.describe(), listOf(pass), passes.filter { shown(it, vip.findViewById(R.id.rv_list)) != null })
        }
    }
}
