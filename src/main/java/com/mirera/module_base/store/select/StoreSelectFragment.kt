/*
 * Hosts StoreListFragment as a child list, forwards search input to it, and draws its own action
 * bar under the status bar. onInitView places the list in fl_list_container and keeps the
 * reference that onInitEvent's listeners call through, so searches made while it is null are
 * dropped. selectMode, marked for ARouter injection, is read by the list when a store is tapped.
 */
package com.mirera.module_base.store.select

import app.util.layoutAndPadView
import android.content.Context
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.R
import com.mirera.module_base.base.BaseActivityContainer
import com.mirera.module_base.base.BaseFragment
import com.mirera.module_base.support.ActionBarBackListener
import com.mirera.module_base.support.ActionBarIconStyle
import com.mirera.module_frame.view.ClearEditText
import kotlin.jvm.JvmField
import com.mirera.module_frame.ext.selectFragment

/**
 * 描述: 选择门店
 */
@Route(path = "/base/fragment/store_select")
class StoreSelectFragment : BaseFragment(R.layout.base_store_fragment_select_store) {

    @JvmField
    @Autowired(name = "key_store_id_select")
    var selectMode = false// 是否选择模式

    private var listFragment: StoreListFragment? = null

    override fun onInitEvent() {
        requireView().findViewById<TextView>(R.id.cet_search).run {
            setSingleLine()
            imeOptions = EditorInfo.IME_ACTION_SEARCH
            // Only the search action sends the trimmed text, yet true is returned for every
            // action, so other editor actions are consumed as well.
            setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val searchKey = text.toString().trim()
                    listFragment?.search(searchKey)
                }
                true
            }
        }
        requireView().findViewById<ClearEditText>(R.id.cet_search).setOnTextWatcherListener(
            { s: CharSequence?, _, before: Int, _ ->
                // 删除到输入框为空时，按空关键字重新搜索
                if (before > 0) {
                    val t = requireView().findViewById<ClearEditText>(R.id.cet_search)
                        .text?.length == 0
                    // The length is read back from the view, so typing or replacing text never
                    // searches; only a deletion that empties the field does, and search ignores it
                    // if the key already has that value.
                    if (t) {
                        listFragment?.search(s.toString())
                    }
                }
            }
        )
    }

    override fun onInitView() {
        val title = "${getString(R.string.base_store_select_title)}"
        // True when the host is a BaseActivityContainer; it picks the ActionBarIconStyle given to
        // the back icon.
        val actionBarColorStyle: Boolean = requireActivity() is BaseActivityContainer
        val backArrowResId = R.drawable.base_ic_action_bar_back_arrow
        // With no actionBar view in the layout, the whole styling block is skipped.
        view?.findViewById<View>(R.id.actionBar)?.let { actionBar ->
            // 返回按钮
            val backImageView = actionBar.findViewById<ImageView>(R.id.base_actionbar_back)
            // 标题
            val titleTextView = actionBar.findViewById<TextView>(R.id.base_actionbar_title)
            // 菜单
            val menuTextView = actionBar.findViewById<TextView>(R.id.base_actionbar_menu)

            activity?.let {
                gm.a(it)
            }
            // 隐藏ActionBar
            if (activity is AppCompatActivity) {
                (activity as? AppCompatActivity)?.supportActionBar?.hide()
            } else {
                activity?.actionBar?.hide()
            }

            // Falls back to 0 without an activity; the same height goes to layoutAndPadView as its
            // second argument and as top.
            val statusBarHeight = activity?.let { gm.b(it as Context) } ?: 0
            actionBar.layoutAndPadView(
                R.dimen.base_actionBarSize,
                statusBarHeight,
                top = statusBarHeight
            )

            titleTextView?.run {
                text = title
                setTextColor(gm.c(android.R.color.white))
            }
            if ("".isNotEmpty()) {
                menuTextView?.run {
                    text = ""
                    setTextColor(gm.c(android.R.color.white))
                    setOnClickListener { _ -> }
                }
            }
            backImageView?.run {
                setImageResource(backArrowResId)
                setOnClickListener(ActionBarBackListener(this@StoreSelectFragment))
                gm.a(this, ActionBarIconStyle(actionBarColorStyle))
            }
        }
        // If selectFragment returns null, listFragment keeps its previous value.
        childFragmentManager.selectFragment(
            R.id.fl_list_container,
            StoreListFragment::class.java
        )?.apply {
            listFragment = this
        }
    }


}
