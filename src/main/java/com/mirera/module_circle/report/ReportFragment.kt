/*
 * Shows the report screen: a list of report categories, each with a grid of reasons, plus a text
 * box and a submit button. Tapping a reason posts it to ReportViewModel.childLiveData. The
 * observer here then redraws the list, shows the text box only for an "other" reason, and decides
 * whether submit is enabled. Submitting reads that shared selection together with the routed
 * arguments and sends it through the view model. Its resultLiveData then either closes the page on
 * success or shows the returned tip.
 */
package com.mirera.module_circle.report

import android.widget.Button
import android.widget.EditText
import androidx.core.view.isVisible
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.mirera.module_base.base.BaseListFragment
import com.mirera.module_base.view.FloatOnKeyboardLayout
import com.mirera.module_circle.R
import com.mirera.module_frame.ext.TextLengthWatcher
import com.mirera.module_frame.ext.showToast
import com.mirera.module_frame.ext.singleClick
import com.mirera.module_frame.paging.PagedListAdapterKtx

@Route(path = "/circle/fragment/report")
class ReportFragment :
        BaseListFragment<ReportViewModel, ReportConfigBean.Conf>(R.layout.circle_fragment_report) {

    /**
     * Filled from the route arguments by the generated injector and sent as the reported user;
     * null is sent as "".
     */
    @JvmField
    @Autowired(name = "key_user_id")
    var userId: String? = ""
    @JvmField
    @Autowired(name = "circle_source_id")
    var circleSourceId: String? = ""
    /**
     * submitReport falls back to 3 only when this is null; a missing argument keeps the default 1.
     */
    @JvmField
    @Autowired(name = "circle_source_type")
    var circleSourceType: Int? = 1


    companion object {
        /**
        func:提交数据
         */
        fun submitReport(fragment: ReportFragment) {

            val feedback = fragment.requireView().findViewById<EditText>(R.id.et_content).text.toString().trim()
            val viewModel = fragment.viewModel
            val source_user_id = fragment.userId
            val source_test_id = fragment.circleSourceId
            val source_type = fragment.circleSourceType
            // Nothing is sent while no reason is selected.
            val select = ReportViewModel.childLiveData.value ?: return

            // parentType is copied from the category by extractList; a reason without it is never
            // submitted.
            val parentType = select.parentType ?: return

            // A missing reason type is sent as 0.
            val type = select.type ?: 0
            // Typed text is sent only for an "other" reason; any other choice sends an empty
            // string even if the box still holds text.
            val other = if (select.isOther()) feedback else ""

            // The request outcome lands in resultLiveData, which onInitObserve watches to close
            // the page or show the tip.
            viewModel.getResult(viewModel.api.sendReport(
                    source_user_id ?: "",
                    source_test_id ?: "",
                    source_type ?: 3,
                    other,
                    parentType, type
            ), viewModel.resultLiveData)

        }
    }

    /**
     * Returns the same instance that the selection observer refreshes, so both work on one list.
     */
    override fun createAdapter(): PagedListAdapterKtx<ReportConfigBean.Conf> = reportAdapter

    //设置Adapter
    val reportAdapter = ReportRvAdapter()

    override fun usesActionBarLayout() = true
    /**
    func:设置标题
     */
    override fun setupViews() {
        super.setupViews()
        gm.a(this, R.string.circle_report)

        //调节输入框不被遮盖
        requireView().findViewById<FloatOnKeyboardLayout>(R.id.float_keyboard).setAnchor(requireView().findViewById<SmartRefreshLayout>(R.id.srl_refresh))
        requireView().findViewById<FloatOnKeyboardLayout>(R.id.float_keyboard).setResizeMode(true)
    }

    override fun onInitEvent() {
        super.onInitEvent()

        //设置按钮的点击监听
        requireView().findViewById<Button>(R.id.btn_submit).singleClick {
            //提交数据
            submitReport(this)
        }
        //需要实时更新输入框的内容 输入>=10个字符才可以提交
        requireView().findViewById<EditText>(R.id.et_content).addTextChangedListener(TextLengthWatcher {

            // Length is counted after trimming, e.g. "  abc  " counts as 3, so padding alone
            // cannot unlock submit.
            val feedback = requireView().findViewById<EditText>(R.id.et_content).text.toString().trim()

            requireView().findViewById<Button>(R.id.btn_submit).isEnabled = feedback.length >= 10
        })
    }

    override fun onInitObserve() {
        super.onInitObserve()
        //监听点击标签  选中标签之后 选择其他的话就要输入输入框 否则不需要输入框
        ReportViewModel.childLiveData.observe(this) { select ->
            //选中之后全部内容同步刷新
            reportAdapter.notifyDataSetChanged()

            // A null selection, as posted when the view model is cleared, counts as not "other".
            val isOther= select?.isOther() ?: false
            //是  选择其他  就显示输入框
            requireView().findViewById<EditText>(R.id.et_content).isVisible = isOther

            if (isOther) {
                //自动获取焦点
                requireView().findViewById<EditText>(R.id.et_content).requestFocus()
                gm.g(requireView().findViewById<EditText>(R.id.et_content))

                // Re-checks text already in the box, so returning to "other" with 10 or more
                // characters keeps submit enabled.
                val feedback = requireView().findViewById<EditText>(R.id.et_content).text.toString().trim()

                requireView().findViewById<Button>(R.id.btn_submit).isEnabled = feedback.length >= 10
            } else {
                gm.e( requireView().findViewById<EditText>(R.id.et_content))
                // Any non-"other" reason enables submit at once; only the null reset value
                // disables it.
                requireView().findViewById<Button>(R.id.btn_submit).isEnabled = select != null
            }

        }

        //提交结果监听
        viewModel.resultLiveData.observe(this) {
            // Only an explicit true closes the page; false or null shows the server tip and keeps
            // the form open.
            if (it.status == true) {
                showToast(R.string.circle_report_success)
                finishPage()
            } else showToast(it.tip)
        }

    }

    override fun onRefreshLayoutReady(smartRefreshLayout: SmartRefreshLayout) {
        // requestPage ignores the page key and always fetches the whole config, so refresh and
        // load-more are switched off.
        smartRefreshLayout.setEnableRefresh(false)
        smartRefreshLayout.setEnableLoadMore(false)
    }
}
