/*
 * Shows a paged list of gift or card records and lets the user filter it by type. The
 * isCardGiftCenter route flag is copied into the view model and adapter in onInitView, and it also
 * picks the types the dialog offers. So it must be set before onInitView runs and before the first
 * tap. Tapping tv_all opens a type dialog that is built lazily on that first tap. Picking a type
 * updates the dialog, the view model's filter and the label, then reloads the list.
 */
package com.mirera.module_home.user.game_bag.gift_center

import android.widget.Checkable
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.base.BaseListFragment
import com.mirera.module_frame.ext.getClickTime
import com.mirera.module_frame.ext.setClickTime
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_home.R
import kotlin.jvm.JvmField

@Route(path = "/home/fragment/game_bag_gift_center")
class GiftCenterFragment : BaseListFragment<GiftCenterViewModel, GiftCenterBean>(R.layout.home_fragment_bag_gift_center) {

  @Autowired(name = "key_is_card_gift_center")
  @JvmField
  var isCardGiftCenter: Boolean = false

  override fun usesActionBarLayout() = true

  private val adapter = GiftCenterRvAdapter()

  override fun onInitView() {
    // The view model and adapter get the same flag, so loaded data and row wording stay in the
    // same mode.
    viewModel.giveMode = isCardGiftCenter
    adapter.cardMode = isCardGiftCenter
  }

  override fun createAdapter(): PagedListAdapterKtx<GiftCenterBean> {
    return adapter
  }

  override fun setupViews() {
    super.setupViews()
    gm.a(this, R.string.home_user_bag_gift_center)
  }

  override fun onInitEvent() {
    super.onInitEvent()
    requireView().findViewById<TextView>(R.id.tv_all)
        .setOnClickListener { v ->
          // Ignore repeated clicks within 800 ms
          val nowTime = System.currentTimeMillis()
          val clickTime = v.getClickTime()
          val checkClickTime = nowTime - clickTime > 800L
          // A Checkable view passes even inside the window. For example, clicks at 1000 and 1500
          // ms differ by 500, so the second is ignored.
          if (checkClickTime || v is Checkable) {
            // Only accepted clicks reset the stored time, so the window counts from the last
            // accepted click.
            v.setClickTime(nowTime)
            with(v as TextView) {
              typeDialog.show()
            }
          }
        }
  }

  private val typeDialog: GiftCenterTypeDialog by lazy {
    // Card mode offers type entries 0, 3 and 4; gift mode offers 0, 1 and 2
    GiftCenterTypeDialog(requireActivity(), null, (if (isCardGiftCenter) {
      // These numbers are positions in GiftCenterTypeEnum.values(), so reordering that enum
      // changes which types appear.
      intArrayOf(0, 3, 4)
    } else {
      intArrayOf(0, 1, 2)
    }).map { index ->
      GiftCenterTypeEnum.values()[index]
    }.toList()).apply {
      // Runs on each pick. typeFilter is set before refresh() so the reload uses the new filter.
      onSelectListener = {
        typeDialog.selectedType = it
        viewModel.typeFilter = it
        requireView().findViewById<TextView>(R.id.tv_all)
            .text = it.text
        refresh()
      }
    }
  }
}
