package com.mirera.module_home.recharge.transaction

import com.amap.api.mapcore.util.gm
import com.google.gson.JsonParser
import com.mirera.backend.User
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import org.junit.Assert.assertTrue
import org.junit.Test

class TransactionTest : AppTest() {
    /** [u] buys a good from the wallet through the backend, as another device of the user would. */
    private fun buy(u: User, goodsId: Long, giftTo: String = "") {
        val token = server.newToken(u)
        fun post(path: String, form: String) = (java.net.URL(server.baseUrl + path).openConnection() as java.net.HttpURLConnection).run {
            requestMethod = "POST"; doOutput = true; setRequestProperty("token", token)
            setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            outputStream.use { it.write(form.toByteArray()) }
            JsonParser.parseString(inputStream.bufferedReader().readText()).asJsonObject
        }
        val sn = post("wx/order/createGameOrder", "goods_id=$goodsId&num=1&gift_user_id=$giftTo")["data"].asJsonObject["order_sn"].asString
        post("wx/balancePay", "order_sn=$sn&security=")
    }

    @Test fun myTransactionRecordsListMyPurchase() {
        val u = user()
        buy(u, 1001)
        logIn(u)
        gm.b("/home/fragment/recharge_transaction_record")
        AppHost.settle()
        val t = AppHost.texts()
        assertTrue(AppHost.describe(), "Rose" in t && t.any { it.contains("-10") })
    }

    @Test fun theGiftCentreShowsAGiftIReceived() {
        val me = user()
        buy(user("13800000002").apply { nickname = "Bob" }, 1001, me.id.toString())
        logIn(me)
        gm.b("/home/fragment/game_bag_gift_center")
        AppHost.settle()
        assertTrue(AppHost.describe(), AppHost.texts().any { it.contains("Bob") })
    }
}
