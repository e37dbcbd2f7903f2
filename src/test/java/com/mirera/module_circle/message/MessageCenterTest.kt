/*
 * Creates the user's post and has Bob like it through a direct HTTP call to the backend, signed
 * with Bob's token, so a notice exists before login. It then logs in, opens the Circle tab's
 * messages page and the first notification. Finally it checks the pager index, the notice's
 * is_read value and the route it lands on.
 */
package com.mirera.module_circle.message

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_circle.CircleFragment
import com.mirera.module_circle.R
import com.mirera.module_circle.clickText
import com.mirera.module_circle.post
import com.mirera.module_circle.tab
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class MessageCenterTest : AppTest() {
    /** Bob's like on my post is in my notifications, a tap on the Circle tab's messages title away; opening it marks it read and shows the post. */
    @Test fun aLikeOnMyPostIsNotifiedAndOpened() {
        val u = user()
        val id = server.post(u, "My first post")
        val bob = server.newUser("86", "13800000009", "Bob", 1)
        // execute() is synchronous, so the like is stored before login; close() releases the
        // response.
        OkHttpClient().newCall(Request.Builder().url(server.baseUrl + "circle-server/feed/likes/up").header("token", server.newToken(bob))
            .post(FormBody.Builder().add("feed_id", id).build()).build()).execute().close()
        logIn(u)
        tab(1)
        val circle = AppHost.fragments().first { it is CircleFragment }
        clickText("消息") { circle.requireView() }
        // The messages title must switch the Circle pager to page 3.
        assertEquals(3, circle.requireView().findViewById<ViewPager>(R.id.vp_pager).currentItem)
        circle.childFragmentManager.fragments.first { it is MessageCenterFragment }.requireView().findViewById<RecyclerView>(R.id.rv_list).getChildAt(0).performClick()
        AppHost.settle()
        // single() requires exactly one notice for the user, and its is_read must be 2 once the
        // row has been opened.
        assertEquals(2, server.notices.single { it["user_id"] == u.id }["is_read"])
        assertEquals(AppHost.describe(), "/circle/fragment/details", AppHost.route())
        assertTrue(AppHost.describe(), "My first post" in AppHost.texts())
    }
}
