/*
 * Shows the user's assets screen as one list: a single wallet row built from the current user,
 * followed by the asset categories loaded by MyAssetsListModel. Pull-to-refresh only re-requests
 * user info. The list reloads whenever UserModel.currentUser emits, and each emission also
 * resubmits the wallet row. Clicks in both adapters are dispatched by view id to gm.b with route
 * paths, and category taps pass the category id under key_bag_category_id.
 */
package com.mirera.module_home.user.my_assets

import androidx.paging.PagingData
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.mirera.module_base.base.BaseListFragment
import com.mirera.module_base.db.bean.UserBean
import com.mirera.module_base.user.UserModel
import com.mirera.module_frame.net.view_model.ViewModelCreator
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_home.R

@Route(path = "/home/fragment/user_my_assets")
class MyAssetsListFragment : BaseListFragment<MyAssetsListModel, MyAssetsListBean>() {

    private val userModelCreator = ViewModelCreator(UserModel::class.java)
    private val userModel: UserModel by userModelCreator

    private val myAssetsAdapter = MyAssetsListRvAdapter()
    private val walletAdapter = UserWalletRvAdapter()

    /**
     * The wallet adapter comes first, so its row sits above the categories.
     */
    private val mAdapter: ConcatAdapter by lazy {
        ConcatAdapter(
            walletAdapter,
            myAssetsAdapter,
        )
    }

    /**
     * The base class gets the assets adapter for paging data, while getListAdapter gives the
     * RecyclerView the concatenated one.
     */
    override fun createAdapter(): PagedListAdapterKtx<MyAssetsListBean> {
        return myAssetsAdapter
    }

    override fun getListAdapter(): RecyclerView.Adapter<*> {
        return mAdapter
    }

    /**
     * Shows content instead of an empty state, so the wallet row stays visible when there are no
     * categories.
     */
    override fun showEmptyStatus() {
        onContentShown()
    }

    override fun onInitEvent() {
        super.onInitEvent()
        walletAdapter.a { adapter, view, position ->
            when (view.id) {
                R.id.btn_mall -> gm.b("/home/fragment/props_mall")
                R.id.btn_recharge -> gm.b("/home/fragment/recharge")
            }
        }
        myAssetsAdapter.run {
            // 更多
            a { adapter, view, position ->
                val category = a(position)
                when (view.id) {
                    // A null category falls back to id 0.
                    R.id.tv_more -> openGameBag(category?.category_id ?: 0)
                    R.id.btn_jump -> gm.b("/home/fragment/props_mall")
                }
            }
            // 打开分区
            b { adapter, view, position ->
                val category = a(position)
                openGameBag(category?.category_id ?: 0)
            }
        }
        refreshLayout.setOnRefreshListener {
            // Only user info is requested here; the asset list itself is reloaded by refresh() in
            // the currentUser observer.
            refreshUserModel(it)
        }
    }

    override fun onInitObserve() {
        super.onInitObserve()
        UserModel.currentUser.observe(this) { userBean ->
            submitWalletData(userBean)
            refresh()
        }
    }

    override fun onReload() {
        refresh()
    }

    override fun onRefreshLayoutReady(smartRefreshLayout: SmartRefreshLayout) {
        // Load more is off because MyAssetsListModel returns a request only for page 1.
        smartRefreshLayout.setEnableLoadMore(false)
    }

    /**
     * 刷新用户信息
     */
    private fun refreshUserModel(refreshLayout: RefreshLayout) {
        userModel.getUserInfo()
    }

    private fun openGameBag(categoryId: Long) {
        gm.b(
            "/home/fragment/game_bag",
            "key_bag_category_id" to categoryId,
        )
    }

    /**
     * 提交钱包信息
     */
    private fun submitWalletData(userBean: UserBean?) {
        // A null user leaves the wallet adapter's current data as it is.
        if (userBean != null) {
            walletAdapter.submitData(lifecycle, PagingData.from(listOf(userBean)))
        }
    }
}
