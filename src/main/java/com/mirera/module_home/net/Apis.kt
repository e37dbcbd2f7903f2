/*
 * Declares the home module's HTTP endpoints as a Retrofit service interface. Retrofit generates
 * the implementation at runtime and turns each method's annotations into a request. Every method
 * except getQrCode returns a Deferred wrapping a BaseBean or BaseResultBean. The Retrofit instance
 * that builds this interface must therefore register a call adapter that produces Deferred and a
 * converter for those beans, and callers await the result inside a coroutine. Form posts send
 * their arguments as url-encoded fields, GET methods send them as query parameters, and
 * confirmPurchase and buyOrder take a ready-made RequestBody.
 */
package com.mirera.module_home.net

import com.mirera.module_base.bean.BaseBean
import com.mirera.module_base.bean.BaseResultBean
import com.mirera.module_base.bean.ListBean
import com.mirera.module_base.update.CheckVersionBean
import com.mirera.module_home.area.AreaBean
import com.mirera.module_home.base.sms.CheckSmsBean
import com.mirera.module_home.login.LoginBean
import com.mirera.module_home.placard.PlacardBean
import com.mirera.module_home.props_mall.props.PropsBuyConfirmBean
import com.mirera.module_home.props_mall.props.PropsCategoryBean
import com.mirera.module_home.props_mall.props.PropsMallBean
import com.mirera.module_home.props_mall.skin.DressBean
import com.mirera.module_home.props_mall.skin.SkinListBean
import com.mirera.module_home.props_mall.skin.SkinTabListBean
import com.mirera.module_home.props_mall.skin.cart.SkinCreateOrderBean
import com.mirera.module_home.qrcode.QrCodeBean
import com.mirera.module_home.qrcode.coupon.UserCouponBean
import com.mirera.module_home.recharge.RechargeBean
import com.mirera.module_home.recharge.transaction.details.TransactionRecordDetailsBean
import com.mirera.module_home.recharge.transaction.record.TransactionRecordBean
import com.mirera.module_home.reg.RegBean
import com.mirera.module_home.setting.userinfo.EditUserConsumeBean
import com.mirera.module_home.team.create.TeamCreateBean
import com.mirera.module_home.team.create.choose_store.StoreListBean
import com.mirera.module_home.team.detail.TeamDetailBean
import com.mirera.module_home.team.list.TeamListBean
import com.mirera.module_home.team.notice.TeamNoticeBean
import com.mirera.module_home.user.coupon.CouponListBean
import com.mirera.module_home.user.game_bag.GameBagCategoryBean
import com.mirera.module_home.user.game_bag.GameBagPropsBean
import com.mirera.module_home.user.game_bag.gift_center.GiftCenterBean
import com.mirera.module_home.user.my_assets.MyAssetsListBean
import com.mirera.module_home.user.rank.JobListBean
import com.mirera.module_home.user.rank.RankListBean
import com.mirera.module_home.user.rank.RankTitleBean
import com.mirera.module_home.user.record.playing.PlayingBean
import com.mirera.module_home.user.record.record.FightRecordBean
import com.mirera.module_home.user.record.record.HistoryFilterBean
import com.mirera.module_home.user.record.record.RecordBean
import com.mirera.module_home.user.record.replay.GameDetailsBean
import com.mirera.module_home.user.record.replay.GameReplayBean

import java.util.HashMap

import kotlinx.coroutines.Deferred

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.Streaming

/**
 * Paths that start with "/" resolve against the host root of the base URL and drop any path the
 * base URL carries. Paths without it, such as "wx/bag/getList", are appended to the base URL's
 * path. The two styles reach the same server route only when the base URL has no path segment.
 */
interface Apis {

    @GET("/wx/rank/getJobList")
    fun getJobList(): Deferred<BaseBean<JobListBean>>

    @GET("/wx/rank/rankTitleList")
    fun getRankTitleList(): Deferred<BaseBean<List<RankTitleBean>>>

    /**
     * All six query parameters are non-null, so every call sends all six. An empty value or
     * search_key still goes out as "value=" or "search_key=" rather than being left off.
     */
    @GET("/wx/rank/appRankList")
    fun getRankList(
        @Query("rank_id") rank_id: Int,
        @Query("area") area: Int,
        @Query("limit") limit: Int,
        @Query("page") page: Int,
        @Query("value") value: String,
        @Query("search_key") search_key: String
    ): Deferred<BaseBean<RankListBean>>

    @GET("/wx/market/marketSet")
    fun changeMarket(@Query("market_id") market_id: Long): Deferred<BaseResultBean>

    @FormUrlEncoded
    @POST("/wx/security/reset")
    fun resetSecurityCode(
        @Field("new_password") new_password: String,
        @Field("certificate") certificate: String
    ): Deferred<BaseResultBean>

    /**
     * Shares the phone and area_code pair with checkSecurityCode. That call adds the received
     * phone_code and returns a CheckSmsBean instead of a bare result.
     */
    @FormUrlEncoded
    @POST("/wx/security/code")
    fun sendSecurityCode(@Field("phone") phone: String,
                         @Field("area_code") area_code: String): Deferred<BaseResultBean>

    @FormUrlEncoded
    @POST("/wx/security/check")
    fun checkSecurityCode(
        @Field("phone") phone: String,
        @Field("area_code") area_code: String,
        @Field("phone_code") phone_code: String
    ): Deferred<BaseBean<CheckSmsBean>>

    @GET("/wx/shop/trading")
    fun getTradingList(): Deferred<BaseBean<RechargeBean>>

    /**
     * page and limit drive paging, and the rows come back wrapped in a ListBean. getGiftLog,
     * getSkinLog and getUserCouponList page the same way.
     */
    @GET("/wx/shop/company/bag")
    fun getCardList(
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("card_type") card_type: Int
    ): Deferred<BaseBean<ListBean<CouponListBean>>>

    @GET("/wx/pay/log")
    fun getTransactionList(
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("show") show: Int
    ): Deferred<BaseBean<TransactionRecordBean>>

    @GET("/wx/pay/log/entity")
    fun getTransactionDetails(@Query("id") id: Long): Deferred<BaseBean<TransactionRecordDetailsBean>>

    /**
     * Decodes into the same List<SkinTabListBean> as getSkinTabList, but this one is narrowed by
     * category_id and calls a bag endpoint instead of a shop endpoint.
     */
    @GET("/wx/bag/subTypeList")
    fun getBagTabList(@Query("category_id") category_id: Long): Deferred<BaseBean<List<SkinTabListBean>>>

    /**
     * Although this is a paged read, the arguments travel as form fields in a POST body, not as
     * query parameters.
     */
    @FormUrlEncoded
    @POST("wx/bag/getList")
    fun getSkinList(
        @Field("category_id") category_id: Long,
        @Field("sub_type") sub_type: Long,
        @Field("page") page: Int,
        @Field("limit") limit: Int
    ): Deferred<BaseBean<List<SkinListBean>>>

    /**
     * Reads a goods detail but decodes it into PropsBuyConfirmBean, the same type for both skins
     * and props.
     */
    @FormUrlEncoded
    @POST("/wx/shop/gameGoodsDetail")
    fun getSkinDetail(
        @Field("goods_id") goods_id: Long,
        @Field("goods_type") goods_type: Int,
        @Field("store_id") store_id: Long
    ): Deferred<BaseBean<PropsBuyConfirmBean>>

    @Multipart
    @POST("wx/user/updateIcon")
    fun updateIcon(@Part imgFile: MultipartBody.Part): Deferred<BaseResultBean>

    @GET("/wx/user/skin/default")
    fun getDefaultSkin(): Deferred<BaseBean<DressBean>>

    @GET("/wx/user/skin/random")
    fun getRandomSkin(@Query("from_type") from_type: Int): Deferred<BaseBean<DressBean>>

    @FormUrlEncoded
    @POST("/wx/user/skin/other")
    fun getOtherDress(@Field("uid") uid: String): Deferred<BaseBean<DressBean>>

    /**
     * The four ids always go together in one request, so changing one item still requires sending
     * the current values of the other three.
     */
    @FormUrlEncoded
    @POST("/wx/user/skin/wear")
    fun roomChangeSkin(
        @Field("clothes") clothes: Long,
        @Field("mic") mic: Long,
        @Field("head_board") head_board: Long,
        @Field("num_card") num_card: Long
    ): Deferred<BaseResultBean>

    @POST("wx/game/nowGame")
    fun nowGame(): Deferred<BaseBean<PlayingBean>>

    @FormUrlEncoded
    @POST("wx/user/editPassword")
    fun editPassword(
        @Field("password") password: String,
        @Field("affirm_password") affirm_password: String
    ): Deferred<BaseResultBean>

    /**
     * Pairs with buildPhoneCheckSendCode: that call sends only phone and area_code, and this one
     * adds phone_code and returns a CheckSmsBean.
     */
    @FormUrlEncoded
    @POST("wx/user/doBuildPhone")
    fun buildPhone(
        @Field("phone") phone: String,
        @Field("area_code") area_code: String,
        @Field("phone_code") phone_code: String
    ): Deferred<BaseBean<CheckSmsBean>>

    @FormUrlEncoded
    @POST("wx/user/buildPhoneGetCode")
    fun buildPhoneCheckSendCode(
        @Field("phone") phone: String,
        @Field("area_code") area_code: String
    ): Deferred<BaseResultBean>

    /**
     * Pairs with forgetPWSendCode in the same send-then-check shape as sendSecurityCode and
     * checkSecurityCode.
     */
    @FormUrlEncoded
    @POST("wx/user/forgetPasswordCheckPhoneCode")
    fun forgetPWCheck(
        @Field("phone") phone: String,
        @Field("area_code") area_code: String,
        @Field("phone_code") phone_code: String
    ): Deferred<BaseBean<CheckSmsBean>>

    @FormUrlEncoded
    @POST("wx/user/forgetPasswordSendCode")
    fun forgetPWSendCode(
        @Field("phone") phone: String,
        @Field("area_code") area_code: String
    ): Deferred<BaseResultBean>

    /**
     * All six fields are sent on every call. An empty store_code still goes out as an empty
     * "store_code" field.
     */
    @FormUrlEncoded
    @POST("wx/user/doPhoneReg")
    fun register(
        @Field("phone") phone: String,
        @Field("area_code") area_code: String,
        @Field("nickname") nickname: String,
        @Field("sex") sex: Int,
        @Field("phone_code") phone_code: String,
        @Field("store_code") store_code: String
    ): Deferred<BaseBean<RegBean>>

    @FormUrlEncoded
    @POST("wx/user/phoneRegCheckAndSendCode")
    fun regSendCode(@Field("phone") phone: String,
                    @Field("area_code") area_code: String): Deferred<BaseResultBean>

    /**
     * phoneLogin, facebookLogin, loginByGoogle and loginByWxApp all decode into
     * BaseBean<LoginBean>, so a caller can handle each login result the same way.
     */
    @FormUrlEncoded
    @POST("wx/user/phoneLogin")
    fun phoneLogin(
        @Field("phone") phone: String,
        @Field("area_code") area_code: String,
        @Field("password") password: String
    ): Deferred<BaseBean<LoginBean>>

    @FormUrlEncoded
    @POST("wx/user/facebookLogin")
    fun facebookLogin(
        @Field("access_token") access_token: String,
        @Field("account_id") account_id: String
    ): Deferred<BaseBean<LoginBean>>

    @FormUrlEncoded
    @POST("wx/user/scene")
    fun generateQrCode(@Field("scene") scene: String): Deferred<BaseBean<QrCodeBean>>

    @FormUrlEncoded
    @POST("wx/bag/getDetail")
    fun getGameBagDetails(@Field("bag_id") bag_id: Long): Deferred<BaseBean<GameBagPropsBean>>

    @POST("wx/bag/getCategoryList")
    fun getGiftCategory(): Deferred<BaseBean<List<GameBagCategoryBean>>>

    @POST("wx/bag/getMyList")
    fun getMyAssets(): Deferred<BaseBean<List<MyAssetsListBean>>>

    /**
     * Returns the same ListBean<GiftCenterBean> as getSkinLog. This one sends its arguments as GET
     * query parameters, while getSkinLog sends them as POST form fields.
     */
    @GET("/wx/user/giftLog")
    fun getGiftLog(
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("from_type") from_type: Int
    ): Deferred<BaseBean<ListBean<GiftCenterBean>>>

    @FormUrlEncoded
    @POST("/wx/user/skin/log")
    fun getSkinLog(
        @Field("page") page: Int,
        @Field("limit") limit: Int,
        @Field("from_type") from_type: Int
    ): Deferred<BaseBean<ListBean<GiftCenterBean>>>

    @GET("/wx/user/getEditUserInfoNeedItems")
    fun getEditUserConsume(): Deferred<BaseBean<EditUserConsumeBean>>

    /**
     * value is always a String, so a caller must convert any non-text value before the call.
     */
    @FormUrlEncoded
    @POST("/wx/user/editUserInfo")
    fun editUserInfo(
        @Field("type") type: Int,
        @Field("value") value: String
    ): Deferred<BaseResultBean>

    /**
     * Sends one recipient per call through user_id.
     */
    @FormUrlEncoded
    @POST("/wx/friends/give/user")
    fun giveUser(
        @Field("user_id") user_id: String,
        @Field("item_id") item_id: Long,
        @Field("num") num: Int
    ): Deferred<BaseResultBean>

    /**
     * The recipients travel in a single String field, give_user_arr. Callers must encode them into
     * that one string before the call; this interface does not define the format.
     */
    @FormUrlEncoded
    @POST("/wx/game/giveBagItem")
    fun giveItem(
        @Field("give_user_arr") give_user_arr: String,
        @Field("bag_id") bag_id: Long,
        @Field("num") num: Int
    ): Deferred<BaseResultBean>

    @GET("/wx/room/userBagList")
    fun getUserCouponList(
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("room_id") room_id: Long
    ): Deferred<BaseBean<ListBean<UserCouponBean>>>

    @FormUrlEncoded
    @POST("/wx/shop/company/activate/keys")
    fun activateKeys(@Field("keys") keys: String): Deferred<BaseResultBean>

    @POST("wx/game/clickDelayedLogout")
    fun clickDelayedLogout(): Deferred<BaseResultBean>

    /**
     * Lives under "/open-server" rather than "/wx". Because of the leading slash, it still
     * resolves against the base URL's host.
     */
    @GET("/open-server/popup/list")
    fun getPopUpBoxList(): Deferred<BaseBean<ListBean<PlacardBean>>>

    @FormUrlEncoded
    @POST("/wx/activity/detail")
    fun getActivityDetail(@Field("id") id: Long): Deferred<BaseBean<TeamDetailBean>>

    @FormUrlEncoded
    @POST("/wx/activity/join")
    fun joinActivity(
        @Field("activity_id") activity_id: Long,
        @Field("phone") phone: String,
        @Field("security") security: String
    ): Deferred<BaseResultBean>

    @FormUrlEncoded
    @POST("/wx/activity/exit")
    fun exitActivity(@Field("activity_id") activity_id: Long): Deferred<BaseResultBean>

    /**
     * All ten fields are sent on every call. Double and Long values are written with their
     * toString form, so lon 121.5 becomes "121.5" and lat 0.0 becomes "0.0".
     */
    @FormUrlEncoded
    @POST("/wx/activity/list")
    fun getTeamList(
        @Field("keyword") keyword: String,
        @Field("page") page: Int,
        @Field("limit") limit: Int,
        @Field("area_code") area_code: Long,
        @Field("source") source: Int,
        @Field("start_time") start_time: Long,
        @Field("end_time") end_time: Long,
        @Field("lon") lon: Double,
        @Field("lat") lat: Double,
        @Field("distance") distance: Int
    ): Deferred<BaseBean<List<TeamListBean>>>

    @FormUrlEncoded
    @POST("/wx/activity/historyList")
    fun getTeamHistoryList(
        @Field("page") page: Int,
        @Field("limit") limit: Int
    ):Deferred<BaseBean<List<TeamListBean>>>

    @FormUrlEncoded
    @POST("/wx/activity/cancel")
    fun cancelActivity(@Field("activity_id") activity_id: Long): Deferred<BaseResultBean>

    @FormUrlEncoded
    @POST("/wx/activity/noticeList")
    fun getTeamNotice(
        @Field("page") page: Int,
        @Field("limit") limit: Int
    ): Deferred<BaseBean<List<TeamNoticeBean>>>

    /**
     * cost is a Double and is form-encoded through toString in the same way, for example 12.0
     * becomes "12.0". The activity created by this call is returned as a TeamCreateBean.
     */
    @FormUrlEncoded
    @POST("/wx/activity/add")
    fun addTeam(
        @Field("store_id") store_id: Long,
        @Field("start_time") start_time: Long,
        @Field("end_time") end_time: Long,
        @Field("cost") cost: Double,
        @Field("min_limit") min_limit: Int,
        @Field("max_limit") max_limit: Int,
        @Field("phone") phone: String,
        @Field("name") name: String,
        @Field("description") description: String,
        @Field("security") security: String
    ): Deferred<BaseBean<TeamCreateBean>>

    @FormUrlEncoded
    @POST("/wx/activity/storeList")
    fun getStoreListTeam(
        @Field("keyword") keyword: String,
        @Field("page") page: Int,
        @Field("limit") limit: Int,
        @Field("lon") lon: Double,
        @Field("lat") lat: Double
    ): Deferred<BaseBean<List<StoreListBean>>>

    @FormUrlEncoded
    @POST("/wx/activity/switchUser")
    fun switchUser(
        @Field("activity_id") activity_id: Long,
        @Field("user_id") user_id: Long
    ): Deferred<BaseResultBean>

    /**
     * Sends only the limits, phone and description. store_id, times, cost, name and security from
     * addTeam are not part of this request.
     */
    @FormUrlEncoded
    @POST("/wx/activity/edit")
    fun editTeamDetail(
        @Field("activity_id") activity_id: Long,
        @Field("min_limit") min_limit: Int,
        @Field("max_limit") max_limit: Int,
        @Field("phone") phone: String,
        @Field("description") description: String
    ): Deferred<BaseResultBean>

    @FormUrlEncoded
    @POST("/wx/bag/useCardBag")
    fun useBag(
        @Field("scene") scene: String,
        @Field("store_id") store_id: Long,
        @Field("bag_id") bag_id: Long
    ): Deferred<BaseResultBean>

    @GET("/wx/shop/skin/subtype")
    fun getSkinTabList(): Deferred<BaseBean<List<SkinTabListBean>>>

    /**
     * getPropsMallList posts to the same path with the same six fields but decodes the reply as
     * PropsMallBean. The converter alone decides which shape a caller gets.
     */
    @FormUrlEncoded
    @POST("/wx/shop/gameGoodsList")
    fun getSkinTabSubList(
        @Field("tag_id") tag_id: Long,
        @Field("sub_tag_id") sub_tag_id: Long,
        @Field("store_id") store_id: Long,
        @Field("search_key") search_key: String,
        @Field("page") page: Int,
        @Field("limit") limit: Int
    ): Deferred<BaseBean<List<SkinListBean>>>

    @POST("/wx/shop/gameShopCategory")
    fun getPropsCategory(): Deferred<BaseBean<List<PropsCategoryBean>>>

    @FormUrlEncoded
    @POST("/wx/shop/gameGoodsList")
    fun getPropsMallList(
        @Field("tag_id") tag_id: Long,
        @Field("sub_tag_id") sub_tag_id: Long,
        @Field("store_id") store_id: Long,
        @Field("search_key") search_key: String,
        @Field("page") page: Int,
        @Field("limit") limit: Int
    ): Deferred<BaseBean<List<PropsMallBean>>>

    @FormUrlEncoded
    @POST("/wx/game/room")
    fun getRoomInfo(@Field("room_game_id") room_game_id: Long,): Deferred<BaseBean<GameDetailsBean>>

    /**
     * Takes the same room_game_id as getRoomInfo. need_action_type is an extra field that only
     * this call sends.
     */
    @FormUrlEncoded
    @POST("/wx/game/roomReplay")
    fun getLogInfo(
        @Field("room_game_id") room_game_id: Long,
        @Field("need_action_type") need_action_type: Int
    ): Deferred<BaseBean<GameReplayBean>>

    /**
     * The field name here is camelCase "userId", while most other endpoints use snake_case. Each
     * name must match the server's form key exactly.
     */
    @FormUrlEncoded
    @POST("wx/game/record")
    fun getPlayerRecord(@Field("userId") userId: String): Deferred<BaseBean<RecordBean>>

    @FormUrlEncoded
    @POST("wx/game/fightHistorical")
    fun getFightHistorical(
        @Field("dupId") dupId: Long,
        @Field("job") job: Int,
        @Field("fightType") fightType: Int,
        @Field("page") page: Int,
        @Field("limit") limit: Int,
        @Field("userId") userId: String
    ): Deferred<BaseBean<List<FightRecordBean>>>

    @POST("wx/game/conf")
    fun getConf(): Deferred<BaseBean<HistoryFilterBean>>

    /**
     * The reply is decoded into a map from string keys to lists of AreaBean. searchName is sent
     * even when empty.
     */
    @FormUrlEncoded
    @POST("wx/lang/areaCodeList ")
    fun getAreaCodes(@Field("searchName") searchName: String): Deferred<BaseBean<HashMap<String, List<AreaBean>>>>

    @GET("/wx/shop/company/bag/qc")
    @Streaming
    fun getQrCode(@Query("code") code: String): Call<ResponseBody>

    /**
     * A RequestBody parameter is sent unchanged without passing through the converter. The caller
     * chooses its content and media type, and buyOrder works the same way.
     */
    @POST("/wx/shop/company/post-sales/toBus")
    fun confirmPurchase(@Body confirmPurchaseBody: RequestBody): Deferred<BaseResultBean>

    @FormUrlEncoded
    @POST("/wx/shop/company/post-sales/toPl")
    fun getOffline(@Field("id") id: Long): Deferred<BaseResultBean>

    @POST("/wx/shop/buys/order")
    fun buyOrder(@Body orderBody: RequestBody): Deferred<BaseBean<SkinCreateOrderBean>>

    /**
     * Adds a "client" header whose value is passed on each call through platId.
     */
    @GET("/client/getConfig")
    fun getConfig (@Header("client") platId: String):Deferred<BaseBean<CheckVersionBean>>

    @FormUrlEncoded
    @POST("wx/user/googleLogin")
    fun loginByGoogle(@Field("account_id") accountId: String,
                      @Field("id_token") idToken: String,
                      @Field("nickname") nickName: String,
                      @Field("icon") imgUrl: String
    ): Deferred<BaseBean<LoginBean>>

    @FormUrlEncoded
    @POST("wx/user/wxAppLogin")
    fun loginByWxApp(@retrofit2.http.Field("code") code: String): Deferred<BaseBean<LoginBean>>
}
