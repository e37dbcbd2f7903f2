/*
 * With Bob as the only other user and no follows, opens the Circle tab's page 1 and finds Bob
 * among the suggestions. It then clicks a btn_follow and checks the follow set that the backend
 * keeps for the user.
 */
package com.mirera.module_circle.follow

import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_circle.circlePage
import com.mirera.module_circle.tab
import com.mirera.module_circle.textsIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class CircleFollowTest : AppTest() {
    /** While I follow nobody, the follow page suggests users; following one is kept by the backend. */
    @Test fun aSuggestedUserIsFollowed() {
        val bob = server.newUser("86", "13800000009", "Bob", 1)
        val u = user()
        logIn(u)
        tab(1)
        val page = circlePage<CircleEmptyFollowFragment>(1)
        assertTrue(AppHost.describe(), "Bob" in textsIn(page))
        // The id is resolved by name at run time, and findViewById returns the first match depth
        // first, which is Bob's while he is the only suggestion.
        page.findViewById<android.view.View>(page.resources.getIdentifier("btn_follow", "id", page.context.packageName)).performClick()
        AppHost.settle()
        assertEquals(setOf(bob.id), u.follows)
    }
}
