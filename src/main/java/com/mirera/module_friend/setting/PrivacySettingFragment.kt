/*
 * Shows four privacy switches and keeps them in step with the privacy-config endpoint. loadData
 * requests the settings into viewModel.settingLiveData. onInitObserve passes each emission to
 * bindSettings, which sets the switches and attaches one shared listener. Each toggle then calls
 * onToggleChanged to post the settings. The companion helpers take the fragment as _this and read
 * its synthetic ct_1 to ct_4 views, so they need the view to exist.
 */
package com.mirera.module_friend.setting

import android.widget.CompoundButton
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.base.BaseVmFragment
import com.mirera.module_friend.R
import kotlinx.android.synthetic.main.friend_fragment_privacy_setting.*

/**
 * 设置页面（隐私设置）
 */
@Route(path = "/friend/fragment/privacy_setting")
class PrivacySettingFragment : BaseVmFragment<PrivacySettingViewModel>(R.layout.friend_fragment_privacy_setting) {

    companion object {
        // 切换开关
        fun onToggleChanged(
            `_this`: PrivacySettingFragment,
            toggleView: CompoundButton,
            isChecked: Boolean,
        ) {
            // The flags are read from all four switches, not just the one that changed, because
            // the POST sends every field. With only ct_2 off, the request carries 1, 0, 1, 1.
            val settingBean = PrivacySettingBean(
                only_chat_with_friend = if (`_this`.ct_1.getToggleView().isChecked) 1 else 0,
                find_me_by_lbs = if (`_this`.ct_2.getToggleView().isChecked) 1 else 0,
                find_me_by_phone = if (`_this`.ct_3.getToggleView().isChecked) 1 else 0,
                get_info_by_latest_friend = if (`_this`.ct_4.getToggleView().isChecked) 1 else 0,
            )
            with(`_this`.viewModel) {
                api.updatePrivacySetting(
                    settingBean.only_chat_with_friend,
                    settingBean.find_me_by_lbs,
                    settingBean.find_me_by_phone,
                    settingBean.get_info_by_latest_friend
                ).getResult()
            }
        }

        // 初始化设置数据
        fun bindSettings(_this: PrivacySettingFragment, settings: PrivacySettingBean) {
            _this.ct_1.getToggleView().isChecked = gm.k(settings.only_chat_with_friend)
            _this.ct_2.getToggleView().isChecked = gm.k(settings.find_me_by_lbs)
            _this.ct_3.getToggleView().isChecked = gm.k(settings.find_me_by_phone)
            _this.ct_4.getToggleView().isChecked = gm.k(settings.get_info_by_latest_friend)

            // One listener serves all four switches. This call assigns the states above before it
            // attaches the listener.
            val listener = CompoundButton.OnCheckedChangeListener { toggleView, isChecked ->
                onToggleChanged(
                    _this = _this,
                    toggleView = toggleView,
                    isChecked = isChecked
                )
            }

            _this.ct_1.setOnCheckedChangeListener(listener)
            _this.ct_2.setOnCheckedChangeListener(listener)
            _this.ct_3.setOnCheckedChangeListener(listener)
            _this.ct_4.setOnCheckedChangeListener(listener)
        }
    }

    /**
     * 配置视图
     */
    override fun onInitView() {
        gm.a(this, R.string.friend_privacy_setting)
    }

    override fun onInitObserve() {
        // Each emission sets the switches again and attaches a new listener.
        viewModel.settingLiveData.observe(this) { bindSettings(this, it) }
    }

    /**
     * 加载数据（设置列表）
     */
    override fun loadData() {
        with(viewModel) {
            api.getPrivacySetting().getResult(settingLiveData)
        }
    }
}
