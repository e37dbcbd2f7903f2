/*
 * Shows the loaded user's nickname, avatar and gender, and lets the avatar be replaced. Tapping
 * the avatar or its label checks storage and camera permissions, then opens a picture picker whose
 * result comes back in onActivityResult and goes to the view model for upload. Each update result
 * from the view model triggers refresh, and onUserLoaded fills the views and sets sex, whose
 * observer redraws the gender row. onInitView sets up the action bar inside the layout and hides
 * the host activity's own one, and the confirm button only closes the page.
 */
package com.mirera.module_home.setting.userinfo

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.mirera.module_base.db.bean.UserBean
import com.mirera.module_base.enumerate.GenderEnum
import com.mirera.module_base.helper.PermissionHelper
import com.mirera.module_base.user.BaseUserFragment
import com.mirera.module_frame.ext.singleClick
import com.mirera.module_home.R
import com.mirera.module_home.base.dialog.GenderDialog
import com.mirera.module_base.R as BaseR

import kotlinx.android.synthetic.main.home_fragment_user_info_edit.*

import kotlin.properties.Delegates

@Route(path = "/home/fragment/user_info_edit")
class UserInfoEditFragment : BaseUserFragment(R.layout.home_fragment_user_info_edit), PermissionHelper {

    private val editModel: UserInfoEditModel by lazy { createViewModel(UserInfoEditModel::class.java) }

    /**
     * The observer runs after each assignment but not for the initial Female value, so the gender
     * row stays unset until onUserLoaded or the dialog assigns sex.
     */
    private var sex: GenderEnum by Delegates.observable(GenderEnum.Female) { _, _, newValue ->

        cm_gender.setValue(getString(newValue.textRes))
        gm.a(cm_gender.mTvValue, newValue.icon, 0, 0, 0, 0, 30)
    }

    /**
     * Built on first use, since requireActivity needs the fragment to be attached; it offers every
     * GenderEnum value.
     */
    private val genderDialog by lazy {
        GenderDialog(
            requireActivity(),
            getString(R.string.home_reg_choose_gender_title),
            GenderEnum.values().toList()
        )
    }

    /**
     * Hand the inherited permission helper the child fragment manager and the host activity.
     */
    override fun getHostFragmentManager(): FragmentManager = childFragmentManager
    override fun getFragmentActivity(): FragmentActivity = requireActivity()

    override fun usesActionBarLayout(): Boolean = true

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful result for the picker's request code is handled; cancelled or other
        // requests stop after the super call.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == Activity.RESULT_OK) {
            // 图片选择结果回调
            val selecteds = PictureSelector.obtainMultipleResult(data)

            // Only the first selected item is used. The path prefers the compressed file, then the
            // cropped one, then the real path, then the raw path, so an item with no compressed
            // file but a crop uses cutPath.
            val media = selecteds[0]
            val path = if (media.compressPath != null) media.compressPath else
                if (media.cutPath != null) media.cutPath else
                    if (media.realPath != null) media.realPath else media.path


            editModel.uploadHeadImg(path)
        }
    }

    override fun onInitEvent() {
        cm_gender.singleClick {
            gm.b("/home/fragment/edit_gender")
        }

        // Picking an item assigns sex, which through its observer updates the gender row's text
        // and icon.
        genderDialog.setOnItemClickListener {
            sex = it
        }

        iv_head_img.singleClick {
            checkPermission()
        }

        tv_change_head_img.singleClick {
            checkPermission()
        }

        btn_confirm.singleClick { saveUserInfo() }

        cet_nickname.singleClick {
            gm.b("/home/fragment/edit_nickname")
        }
    }

    override fun observeData() {
        super.observeData()

        // With the fragment as lifecycle owner, updates arrive only while it is active; each one,
        // whatever its value, calls refresh.
        editModel.updateResult.observe(this) {
            refresh()
        }
    }

    // 头像、昵称、性别各自提交后即已保存，确定只关闭页面
    private fun saveUserInfo() = finishActivity()

    private fun checkPermission() {

        val requests = arrayOf(
            WRITE_EXTERNAL_STORAGE,
            READ_EXTERNAL_STORAGE,
            CAMERA
        )

        // Calls the inherited overload with the three permissions; the first lambda starts the
        // picker, and the trailing lambda is empty, so the other outcome does nothing here.
        checkPermission(
            requests,
            {
                // opens the picture selector with its default options
                gm.a(this, 0, 0, 0, false, false, false, false, false, false, false, false, null, false, 8191)
            }
        ) {}
    }

    companion object {}

    override fun onInitView() {

        val drawable = BaseR.drawable.base_ic_action_bar_back_arrow
        view?.let {

            it.findViewById<View>(BaseR.id.actionBar)?.let { tb ->

                val ivBack = tb.findViewById<ImageView>(BaseR.id.base_actionbar_back)
                val tvTitle = tb.findViewById<TextView>(BaseR.id.base_actionbar_title)
                val tvMenu = tb.findViewById<TextView>(BaseR.id.base_actionbar_menu)
                val title = getString(R.string.home_user_info_edit_title)
                val menu: String = ""
                val hasBack = true
                val onMenuClicked: () -> Unit = {

                }

                activity?.let { host ->
                    gm.a(host)
                }

                // hide the host activity's own action bar
                if (activity is AppCompatActivity) {
                    (activity as? AppCompatActivity)?.supportActionBar?.hide()
                } else {
                    activity?.actionBar?.hide()
                }

                // With no host activity the height is 0 and the bar gets no extra top space.
                val statusBarHeight = activity?.let { host -> gm.b(host) } ?: 0

                // The bar grows by the status bar height and pads its content down by the same
                // amount, so a 168 px bar with a 72 px status bar becomes at least 240 px, with
                // its content starting 72 px down.
                tb.minimumHeight = resources.getDimensionPixelSize(BaseR.dimen.base_actionBarSize) + statusBarHeight
                tb.setPadding(0, statusBarHeight, 0, 0)

                tvTitle?.text = title
                tvTitle?.setTextColor(gm.c(android.R.color.white))
                // menu is empty here, so the menu view keeps its layout defaults and gets no
                // listener.
                if (menu.isNotEmpty()) {
                    tvMenu?.apply {
                        text = menu
                        setTextColor(gm.c(android.R.color.white))
                        setOnClickListener {
                            onMenuClicked()
                        }
                    }
                }

                ivBack?.apply {
                    setImageResource(drawable)
                    setOnClickListener {
                        activity?.onBackPressed()
                    }
                    gm.a(this) { hasBack }
                }

            }
        }


    }

    override fun onUserLoaded(userBean: UserBean) {
        cet_nickname.setText(userBean.nickname)

        gm.a(
            iv_head_img, userBean.icon, null, 0, null, null, null, true, 0, 0, false, 0, 0, 0, 0, 0, null,
            null, null, 262078
        )

        // A code that fromCode cannot map falls back to Female; the assignment also runs the
        // observer.
        sex = GenderEnum.fromCode(userBean.sex)  ?: GenderEnum.Female

        // Keeps the dialog's selection in step with the loaded gender.
        genderDialog.selectGender(sex)
    }
}
