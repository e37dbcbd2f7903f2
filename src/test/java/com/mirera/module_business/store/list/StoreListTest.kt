package com.mirera.module_business.store.list

import android.view.ViewGroup
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import org.junit.Assert.assertTrue
import org.junit.Test

class StoreListTest : AppTest() {
    /** The Stores tab lists the backend's stores. */
    @Test fun theStoresTabListsTheStores() {
        logIn()
        ((AppHost.view("tab_main") as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(0).performClick()
        AppHost.settle()
        val names = server.list("stores").map { it["store_name"].toString() }
        assertTrue(AppHost.describe(), AppHost.texts().any { it in names })
    }
}
