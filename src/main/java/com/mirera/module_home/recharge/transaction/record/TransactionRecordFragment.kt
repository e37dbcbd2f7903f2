/*
 * Shows a paged list of transaction records filtered by type. Tapping tv_all opens the type
 * dialog, and a choice there runs selectType, which sets the dialog highlight, the view model
 * filter and the label, then refreshes the list. When key_show_recharge is true, setupViews
 * preselects RECHARGE. Tapping a goods-type record opens its details route with the record id.
 */
package com.mirera.module_home.recharge.transaction.record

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

@Route(path = "/home/fragment/recharge_transaction_record")
class TransactionRecordFragment : BaseListFragment<TransactionRecordViewModel,TransactionRecordBean.Data>(
    R.layout.home_fragment_transaction_record
) {

    /**
     * Read only in setupViews. If it stays false, the filter keeps the view model's default of
     * ALL.
     */
    @JvmField
    @Autowired(name = "key_show_recharge")
    var showRecharge = false

    private val recordAdapter = TransactionRecordRvAdapter()

    override fun usesActionBarLayout(): Boolean = true

    override fun createAdapter(): PagedListAdapterKtx<TransactionRecordBean.Data> = recordAdapter
    
    override fun onInitEvent() {
        super.onInitEvent()
        val tvAll = view?.findViewById<TextView>(R.id.tv_all)!!
        //800毫秒内的重复点击忽略
        tvAll.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Views that implement Checkable skip the 800 ms throttle. Otherwise the stored click
            // time is updated only when the dialog actually opens.
            if (currentTimeMillis - tvAll.getClickTime() > 800 || tvAll is Checkable) {
                tvAll.setClickTime(currentTimeMillis)
                typeDialog.show()
            }
        }
        recordAdapter.setOnItemClickListener { _, _, position ->
            val item = recordAdapter.getItemOrNull(position)?:return@setOnItemClickListener
            if(item.isGoodsType()){
                gm.b("/home/fragment/recharge_transaction_details_record", Pair("key_record_id",item.id))
            }
        }
    }

    override fun setupViews() {
        super.setupViews()
        gm.a(this, R.string.home_transaction_record_title)
        if(showRecharge){
            selectType(TransactionTypeEnum.RECHARGE)
        }
    }

    /**
     * Built on first use, so requireActivity is only called after the fragment is in use. Its
     * listener sends every choice through selectType.
     */
    private val typeDialog by lazy {
        TransactionTypeDialog(requireActivity(), data = TransactionTypeEnum.values().toList()).apply {
            onSelectListener={
                selectType(it)
            }
        }
    }

    /**
     * Also sets the dialog's selectedType, so a preselection made in setupViews is already
     * highlighted when the dialog first opens.
     */
    private fun selectType(type:TransactionTypeEnum){
        typeDialog.selectedType = type
        viewModel.type = type
        view?.findViewById<TextView>(R.id.tv_all)!!.text=type.text
        refresh()
    }
}
