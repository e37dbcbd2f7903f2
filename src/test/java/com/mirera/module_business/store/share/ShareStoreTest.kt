/*
 * Shares store 2 from its details page through the first platform of the share dialog, then checks
 * that the backend records exactly one share of that store.
 */
package com.mirera.module_business.store.share

import com.amap.api.mapcore.util.gm
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_circle.shareToFirstPlatform
import org.junit.Assert.assertEquals
import org.junit.Test

class ShareStoreTest : AppTest() {
    /** A store shared to WeChat from its details counts as shared. */
    @Test fun aStoreIsShared() {
        logIn()
        gm.b("/business/fragment/details", "key_store_id" to 2L)
        AppHost.settle()
        AppHost.click("iv_share")
        shareToFirstPlatform()
        // toMap takes a snapshot of the counts, so a second share, or a share of another store,
        // makes the maps differ.
        assertEquals(mapOf(2L to 1), server.shares.toMap())
    }
}
