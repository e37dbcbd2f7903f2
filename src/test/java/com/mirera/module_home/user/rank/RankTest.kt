package com.mirera.module_home.user.rank

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.flyco.tablayout.SlidingTabLayout
import com.mirera.backend.j
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_home.MeMallSteps.pick
import com.mirera.module_home.MeMallSteps.locateAt
import com.mirera.module_home.MeMallSteps.meTab
import com.mirera.module_home.MeMallSteps.shown
import com.mirera.module_home.MeMallSteps.shows
import com.mirera.module_home.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zyyoona7.picker.OptionsPickerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** A phone-sized screen: the store tab's board shares the screen with the store and my rank. */
@Config(qualifiers = "w360dp-h780dp")
class RankTest : AppTest() {
    /** The shown views in the place of [page]'s list: its refresh layout and the status pages that take its place, right after it. */
    private fun place(page: View): List<View> {
        val srl = page.findViewById<View>(R.id.srl_refresh)
        val area = srl.parent as ViewGroup
        return (area.indexOfChild(srl) until area.indexOfChild(page.findViewById(R.id.cl_my_rank))).map(area::getChildAt).filter { it.isShown }
    }

    /** The rows below the top three, each as its first two texts: rank and name (the no-rank text on a padding row). */
    private fun rowsBelowTheTop(): List<String> {
        fun texts(v: View): List<String> = if (v is TextView) listOf(v.text.toString()) else
            (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } }.orEmpty()
        val rv = AppHost.view("rv_list") as RecyclerView
        return (1 until rv.adapter!!.itemCount).map { p ->
            rv.scrollToPosition(p)
            AppHost.settle(100)
            texts(rv.findViewHolderForAdapterPosition(p)!!.itemView).take(2).joinToString(" ")
        }
    }

    /** Picks [name] in the rank type chooser and gives the boards that it offers. */
    private fun board(name: String): List<String> {
        AppHost.click("tv_rank_type")
        val rv = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(com.mirera.module_base.R.id.rv_list)
        val offered = (0 until rv.adapter!!.itemCount).map { p -> rv.scrollToPosition(p); AppHost.settle(100)
            rv.findViewHolderForAdapterPosition(p)!!.itemView.findViewById<TextView>(R.id.tv_row).text.toString() }
        rv.scrollToPosition(offered.indexOf(name)); AppHost.settle(100)
        rv.findViewHolderForAdapterPosition(offered.indexOf(name))!!.itemView.performClick()
        AppHost.settle()
        return offered
    }

    /** The rank screen's page that [T] shows. */
    private inline fun <reified T : Fragment> page(): View =
        AppHost.fragments().flatMap { it.childFragmentManager.fragments }.first { it.javaClass == T::class.java }.requireView()

    /** Which of [players] the board on [page] lists. */
    private fun on(page: View, vararg players: String) = players.filter { shown(it, page.findViewById(R.id.rv_list)) != null }

    @Test fun theCharmRankPutsMeBehindMoreCharmingPlayersAndPadsAShortBoardToTen() {
        // a city's or store's board ranks the players who follow a store there:
        // Moonlight Table Club (1) and Wolf Den Downtown (2) in Shenzhen, Night Village (3) in Beijing
        user("13800000002").apply { nickname = "Bob"; charm = 99; storeFollows += 1 }
        user("13800000003").apply { nickname = "Cat"; charm = 50; storeFollows += 3 }
        val ann = user().apply { storeFollows += 2 }
        // Bob, the server's first user, played data.json's games (ranked as Werewolf, casual as Seer); Ann two casual Werewolf games
        @Suppress("UNCHECKED_CAST") val games = server.obj("game")["records"] as MutableList<Map<String, Any?>>
        repeat(2) { games.add(games[0] + j("user_id" to ann.id, "fightType" to 2L)) }
        logIn(ann); meTab()
        AppHost.click("iv_rank")
        assertEquals(AppHost.describe(), "/home/fragment/rank", AppHost.route())
        // the chooser offers the app's four boards
        assertEquals(listOf("Level", "Recreation", "Charm", "Role"), board("Charm"))
        shows("Charm", "Bob", "Cat", "Ann")
        assertEquals("3", (AppHost.view("tv_my_rank") as TextView).text.toString())
        assertEquals(listOf("Bob", "Cat", "Ann"), listOf("tv_name_first", "tv_name_second", "tv_name_third").map { (AppHost.view(it) as TextView).text.toString() })
        // a board of three: ranks 4 to 10 are empty rows
        assertEquals((4..10).map { "$it 未上榜" }, rowsBelowTheTop())
        // four more players make a board of seven: ranks 8 to 10 are empty rows
        (4..7).forEach { user("1380000000$it").apply { nickname = "P$it"; charm = 10L - it } }
        AppHost.current().onBackPressed()
        AppHost.settle()
        // located when the screen opens, the city tab lets me choose a city
        locateAt(22.5431, 114.0579)
        AppHost.click("iv_rank")
        board("Charm")
        shows("Charm", "Bob")
        assertEquals(listOf("4 P5", "5 P6", "6 P7", "7 Ann") + (8..10).map { "$it 未上榜" }, rowsBelowTheTop())
        // the store tab asks for a store over its whole list area; a tap opens the store chooser, which lists the stores
        // around me by itself, and the chosen store's board alone takes the list area
        (AppHost.view("stl_tab") as SlidingTabLayout).currentTab = 2
        AppHost.settle()
        val rank = AppHost.current()
        val store = page<RankStoreWideFragment>()
        val choose = shown("请先选择门店", store) ?: error(AppHost.describe())
        assertEquals(listOf(choose.parent), place(store))
        pick(rank, "Wolf Den Downtown", choose)
        assertEquals(AppHost.describe(), "Wolf Den Downtown", store.findViewById<TextView>(R.id.tv_store_name).text.toString())
        // one view in the list's place: no spinner beside what the store shows; each store's board ranks only the
        // players who follow it
        assertEquals(AppHost.describe(), 1, place(store).size)
        assertEquals(listOf("Ann"), on(store, "Ann", "Bob", "Cat"))
        // a second store, and a pull-down: its board alone
        pick(rank, "Moonlight Table Club", store.findViewById(R.id.tv_store_name))
        listOf("Moonlight Table Club", "Bob").forEach { assertNotNull(AppHost.describe(), shown(it, store)) }
        assertEquals(listOf(store.findViewById<View>(R.id.srl_refresh)), place(store))
        store.findViewById<SmartRefreshLayout>(R.id.srl_refresh).autoRefresh()
        AppHost.settle()
        assertEquals(listOf(store.findViewById<View>(R.id.srl_refresh)), place(store))

        // another city: its board ranks only the players who follow a store there
        (AppHost.view("stl_tab") as SlidingTabLayout).currentTab = 1
        AppHost.settle()
        val city = page<RankCityWideFragment>()
        pick(rank, "Shenzhen", city.findViewById(R.id.tv_city), 210401)
        assertEquals(listOf("Ann", "Bob"), on(city, "Ann", "Bob", "Cat"))
        pick(rank, "Beijing", city.findViewById(R.id.tv_city), 210401)
        assertEquals(listOf("Cat"), on(city, "Ann", "Bob", "Cat"))
        // I am not among them: no rank of mine
        assertFalse(city.findViewById<View>(R.id.cl_my_rank).isShown)
        // a city without players: each board's empty page with that board's tip
        pick(rank, "Shanghai", city.findViewById(R.id.tv_city), 210401)
        listOf("Level", "Recreation", "Charm", "Role").zip(RankTypeEnum.values()).forEach { (name, type) ->
            board(name)
            assertNotNull(name + AppHost.describe(), shown(city.context.getString(R.string.home_rank_empty_tips, type.tips), city))
        }

        // the role board ranks the games in the job of its filter: first Villager, which nobody played
        (AppHost.view("stl_tab") as SlidingTabLayout).currentTab = 0
        AppHost.settle()
        val nation = page<RankListFragment>()
        val role = nation.findViewById<TextView>(R.id.tv_role)
        assertEquals(listOf(true, "Villager"), listOf(role.isShown, role.text.toString()))
        assertNotNull(AppHost.describe(), shown(nation.context.getString(R.string.home_rank_empty_tips, RankTypeEnum.ROLE.tips), nation))
        // my rank on the board shown: none on an empty one
        val mine = nation.findViewById<TextView>(R.id.tv_my_rank)
        assertEquals("未上榜", mine.text.toString())
        // the job wheel picks a job: Werewolf, which Ann and Bob played, with me first; Seer, which Bob alone played
        fun job(n: Int) { role.performClick(); AppHost.settle()
            val wheel = ShadowDialog.getLatestDialog()
            wheel.findViewById<OptionsPickerView<String>>(R.id.picker).setOpt1SelectedPosition(n, true)
            wheel.findViewById<View>(R.id.tv_confirm).performClick(); AppHost.settle() }
        job(1)
        assertEquals("Werewolf", role.text.toString())
        assertEquals(listOf("Ann", "Bob"), on(nation, "Ann", "Bob", "Cat"))
        assertEquals("1", mine.text.toString())
        job(2)
        assertEquals(listOf("Bob"), on(nation, "Ann", "Bob", "Cat"))
        assertEquals("未上榜", mine.text.toString())
        // the recreation board counts each player's casual games: Ann's two before Bob's one
        board("Recreation")
        assertEquals(listOf("Ann", "2", "Bob", "1"), listOf(R.id.tv_name_first, R.id.tv_value_first, R.id.tv_name_second, R.id.tv_value_second)
            .map { nation.findViewById<TextView>(it).text.toString() })
    }
}
