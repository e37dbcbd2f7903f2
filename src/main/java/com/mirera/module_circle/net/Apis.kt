/*
 * Declares the circle module's HTTP endpoints as a Retrofit interface, where each method returns a
 * Deferred that the caller awaits to get the parsed response. GET endpoints pass their arguments
 * as query parameters. Form posts combine @FormUrlEncoded with @Field, and sendFeed instead takes
 * a ready-built RequestBody. Most list calls page by cursor, with an id such as feed_id, notice_id
 * or com_id plus a limit, but getNearbyFeeds pages by page number. Responses come wrapped in
 * BaseBean with a typed payload, often a ListBean, or in BaseResultBean for calls that return only
 * a result. followUser is the one endpoint outside /circle-server.
 */
package com.mirera.module_circle.net

import com.mirera.module_base.bean.BaseBean
import com.mirera.module_base.bean.BaseResultBean
import com.mirera.module_base.bean.ListBean
import com.mirera.module_circle.bean.FeedBean
import com.mirera.module_circle.bean.RecommendBean
import com.mirera.module_circle.bean.ResultBean
import com.mirera.module_circle.comment.CommentBean
import com.mirera.module_circle.follow.FollowStateBean
import com.mirera.module_circle.message.NoticeBean
import com.mirera.module_circle.message.UnReadMessageBean
import com.mirera.module_circle.recommend.ImageBannerBean
import com.mirera.module_circle.report.ReportConfigBean
import com.mirera.module_circle.widget.InfiniteUserBean

import kotlinx.coroutines.Deferred

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface Apis {

    /*========== feed 动态 ==========*/
    @GET("/circle-server/feed/recommend/v2")
    fun getRecommendFeeds(@Query("feed_id") noticeId: String,@Query("limit") limit: Int): Deferred<BaseBean<ListBean<RecommendBean>>>

    //查询分支
    @GET("/circle-server/feed/branch")
    fun getBranchBanners(): Deferred<BaseBean<ListBean<ImageBannerBean>>>

    //查询 推荐用户数据
    @GET("/circle-server/feed/recommend/user")
    fun getRecommendUsers(@Query("type") type: Int, @Query("near") near: String): Deferred<BaseBean<ListBean<InfiniteUserBean>>>

    /**
     * Unlike the cursor-based feeds, this one pages by page number and also sends the location
     * string near and a numeric filter_session.
     */
    @GET("/circle-server/feed/nearby")
    fun getNearbyFeeds(@Query("page") page: Int,
                       @Query("limit") limit: Int,
                       @Query("near") near: String,
                       @Query("filter_session") filterSession: Long): Deferred<BaseBean<ListBean<FeedBean>>>


    /**
     * Cursor paging: feed_id marks the position to continue from and limit caps the batch size.
     */
    @GET("/circle-server/feed/follow")
    fun getFollowFeeds(@Query("feed_id") feedId: String, @Query("limit") limit: Int): Deferred<BaseBean<ListBean<FeedBean>>>

    /**
     * Lists one user's feeds, using the same feed_id and limit cursor as the follow feed.
     */
    @GET("/circle-server/feed/self")
    fun getSelfFeeds(@Query("user_id") userId: String, @Query("feed_id") feedId: String, @Query("limit") limit: Int): Deferred<BaseBean<ListBean<FeedBean>>>

    /**
     * Returns a single FeedBean rather than a ListBean.
     */
    @GET("/circle-server/feed/details")
    fun getFeedDetail(@Query("feed_id") feedId: String): Deferred<BaseBean<FeedBean>>

    //动态点赞
    @FormUrlEncoded
    @POST("/circle-server/feed/likes/up")
    fun likeFeed(@Field("feed_id") feedId: String): Deferred<BaseResultBean>

    /**
     * Counterpart of likeFeed; both post only the feed_id form field.
     */
    @FormUrlEncoded
    @POST("/circle-server/feed/likes/down")
    fun unlikeFeed(@Field("feed_id") feedId: String): Deferred<BaseResultBean>

    /**
     * Unlike like and unlike, deletion returns a ResultBean payload inside BaseBean.
     */
    @FormUrlEncoded
    @POST("/circle-server/feed/del")
    fun deleteFeed(@Field("feed_id") feedId: String): Deferred<BaseBean<ResultBean>>

    /**
     * The body is sent as given, without form encoding, so the caller builds and types the
     * RequestBody.
     */
    @POST("/circle-server/feed/send")
    fun sendFeed(@Body body: RequestBody): Deferred<BaseResultBean>

    /*========== comment 评论 ==========*/
    @GET("/circle-server/feed/comment/list")
    fun getComments(@Query("feed_id") feedId: String, @Query("com_id") commentId: String, @Query("limit") limit: Int,
                    @Query("self") showOnlySelf: Boolean, @Query("sort") asc: Boolean): Deferred<BaseBean<ListBean<CommentBean>>>

    /**
     * callId goes out as call_comment next to the feed id and content.
     */
    @FormUrlEncoded
    @POST("/circle-server/feed/comment/add")
    fun addComment(@Field("feed_id") feedId: String,
                   @Field("content") content: String,
                   @Field("call_comment") callId: String): Deferred<BaseBean<ResultBean>>

    /**
     * Deletes by comment_id alone, with no feed id.
     */
    @FormUrlEncoded
    @POST("/circle-server/feed/comment/del")
    fun deleteComment(@Field("comment_id") commentId: String): Deferred<BaseBean<ResultBean>>

    /*========== follow 关注 ==========*/
    @FormUrlEncoded
    @POST("/wx/friends/follow")
    fun followUser(@Field("user_id") userId: String): Deferred<BaseBean<FollowStateBean>>

    /*========== notice 通知 ==========*/
    @GET("/circle-server/notice")
    fun getNotices(@Query("notice_id") noticeId: String, @Query("limit") limit: Int): Deferred<BaseBean<ListBean<NoticeBean>>>

    /**
     * Marks one notice read by its id, while markAllNoticeRead below sends no fields.
     */
    @FormUrlEncoded
    @POST("/circle-server/notice/read/one")
    fun markNoticeRead(@Field("id") noticeId: String): Deferred<BaseResultBean>

    @POST("/circle-server/notice/read/all")
    fun markAllNoticeRead(): Deferred<BaseResultBean>

    /**
     * The count comes back inside an UnReadMessageBean.
     */
    @GET("/circle-server/notice/read/un/count")
    fun getUnReadCount(): Deferred<BaseBean<UnReadMessageBean>>

    /*========== report 举报 ==========*/
    @FormUrlEncoded
    @POST("/circle-server/report/send")
    fun sendReport(@Field("report_user_id") reportUserId: String,
                   @Field("source_id") id: String,
                   @Field("source_type") sourceType: Int,
                   @Field("report_reason") reason: String,
                   @Field("type") type: Int,
                   @Field("sub_type") subType: Int): Deferred<BaseBean<ResultBean>>

    /**
     * Returns a ReportConfigBean with no parameters.
     */
    @GET("/circle-server/report/config")
    fun getReportConfig(): Deferred<BaseBean<ReportConfigBean>>
}
