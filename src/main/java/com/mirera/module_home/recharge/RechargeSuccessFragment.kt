/*
 * Shows the outcome of a recharge with the title and name from an injected RechargeInfo.
 * onInitView hides the host activity's action bar and lays out the page's own bar below the status
 * bar. onInitEvent gives the complete button a throttled listener that finishes the activity.
 */
package com.mirera.module_home.recharge

import app.util.layoutAndPadView
import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.base.BaseFragment
import com.mirera.module_frame.ext.clickTime
import com.mirera.module_home.R
import kotlin.jvm.JvmField
import com.mirera.module_base.R as BaseR

@Route(path = "/home/fragment/recharge_success")
class RechargeSuccessFragment : BaseFragment(R.layout.home_fragment_recharge_success) {

    /**
     * JvmField exposes a plain field so the router's injection can set it by name; it stays null
     * until a value is set under this key.
     */
    @JvmField
    @Autowired(name = "key_recharge_info")
    var rechargeInfo: RechargeInfo? = null

    override fun onInitEvent() {
        // view!! throws unless the fragment's view already exists when this runs.
        view!!.findViewById<Button>(R.id.btn_complete).setOnClickListener(clickListener)
    }

    @SuppressLint("SetTextI18n")
    override fun onInitView() {
        val backCloseButtonIconResId = BaseR.drawable.base_ic_action_bar_back_arrow
        view?.apply {
            // Without an actionBar view the rest of this block is skipped, but the RechargeInfo
            // binding below still runs.
            val actionBar = findViewById<View>(BaseR.id.actionBar) ?: return@apply

            val ivBack: ImageView? = actionBar.findViewById(BaseR.id.base_actionbar_back)
            val tvTitle: TextView? = actionBar.findViewById(BaseR.id.base_actionbar_title)
            val tvSubmit: TextView? = actionBar.findViewById(BaseR.id.base_actionbar_menu)

            activity?.let { gm.a(it) }

            if (activity is AppCompatActivity) {
                (activity as? AppCompatActivity)?.supportActionBar?.hide()
            } else {
                activity?.actionBar?.hide()
            }
            // we handle insets here
            val statusBarHeight = activity?.let { gm.b(it as Context) } ?: 0
            // The same height serves as both offset and top padding: a height of 60 gives 60 for
            // each, and no activity gives 0 for each.
            actionBar.layoutAndPadView(
                d = BaseR.dimen.base_actionBarSize,
                offset = statusBarHeight,
                top = statusBarHeight
            )

            tvTitle?.run {
                text = ""
                setTextColor(gm.c(android.R.color.white))
            }


            when ("".length) {
                0 -> {
                }
                else -> {
                    tvSubmit?.run {
                        text = ""
                        setTextColor(gm.c(android.R.color.white))
                        setOnClickListener {
                        }
                    }
                }
            }

            ivBack?.run {
                setImageResource(backCloseButtonIconResId)
                setOnClickListener {
                    activity?.onBackPressed()
                }
                gm.a(this) { true }
            }


        }

        // A null rechargeInfo leaves both text views showing their layout values.
        rechargeInfo?.let {
            view!!.findViewById<TextView>(R.id.tv_title).text = it.title
            view!!.findViewById<TextView>(R.id.tv_price).text = it.name
        }
    }

    // ignores repeated clicks within 800 ms
    private val clickListener = View.OnClickListener {
        val currentTime = System.currentTimeMillis()
        // Only a click more than 800 ms after the last accepted one gets through, and checkable
        // views always pass. With clicks at 1000 and 1800 the gap is 800, not more than 800, so
        // the second click is ignored.
        if (currentTime - it.clickTime > 800L || it is Checkable) {
            it.clickTime = currentTime
            // The cast throws unless the listener is attached to a Button, as btn_complete is.
            it as Button
            finishActivity()
        }
    }


}
