/*
 * Shows a paged list of fight records together with summary stats (total games, win rate, MVP
 * count, police badges) and a filter dialog. A null userId means the current user's records, and
 * any other value means those of the given user. The dialog's visibility follows
 * toggleModel.filterVisible. Filter config goes into filterModel.filterLiveData, where an "all"
 * entry is prepended to each list before it reaches the dialog's picker. Picking values writes
 * dupId, jobId and fightType onto viewModel and calls refresh().
 */
package com.mirera.module_home.user.record.record

import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.base.BaseListFragment
import com.mirera.module_base.enumerate.GameResultEnum
import com.mirera.module_base.user.UserModel
import com.mirera.module_frame.net.view_model.ShareModelCreator
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_frame.view.StatusManager
import com.mirera.module_home.R
import java.math.BigDecimal
import java.util.ArrayList

@Route(path = "/home/fragment/record_history_game")
class HistoryGameFragment : BaseListFragment<FightRecordModel, FightRecordBean>(
    layoutId = R.layout.home_fragment_record_list
) {

    /**
     * Injected by ARouter under "key_user_id". When null, stats follow UserModel.currentUser, and
     * the empty-state text is the own-record variant.
     */
    @Autowired(name = "key_user_id")
    @JvmField
    var userId: String? = null

    //视图模型
    private val toggleModel: HistoryGameModel by ShareModelCreator(HistoryGameModel::class.java)
    /**
     * A separate HistoryGameModel instance from toggleModel: only its api and filterLiveData are
     * used, while filterVisible is always read from toggleModel.
     */
    private val filterModel: HistoryGameModel by lazy { createViewModel(HistoryGameModel::class.java) }
    private val recordModel: RecordModel by lazy { createViewModel(RecordModel::class.java) }
    private val adapter: FightRecordRvAdapter by lazy { FightRecordRvAdapter() }
    private val historyFilterDialog: HistoryFilterDialog by lazy {
        // Built on first access. The callback stores the chosen filters on the list view model
        // before refresh(), so the reload uses them.
        HistoryFilterDialog(requireActivity()) { dupId, jobValue, fightType ->
            viewModel.dupId = dupId.toInt()
            viewModel.jobId = jobValue
            viewModel.fightType = fightType
            refresh()
        }
    }


    /**
     * 加载筛选配置
     */
    private fun loadFilterConfig() {
        // The getConf response lands in filterLiveData, whose observer in onInitObserve fills the
        // dialog.
        filterModel.getResult(filterModel.api.getConf(), filterModel.filterLiveData)
    }

    override fun createAdapter(): PagedListAdapterKtx<FightRecordBean> = adapter

    override fun onInitObserve() {
        super.onInitObserve()
        toggleModel.filterVisible.observe(this) { visible ->
            if (visible) {
                // Config is requested only while the dialog has no filterBean yet. For the current
                // user it was already requested in onInitView, and for another user it is fetched
                // on the first open.
                if (historyFilterDialog.filterBean == null) {
                    loadFilterConfig()
                }
                historyFilterDialog.show()
            } else {
                historyFilterDialog.dismiss()
            }
        }
        filterModel.filterLiveData.observe(this) {
            val dialog = historyFilterDialog
            val allStr = dialog.context.getString(R.string.home_history_filter_all)

            // toMutableList copies into an ArrayList, so the cast holds and the bean's original
            // list is not mutated before it is reassigned below.
            val dupList = it.dup_list.toMutableList() as ArrayList<HistoryFilterBean.DupBean>
            // Index 0 becomes an "all" entry with id 0. Example: dup_list [A, B] shows in the
            // picker as [all, A, B].
            dupList.add(
                0,
                HistoryFilterBean.DupBean(0, allStr)
            )
            val jobList = it.job_list.toMutableList() as ArrayList<HistoryFilterBean.JobBean>
            jobList.add(
                0,
                HistoryFilterBean.JobBean(allStr, 0)
            )
            val fightType =
                it.fight_type.toMutableList() as ArrayList<HistoryFilterBean.FightTypeBean>
            fightType.add(
                0,
                HistoryFilterBean.FightTypeBean(allStr, 0)
            )
            it.dup_list = dupList
            it.job_list = jobList
            it.fight_type = fightType
            dialog.filterBean = it
            // Default selections point at the "all" entries, so all three values start as 0.
            dialog.dupId = dupList[0].dup_id
            dialog.jobValue = jobList[0].v
            dialog.fightTypeValue = fightType[0].v
            dialog.pickerView.setData(MutableList(dupList.size) { v -> dupList[v].dup_name },
                MutableList(jobList.size) { v -> jobList[v].name },
                MutableList(fightType.size) { v -> fightType[v].name })
        }

        // For the current user, stats reload on each currentUser emission; for another user they
        // load once.
        if (userId == null) {
            UserModel.currentUser.observe(this) {
                recordModel.loadRecords(it.user_id)
            }
        } else {
            recordModel.loadRecords(userId ?: "")
        }
        recordModel.recordLiveData.observe(this) {
            requireView().findViewById<TextView>(R.id.tv_total_game).run {
                gm.a(this)
                text = it.total_game.toString()
            }

            requireView().findViewById<TextView>(R.id.tv_win_rate).run {
                gm.a(this)
                var win = it.win_game
                var total = it.total_game
                // With no games or a negative win count the rate shows 0%. Wins are clamped to
                // total, so the rate never exceeds 100%.
                text = if (total == 0L || win < 0) {
                    "0%"
                } else {
                    if (win > total) {
                        win = total
                    }
                    // Rounds half-up to a whole percent. Example: win 2, total 3 gives 200/3 =
                    // 66.67, which displays as "67%".
                    BigDecimal(win).multiply(BigDecimal(100))
                        .divide(BigDecimal(total), 0, BigDecimal.ROUND_HALF_UP)
                        .toString() + "%"

                }
            }
            requireView().findViewById<TextView>(R.id.tv_mvp).run {
                gm.a(this)
                // The displayed MVP figure is mvp and svp added together.
                text = (it.mvp + it.svp).toString()
            }
            requireView().findViewById<TextView>(R.id.tv_police_badge).run {
                gm.a(this)
                text = it.police.toString()
            }
        }
    }

    override fun onInitView() {
        userId?.run {
            // A non-null userId is handed to the list view model as its token.
            viewModel.token = this
        }
        if (userId == null) {
            loadFilterConfig()
        }
    }

    override fun onStatusViewCreated(viewHelper: StatusManager.ViewHelper) {
        if (userId == null) {
            viewHelper.setText(R.id.base_status_title, R.string.home_record_no_record)
        } else
            viewHelper.setText(R.id.base_status_title, R.string.home_record_other_no_record)

    }

    override fun onInitEvent() {
        super.onInitEvent()
        // Any dismissal resets the shared flag to false, keeping it in step with the dialog.
        // postValue delivers the change asynchronously.
        historyFilterDialog.setOnDismissListener { toggleModel.filterVisible.postValue(false) }

        adapter.setOnItemClickListener { listAdapter, _, position ->
            run {
                // Clicks on positions without a FightRecordBean are ignored.
                val item = listAdapter.getItemData(position) as? FightRecordBean
                    ?: return@setOnItemClickListener
                val gameResult = GameResultEnum.fromCode(item.res)
                // Unknown or cancelled result codes have no detail to open, so only other records
                // reach the detail route below.
                if (gameResult == null || gameResult == GameResultEnum.CANCEL) {
                    return@setOnItemClickListener
                }
                gm.b(
                    "/home/fragment/record_game_detail",
                    "key_room_game_id" to item.room_game_id
                )
            }
        }
    }

    /**
     * Reports false to BaseListFragment. In this file, loading after creation is triggered through
     * refresh() in the filter callback.
     */
    override fun shouldLoadOnCreate(): Boolean = false
}
