package com.mirera.module_circle.recommend

import android.view.View
import android.view.ViewGroup
import cn.leo.library.ViewPager2Banner
import com.mirera.backend.j
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_circle.R
import com.mirera.module_circle.circlePage
import com.mirera.module_circle.post
import com.mirera.module_circle.tab
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

/** A phone-sized screen: the first post shows below the page titles and the recommended users. */
@Config(qualifiers = "w360dp-h780dp")
class CircleRecommendTest : AppTest() {
    /** The pages of the banner above the posts (the recommended-user cards' banner has a group title). */
    private fun bannerPages(page: View): Int {
        fun banners(v: View): List<ViewPager2Banner> = if (v is ViewPager2Banner) listOf(v) else
            (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { banners(g.getChildAt(it)) } }.orEmpty()
        return banners(page).single { (it.parent as View).findViewById<View>(R.id.tv_group_title) == null }.viewPager.adapter!!.itemCount
    }

    /** The Circle tab opens on the recommended posts. */
    @Test fun theCircleTabShowsRecommendedPosts() {
        server.post(server.newUser("86", "13800000009", "Bob", 1), "Werewolf night at eight")
        (2..4).forEach { server.newUser("86", "1380000000$it", "P$it", 1).charm = 10L - it }
        logIn()
        tab(1)
        assertTrue(AppHost.describe(), "Werewolf night at eight" in AppHost.texts())
        // the recommended-user cards open on the first card (the three most charming), not on the wrap-around copy of the last
        assertTrue(AppHost.describe(), "P2" in AppHost.texts())
        val page = circlePage<CircleRecommendFragment>(0)
        assertEquals(1, bannerPages(page))
        // a pull-down brings a newly recommended user and a new banner
        server.newUser("86", "13800000005", "Zed", 1).charm = 100
        server.data["banners"] = server.list("banners") + j("image_url" to "${server.baseUrl}banner2.png", "jump_url" to "")
        page.findViewById<SmartRefreshLayout>(R.id.srl_refresh).autoRefresh()
        AppHost.settle()
        assertTrue(AppHost.describe(), "Zed" in AppHost.texts())
        // two pictures, with a wrap-around copy at each end
        assertEquals(2 + 2, bannerPages(page))
    }
}
