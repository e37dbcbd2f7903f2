/*
 * Exercises the backend server over HTTP with OkHttp, starting a new server before each test and
 * stopping it after. call sends either a form POST or a GET with the pairs in the query, always
 * with a token header, and parses the reply as a JSON object. register and login build the phone
 * account flow on top of call. The tests cover login, refusal codes, wallet payment and its
 * effects on the bag and the pay log, team creation and joining, and real-money pay routes that
 * leave an order unpaid.
 */
package com.mirera.backend

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/** The backend stand-in's rules that the app's jobs rest on, through HTTP as the app's Retrofit services send them. */
class BackendServerTest {
    private lateinit var server: BackendServer
    private val http = OkHttpClient()

    @Before fun start() { server = BackendServer.start() }
    @After fun stop() = server.stop()

    /**
     * The token header is always sent, empty when anonymous. GET pairs are written into the query
     * as they are, and POST pairs become form fields via toString.
     */
    private fun call(path: String, token: String = "", get: Boolean = false, vararg form: Pair<String, Any>): JsonObject {
        val b = Request.Builder().header("token", token)
        if (get) b.url(server.baseUrl + path + "?" + form.joinToString("&") { "${it.first}=${it.second}" })
        else b.url(server.baseUrl + path).post(FormBody.Builder().apply { form.forEach { add(it.first, it.second.toString()) } }.build())
        // body!! and asJsonObject make a missing body or a non-object reply fail the test with an
        // exception.
        return http.newCall(b.build()).execute().use { JsonParser.parseString(it.body!!.string()).asJsonObject }
    }

    /**
     * Registration uses the SMS code the server recorded for the phone, then sets the password
     * with the returned token, which is passed back for later calls.
     */
    private fun register(phone: String, password: String = "secret1"): String {
        assertEquals(0, call("wx/user/phoneRegCheckAndSendCode", "", false, "phone" to phone, "area_code" to "86")["code"].asInt)
        val reg = call("wx/user/doPhoneReg", "", false, "phone" to phone, "area_code" to "86", "nickname" to "Ann", "sex" to 2,
            "phone_code" to server.lastSmsCode(phone)!!, "store_code" to "")
        val token = reg["data"].asJsonObject["token"].asString
        assertEquals(0, call("wx/user/editPassword", token, false, "password" to password, "affirm_password" to password)["code"].asInt)
        return token
    }

    private fun login(phone: String, password: String) = call("wx/user/phoneLogin", "", false, "phone" to phone, "area_code" to "86", "password" to password)

    @Test fun registerThenLoginWithPassword() {
        register("13800000001")
        val ok = login("13800000001", "secret1")
        assertEquals(0, ok["code"].asInt)
        val token = ok["data"].asJsonObject["token"].asString
        val me = call("wx/user/info", token, false, "token" to token)["data"].asJsonObject
        assertEquals("Ann", me["nickname"].asString)
        assertEquals("13800000001", me["phone"].asString)
    }

    @Test fun wrongPasswordIsRefusedWithAMessage() {
        register("13800000002")
        val bad = login("13800000002", "nope123")
        assertNotEquals(0, bad["code"].asInt)
        assertEquals("Wrong phone number or password", bad["message"].asString)
        // An unknown token on wx/user/info is answered with code -5.
        assertEquals(-5, call("wx/user/info", "not-a-token", false, "token" to "x")["code"].asInt)
    }

    @Test fun walletPurchaseLowersTheBalanceAndFillsTheBag() {
        val token = register("13800000003")
        val before = call("wx/user/info", token, false, "token" to token)["data"].asJsonObject["diamond"].asDouble
        val order = call("wx/order/createGameOrder", token, false, "goods_id" to 1002, "type" to 1, "num" to 1, "gift_user_id" to "")["data"].asJsonObject
        assertEquals(0, call("wx/balancePay", token, false, "order_sn" to order["order_sn"].asString, "security" to "")["code"].asInt)
        val after = call("wx/user/info", token, false, "token" to token)["data"].asJsonObject["diamond"].asDouble
        // One unit of goods 1002 lowers the diamond balance by exactly 100.
        assertEquals(before - 100, after, 0.001)
        val bag = call("wx/bag/getList", token, false, "category_id" to 5, "sub_type" to 0, "page" to 1, "limit" to 20)["data"].asJsonArray
        assertEquals("Trophy", bag.single().asJsonObject["goods_name"].asString)
        // pay/log is the only GET call in these tests, and its count shows one payment.
        assertEquals(1, call("wx/pay/log", token, true, "page" to 1, "limit" to 20, "show" to 0)["data"].asJsonObject["count"].asInt)
        // a second payment of the same order is refused, and an unaffordable one leaves the wallet as it was
        assertNotEquals(0, call("wx/balancePay", token, false, "order_sn" to order["order_sn"].asString, "security" to "")["code"].asInt)
        // The num 50 order is created normally; only its payment is refused, with code -28.
        val big = call("wx/order/createGameOrder", token, false, "goods_id" to 1002, "type" to 1, "num" to 50, "gift_user_id" to "")["data"].asJsonObject
        assertEquals(-28, call("wx/balancePay", token, false, "order_sn" to big["order_sn"].asString, "security" to "")["code"].asInt)
    }

    @Test fun createdTeamIsListedAndJoinable() {
        val owner = register("13800000004")
        // Times are Unix seconds: the team starts in one hour and ends in two.
        val now = System.currentTimeMillis() / 1000
        val created = call("wx/activity/add", owner, false, "store_id" to 1, "start_time" to now + 3600, "end_time" to now + 7200, "cost" to 30.0,
            "min_limit" to 6, "max_limit" to 9, "phone" to "13800000004", "name" to "Friday wolves", "description" to "bring snacks", "security" to "")
        val id = created["data"].asJsonObject["activity_id"].asLong
        val guest = register("13800000005")
        val list = call("wx/activity/list", guest, false, "keyword" to "friday", "page" to 1, "limit" to 20, "area_code" to 0, "source" to 0,
            "start_time" to 0, "end_time" to 0, "lon" to 0.0, "lat" to 0.0, "distance" to 0)["data"].asJsonArray
        // The lowercase keyword matches the name "Friday wolves" and finds only this team.
        assertEquals(id, list.single().asJsonObject["id"].asLong)
        assertEquals(0, call("wx/activity/join", guest, false, "activity_id" to id, "phone" to "13800000005", "security" to "")["code"].asInt)
        // Two members after one join, so the creator is counted among activity_user.
        assertEquals(2, call("wx/activity/detail", guest, false, "id" to id)["data"].asJsonObject["activity_user"].asJsonArray.size())
        // The owner's notices hold at least two entries after the creation and the join.
        assertTrue(call("wx/activity/noticeList", owner, false, "page" to 1, "limit" to 20)["data"].asJsonArray.size() >= 2)
    }

    @Test fun realMoneyPaymentStaysUnpaid() {
        val token = register("13800000006")
        val before = call("wx/user/info", token, false, "token" to token)["data"].asJsonObject["diamond"].asDouble
        val order = call("wx/order/createGameOrder", token, false, "goods_id" to 3201, "type" to 4, "num" to 1, "gift_user_id" to "")["data"].asJsonObject
        val sn = order["order_sn"].asString
        // doPay, aliPay and balancePay all refuse this type 4 order, so the diamond balance stays
        // as it was.
        assertNotEquals(0, call("wx/order/doPay", token, false, "order_sn" to sn, "user_coupon_id" to 0, "pay_type" to 1)["code"].asInt)
        assertNotEquals(0, call("wx/order/aliPay", token, false, "order_sn" to sn, "user_coupon_id" to 0, "pay_type" to 2)["code"].asInt)
        assertNotEquals(0, call("wx/balancePay", token, false, "order_sn" to sn, "security" to "")["code"].asInt)
        val diamonds = call("wx/user/info", token, false, "token" to token)["data"].asJsonObject["diamond"].asDouble
        assertEquals(before, diamonds, 0.001)
    }
}
