package com.mirera.module_circle.publish

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.mapcore.util.gm
import com.mirera.backend.J
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_circle.CircleFragment
import com.mirera.module_circle.R
import com.mirera.module_circle.tab
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import java.net.URL

/** A phone-sized screen: the first post shows below the page titles and the recommended users. */
@Config(qualifiers = "w360dp-h780dp")
class CirclePublishTest : AppTest() {
    /** A published post with two photos heads the posts, as mine: the photos go to storage, and the feed shows both. */
    @Test fun aPublishedPostHeadsThePosts() {
        val u = user()
        logIn(u)
        gm.b("/circle/fragment/publish")
        AppHost.settle()
        AppHost.type("et_content", "Who joins the ranked game tonight?")
        val page = AppHost.current()
        val photos = AppHost.pickPhotos("rv_pic", "table")
        AppHost.click("btn_publish")
        var waits = 0
        while (server.feeds.isEmpty() && waits++ < 40) AppHost.settle(250)
        assertEquals(listOf("Who joins the ranked game tonight?", u.id), server.feeds.first().let { listOf(it["content"], it["author"]) })
        // each photo is stored and served back at the address that the post carries
        @Suppress("UNCHECKED_CAST") val urls = (server.feeds.first()["ext"] as List<J>).map { it["str"].toString() }
        assertEquals(2, urls.size)
        assertEquals(photos.map { it.readBytes().toList() }.toSet(), urls.map { URL(it).readBytes().toList() }.toSet())
        page.finish()
        AppHost.settle()
        tab(1)
        // the user pulls the posts down to refresh them: the new post's grid holds its two photos
        val circle = AppHost.fragments().first { it is CircleFragment }.requireView()
        fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
        views(circle).filterIsInstance<SmartRefreshLayout>().forEach { it.autoRefresh() }
        fun grid() = views(circle).firstOrNull { it.id == R.id.rv_image_list && it.isShown } as RecyclerView?
        waits = 0
        while (grid()?.childCount != 2 && waits++ < 40) AppHost.settle(250)
        assertEquals(AppHost.describe(), 2, grid()?.childCount)
    }
}
