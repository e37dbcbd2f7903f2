package com.mirera.module_business.store.details

import androidx.annotation.Keep

@Keep
data class StoreDetailsBean(
    val address: String?,//详细地址
    val area_code: Int?,//区域编号
    var attention: Int?,//1已关注
    val avg_cost: Double?,//人均费用
    val banner_images: List<BannerImage>?,//轮播图
    val close_at: String?,//结束时间
    val company_id: Long?,//公司ID
    val coupon_list: List<Group.Coupon>?,//优惠券列表
    val goods_list: List<Group.Goods>?,//商品列表
    val promotion_list: List<Group.Promotion>?,//套餐集合
    val holiday_close_at: String?,//节假日结束时间
    val holiday_open_at: String?,//节假日开放时间
    val lat: String?,//纬度
    val lon: String?,//经度
    val open_at: String?,//开放时间
    val phone: String?,//电话
    val store_id: Long?,//门店ID
    val store_name: String?,//门店名称
    val tag_list: List<Tag>?//门店标签
) {
    /**
     * Only the value 1 counts as followed. Null or any other number reads as false.
     */
    val isAttention: Boolean get() = attention == 1

    @Keep
    data class BannerImage(
        val path: String?,//图片地址路径
    )

    @Keep
    data class Tag(
        val tag_id: Int?,//标签id
        val tag_name: String?//标签名称
    )


    /**
     * A common base lets goods, promotions, coupons and section titles sit in one list. Title is
     * null unless a subclass passes one.
     */
    abstract class Group(var title: String? = null) {
        @Keep
        data class Goods(
            val goods_id: Long?,//商品ID
            val goods_name: String?,//商品名称
            val goods_price: String?,//商品金额
            val image: String?,//商品图片
            val info: String?,//商品简介
            val num: Int?,//商品限额
            val sub_type: Int?,//集中子类型
            val type: Int?,//商品分组类型
        ) : Group()

        /**
         * The base title is copied from t only at construction. Changing t later leaves title as
         * it was.
         */
        @Keep
        data class Title(
            var t: String,
            val type: Int,
        ) : Group(t)

        @Keep
        data class Promotion(
            val goods_id: Long?,//商品ID
            val goods_name: String?,//商品名称
            val goods_price: String?,//商品金额
            val image: String?,//商品图片
            val info: String?,//商品简介
            val type: Int?//集中子类型
        ) : Group()

        @Keep
        data class Coupon(
            val dec_price: String?,//优惠券金额
            val id: Long?,//优惠券id
            val image: String?,//优惠券图片
            val min_price: String?,//使用限定金额
            val name: String?,//优惠券名称
            val receive: Int?,//领取状态
            val rule: Int?
        ) : Group()
    }

}
