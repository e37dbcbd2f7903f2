/*
 * Declares the Retrofit service for the backend: each method maps one endpoint to a Deferred that
 * the caller awaits, and most responses come wrapped in BaseBean or BaseResultBean. Paths starting
 * with "/" resolve from the host root. Paths without it, such as "wx/user/info", are appended to
 * the base URL's path, so the two forms differ whenever the base URL has a path. Form-encoded
 * POSTs send their parameters as @Field entries, GET endpoints as @Query parameters.
 */
package com.mirera.module_base.net

import com.mirera.module_base.ban.BanBean
import com.mirera.module_base.bean.BaseBean
import com.mirera.module_base.bean.BaseResultBean
import com.mirera.module_base.bean.CityBean
import com.mirera.module_base.bean.CityVersionBean
import com.mirera.module_base.bean.NewFriendCountBean
import com.mirera.module_base.bean.StoreBean
import com.mirera.module_base.db.bean.UserBean
import com.mirera.module_base.mqtt.MqttConfigBean
import com.mirera.module_base.mqtt.MqttTokenBean
import com.mirera.module_base.pay.AlipayBean
import com.mirera.module_base.pay.CreateOrderBean
import com.mirera.module_base.pay.SecurityBean
import com.mirera.module_base.pay.WechatPayBean
import com.mirera.module_base.pay.shouqianba.ShouQianBaPayResult
import com.mirera.module_base.pay.shouqianba.ShouQianBaResultBean
import com.mirera.module_base.update.ConfigOptionsBean
import com.mirera.module_base.update.VersionConfigBean
import kotlinx.coroutines.Deferred
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface Apis {
    /**
     * The nullable type argument lets a success response carry no security data.
     */
    @GET("/wx/security/details")
    fun getSecurityDetails(): Deferred<BaseBean<SecurityBean?>>

    @GET("/wx/config/city/options")
    fun getCityOptions(@Query("currency_code") currencyCode: String, @Query("google_maps") googleMaps: String): Deferred<BaseBean<CityVersionBean?>>

    /**
     * Resolves an area id from a coordinate pair plus country code and area name.
     */
    @GET("/wx/config/city/searchAreaId")
    fun searchCityAreaId(
        @Query("lon") lon: Double,
        @Query("lat") lat: Double,
        @Query("country_code") countryCode: String,
        @Query("area_name") areaName: String
    ): Deferred<BaseBean<CityBean>>

    @GET("/client/config/version")
    fun getClientVersionConfig(): Deferred<BaseBean<VersionConfigBean>>

    /**
     * Sends the token as a form field, not a header.
     */
    @FormUrlEncoded
    @POST("wx/user/info")
    fun getUserInfo(@Field("token") token: String): Deferred<BaseBean<UserBean>>

    /**
     * 余额支付
     */
    @FormUrlEncoded
    @POST("/wx/balancePay")
    fun balancePay(
        @Field("order_sn") order_sn: String,
        @Field("security") security: String
    ): Deferred<BaseResultBean>

    @GET("/wx/config/options")
    fun getConfigOptions(): Deferred<BaseBean<ConfigOptionsBean>>

    /**
     * Pages by page and limit, and sends the caller's lon and lat alongside the search text.
     */
    @FormUrlEncoded
    @POST("wx/store/storeList")
    fun getStoreList(
        @Field("searchName") searchName: String,
        @Field("page") page: Int,
        @Field("limit") limit: Int,
        @Field("lon") lon: Double,
        @Field("lat") lat: Double
    ): Deferred<BaseBean<List<StoreBean>>>

    /**
     * Nullable BanBean: a response may carry no ban record for the user.
     */
    @GET("/wx/lock/getSpeakLockStatus")
    fun getSpeakLockStatus(@Query("user_id") userId: String): Deferred<BaseBean<BanBean?>>

    @GET("/wx/heartbeat")
    fun heartbeat(): Deferred<BaseResultBean>

    /**登出**/
    @POST("wx/user/logout")
    fun logout(): Deferred<BaseResultBean?>

    /**
     * First step of the MQTT setup in MqttViewModel; the config it returns must be stored before
     * applyMqttToken is useful.
     */
    @GET("/wx/mqtt/config")
    fun getMqttConfig(): Deferred<BaseBean<MqttConfigBean>>

    /**
     * Also called from the token-expiry path in MqttViewModel, so it can run more than once per
     * session.
     */
    @GET("/wx/mqtt/applyToken")
    fun applyMqttToken(): Deferred<BaseBean<MqttTokenBean>>


    /**支付宝支付**/
    @FormUrlEncoded
    @POST("wx/order/aliPay")
    fun aliPay(
        @Field("order_sn") order_sn: String,
        @Field("user_coupon_id") user_coupon_id: Long,
        @Field("pay_type") pay_type: Int
    ): Deferred<BaseBean<AlipayBean?>?>

    /**
     * 获取微信支付订单
     */
    @FormUrlEncoded
    @POST("wx/order/doPay")
    fun doPay(
        @Field("order_sn") order_sn: String,
        @Field("user_coupon_id") user_coupon_id: Long,
        @Field("pay_type") pay_type: Int
    ): Deferred<BaseBean<WechatPayBean?>?>

    //mall接口
    /**创建商品订单**/
    @POST("/wx/shop/company/purchase")
    fun createShopPurchase(@Body body: RequestBody): Deferred<BaseBean<ShouQianBaResultBean>>

    /**
     * The Kotlin parameter is named orderSn but the server receives it as check_sn.
     */
    @GET("/wx/shop/company/purchase/status")
    fun getShouQianBaPayStatus(@Query("check_sn") orderSn: String): Deferred<BaseBean<ShouQianBaPayResult?>>

    /**创建游戏订单**/
    @FormUrlEncoded
    @POST("/wx/order/createGameOrder")
    fun createGameOrder(
        @Field("goods_id") goods_id: Long,
        @Field("type") type: Int,
        @Field("num") num: Int,
        @Field("store_id") store_id: Long?,
        @Field("room_id") room_id: Long?,
        @Field("gift_user_id") gift_user_id: String
    ): Deferred<BaseBean<CreateOrderBean>?>


    /**
     * Reports a purchase token to the server together with order, product and user ids; only a
     * success flag comes back.
     */
    @FormUrlEncoded
    @POST("/wx/call/callGooglePay")
    fun callGooglePay(
        @Field("order_sn") order_sn: String,
        @Field("pay_token") pay_token: String,
        @Field("product_id") product_id: String,
        @Field("user_id") user_id: String,
        @Field("pay_type") pay_type: Int
    ): Deferred<BaseResultBean>

    /**
     * 新的好友申请
     */
    @POST("/wx/friends/newFriendCount")
    fun getNewFriendCount(): Deferred<BaseBean<NewFriendCountBean>>
}
