/*
 * Builds a Paging 3 pipeline in which a subclass supplies only the request, the keys and the
 * starting key. The shared PagingSource awaits the request, checks the business code and turns the
 * result into a page, an error or a logout. It uses the page size to decide whether more pages
 * exist. Pager reads pagingConfig and creates a new PagingSource on each refresh. pagingFlow
 * caches the result in viewModelScope so that collectors share the loaded pages.
 */
package com.mirera.module_base.base

import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.bean.BaseBean
import com.mirera.module_base.bean.ListBean
import com.mirera.module_base.exceptions.BusinessException
import com.mirera.module_base.user.LoginManager
import com.mirera.module_frame.ext.showToast
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.Flow

/**
 * 分页加载的抽象ViewModel基类（泛型版）
 * @param Api 接口类类型
 * @param T 列表项数据类型
 * @param KEY 分页键类型
 */
abstract class SuperListViewModel<Api, T : Any, KEY : Any> : BaseViewModel<Api>() {
    /**
     * 每页大小（子类可重写）
     */
    open fun getPageSize(): Int = 10

    /**
     * 预加载距离（子类可重写）
     */
    open fun getInitialLoadSize(): Int = 10

    /**
     * 是否支持上一页加载（子类可重写）
     */
    open fun supportsPrevKey(): Boolean = false

    /**
     * 请求分页数据（子类必须实现）
     * @param key 当前页的key
     * @param pageSize 每页大小
     */
    abstract fun requestPage(key: KEY, pageSize: Int): Deferred<BaseBean<*>>?

    /**
     * 获取下一页key（子类必须实现）
     * @param currentKey 当前页key
     * @param list 当前页数据
     */
    abstract fun getNextKey(currentKey: KEY, list: List<T>): KEY?

    /**
     * 获取上一页key（子类必须实现）
     * @param currentKey 当前页key
     * @param list 当前页数据
     */
    abstract fun getPrevKey(currentKey: KEY, list: List<T>): KEY?

    /**
     * LoadParams中没有key时提供初始key（子类必须实现）
     */
    abstract fun getKeyFromParams(loadParams: PagingSource.LoadParams<KEY>): KEY

    /**
     * A List is used as it stands, a ListBean gives its list or empty, and any other value, null
     * included, gives an empty list. The casts are unchecked, so item types are not verified here.
     * An empty list counts as a short page.
     */
    open fun extractList(bean: BaseBean<*>): List<T> {
        return when (bean.data) {
            is List<*> -> bean.data as? List<T> ?: emptyList<T>()
            is ListBean<*> -> (bean.data as ListBean<T>).list ?: emptyList<T>()
            else -> emptyList<T>()
        }
    }

    // 分页配置
    val pagingConfig by lazy {
        // Computed lazily, but first read by the pager initializer during base-class construction.
        // Overrides of getPageSize and getInitialLoadSize therefore run before subclass fields are
        // set and must not rely on them. initialLoadSize equals pageSize so that the first Refresh
        // asks for the same count as later pages, which keeps isFullPage valid.
        PagingConfig(
            pageSize = getPageSize(),                        // 每页大小
            prefetchDistance = getInitialLoadSize(),          // 预加载偏移量
            enablePlaceholders = false,                 // 不启用占位符
            initialLoadSize = getPageSize()            // 初始加载大小
        )
    }

    /**
     * Full means exactly loadSize items. With loadSize 10, ten items is full; seven is not, and
     * the end of the list is assumed.
     */
    open fun isFullPage(loadParams: PagingSource.LoadParams<KEY>, list: List<T>): Boolean {
        return list.size == loadParams.loadSize
    }

    // 分页数据源
    val pager =
        Pager(
            config = pagingConfig,
            pagingSourceFactory = { object : PagingSource<KEY, T>() {
                override suspend fun load(params: LoadParams<KEY>): LoadResult<KEY, T> {
                    // A null key means an initial load or a refresh, since getRefreshKey always
                    // returns null, so the subclass's starting key is used.
                    try {
                        // 获取当前页key（支持上下翻页跳转）
                        val currentKey = params.key ?: getKeyFromParams(params)
                        //请求数据
                        val bean = requestPage(currentKey, params.loadSize)?.await()
                        // A null Deferred from requestPage or a null result becomes an error with
                        // code -16 rather than an empty page.
                        if (bean == null) {
                            return LoadResult.Error(BusinessException(-16))
                        }
                        // 只检查核心业务错误码
                        when (bean.code) {
                            0 -> {
                                val list = extractList(bean)
                                val isFull = isFullPage(params, list)
                                // Example with pageSize 10: an Append returning 10 items gets
                                // getNextKey(currentKey, list), while one returning 4 gets null
                                // and appending stops. A Prepend never sets a forward key.
                                val nextKey = when {
                                    // 当前页不满时，表示我下一页是不存在的
                                    !isFull -> null
                                    params is LoadParams.Append<*> || params is LoadParams.Refresh<*> -> getNextKey(currentKey, list)
                                    else -> null
                                }
                                gm.a(this, "nextKey = ${nextKey} , pageSize = ${list.size}")
                                // Backward keys exist only when supportsPrevKey() is true. A
                                // Refresh always asks getPrevKey, even for a short page, while a
                                // Prepend asks only when its page was full.
                                val preKey = when (supportsPrevKey()) {
                                    true -> when {
                                        params is LoadParams.Prepend<*> -> if (isFull) getPrevKey(currentKey, list) else null
                                        params is LoadParams.Refresh<*> -> getPrevKey(currentKey, list)
                                        else -> null
                                    }
                                    else -> null
                                }
                                gm.a(this, "preKey = ${preKey} , pageSize = ${list.size}")
                                return LoadResult.Page(
                                    data = list,
                                    prevKey = preKey,
                                    nextKey = nextKey
                                )
                            }
                            -11, -5 -> {
                                // Codes -11 and -5 log the user out and show the server message
                                // before returning an error.
                                LoginManager.logout()
                                showToast(bean.message)
                                gm.c("/home/fragment/login")
                                return LoadResult.Error(BusinessException(bean.code,bean.message))
                            }
                            else -> {
                                // Any other code becomes a BusinessException carrying code and
                                // message, which surfaces in the Paging LoadState as an error.
                                return LoadResult.Error(BusinessException(bean.code,bean.message))
                            }
                        }
                    } catch (e: Exception) {
                        // Exceptions from the request or from subclass callbacks become
                        // LoadResult.Error and are reported through LoadState instead of reaching
                        // the collector.
                        e.printStackTrace()
                        return LoadResult.Error(e)
                    }
                }
                /**
                 * 允许相邻的加载使用相同的key
                 */
                override val keyReuseSupported: Boolean
                    get() = true
                /**
                 * Returning null makes every refresh start again from getKeyFromParams rather than
                 * near the current scroll position.
                 */
                override fun getRefreshKey(state: androidx.paging.PagingState<KEY, T>): KEY? = null
            } }
        )


    /**
     * 缓存在viewModelScope中的分页数据流
     */
    val pagingFlow: Flow<PagingData<T>> = pager.flow.cachedIn(viewModelScope)
}
