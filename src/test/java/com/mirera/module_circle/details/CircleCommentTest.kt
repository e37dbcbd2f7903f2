/*
 * Seeds Bob's post with 25 comments by the user, opens its details, and sends one more comment. It
 * then deletes the first seeded comment through its row's menu and a confirm dialog, and scrolls
 * until the new comment shows. With 26 comments in pages of 10, the deletion leaves 25, which span
 * pages of 10, 10 and 5, so paging must still reach the last one.
 */
package com.mirera.module_circle.details

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.mapcore.util.gm
import com.mirera.backend.j
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_circle.post
import com.mirera.module_circle.scrollDown
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class CircleCommentTest : AppTest() {
    /** A post's details take a comment, which the backend adds to the post; after one of its 26 comments (pages of 10)
     *  is deleted, the details still page on to the last comment. */
    @Test fun aCommentIsAddedToThePost() {
        val id = server.post(server.newUser("86", "13800000009", "Bob", 1), "Werewolf night at eight")
        val u = user()
        // Contents run from note 01 to note 25, zero-padded, so the later search for note 01
        // cannot also match note 10 to note 19.
        for (n in 1..25) server.comments.add(j("id" to "c${server.next()}", "feed_id" to id, "author" to u.id,
            "content" to "note %02d".format(n), "created_at" to server.now(), "deleted" to false))
        logIn(u)
        gm.b("/circle/fragment/details", "circle_feed_id" to id)
        AppHost.settle()
        assertTrue(AppHost.describe(), "Werewolf night at eight" in AppHost.texts())
        AppHost.type("comment_input", "Count me in")
        AppHost.click("iv_send")
        assertTrue(server.comments.any { it["feed_id"] == id && it["author"] == u.id && it["content"] == "Count me in" })
        // findViewsWithText matches views whose text contains the query. The found view is climbed
        // until its parent is the RecyclerView, which gives the whole comment row that holds
        // iv_more.
        var row = ArrayList<View>().also { AppHost.current().window.decorView.findViewsWithText(it, "note 01", View.FIND_VIEWS_WITH_TEXT) }.first()
        while (row.parent !is RecyclerView) row = row.parent as View
        row.findViewById<View>(com.mirera.module_circle.R.id.iv_more).performClick()
        AppHost.settle()
        // The first entry of the menu dialog's list is picked, then the next dialog's tv_positive.
        // Each click is settled before the latest dialog is read again.
        ShadowDialog.getLatestDialog().findViewById<RecyclerView>(com.mirera.module_base.R.id.rv_list).getChildAt(0).performClick()
        AppHost.settle()
        ShadowDialog.getLatestDialog().findViewById<View>(com.mirera.module_base.R.id.tv_positive).performClick()
        AppHost.settle()
        assertTrue(server.comments.single { it["content"] == "note 01" }["deleted"] == true)
        // At most 20 scrolls; once the new comment shows, the remaining rounds do nothing.
        repeat(20) { if ("Count me in" !in AppHost.texts()) scrollDown() }
        assertTrue(AppHost.describe(), "Count me in" in AppHost.texts())
    }
}
