/*
 * Hosts a paged feed list below a banner of user cards, both joined in one ConcatAdapter, and acts
 * as the CircleBaseControl that supplies the follow and like view models and menu handling. The
 * feed kind from infiniteUserType, recommend by default, is copied into the list view model on
 * init. The same value picks the banner title and decides whether banner users are loaded. Row
 * clicks open feed details for feed rows, or a web page with the user id and token appended for
 * recommend posts. A self-reposting handler re-binds every row once a minute.
 */
package com.mirera.module_circle.base

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.paging.PagingData
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.base.BaseListFragment
import com.mirera.module_base.preview_image.TransitionAnim
import com.mirera.module_base.sdk.Platform
import com.mirera.module_base.user.LoginManager
import com.mirera.module_circle.R
import com.mirera.module_circle.bean.FeedBean
import com.mirera.module_circle.bean.RecommendBean
import com.mirera.module_circle.follow.FollowViewModel
import com.mirera.module_circle.widget.InfiniteBannerRvAdapter
import com.mirera.module_circle.widget.InfiniteUserTypeEnum
import com.mirera.module_circle.widget.InfiniteViewModel
import com.mirera.module_frame.ext.SafetyMainHandler
import com.mirera.module_frame.paging.DifferData
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_frame.utils.UrlUtil

open class CircleBaseListFragment :
    BaseListFragment<CircleBaseListViewModel, DifferData>(), CircleBaseControl, TransitionAnim {

    private val followModel by lazy {
        createViewModel(FollowViewModel::class.java) as FollowViewModel
    }

    private val likeModel by lazy {
        createViewModel(LikeViewModel::class.java) as LikeViewModel
    }

    private val infiniteModel by lazy {
        createViewModel(InfiniteViewModel::class.java) as InfiniteViewModel
    }

    /**
     * One eager instance serves as the paged adapter from createAdapter and as the second part of
     * the concat adapter, so both refer to the same list.
     */
    override val adapter: CircleBaseListAdapter = CircleBaseListAdapter()
    protected val bannerAdapter = InfiniteBannerRvAdapter()

    /**
     * Banner rows come before feed rows in the RecyclerView.
     */
    private val concatAdapter: ConcatAdapter = ConcatAdapter(bannerAdapter, adapter)

    override fun createAdapter(): PagedListAdapterKtx<DifferData> {
        return adapter
    }

    override fun getListAdapter(): RecyclerView.Adapter<*> {
        return concatAdapter
    }

    override fun onRecyclerViewReady(rv: RecyclerView) {
        // Zero durations and no change animations let the minute-by-minute notifyItemChanged
        // rebinds redraw rows in place.
        rv.itemAnimator?.addDuration = 0
        rv.itemAnimator?.changeDuration = 0
        rv.itemAnimator?.moveDuration = 0
        rv.itemAnimator?.removeDuration = 0
        (rv.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
    }

    override val controlActivity: Activity get() {
        return requireActivity()
    }

    override val followViewModel: FollowViewModel get() {
        return followModel
    }

    override val likeViewModel: LikeViewModel get() {
        return likeModel
    }

    /**
     * Subclasses override this to switch the feed kind. onInitView maps it to CircleTypeEnum by
     * name, so each value here needs a CircleTypeEnum constant of the same name or valueOf throws.
     */
    open fun infiniteUserType(): InfiniteUserTypeEnum {
        return InfiniteUserTypeEnum.RECOMMEND
    }

    fun getInfiniteViewModel(): InfiniteViewModel {
        return infiniteModel
    }

    override fun handleMenuAction(arg: String, type: CircleMenuType) {
        defaultMenuAction(arg, type)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        gm.a(this, this)
    }

    override fun onInitView() {
        super.onInitView()
        // The first page loads as soon as the list is observed, so the feed type is known before.
        viewModel.circleType = CircleTypeEnum.valueOf(infiniteUserType().name)
    }

    override fun loadData() {
        // Only banner users are fetched here; feed pages come through the paged adapter.
        loadRecommendBanner()
    }

    /**
     * Sends the feed id under the circle_feed_id key along with the details route.
     */
    private fun openDetails(feedId: String) {
        gm.b(
            "/circle/fragment/details",
            arrayOf(Pair("circle_feed_id", feedId))
        )
    }

    override fun onInitEvent() {
        super.onInitEvent()

        setControl()

        adapter.setOnItemClickListener { _, _, position ->
            val itemBean = adapter.getItemAt(position)

            // A null item, such as a row that is not yet loaded, is ignored.
            if (itemBean == null) {
                return@setOnItemClickListener
            }

            // A recommend row with a feed takes the details path even if it also has posts. A row
            // with neither does nothing.
            if (itemBean is RecommendBean) {
                val feed = itemBean.data?.feed
                if (feed != null) {
                    val feedId = feed.feed_info?.id
                    if (feedId == null) {
                        return@setOnItemClickListener
                    }
                    openDetails(feedId)
                } else {
                    val posts = itemBean.data?.posts
                    if (posts != null) {
                        val url = posts.url
                        if (url == null) {
                            return@setOnItemClickListener
                        }

                        // The current user id and token are added to the post URL as query
                        // parameters.
                        var jumpUrl =
                            UrlUtil.addParam(url, "user_id", LoginManager.getUserId())
                        jumpUrl =
                            UrlUtil.addParam(jumpUrl, "token", LoginManager.getToken())

                        // With Google login available the overseas web route is used, otherwise
                        // the other web route; both get an empty title.
                        if (Platform.isGoogleLoginAvailable()) {
                            gm.b(
                                "/sdk_overseas/fragment/web", arrayOf(
                                    Pair("webTitle", ""),
                                    Pair("webUrl", jumpUrl)
                                )
                            )
                        } else {
                            gm.b(
                                "/sdk_cn/fragment/web_tbs", arrayOf(
                                    Pair("webTitle", ""),
                                    Pair("webUrl", jumpUrl)
                                )
                            )
                        }
                    }
                }
            } else if (itemBean is FeedBean) {
                val feedId = itemBean.feed_info?.id
                if (feedId == null) {
                    return@setOnItemClickListener
                }
                openDetails(feedId)
            }
        }

        val handler = SafetyMainHandler(this)

        // Re-bind every item once a minute
        val runnable = object : Runnable {
            override fun run() {
                // Each row of the current snapshot is notified with its own position as payload,
                // so bindItem receives a non-empty payload list.
                adapter.snapshot().forEachIndexed { pos, _ ->
                    adapter.notifyItemChanged(pos, pos)
                }
                // Reposting itself keeps the cycle going every 60000 ms.
                handler.postDelayed(this, 60000)
            }
        }
        // The first run comes one minute after init, not at once.
        handler.postDelayed(runnable, 60000)
    }

    override fun onInitObserve() {
        super.onInitObserve()

        bindControl()

        // Each emission is wrapped as a one-item PagingData, so the banner holds a single row
        // carrying the whole emitted value.
        infiniteModel.users.observe(this, Observer {
            bannerAdapter.submitData(
                lifecycle,
                PagingData.from(listOf(it))
            )
            gm.a(recyclerView, 0, 0, 2)
        })

        // This LiveData is static and shared, so a value set from any screen reaches every
        // observing fragment. Values are ignored while isFirstVisible is true.
        CircleBaseListViewModel.refreshLiveData.observe(this, Observer { needScrollTop ->
            if (isFirstVisible) {
                return@Observer
            }
            if (needScrollTop) {
                gm.a(recyclerView, 0, 0, 2)
            }
        })
    }

    /**
     * Only the recommend kind loads banner users, each time with the argument 3.
     */
    open fun loadRecommendBanner() {
        if (infiniteUserType() == InfiniteUserTypeEnum.RECOMMEND) {
            infiniteModel.loadUsers(3)
        }
    }

    override fun showMenu(feedId: String, type: CircleMenuType) {
        showMenuDialog(feedId, type)
    }

    override val lifecycleOwner: LifecycleOwner get() {
        return this
    }

    override fun findSharedView(position: Int): View? {
        return adapter.findPicViewAt(position)
    }

    override fun setupViews() {
        super.setupViews()
        // The when is exhaustive over the three enum values, so a new InfiniteUserTypeEnum value
        // must be added here.
        val groupTitle = when (infiniteUserType()) {
            InfiniteUserTypeEnum.RECOMMEND -> getString(R.string.circle_recommend_user_group_title)
            InfiniteUserTypeEnum.FOLLOW -> getString(R.string.circle_follow_user_group_title)
            InfiniteUserTypeEnum.NEARBY -> getString(R.string.circle_nearby_user_group_title)
        }
        bannerAdapter.groupTitle = groupTitle
    }

    /**
     * Returns null for rows that are neither kind, for example a recommend row holding only posts.
     */
    override fun findFeedBean(itemBean: DifferData): FeedBean? {
        // the recommend page's rows hold their feed inside, as CircleItemClickListener reads it
        return when (itemBean) {
            is RecommendBean -> itemBean.data?.feed
            else -> itemBean as? FeedBean
        }
    }

    /**
     * With silent true, showLoadingOnRefresh is false. The feed adapter is refreshed, and banner
     * users are reloaded for the recommend kind as in loadRecommendBanner.
     */
    override fun refresh(silent: Boolean) {
        showLoadingOnRefresh = !silent
        adapter.refresh()
        if (infiniteUserType() == InfiniteUserTypeEnum.RECOMMEND) {
            infiniteModel.loadUsers(3)
        }
    }

}
