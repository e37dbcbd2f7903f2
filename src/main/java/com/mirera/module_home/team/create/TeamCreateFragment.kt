/*
 * Runs one form that creates a team activity or, when routing supplies a non-zero activity id,
 * loads an existing one and edits it. A chosen store comes back through onActivityResult, which
 * sets the store id and the people-limit range and clears any chosen start time. The time picker
 * then writes the start time into the view model's createBean. validateForm copies phone, name and
 * description into that same createBean before any request is sent. A paid activity loads the
 * security state first, and its observer asks for a payment password before createTeam; the save,
 * create and cancel results each set a result code and finish the screen.
 */
package com.mirera.module_home.team.create

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.base.BaseVmFragment
import com.mirera.module_base.pay.PayInputPwdDialog
import com.mirera.module_base.pay.SecurityModel
import com.mirera.module_base.user.LoginManager
import com.mirera.module_base.view.picker.DateTimePickerDialog
import com.mirera.module_frame.ext.getClickTime
import com.mirera.module_frame.ext.setClickTime
import com.mirera.module_frame.ext.showToast
import com.mirera.module_frame.net.view_model.ViewModelCreator
import com.mirera.module_home.R
import com.mirera.module_home.net.Apis
import com.mirera.module_home.team.create.choose_num.ChooseNumDialog
import com.mirera.module_home.team.create.choose_store.StoreListBean
import com.mirera.module_home.team.detail.TeamDetailBean
import com.mirera.module_home.team.detail.TeamDetailViewModel
import kotlinx.android.synthetic.main.home_fragment_team_create.*
import java.nio.charset.Charset
import kotlin.math.max

@Route(path = "/home/fragment/team_create")
class TeamCreateFragment :
    BaseVmFragment<TeamCreateViewModel>(R.layout.home_fragment_team_create) {
    /**
     * Zero means create mode; a non-zero id from the arguments makes onInitView switch to edit
     * mode and request the team detail.
     */
    @Autowired(name = "key_activity_id")
    @JvmField
    var activityId: Long = 0
    /**
     * Null until the first password prompt is built; kept so the else branch of the security
     * observer can show the same dialog again.
     */
    private var payPwdDialog: PayInputPwdDialog? = null

    private val mDetailModel: TeamDetailViewModel by ViewModelCreator(TeamDetailViewModel::class.java)

    /**
     * Set only in onInitView, and from then on decides which fields are locked, which buttons show
     * and which checks validateForm skips.
     */
    private var isEdit = false
    private val securityModel by lazy { getFragmentViewModel(SecurityModel::class.java) }

    /**
     * Holds the store picked in create mode; it stays null in edit mode, which is why the null
     * checks on it are paired with !isEdit.
     */
    private var store: StoreListBean? = null

    private val numChooseDialog by lazy {
        ChooseNumDialog(requireActivity())
    }

    private val timePickerDialog by lazy {
        DateTimePickerDialog(
            requireActivity(), gm.i(R.string.home_team_create_activity_time_start)
        )
    }

    /**
     * Null until a time is picked, and reset to null whenever a different store is chosen, so
     * validateForm forces a new pick.
     */
    private var startTime: Long? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1748 is the request code passed when the store chooser is opened in onInitEvent; the two
        // must match.
        if (resultCode == Activity.RESULT_OK && requestCode == 1748) {
            val store = data?.getParcelableExtra<StoreListBean>("key_store_name")
            // Picking a store with the same store_id changes nothing, so an already chosen time
            // survives; only a new store resets the time and the limits.
            if (store != null && (this.store == null || this.store!!.store_id != store.store_id)) {
                this.store = store
                viewModel.storeId = store.store_id
                cm_site.setValue(store.store_name)
                gm.a(
                    iv_site_pic, store.image
                )
                gm.d(tv_pic_tips)
                // The new store's min and max become both the current limits and the range offered
                // by the number picker.
                setPeopleLimit(store.min_limit, store.max_limit)
                getNumChooseDialog().setNumberRange(store.min_limit, store.max_limit)

                // The chosen time belonged to the previous store, so it is cleared in the local
                // copy, the visible field and the createBean.
                startTime = null
                cm_time.setValue("")
                viewModel.createBean.start_time = gm.f(0L)
            }
        }
    }

    override fun onInitObserve() {

        viewModel.saveResult.observe(this) {
            showToast(it.message)
            setResult(Activity.RESULT_OK)
            finish()
        }

        // The detail screen opens only when the response carries data; the screen finishes either
        // way.
        viewModel.createResult.observe(this) {
            val data = it.data
            if (data != null) {
                openTeamDetail(data.activity_id)
            }
            setResult(Activity.RESULT_OK)
            finish()
        }

        viewModel.statusResult.observe(this) {
            showToast(it.message)
            // 1728 differs from RESULT_OK, so the caller can tell a cancelled activity from a save
            // or a create.
            setResult(1728)
            finish()
        }

        mDetailModel.teamDetailLiveData.observe(this) {
            fillDetail(it)
        }

        // Any view model error reloads the security state, and that observer then decides whether
        // to prompt for the password again.
        viewModel.error.observe(this) {
            securityModel.loadSecurity()
        }

        securityModel.securityLiveData.observe(this) {
            val bean = it.details
            if (bean != null) {
                // Three attempts are allowed: error_num 1 leaves 2, error_num 3 or more clamps to
                // 0, and a null count counts as 0.
                val errorCount = max(3 - (bean.error_num ?: 0), 0)
                // An empty security value means no password has been entered for this submit;
                // btn_submit clears it before each load.
                val showInputDialog = viewModel.createBean.security.isEmpty()
                if (errorCount > 0 && showInputDialog) {
                    payPwdDialog = PayInputPwdDialog(
                        requireActivity(),
                        getString(R.string.home_team_activity_deposit_title),
                        viewModel.createBean.cost,
                    ).apply {
                        // The password is stored on createBean before createTeam so the request
                        // carries it.
                        setOnInputListener { pwd ->
                            viewModel.createBean.security = pwd
                            viewModel.createTeam()
                        }
                        show()
                    }
                } else {
                    gm.a(this, showInputDialog, it) {
                        payPwdDialog?.show()
                    }
                }

            }
        }

    }


    override fun onInitView() {
        // Adjust-pan keeps the focused field visible when the keyboard opens.
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        val currentUser = LoginManager.currentUser
        if (currentUser != null) {
            cet_phone.setText(currentUser.phone ?: "")
        }


        // 6 and 16 are the limits shown until a chosen store or the loaded detail supplies its
        // own.
        setPeopleLimit(6, 16)

        // A non-zero id switches to edit mode; the detail response fills the form through
        // fillDetail.
        if (activityId != 0L) {
            mDetailModel.getTeamActivityDetail(activityId)
            isEdit = true
        }

        if (isEdit) {
            setupActionBar(gm.i(R.string.home_team_activity_edit_title))
        } else {
            setupActionBar(gm.i(R.string.home_team_create_activity))
        }

        gm.a(btn_submit, !isEdit)

        gm.a(cl_edit_btn_layout, isEdit)

        et_activity_name.setPadding(gm.e(10), 0, gm.e(10), 0)

    }

    override fun onInitEvent() {

        cm_site.clickWithTrigger {
            // In edit mode the store and time are fixed, so these clicks do nothing.
            if (!isEdit) {
                gm.a("/home/fragment/choose_store",
                    requestCode = 1748,
                    params = *arrayOf()
                )
            }
        }

        cm_time.clickWithTrigger {
            if (!isEdit) {
                if (store == null) {
                    showToast(R.string.home_team_create_activity_choose_time_tips)
                } else {

                    timePickerDialog.show()
                }
            }
        }

        cm_people_num.clickWithTrigger {
            showNumChooseDialog()
        }

        // Each pick updates three copies of the time: startTime for validation, the visible value,
        // and createBean.start_time for the request.
        timePickerDialog.onTimeSelectListener = { time ->
            startTime = time
            val startTimeStr = if (gm.d(time)) {
                gm.l(time)
            } else {
                gm.a(time, "yyyy-MM-dd E HH:mm")
            }
            cm_time.setValue(startTimeStr)
            viewModel.createBean.start_time = gm.f(time)
        }

        getNumChooseDialog().mChooseListener = {
            // The minimum stays as set: the chosen store's, or the edited team's store's.
            setPeopleLimit(viewModel.createBean.min_limit, it)
        }

        gm.a(til_input_phone, errMsg = R.string.home_team_create_activity_phone_err,
            showError = {
                !it.isNullOrEmpty()
            })

        // In edit mode the name field is disabled and holds the name in its hint, so the hint is
        // what gets measured.
        gm.a(til_input_activity_name, errMsg = R.string.home_team_create_activity_name_empty_tips,
            showError = {
                val activityName = if (isEdit) {
                    et_activity_name.hint.toString()
                } else {
                    et_activity_name.text.toString()
                }
                activityName.getByteLength() >= 4
            })

        btn_submit.clickWithTrigger {
            if (validateForm()) {
                // A positive cost needs a payment password: security is cleared so the observer
                // shows the prompt, then the security state loads; a zero cost creates at once.
                if (viewModel.createBean.cost > 0) {
                    viewModel.createBean.security = ""
                    securityModel.loadSecurity()
                } else {
                    viewModel.createTeam()
                }
            }

        }

        btn_cancel.clickWithTrigger {
            cancelActivity()
        }

        // An edit save sends only the limits, phone and description, which validateForm has just
        // copied into createBean; name, store and time are not sent.
        btn_save_edit.clickWithTrigger {
            if (validateForm()) {
                val model = viewModel
                model.getResult(
                    model.api.editTeamDetail(
                        activityId,
                        model.createBean.min_limit,
                        model.createBean.max_limit,
                        model.createBean.phone,
                        model.createBean.description
                    ), null, model.saveResult
                )
            }
        }


        et_activity_name.run {

            setSingleLine()
            imeOptions = EditorInfo.IME_ACTION_NEXT
            // Returning true consumes every editor action, not only NEXT.
            setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    val str = et_activity_name.text.toString().trim()
                    et_activity_introduction.requestFocus()
                }
                true
            }

            // Caps the activity name at 35 bytes
            gm.b(this) {
                // Text under 35 bytes makes the block return 35; longer text loses trailing
                // characters until it fits, and the remaining character count is returned, which
                // is lower than 35 when characters take several bytes.
                var text = it.toString()
                if (text.getByteLength() < 35) {
                    35
                } else {
                    while (text.getByteLength() > 35) {
                        text = text.substring(0, text.length - 1)
                    }
                    text.length
                }
            }
        }

    }

    // Ignores clicks that follow the previous one within 800 ms, except on checkable views
    private inline fun <T : View> T.clickWithTrigger(crossinline block: (T) -> Unit) {
        setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - getClickTime() > 800L || this is Checkable) {
                // The time is recorded only for accepted clicks, so rejected taps do not extend
                // the 800 ms window.
                setClickTime(currentTimeMillis)
                block(this)
            }
        }
    }

    private fun setupActionBar(title: String) {
        val backIcon = com.mirera.module_base.R.drawable.base_ic_action_bar_back_arrow
        // With no fragment view or no actionBar inside it, setup stops and the title stays unset.
        val actionBar = view?.findViewById<View>(com.mirera.module_base.R.id.actionBar) ?: return
        val backView = actionBar.findViewById<ImageView>(com.mirera.module_base.R.id.base_actionbar_back)
        val titleView = actionBar.findViewById<TextView>(com.mirera.module_base.R.id.base_actionbar_title)
        activity?.let { gm.a(it) }
        if (activity is AppCompatActivity) {
            (activity as? AppCompatActivity)?.supportActionBar?.hide()
        } else {
            activity?.actionBar?.hide()
        }
        val statusBarHeight = activity?.let { gm.b(it) } ?: 0
        // The bar extends below the status bar
        actionBar.layoutParams.height =
            resources.getDimensionPixelSize(com.mirera.module_base.R.dimen.base_actionBarSize) + statusBarHeight
        // Top padding equal to the status bar height keeps the title and back icon below the
        // status bar.
        actionBar.setPadding(0, statusBarHeight, 0, 0)
        titleView?.text = title
        titleView?.setTextColor(gm.c(android.R.color.white))
        backView?.setImageResource(backIcon)
        backView?.setOnClickListener {
            activity?.onBackPressed()
        }
        backView?.let { gm.a(it) { true } }
    }

    private fun setPeopleLimit(min: Int, max: Int) {
        viewModel.createBean.min_limit = min
        viewModel.createBean.max_limit = max
        // The limit text shows the minimum and then the maximum; only the maximum is coloured and
        // clickable, and it reopens the number picker.
        gm.a(cm_people_num.mTvValue) {
            addText("$min")
            addText(max.toString()) {
                setColor(R.color.base_yellow_c6904e)
                setClickListener(false) {
                    showNumChooseDialog()
                }
            }
        }
    }

    private fun showNumChooseDialog() {
        // Create mode needs a store first, since the picker's range comes from it.
        if (store == null && !isEdit) {
            showToast(R.string.home_team_create_activity_choose_time_tips)
        } else {
            getNumChooseDialog().apply {
                val maxNum = viewModel.createBean.max_limit
                show()
                val list = options
                // indexOf gives -1 when the current maximum is not among the options; a null
                // options list falls back to position 0.
                val index = list?.indexOf(maxNum) ?: 0
                pickerView.setOpt1SelectedPosition(index, true)
            }
        }
    }

    @JvmName("numChooseDialogOf")
    private fun getNumChooseDialog() = numChooseDialog

    private fun cancelActivity() {
        gm.a(this, gm.i(R.string.home_team_activity_cancel_tips),
            confirmTxt = R.string.base_confirm,
            cancelTxt = R.string.home_team_activity_exit_think,
            confirmListener = {
                val model = viewModel
                model.getResult(
                    model.api.cancelActivity(activityId), null, model.statusResult
                )
            })
    }

    private fun validateForm(): Boolean {
        // The checks run in order store, time, phone, name, and the first failure stops with its
        // own message.
        if (store == null && !isEdit) {
            showToast(R.string.home_team_create_activity_choose_time_tips)
            return false
        }
        if (startTime == null && !isEdit) {
            showToast(R.string.home_team_create_activity_time_empty_tips)
            return false
        }
        val phoneNum = cet_phone.getSuperText().toString()
        if (phoneNum.isEmpty()) {
            til_input_phone.setError(gm.i(R.string.home_team_create_activity_phone_empty_tips))
            return false
        }

        val activityName = if (isEdit) {
            et_activity_name.hint.toString()
        } else {
            et_activity_name.text.toString()
        }
        // Edit mode skips the length check because the name cannot change; a new name needs at
        // least 4 bytes.
        if (activityName.getByteLength() < 4 && !isEdit) {
            til_input_activity_name.setError(gm.i(R.string.home_team_create_activity_name_empty_tips))
            return false
        }

        // Fields are copied only after every check passes, so a failed validation leaves
        // createBean unchanged.
        viewModel.createBean.apply {
            phone = phoneNum
            name = activityName
            description = et_activity_introduction.text.toString()
        }
        return true
    }

    private fun String.getByteLength(): Int {
        // Null or empty text gives 0 without encoding.
        if (this.isNullOrEmpty()) {
            return 0
        }
        return this.toByteArray(Charset.forName("")).size
    }

    private fun fillDetail(bean: TeamDetailBean) {
        // Store, time and name go into hints, and the edit-mode name checks read the name from
        // that hint.
        cm_site.mTvValue.hint = bean.store.store_name
        cm_time.mTvValue.hint = gm.l(bean.start_time)
        // The minimum comes from the store while the maximum is the team's own, as in the
        // number-chooser listener.
        setPeopleLimit(bean.store.min_limit, bean.max_limit)

        cet_phone.setText(bean.phone)

        gm.a(
            iv_site_pic, bean.store.image
        )
        gm.d(tv_pic_tips)

        et_activity_name.hint = bean.name
        et_activity_name.isEnabled = false

        et_activity_introduction.setText(bean.description)
        // The picker offers the store's full range, not just up to the team's current maximum.
        getNumChooseDialog().setNumberRange(bean.store.min_limit, bean.store.max_limit)
    }


    private fun openTeamDetail(activityId: Long) {
        // Passes the new id under the same key_activity_id key this fragment reads, together with
        // a true key_activity_is_create flag.
        gm.a(
            "/home/fragment/team_detail",
            params = *arrayOf(
                "key_activity_id" to activityId,
                "key_activity_is_create" to true
            )
        )
    }

}
