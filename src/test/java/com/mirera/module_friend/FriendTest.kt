/*
 * End-to-end tests of the friend module, each in its own AppTest class, driven through real
 * screens against the seeded backend. openFriendsTab switches the main pager to index 3, and
 * optionally the tab's inner pager. open calls gm.b, settles, and asserts the route.
 * conversations() searches the fragment tree for the MessageListFragment's recyclerView. Incoming
 * chat texts are injected with RongIMClient.receiveMessage, and results are read back from the
 * backend's user objects (follows, blacklist, lat and lon) or from the texts on screen.
 */
package com.mirera.module_friend

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.viewpager.widget.ViewPager
import com.amap.api.mapcore.util.gm
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.flyco.tablayout.CommonTabLayout
import com.mirera.module_circle.textsIn
import com.mirera.module_friend.chat.ChatFragment
import com.mirera.module_friend.friend_list.FriendListFragment
import com.mirera.module_friend.friend_list.add.AddFriendFragment
import com.mirera.module_friend.friend_list.add.NearbyFragment
import com.mirera.module_friend.message.MessageListFragment
import com.mirera.module_home.MeMallSteps.locateAt
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.message.TextMessage
import io.rong.imlib.model.UserInfo
import android.net.Uri
import org.junit.Test
import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.mirera.module_base.friend.ChooseFriendBean
import com.mirera.module_base.friend.FriendShareBean
import com.mirera.module_base.friend.FriendShareInterface
import com.mirera.module_base.friend.FriendShareType
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.robolectric.Shadows.shadowOf

/** Opens the main screen's Friends tab, and its page [page] when given. */
private fun openFriendsTab(page: Int? = null) {
    // Index 3 is the same tab whose badge the messages test reads with getMsgView(3).
    AppHost.current().findViewById<ViewPager>(com.mirera.module_home.R.id.vp_main).currentItem = 3
    AppHost.settle()
    if (page == null) return
    // vp_pager is looked up on the current activity after the settle above, so the tab's page must
    // already be built; callers use page 1 for mutual friends and page 2 for recently met players.
    AppHost.current().findViewById<ViewPager>(R.id.vp_pager).currentItem = page
    AppHost.settle()
}

/**
 * Fails at once, with the screen described, when the path does not become the current route;
 * callers rely on this before they read any views.
 */
private fun open(path: String, vararg params: Pair<String, Any?>) {
    gm.b(path, *params)
    AppHost.settle()
    assertEquals(AppHost.describe(), path, AppHost.route())
}

class TheFriendsTabShowsMyMutualFriendsTest : AppTest() {
    @Test fun theFriendsTabShowsMyMutualFriends() {
        val me = user()
        val bob = server.newUser("86", "13800000002", "Bob", 1)
        // Following both ways is what makes Bob a mutual friend.
        me.follows += bob.id; bob.follows += me.id
        logIn(me)
        openFriendsTab(page = 1)
        assertTrue(AppHost.describe(), "Bob" in AppHost.texts() && "Lv1" in AppHost.texts())
        // pulled down after Bob went up a level, the list shows his new one
        bob.level = 5
        // Collects every fragment, children included, depth first. The filter then keeps only a
        // shown FriendListFragment that holds Bob.
        fun all(fs: List<Fragment>): List<Fragment> = fs.flatMap { listOf(it) + all(it.childFragmentManager.fragments) }
        val page = all((AppHost.current() as FragmentActivity).supportFragmentManager.fragments)
            .first { it is FriendListFragment && it.view?.isShown == true && "Bob" in textsIn(it.requireView()) }.requireView()
        page.findViewById<SmartRefreshLayout>(page.resources.getIdentifier("srl_refresh", "id", page.context.packageName)).autoRefresh()
        // The longer settle of 7000 gives the refresh time to finish before the level is read.
        AppHost.settle(7000)
        assertTrue(AppHost.describe(), "Lv5" in textsIn(page))
    }
}

/** The conversation list's rows (inside the Friends tab's Messages page). */
private fun conversations(): RecyclerView {
    // Depth first: a fragment is returned if it is a MessageListFragment, otherwise its children
    // are searched. The !! fails the test when no such fragment exists yet.
    fun find(fs: List<Fragment>): MessageListFragment? =
        fs.firstNotNullOfOrNull { it as? MessageListFragment ?: find(it.childFragmentManager.fragments) }
    return find((AppHost.current() as FragmentActivity).supportFragmentManager.fragments)!!.recyclerView
}

class AMessageThatArrivesShowsInMyConversationsTest : AppTest() {
    /** Messages that arrive are counted on the Friends tab, over all conversations, until read, and listed there, all 25;
     *  a conversation that I start is listed too, at the top; a text that arrives while the page shows its top brings its
     *  row into view there, counted. */
    @Test fun aMessageThatArrivesShowsInMyConversations() {
        val me = user()
        val bob = server.newUser("86", "13800000002", "Bob", 1)
        val carol = server.newUser("86", "13800000003", "Carol", 2)
        logIn(me)
        // Bob's app sends three texts with his user info attached, while the Stores tab shows
        for (n in listOf("hi", "are you there", "hello there")) {
            val text = TextMessage.obtain(n).apply { userInfo = UserInfo(bob.id.toString(), "Bob", Uri.parse(bob.icon)) }
            // Each call injects an incoming private text from Bob's id, so the three texts put 3
            // on the tab badge.
            RongIMClient.getInstance().receiveMessage(Conversation.ConversationType.PRIVATE, bob.id.toString(), text)
        }
        AppHost.settle()
        val badge = (AppHost.view("tab_main") as CommonTabLayout).getMsgView(3)
        assertEquals(AppHost.describe(), true to "3", badge.isShown to badge.text.toString())
        // I read them in Bob's chat and leave it: nothing is left to count
        open("/friend/fragment/chat", "key_chat_rong_user_id" to bob.id.toString(), "key_user_id" to bob.id.toString())
        // Opening Bob's chat reads his three texts, and finishing it returns to the main screen,
        // where the badge must be hidden.
        AppHost.current().finish()
        AppHost.settle()
        assertEquals(AppHost.describe(), false, badge.isShown)
        // 24 more players write to me, and the page, scrolled down half a screen at a time, lists all 25 conversations,
        // each with its last text
        val lastTexts = listOf("hello there") + (1..24).map { "hi %02d".format(it) }
        // Each sender is a new user whose phone and name end with the text's two digits; for
        // example, hi 07 comes from 13900000007, named P07. The 24 unread texts set the badge to
        // 24.
        for (text in lastTexts.drop(1)) RongIMClient.getInstance().receiveMessage(Conversation.ConversationType.PRIVATE,
            server.newUser("86", "139000000" + text.takeLast(2), "P" + text.takeLast(2), 1).id.toString(), TextMessage.obtain(text))
        AppHost.settle()
        assertEquals(AppHost.describe(), "24", badge.text.toString())
        openFriendsTab()
        val list = conversations()
        // I read two of them in turn from their rows and leave each chat: its row shows no count, without the page
        // being shown again
        for (text in listOf("hi 23", "hi 22")) {
            // Rows are looked up again on each call, because RecyclerView rebinds its child views
            // and only attached children are searched.
            fun row() = (0 until list.childCount).map(list::getChildAt).first { text in textsIn(it) }
            // tv_new_friend must show before the chat is opened, and be hidden after it closes,
            // without the tab being opened again.
            fun counted() = row().findViewById<View>(R.id.tv_new_friend).isShown
            assertTrue(AppHost.describe(), counted())
            row().performClick()
            AppHost.settle()
            assertTrue(AppHost.describe(), AppHost.fragments().any { it is ChatFragment })
            AppHost.current().finish()
            AppHost.settle()
            assertEquals(AppHost.describe(), false, counted())
        }
        val seen = mutableSetOf<String>()
        var swipes = 0
        // Texts are gathered before each scroll, so the first screen counts. The loop stops once
        // all texts are seen, or after 30 steps.
        while (!seen.containsAll(lastTexts) && swipes++ < 30) {
            seen += textsIn(list)
            list.scrollBy(0, list.height / 2)
            AppHost.settle(500)
        }
        // Bob's row is checked by his name, alongside the 25 last texts.
        assertTrue(AppHost.describe(), seen.containsAll(lastTexts + "Bob"))
        // I leave the tab, write to Carol from her profile, and come back to the tab
        AppHost.current().findViewById<ViewPager>(com.mirera.module_home.R.id.vp_main).currentItem = 0
        AppHost.settle()
        open("/friend/fragment/info", "key_user_id" to carol.id.toString())
        AppHost.click("tv_chat")
        AppHost.type("chat_input", "hi Carol")
        AppHost.click("btn_send")
        // Finishes the current screen twice, closing the chat and then Carol's profile that was
        // opened before it.
        repeat(2) { AppHost.current().finish(); AppHost.settle() }
        openFriendsTab()
        // Among attached rows whose bottom lies below the list's top edge, the one with the least
        // top is the first visible row.
        fun top() = conversations().let { rv -> (0 until rv.childCount).map(rv::getChildAt).filter { it.bottom > 0 }.minBy { it.top } }
        assertTrue(AppHost.describe(), textsIn(top()).containsAll(listOf("Carol", "hi Carol")))
        val again = TextMessage.obtain("back again").apply { userInfo = UserInfo(bob.id.toString(), "Bob", Uri.parse(bob.icon)) }
        RongIMClient.getInstance().receiveMessage(Conversation.ConversationType.PRIVATE, bob.id.toString(), again)
        AppHost.settle()
        // top == 0 requires the row to be scrolled fully into view, and 1 is its unread count.
        assertTrue(AppHost.describe(), textsIn(top()).containsAll(listOf("Bob", "back again", "1")) && top().top == 0)
        // Reading two of the 24 leaves 22, and Bob's new text adds one, which gives 23.
        assertEquals(AppHost.describe(), "23", badge.text.toString())
    }
}

class ChooseAFriendTest : AppTest() {
    @Test fun chooseAFriend() {
        val me = user()
        val bob = server.newUser("86", "13800000002", "Bob", 1)
        me.follows += bob.id; bob.follows += me.id
        logIn(me)
        open("/friend/fragment/choose_friend")
        val page = AppHost.current()
        // Bob is the only mutual friend, so he is the first row; the click sets the activity's
        // result intent, which is read through Robolectric's shadow.
        val row = (AppHost.view("rv_list") as RecyclerView).getChildAt(0)
        row.performClick()
        AppHost.settle()
        // The parcelable under friend_choose carries Bob's id as a string together with his
        // nickname.
        val friend = shadowOf(page).resultIntent.getParcelableExtra<ChooseFriendBean>("friend_choose")!!
        assertEquals(bob.id.toString() to "Bob", friend.userId to friend.nickname)
    }
}

class ShareAGameToAFriendShowsInMyConversationsTest : AppTest() {
    @Test fun shareAGameToAFriendShowsInMyConversations() {
        val me = user()
        val bob = server.newUser("86", "13800000002", "Bob", 1)
        logIn(me)
        // The result of gm.a is cast to FriendShareInterface, so the test fails if it is anything
        // else.
        val share = gm.a("/friend/share", null as Context?, 1) as FriendShareInterface
        var shared = false
        // Only the first callback sets shared; the other two are ignored. extra holds the game as
        // JSON, and leaveMessage is the text expected on the conversation row.
        share.share(FriendShareBean(FriendShareType.GAME, rongCloudUserIdList = listOf(bob.id.toString()), leaveMessage = "join me",
            extra = """{"id":7,"title":"Night game"}"""), { shared = true }, {}, {})
        openFriendsTab()
        // shared is checked after openFriendsTab's settle, which lets an asynchronous callback run
        // first.
        assertTrue(shared)
        val texts = AppHost.texts()
        assertTrue(AppHost.describe(), "Bob" in texts && "join me" in texts)
    }
}

class FollowAPlayerFromHisProfileTest : AppTest() {
    @Test fun followAPlayerFromHisProfile() {
        val me = user()
        val bob = server.newUser("86", "13800000002", "Bob", 1)
        logIn(me)
        open("/friend/fragment/info", "key_user_id" to bob.id.toString())
        assertTrue(AppHost.describe(), "Bob" in AppHost.texts())
        // The label is checked before the click, so the test also fails if the page opens already
        // showing a different label.
        assertEquals("加关注", (AppHost.view("btn_follow") as android.widget.TextView).text.toString())
        AppHost.click("btn_follow")
        assertTrue(bob.id in me.follows)
    }
}

class RemoveAPlayerFromMyBlacklistTest : AppTest() {
    @Test fun removeAPlayerFromMyBlacklist() {
        val me = user()
        val bob = server.newUser("86", "13800000002", "Bob", 1)
        // The blacklist maps Bob's id to a time, and removing him must leave the map empty.
        me.blacklist[bob.id] = server.now()
        logIn(me)
        open("/friend/fragment/black_list")
        assertTrue(AppHost.describe(), "Bob" in AppHost.texts())
        // a pull-down released over the list, then a tap, a drag and a smooth scroll on it
        val list = AppHost.view("rv_list") as RecyclerView
        // These gestures run before the removal, so btn_remove must still work after the list has
        // been pulled, tapped, dragged and scrolled.
        AppHost.touch(list, 400)
        AppHost.settle()
        AppHost.touch(list)
        AppHost.touch(list, -300)
        list.smoothScrollToPosition(0)
        AppHost.settle(1000)
        AppHost.click("btn_remove")
        assertTrue(me.blacklist.isEmpty())
    }
}

class MyFansAreListedTest : AppTest() {
    /** My fans are listed; I follow one back from the list and another from his profile. */
    @Test fun myFansAreListed() {
        val me = user()
        val bob = server.newUser("86", "13800000002", "Bob", 1)
        val carl = server.newUser("86", "13800000003", "Carl", 1)
        bob.follows += me.id
        logIn(me)
        // With switch 1 and the user's own id, the page must list Bob, who follows the user.
        open("/friend/fragment/fans_follow_list", "key_user_id" to me.id.toString(), "key_fans_follow_switch" to 1)
        assertTrue(AppHost.describe(), "Bob" in AppHost.texts())
        // Bob is the only fan at this point, so the btn_follow that is found belongs to him.
        AppHost.click("btn_follow")
        assertTrue(bob.id in me.follows)
        // Carl becomes a fan only after the list has loaded, so he is followed from his profile
        // instead.
        carl.follows += me.id
        open("/friend/fragment/info", "key_user_id" to carl.id.toString())
        AppHost.click("btn_follow")
        assertTrue(carl.id in me.follows)
    }
}

class PlayersNearbyAreFoundAroundMeTest : AppTest() {
    /** The add-friend screen's nearby page searches around my position: Bob, a few streets away, before Carol in Beijing. */
    @Test fun playersNearbyAreFoundAroundMe() {
        val me = user()
        // Carol is about 17 degrees of latitude north of the device's fix, while Bob is within
        // 0.01 degrees of it in each coordinate; hasLoc marks both as having a position.
        server.newUser("86", "13800000003", "Carol", 2).apply { lat = 39.9042; lon = 116.4074; hasLoc = true }
        server.newUser("86", "13800000002", "Bob", 1).apply { lat = 22.5480; lon = 114.0660; hasLoc = true }
        // The fix set here must reach the backend, which the later check reads back as the user's
        // lat and lon.
        locateAt(22.5431, 114.0579)
        logIn(me)
        open("/friend/fragment/add_friend")
        AppHost.current().findViewById<ViewPager>(R.id.vp_pager).currentItem = 1
        AppHost.settle()
        val page = (AppHost.current() as FragmentActivity).supportFragmentManager.fragments.first { it is AddFriendFragment }
            .childFragmentManager.fragments.first { it is NearbyFragment }.requireView()
        var waits = 0
        // Polls in steps of 250, at most 20 times, until Carol, the farthest player, is listed.
        while ("Carol" !in textsIn(page) && waits++ < 20) AppHost.settle(250)
        assertEquals(22.5431 to 114.0579, me.lat to me.lon)
        // Filtering keeps only the two names in the order shown, so the other texts on the page
        // cannot affect the order check.
        assertEquals(listOf("Bob", "Carol"), textsIn(page).filter { it == "Bob" || it == "Carol" })
    }
}

class RecentlyMetPlayersAreListedTest : AppTest() {
    @Test fun recentlyMetPlayersAreListed() {
        val me = user()
        val bob = server.newUser("86", "13800000002", "Bob", 1)
        // lately maps Bob's id to a time, and page 2 of the Friends tab must then list him.
        me.lately[bob.id] = server.now()
        logIn(me)
        openFriendsTab(page = 2)
        assertTrue(AppHost.describe(), "Bob" in AppHost.texts())
    }
}

class SearchUsersToAddAsFriendsTest : AppTest() {
    @Test fun searchUsersToAddAsFriends() {
        val me = user()
        server.newUser("86", "13800000002", "Bob", 1)
        logIn(me)
        open("/friend/fragment/add_friend")
        AppHost.type("cet_search", "Bob")
        (AppHost.view("cet_search") as EditText).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        AppHost.settle()
        assertTrue(AppHost.describe(), "Bob" in AppHost.texts())
    }
}
