/*
 * Declares the Retrofit endpoints for the store screens: filters, store list and details, coupons,
 * activities, promotion and regular goods, plus the follow and share actions. Each method returns
 * a coroutine Deferred that completes with the parsed response. Data calls wrap their payload in
 * BaseBean, often around a ListBean, and actions return BaseResultBean. GET calls send their
 * arguments as query parameters, form-encoded POSTs send them as fields, and getStoreList posts a
 * body built by the caller. Paged lists always take page and limit together, and all paths are
 * relative to the Retrofit base URL.
 */
package com.mirera.module_business.net

import com.mirera.module_base.bean.BaseBean
import com.mirera.module_base.bean.BaseResultBean
import com.mirera.module_base.bean.ListBean
import com.mirera.module_business.store.coupon.StoreCouponDetailsBean
import com.mirera.module_business.store.details.StoreDetailsBean
import com.mirera.module_business.store.details.StoreTeamBean
import com.mirera.module_business.store.filter.StoreListFilterBean
import com.mirera.module_business.store.goods.StoreGoodsDetailsBean
import com.mirera.module_business.store.list.StoreListBean
import com.mirera.module_business.store.pay.UserCouponBean
import com.mirera.module_business.store.promotion.StorePromotionDetailsBean

import kotlinx.coroutines.Deferred

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * @describe 对接后台接口
 */
interface Apis {

    /**
     * Takes no arguments and returns the default filter conditions for the store list as a
     * ListBean.
     */
    @GET("wx/showMerchants/defaultConditions")
    fun getStoreFilterConditions(): Deferred<BaseBean<ListBean<StoreListFilterBean>>>

    /**
     * 获取优惠商品详情
     * @param goods_id，商品id
     */
    @GET("wx/mall/promotionGoodsDetail")
    fun getPromotionGoodsDetail(@Query("goods_id") goods_id: Long): Deferred<BaseBean<StorePromotionDetailsBean>>

    /**
     * 关注或者取消关注
     * @param store_id 商家ID
     * @param attention 关注状态
     */
    @POST("wx/store/attentionStore")
    @FormUrlEncoded
    fun setStoreAttention(
        @Field("store_id") store_id: Long,
        @Field("attention") attention: Int
    ): Deferred<BaseResultBean>

    /**
     * Fetches the coupons offered by one store, one page at a time; page and limit go into the
     * query string.
     */
    @GET("wx/coupon/storeCouponList")
    fun getStoreCouponList(
        @Query("store_id") store_id: Long,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Deferred<BaseBean<ListBean<StoreDetailsBean.Group.Coupon>>>

    /**
     * app用户领取优惠卷
     * @param store_id，店铺ID
     * @param coupon_id，优惠券ID
     */
    @POST("wx/coupon/receiveCoupon")
    @FormUrlEncoded
    fun receiveCoupon(
        @Field("store_id") store_id: Long,
        @Field("coupon_id") coupon_id: Long
    ): Deferred<BaseResultBean>

    /**
     * The caller builds the whole body, including its media type, and Retrofit sends it unchanged,
     * so the list criteria live in the body rather than in this signature.
     */
    @POST("wx/showMerchants/storeList")
    fun getStoreList(@Body body: RequestBody): Deferred<BaseBean<StoreListBean>>

    /**
     * Returns StoreDetailsBean, whose nested Group types also serve as the item classes of the
     * coupon, promotion and goods lists.
     */
    @GET("wx/showMerchants/storeDetail")
    fun getStoreDetail(@Query("store_id") store_id: Long): Deferred<BaseBean<StoreDetailsBean>>

    /**
     * 获取商家活动列表信息
     * @param store_id 商家ID
     */
    @GET("wx/activity/storeActivityList")
    fun getStoreActivityList(
        @Query("store_id") store_id: Long,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Deferred<BaseBean<ListBean<StoreTeamBean>>>

    /**
     * 查看优惠券详情
     * @param storeid 商家ID
     * @param couponid 优惠券ID
     */
    @GET("wx/coupon/detail")
    fun getCouponDetail(
        @Query("store_id") storeid: Long,
        @Query("coupon_id") couponid: Long
    ): Deferred<BaseBean<StoreCouponDetailsBean>>

    /**
     * app用户优惠卷列表
     * @param storeid 商家ID
     */
    @GET("wx/coupon/userCouponList")
    fun getUserCouponList(@Query("store_id") storeid: Long): Deferred<BaseBean<ListBean<UserCouponBean>>>

    /**
     * 优惠商品列表
     * @param company_id，联盟商家id
     */
    @GET("wx/mall/companyPromotionGoodsList")
    fun getCompanyPromotionGoodsList(
        @Query("company_id") company_id: Long,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Deferred<BaseBean<ListBean<StoreDetailsBean.Group.Promotion>>>

    /**
     * 普通商品详情
     * @param goods_id，普通商品id
     */
    @GET("wx/mall/goodsDetail")
    fun getGoodsDetail(@Query("goods_id") goods_id: Long): Deferred<BaseBean<StoreGoodsDetailsBean>>

    /**
     * 普通商品列表
     * @param store_id 商家id
     */
    @GET("wx/mall/storeGoodsList")
    fun getStoreGoodsList(
        @Query("store_id") store_id: Long,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Deferred<BaseBean<ListBean<StoreDetailsBean.Group.Goods>>>

    /**
     * Sends a form-encoded POST that carries only store_id.
     */
    @POST("wx/store/share")
    @FormUrlEncoded
    fun shareStore(
        @Field("store_id") store_id: Long
    ): Deferred<BaseResultBean>
}
