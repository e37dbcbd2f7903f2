/*
 * Shows the skin cart as a single unpaged list backed by the shared SkinViewModel.cachedSkins
 * cache, and lets the user remove one skin, clear the cart, buy or send skins as a gift. Removing
 * or clearing changes the shared cache, and SkinViewModel.skinCountLiveData then drives the title,
 * whether the two action buttons are enabled, and the empty state. Gifting is a two-step flow: the
 * friend picker is opened with request code 1218, and its result in onActivityResult stores the
 * friend and opens the confirm route with that friend.
 */
package com.mirera.module_home.props_mall.skin.cart

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.mirera.module_base.base.BaseListFragment
import com.mirera.module_base.friend.ChooseFriendBean
import com.mirera.module_frame.ext.singleClick
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_frame.view.SpaceAndSideDecoration
import com.mirera.module_home.R
import com.mirera.module_home.props_mall.skin.SkinListBean
import com.mirera.module_home.props_mall.skin.SkinViewModel

@Route(path = "/home/fragment/props_skin_cart")
class SkinCartFragment : BaseListFragment<SkinCartModel, SkinListBean>(
    layoutId = R.layout.home_fragment_props_skin_cart
) {

    /**
     * The same instance is returned from createAdapter and used by the item click handler, so
     * removals act on the list that is shown.
     */
    private val adapter = SkinCartRvAdapter()

    /**
     * Set only from the 1218 result, and null when that result has no "friend_choose" extra.
     */
    private var chosenFriend: ChooseFriendBean? = null

    companion object {
        private fun getCartModel(fragment: SkinCartFragment): SkinCartModel {
            return fragment.getViewModel()
        }

        /**
         * The confirm action dismisses the dialog, clears the skins through the cart model, then
         * calls refresh so the list reloads from the emptied data.
         */
        private fun showClearCartDialog(fragment: SkinCartFragment) {
            gm.a(
                fragment,
                fragment.getString(R.string.home_props_cart_clear),
                cancelTxt = R.string.base_let_me_think,
                cancelColors = gm.c(com.mirera.module_home.R.color.base_yellow_c6904e),
                confirmTxt = R.string.base_confirm,
                confirmListener = { dialog ->
                dialog.dismiss()
                getCartModel(fragment).clearSkins()
                fragment.refresh()
            })
        }

        private fun openFriendChooser(fragment: SkinCartFragment) {
            gm.a("/friend/fragment/choose_friend", requestCode = 1218)
        }

        /**
         * Owned names are quoted and then shortened. For five owned skins, joinToString(limit = 3,
         * truncated = "") gives the three quoted names followed by a trailing ", ". removeSuffix
         * drops that trailing separator, and tips2 also receives the total "5". With three or
         * fewer, tips1 lists every name. If no skins are owned, the confirm route opens.
         */
        private fun checkOwnedItems(fragment: SkinCartFragment) {
            val owned = SkinViewModel.cachedSkins.filter { it.isAlreadyOwned() }
                .map {
                    "\u201C${it.goods_name}\u201D"
                }
            if (owned.isNotEmpty()) {
                val size = owned.size
                val message = if (size > 3) {
                    fragment.getString(R.string.home_props_cart_owned_tips2, owned.joinToString(limit = 3, truncated = "").removeSuffix(", "), size.toString())
                } else {
                    fragment.getString(R.string.home_props_cart_owned_tips1, owned.joinToString())
                }
                gm.a(fragment, message, confirmTxt = R.string.base_confirm)
            } else {
                gm.b("/home/fragment/props_skin_cart_confirm")
            }
        }

        private fun updateTitle(fragment: SkinCartFragment, count: Int) {
            gm.a(
                fragment, fragment.getString(
                    R.string.home_props_cart_title,
                    count.toString()
                )
            )
        }
    }



    override fun createAdapter(): PagedListAdapterKtx<SkinListBean> {
        return adapter
    }

    override fun onRecyclerViewReady(recyclerView: RecyclerView) {
        val spaceMargin = gm.e(8)
        val decorator = SpaceAndSideDecoration(
            horizontal = spaceMargin,
            endSide = spaceMargin
        )
        recyclerView.addItemDecoration(decorator)
    }

    override fun onRefreshLayoutReady(smartRefreshLayout: SmartRefreshLayout) {
        // Load-more is off because the whole cart is shown at once.
        smartRefreshLayout.setEnableLoadMore(false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The host activity gets the result code for every request, before the RESULT_OK check.
        activity?.setResult(resultCode)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1218 -> {
                    chosenFriend = data?.getParcelableExtra<ChooseFriendBean>("friend_choose")
                    gm.a(
                        "/home/fragment/props_skin_cart_confirm",
                        requestCode = 1611,
                        params = *arrayOf("friend_choose" to chosenFriend)
                    )
                    refresh()
                }
            }
        }
    }

    override fun usesActionBarLayout(): Boolean {
        return true
    }

    override fun bindScrollListener() {
        super.bindScrollListener()
        // A child click on an item removes it from the shared cache first, then calls
        // refreshSkinList, then removes the row. If the position has no item, the click is
        // ignored.
        this.adapter.setOnItemChildClickListener { _, _, position ->
            val ico = this.adapter.getItemOrNull(position) ?: return@setOnItemChildClickListener
            getViewModel().let {
                val cachedSkins = SkinViewModel.cachedSkins
                cachedSkins.remove(ico)
                it.refreshSkinList()
                this.adapter.removeItem(ico)
            }
        }
        requireView().findViewById<TextView>(R.id.tv_clear).singleClick {
            showClearCartDialog(this)
        }
        requireView().findViewById<Button>(R.id.btn_buy_now).singleClick {
            checkOwnedItems(this)
        }
        requireView().findViewById<Button>(R.id.btn_give_gift).singleClick {
            openFriendChooser(this)
        }
    }

    override fun onInitObserve() {
        super.onInitObserve()

        SkinViewModel.skinCountLiveData.observe(this) { skinCount ->
            updateTitle(this, skinCount)
            // Both buttons are enabled only while the count is above zero, and a count of zero or
            // less shows the empty status.
            requireView().findViewById<Button>(R.id.btn_buy_now).isEnabled = skinCount > 0
            requireView().findViewById<Button>(R.id.btn_give_gift).isEnabled = skinCount > 0
            if (skinCount <= 0) {
                showEmptyStatus()
            }
        }
    }

    override fun setupViews() {
        super.setupViews()

        // This uses the current count, or 0 if nothing has been posted yet. The observer set in
        // onInitObserve updates the title when the count changes.
        val skinCount = SkinViewModel.skinCountLiveData.value ?: 0
        val title = getString(R.string.home_props_cart_title, skinCount.toString())

        gm.a(this, title)
    }
}
