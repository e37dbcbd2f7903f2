/*
 * Lists the user's coupons for a scanned QR code and lets them spend the chosen one, or, with no
 * coupons, opens a store details route. Route arguments fill the four annotated fields, and
 * onInitView passes roomId to the view model for its page requests. emptyState is set by the
 * content and empty-view overrides and decides what the button does. The use result arrives
 * through resultLiveData, and qrCodeType then picks between entering the room named in the scene
 * string and switching main-page tabs.
 */
package com.mirera.module_home.qrcode.coupon

import android.widget.Checkable
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.base.BaseListFragment
import com.mirera.module_base.helper.MainPageSwitchHelper
import com.mirera.module_frame.ext.getClickTime
import com.mirera.module_frame.ext.setClickTime
import com.mirera.module_frame.ext.showToast
import com.mirera.module_frame.ext.showToastRes
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_frame.utils.UrlUtil
import com.mirera.module_frame.view.StatusManager
import com.mirera.module_home.R
import com.mirera.module_home.user.record.playing.GameJumpDialog
import kotlinx.android.synthetic.main.home_fragment_user_scan_coupon_list.*

@Route(path = "/home/fragment/qr_code_scanner_coupon")
class CouponListFragment :
    BaseListFragment<CouponListViewModel, UserCouponBean>(R.layout.home_fragment_user_scan_coupon_list) {

    @Autowired(name = "key_home_qr_code_type")
    @JvmField
    var qrCodeType = 0

    @Autowired(name = "key_store_id")
    @JvmField
    var storeId: Long = 0

    @Autowired(name = "key_home_qr_code_room_id")
    @JvmField
    var roomId: Long = 0

    @Autowired(name = "key_home_qr_code_scene")
    @JvmField
    var qrCodeScene: String? = ""

    // Selection lives in the adapter so that row binding and the button read the same coupon.
    private val adapter = UserCouponRvAdapter()
    // True once the empty status view is built and false once content arrives, which switches the
    // button between buying and using.
    private var emptyState = false

    override fun usesActionBarLayout(): Boolean = true

    override fun setupViews() {
        super.setupViews()
        gm.a(this, R.string.home_user_scan_coupon_title)
    }

    override fun createAdapter(): PagedListAdapterKtx<UserCouponBean> {
        return adapter
    }

    override fun onContentUpdated() {
        emptyState = false
        // The button is enabled even before any row is chosen, and a click then does nothing until
        // a coupon is selected.
        btn_use.isEnabled = true
        btn_use.setText(R.string.home_user_scan_coupon_use)
    }

    override fun onStatusViewCreated(viewHelper: StatusManager.ViewHelper) {
        emptyState = true
        btn_use.isEnabled = true
        viewHelper.setText(R.id.base_status_title, R.string.home_user_scan_coupon_empty)
        // 没有卡券时按钮用于跳转购买
        btn_use.setText(R.string.home_user_scan_coupon_buy)
    }

    /**
     * While the empty view is showing, this also calls refresh on top of the base behaviour. A
     * list with content only gets the base behaviour.
     */
    override fun refreshIfStale() {
        super.refreshIfStale()
        if (emptyState)
            refresh()
    }

    override fun onInitEvent() {
        super.onInitEvent()
        val useButton = btn_use
        useButton.setOnClickListener {
            val currentTime = System.currentTimeMillis()
            // 800ms 内的重复点击不处理，Checkable 控件除外
            if (currentTime - useButton.getClickTime() > 800 || useButton is Checkable) {
                useButton.setClickTime(currentTime)
                // With an empty list the button opens the store details route for storeId instead
                // of spending a coupon.
                if (emptyState) gm.b("/business/fragment/details", "key_store_id" to storeId)
                else {
                    val couponId = adapter.selectedCoupon?.id
                    // Nothing is sent when no row is selected or the selected row has a null id; a
                    // null scene goes out as an empty string.
                    if (couponId != null) viewModel.useCardBag(
                        qrCodeScene ?: "",
                        storeId,
                        couponId
                    )
                }
            }
        }
        adapter.setOnItemClickListener { _, _, i ->
            adapter.getItemOrNull(i)?.also {
                adapter.selectedCoupon = it
                // All rows are rebound so that the previously checked row drops its mark too.
                adapter.notifyDataSetChanged()
                btn_use.isEnabled = true
                btn_use.setText(R.string.home_user_scan_coupon_use)
            }
        }
    }

    override fun onInitObserve() {
        super.onInitObserve()
        viewModel.resultLiveData.observe(this, Observer {
            showToast(it.message)
            if (qrCodeType == 2) {
                // 从二维码参数中取出房间信息并尝试进入房间
                qrCodeScene?.also { s ->
                    val query = UrlUtil.parseQuery(s)
                    val id = query["room_id"]
                    val pwd = query["pwd"] ?: ""
                    if (id == null) showToastRes(R.string.home_qr_code_decode_failed)
                    else {
                        // A missing or non-numeric enter_type falls back to 1, so "3" gives 3 and
                        // "x" gives 1.
                        val enterType = query["enter_type"]?.toIntOrNull() ?: 1
                        // A true result closes the page; false shows a GameJumpDialog built from
                        // the raw scene string.
                        if (gm.a(requireContext(), id, pwd, enterType)) finishPage()
                        else GameJumpDialog(s).showDialog(childFragmentManager)
                    }
                }
            } else {
                // Any type other than 2 posts 4 and 3 to the shared switch events and then closes
                // the page.
                MainPageSwitchHelper.pageSwitchEvent.postValue(4)
                MainPageSwitchHelper.tabSwitchEvent.postValue(3)
                finishPage()
            }
        })
    }

    override fun onInitView() {
        // The view model sends its roomId with each page request, so it is taken here from the
        // routed argument.
        viewModel.roomId = roomId
    }
}
