package com.mirera.module_home.qrcode

import com.mirera.backend.Bag
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_home.MeMallSteps.meTab
import com.mirera.module_home.MeMallSteps.shows
import com.mirera.module_home.qrcode.utils.QrCodeCaptureManager
import org.junit.Assert.assertEquals
import org.junit.Test

class QrCodeScannerTest : AppTest() {
    @Test fun aScannedStoreCodeThatNeedsATicketOpensMyTickets() {
        val u = user()
        u.bag.add(Bag(server.next(), server.list("goods").first { it["goods_id"] == 101L }, 1, server.now() + 86400, true))
        logIn(u); meTab()
        AppHost.click("iv_scan")
        assertEquals(AppHost.describe(), "/home/fragment/qr_code_scanner", AppHost.route())
        // the camera is the device: it hands the scanner the text of the code in front of it
        val scanner = AppHost.fragments().filterIsInstance<QrCodeCaptureManager.OnCaptureResultCallback>().single()
        // a code whose text is no address is refused, and the scanner stays open for the next one
        scanner.onCaptured("a shop code?store_id=1&room_id=301")
        AppHost.settle()
        assertEquals(listOf("/home/fragment/qr_code_scanner", "无效的二维码"), listOf(AppHost.route(), AppHost.toast()))
        scanner.onCaptured(server.baseUrl + "enter?store_id=1&room_id=301&lock=1")
        AppHost.settle()
        assertEquals(AppHost.describe(), "/home/fragment/qr_code_scanner_coupon", AppHost.route())
        shows("Single game ticket")
    }
}
