package com.mirera.module_home.main

import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.mirera.module_base.base.SuperActivity
import com.mirera.module_base.helper.MainPageSwitchHelper
import com.mirera.module_base.mqtt.MqttViewModel
import com.mirera.module_base.red_dot.RedDotManager
import com.mirera.module_base.sdk.rongyun.ChatManager
import com.mirera.module_base.support.DoubleClickExitConfig
import com.mirera.module_base.user.UserModel
import com.mirera.module_frame.net.view_model.ViewModelCreator
import com.mirera.module_frame.ext.showToast
import com.mirera.module_home.R

/**
 * The main screen: MainFragmentAdapter's tab fragments on a pager with the tab bar.
 */
@Route(path = "/home/activity/main")
class MainActivity : SuperActivity(R.layout.home_activity_main) {
    private val adapter by lazy { MainFragmentAdapter(supportFragmentManager) }
    private val pager by lazy { findViewById<ViewPager>(R.id.vp_main) }
    private val tabBar by lazy { findViewById<CommonTabLayout>(R.id.tab_main) }
    private val userModel: UserModel by ViewModelCreator(UserModel::class.java)
    private val mqttViewModel: MqttViewModel by ViewModelCreator(MqttViewModel::class.java)
    private var sessionStarted = false

    override fun onInitView() {
        super.onInitView()
        pager.offscreenPageLimit = adapter.count
        pager.adapter = adapter
        tabBar.setTabData(adapter.customTabEntity)
    }

    override fun onInitEvent() {
        super.onInitEvent()
        tabBar.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) { pager.currentItem = position }
            override fun onTabReselect(position: Int) {}
        })
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) { tabBar.currentTab = position }
        })
    }

    override fun onInitObserve() {
        super.onInitObserve()
        // once the user is loaded: live updates of the user's attributes arrive over MQTT, on the user's topic, and IM
        // messages are counted from then on, before the Friends tab is opened
        UserModel.currentUser.observe(this) {
            if (it == null || sessionStarted) return@observe
            sessionStarted = true
            mqttViewModel.fetchMqttConfig()
            ChatManager.refreshTotalUnreadCount()
        }
        MainPageSwitchHelper.pageSwitchEvent.observe(this) { if (it in 0 until adapter.count) pager.currentItem = it }
        // The Friends tab carries the count of unread messages and new friends.
        RedDotManager.totalCount.observe(this) {
            val friendTab = adapter.fragments.indexOf(adapter.instanceList[3])
            if (friendTab < 0) return@observe
            if (it > 0) tabBar.showMsg(friendTab, it) else tabBar.hideMsg(friendTab)
        }
    }

    override fun onInitRequest() {
        super.onInitRequest()
        // the logged-in user's session: the user is loaded and kept, IM connects, the push alias is set
        userModel.getCurrentLoginUser()
    }

    override fun onBackPressed() {
        val now = System.currentTimeMillis()
        if (now - DoubleClickExitConfig.lastBackPressTime < DoubleClickExitConfig.intervalMs) {
            super.onBackPressed()
        } else {
            DoubleClickExitConfig.lastBackPressTime = now
            showToast(DoubleClickExitConfig.exitToast)
        }
    }
}
