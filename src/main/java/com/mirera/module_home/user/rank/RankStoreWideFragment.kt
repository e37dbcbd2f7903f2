/*
 * Shows a rank list limited to one store, and it loads nothing until a store is picked. setupViews
 * prepares the view stub for the store card and opens on the pager's empty page. That page, and
 * later the card, start store selection. onActivityResult receives the chosen StoreBean, fills the
 * card, puts the store id on the view model, shows loading and refreshes. selectedStore stays null
 * until the first result, and while it is null the base status view setup is skipped.
 */
package com.mirera.module_home.user.rank

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewStub
import android.widget.Checkable
import android.widget.TextView
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.bean.StoreBean
import com.mirera.module_frame.ext.getClickTime
import com.mirera.module_frame.ext.setClickTime
import com.mirera.module_frame.view.StatusManager
import com.mirera.module_home.R

class RankStoreWideFragment : RankListFragment() {

    private val chooseStoreStatusPager by lazy {
        // flags 3: the two zero arguments take their defaults
        gm.a(
            refreshLayout, 0, 0,
            R.layout.home_layout_props_mall_vip_store_empty,
            { _: StatusManager, _: View -> startStoreSelect() },
            3
        )
    }

    // The list's pages are this pager's, so its empty page is the one that opens store selection.
    override fun initStatusPager(): StatusManager = chooseStoreStatusPager

    // Until a store is chosen the empty page keeps asking for one.
    override fun onStatusViewCreated(viewHelper: StatusManager.ViewHelper) {
        if (selectedStore != null) super.onStatusViewCreated(viewHelper)
    }

    /**
     * Lazy so the stub inflates once, since a ViewStub cannot be inflated a second time.
     */
    private val storeInfoView by lazy { (view?.findViewById<View>(R.id.viewStub) as ViewStub).inflate() }
    /**
     * Null until a selection result arrives.
     */
    private var selectedStore: StoreBean? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1610 is the request code used by startStoreSelect
        if (resultCode == Activity.RESULT_OK && requestCode == 1610) {
            // A result without the StoreBean extra returns early and leaves the current store and
            // list unchanged.
            val selectedStore =
                data?.getParcelableExtra<StoreBean>("key_store_id_select") ?: return
            this.selectedStore = selectedStore
            gm.h(view?.findViewById<View>(R.id.divide))
            gm.h(storeInfoView)
            gm.h(view?.findViewById<View>(R.id.cl_my_rank))
            (view?.findViewById<View>(R.id.tv_store_name) as TextView).text = selectedStore.store_name
            (view?.findViewById<View>(R.id.tv_store_address) as TextView).text =
                selectedStore.address
            (view?.findViewById<View>(R.id.tv_store_distance) as TextView).text =
                gm.a(selectedStore.distance)
            storeInfoView.setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                // Taps within 800 ms of the last recorded tap are ignored unless the view is
                // Checkable.
                if (currentTimeMillis - it.getClickTime() > 800L || it is Checkable) {
                    it.setClickTime(currentTimeMillis)
                    startStoreSelect()
                }
            }
            // Set before refresh() so the reload uses the newly chosen store.
            viewModel.storeId = selectedStore.store_id.toString()
            chooseStoreStatusPager.showLoading()
            refresh()
        }
    }

    override fun onInitData() {
        // Set before calling super so that anything super.onInitData reads from viewModel already
        // has the store-wide area type.
        viewModel.areaType = RankAreaEnum.STORE_WIDE.type
        super.onInitData()
    }

    override fun setupViews() {
        super.setupViews()
        gm.d(view?.findViewById<View>(R.id.cl_my_rank))
        (view?.findViewById<View>(R.id.viewStub) as ViewStub)
            .setLayoutResource(R.layout.home_layout_props_vip_store_info)
        // Starts on the empty page, which invites a store choice while selectedStore is null.
        chooseStoreStatusPager.showEmpty()
    }

    /**
     * The same key is sent here with true and read back as a StoreBean in onActivityResult.
     */
    private fun startStoreSelect() {
        gm.a(
            "/base/fragment/store_select",
            null,
            1610,
            arrayOf<Pair<String, Any?>>("key_store_id_select" to true),
            1
        )
    }
}
