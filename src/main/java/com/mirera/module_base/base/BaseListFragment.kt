/*
 * Builds a paged list screen: a RecyclerView fed by a paging adapter, inside a pull-to-refresh
 * layout with a load-more footer, plus a status page for loading, empty, error and content.
 * setupViews attaches the layout manager and adapter, wires the pull and load-more callbacks, and
 * shows loading. onInitObserve adds one load-state listener for the refresh state and one for the
 * append state, then pipes the view model's paging flow into the adapter. The refreshing and
 * loadingMore flags let a NotLoading state finish the layout only after a matching Loading, and
 * showLoadingOnRefresh passes the silent choice from refresh() to the listener.
 */
package com.mirera.module_base.base

import android.view.View
import androidx.annotation.CallSuper
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.mapcore.util.gm
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.mirera.module_base.R
import com.mirera.module_base.exceptions.BusinessException
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_frame.view.StatusManager
import kotlinx.coroutines.flow.collectLatest
import java.util.Objects.requireNonNull

/**********************************************************************
 * @Description: 封装 [RecyclerView] + [SmartRefreshLayout] 的分页列表方式
 * 使用的布局需包含 R.id.rv_list 与 R.id.srl_refresh，默认为 [R.layout.base_fragment_list]
 *********************************************************************/
open abstract class BaseListFragment<VM : SuperListViewModel<*, T, *>, T : Any>(
    layoutId: Int = R.layout.base_fragment_list,
    usesActionBar: Boolean = false
) : BaseVmFragment<VM>(layoutId, usesActionBar) {

    /**
     * Built on first access by createAdapter; refresh, retry, item counts and both load-state
     * listeners always use this instance, whatever getListAdapter returns.
     */
    private val mListAdapter: PagedListAdapterKtx<T> by lazy {
        createAdapter()
    }

    /**
     * Resolved once when setupViews attaches it, so getListAdapter is consulted only on that first
     * access; by default it is the paging adapter itself.
     */
    private val mRecyclerViewAdapter: RecyclerView.Adapter<*> by lazy {
        getListAdapter()
    }

    open fun getListAdapter(): RecyclerView.Adapter<*> = mListAdapter

    /**
     * 最终展示的布局
     */
    open val recyclerView: RecyclerView
        get() = view?.findViewById<RecyclerView>(R.id.rv_list)!!

    /**
     * Looked up on every access and forced non-null, so it throws when the view does not exist;
     * the listeners return early when view is null.
     */
    open val refreshLayout: SmartRefreshLayout
        get() = view?.findViewById<SmartRefreshLayout>(R.id.srl_refresh)!!

    /**
     * StatusManager 的延迟实例
     */
    protected val statusPager: StatusManager by lazy {
        initStatusPager()
    }

    /**
     * 当前 StatusManager 的状态码
     */
    protected val statusCode: Int
        get() = statusPager.statusCode

    /**
     * Wraps the rv_list view; the retry callback first shows the loading page, then calls
     * onStatusRetry.
     */
    protected open fun initStatusPager(): StatusManager {
        val target = view?.findViewById<View>(R.id.rv_list)!!
        // 7：其余三个整型参数均取默认值
        return gm.a(target, 0, 0, 0, { sm: StatusManager, _: View ->
            sm.showLoading()
            onStatusRetry()
        }, 7)
    }

    /**
     * True only while the status page is showing content.
     */
    protected val isStatusNormal: Boolean
        get() = statusCode == StatusManager.STATUS_CONTENT

    /**
     * 点击状态页的重试问题，默认是点击重新加载页面，也可以是重新加载数据
     */
    open fun onStatusRetry() {
        // Non-silent, so the listener shows the loading page and scrolls to the top when the
        // reload finishes.
        refresh(silent = false)
    }

    open fun onScrollUp() {
    }

    open fun onScrollDown() {
    }

    /**
     * 接收到的数据需要展示时的回调方法
     */
    open fun onContentUpdated() {
    }

    /**
     * Switches the status page to content before notifying the subclass.
     */
    open fun onContentShown() {
        statusPager.displayContent()
        onContentUpdated()
    }

    /**
     * The empty page reports through onStatusViewCreated, while the error page reports through
     * onStatusViewBound.
     */
    open fun showEmptyStatus() = onStatusViewCreated(statusPager.showEmpty())

    /**
     * 展示出错页面，复写[onStatusViewBound]设置错误提示内容
     */
    open fun showErrorStatus() = onStatusViewBound(statusPager.showError())

    /**
     * 展示加载中页面
     */
    open fun showLoadingStatus() = statusPager.showLoading()

    /**
     * 展示状态页面时回调
     */
    open fun onStatusViewBound(viewHelper: StatusManager.ViewHelper) {
    }
    open fun onStatusViewCreated(viewHelper: StatusManager.ViewHelper) {
    }


    /**
     * Set by a refresh Loading and cleared at the following NotLoading, so a NotLoading with no
     * Loading before it changes neither the status page nor the header.
     */
    var refreshing: Boolean = false
    var loadingMore: Boolean = false

    /**
     * Defaults to true and is reset to true after every successful refresh, so only the refresh
     * that set it false runs silently.
     */
    var showLoadingOnRefresh: Boolean = true


    @CallSuper
    open fun refresh(silent: Boolean = false) {
        showLoadingOnRefresh = !silent

        mListAdapter.refresh()

    }

    override fun bindScrollListener() {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // A positive dy calls onScrollDown; any other value, zero included, calls
                // onScrollUp.
                if (dy > 0) {
                    onScrollDown()
                } else {
                    onScrollUp()
                }
            }
        })
    }

    @CallSuper
    override fun onInitObserve() {
        mListAdapter.addLoadStateListener { loadState ->
            view ?: return@addLoadStateListener
            // Handles only the refresh state; append is handled by the second listener.
            when (loadState.refresh) {
                is LoadState.Loading -> {
                    refreshing = true
                    // 判断是否是初始化or手动下拉刷新
                    if (refreshLayout.state != RefreshState.Refreshing) {
                        // A pull on the header already shows progress, so the full loading page
                        // appears only for code-started, non-silent refreshes.
                        if (showLoadingOnRefresh) {
                            showLoadingStatus()
                        }
                    }
                    // Clears any earlier no-more-data mark so the footer can load again on the new
                    // data.
                    refreshLayout.setNoMoreData(false)
                    gm.b(this, "刷新开始", null, 2)
                }
                is LoadState.NotLoading -> {
                    if (refreshing) {
                        refreshing = false
                        // Read before the reset below, since that reset would otherwise lose the
                        // silent choice.
                        val shouldScroll = showLoadingOnRefresh
                        showLoadingOnRefresh = true
                        gm.b(this, "刷新成功", null, 2)
                        // Counts mListAdapter's items, not those of the adapter attached to the
                        // list.
                        if (mListAdapter.itemCount == 0) {
                            showEmptyStatus()
                        } else {
                            onContentShown()
                            if (shouldScroll) {
                                recyclerView.scrollToPosition(0)
                            } else {
                                // A silent refresh scrolls to the top only if it came from a
                                // header pull; for example, refresh(silent = true) called from
                                // code while the header is idle keeps the scroll position.
                                if (refreshLayout.state == RefreshState.Refreshing) {
                                    requireNonNull(viewModel).also {
                                        recyclerView.scrollToPosition(0)
                                    }
                                }
                            }


                        }

                        refreshLayout.finishRefresh(true)

                        // 提示最后一页
                        if (loadState.source.append.endOfPaginationReached) {
                            // Reached when the first page already ended pagination, so the footer
                            // shows no more data at once.
                            refreshLayout.finishLoadMoreWithNoMoreData()
                            refreshLayout.setNoMoreData(true)
                            gm.b(this, "没有下一页", null, 2)
                        }
                    }
                }
                is LoadState.Error -> {
                    // -16：业务数据为空
                    if (loadState.refresh is LoadState.Error && (loadState.refresh as LoadState.Error).error is BusinessException && ((loadState.refresh as LoadState.Error).error as BusinessException).code ==
                        -16) {
                        // This error is treated as a finished refresh with nothing to show rather
                        // than as a failure.
                        refreshLayout.finishRefresh(true)
                        refreshLayout.finishLoadMoreWithNoMoreData()
                        showEmptyStatus()
                        gm.b(this, "刷新成功-业务为空", null, 2)
                    }else {
                        // Any other error fails the header, marks no more data and shows the error
                        // page, whose retry runs onStatusRetry.
                        refreshLayout.finishRefresh(false)
                        refreshLayout.setNoMoreData(true)
                        showErrorStatus()
                        gm.b(this, "下拉刷新失败", null, 2)
                    }
                }
            }
        }
        // Mirrors the refresh listener for appends; loadingMore plays the part that refreshing
        // plays above.
        mListAdapter.addLoadStateListener { loadState  ->
            view ?: return@addLoadStateListener
            when (loadState.append) {
                is LoadState.Loading -> {
                    loadingMore = true
                    refreshLayout.setNoMoreData(false)
                    gm.b(this, "重置上拉加载状态", null, 2)
                }
                is LoadState.NotLoading -> {
                    if (loadingMore) {
                        loadingMore = false
                        gm.b(this, "上拉加载完成", null, 2)
                        if (loadState.source.append.endOfPaginationReached) {
                            refreshLayout.finishLoadMoreWithNoMoreData()
                            gm.b(this, "没有下一页", null, 2)
                        } else {
                            // Only stops the footer animation; more pages can still be loaded.
                            refreshLayout.finishLoadMore(true)
                        }

                    }
                }
                is LoadState.Error -> {
                    // -16：业务数据为空
                    if (loadState.append is LoadState.Error && (loadState.append as LoadState.Error).error is BusinessException && ((loadState.append as LoadState.Error).error as BusinessException).code ==
                        -16) {
                        // 没有更多按钮 提示最后一页
                        refreshLayout.finishLoadMoreWithNoMoreData()
                        gm.b(this, "上拉加载成功，业务无下一页", null, 2)
                    }else{
                        // A failed append fails the footer and marks no more data.
                        refreshLayout.finishLoadMore(false)
                        refreshLayout.setNoMoreData(true)
                        gm.b(this, "上拉加载失败", null, 2)
                    }

                }
            }

        }
        // After the listeners: paging 3.3 hands a listener only the load states that follow it, and the first
        // submitData already reports the first Loading.
        lifecycleScope.launchWhenCreated {
            // collectLatest stops submitting an older PagingData as soon as a newer one arrives.
            viewModel.pagingFlow.collectLatest {
                mListAdapter.submitPagingData(lifecycle, it)
            }
        }
    }

    @CallSuper
    override fun setupViews() {
        // The layout manager and adapter are set before onRecyclerViewReady so the hook sees a
        // configured list.
        recyclerView.layoutManager = createLayoutManager()
        recyclerView.adapter = mRecyclerViewAdapter
        onRecyclerViewReady(recyclerView)
        // 设置下拉刷新
        refreshLayout.setOnRefreshListener {
            // Silent: a header pull already shows its own progress.
            refresh(silent = true)
        }
        refreshLayout.setOnLoadMoreListener {
            // Paging's retry re-runs a failed load.
            mListAdapter.retry()
        }
        // The footer starts in the no-more-data state until a refresh or append Loading clears it.
        refreshLayout.finishLoadMoreWithNoMoreData()
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true)
        onRefreshLayoutReady(refreshLayout)
        // The loading page is shown before the first load state arrives.
        showLoadingStatus()
    }

    open fun createLayoutManager(): RecyclerView.LayoutManager = LinearLayoutManager(requireContext())
    /**
     * 提供列表 adapter，首次使用时构建
     */
    abstract fun createAdapter(): PagedListAdapterKtx<T>

    open fun onRefreshLayoutReady(smartRefreshLayout: SmartRefreshLayout) {
    }

    open fun onRecyclerViewReady(recyclerView: RecyclerView) {
    }

    /**
     * Status pages here come from statusPager instead.
     */
    override fun useDefaultStatusPage(): Boolean = false

}
