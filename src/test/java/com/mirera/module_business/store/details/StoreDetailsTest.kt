package com.mirera.module_business.store.details

import com.amap.api.mapcore.util.gm
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class StoreDetailsTest : AppTest() {
    /** A store's details show its name and goods; the like button follows it, a second tap unfollows it; a tap that
     *  comes right after another (300 ms of app time) is taken as the same tap. */
    @Test fun aStoreShowsItsDetailsAndIsFollowed() {
        val u = user()
        logIn(u)
        gm.b("/business/fragment/details", "key_store_id" to 1L)
        AppHost.settle()
        assertTrue(AppHost.describe(), "Moonlight Table Club" in AppHost.texts())
        AppHost.click("iv_like")
        assertEquals(setOf(1L), u.storeFollows)
        AppHost.click("iv_like")
        assertEquals(emptySet<Long>(), u.storeFollows)
        AppHost.click("iv_like", 300)
        AppHost.click("iv_like")
        assertEquals(setOf(1L), u.storeFollows)
    }
}
