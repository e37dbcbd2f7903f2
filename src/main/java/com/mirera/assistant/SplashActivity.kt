/*
 * Splash screen that waits two seconds, then routes to the main screen or to login. onInitEvent
 * starts the delayed jump and onInitRequest fetches the version config. The observer from
 * onInitObserve cancels that jump when a new release is found that the user has not skipped, and
 * shows an update dialog instead.
 */
package com.mirera.assistant

import android.annotation.SuppressLint
import androidx.annotation.Keep
import androidx.lifecycle.lifecycleScope
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.base.SuperActivity
import com.mirera.module_base.sdk.bugly.BuglyInterface
import com.mirera.module_base.update.CheckVersionBean
import com.mirera.module_base.update.CheckVersionViewModel
import com.mirera.module_base.user.LoginManager
import com.mirera.module_frame.ext.SP
import com.mirera.module_frame.net.view_model.ViewModelCreator
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

@Keep
@SuppressLint("CustomSplashScreen")
class SplashActivity : SuperActivity(R.layout.activity_splash) {

    /**
     * Holds the version the user chose to ignore; it is read and written through SP under
     * SKIP_VERSION and compared with update_version.
     */
    private var skipVersion: String by SP("SKIP_VERSION", "", "config")

    private val checkVersionViewModel: CheckVersionViewModel by ViewModelCreator(CheckVersionViewModel::class.java)

    /**
     * Assigned in onInitEvent; the observer's cancel call throws if it runs before that
     * assignment.
     */
    private lateinit var jumpJob: Job

    /**
     * 检测启动参数
     */
    private fun checkParam() {
        // Without launch data nothing happens; otherwise the whole URI string is passed on.
        val uriString = intent.data?.toString() ?: return
        jumpQrCode(uriString)
    }

    /**
     * 初始化bugly
     */
    private fun initBugly() {
        (gm.a("/sdk/bugly", null, 1) as BuglyInterface?)?.initBugly()
    }

    /**
     * 跳转到主界面或者登录界面
     */
    private fun jump() {
        if (LoginManager.isLoggedIn()) {
            gm.j("/home/activity/main")
            // Launch data is acted on only for logged-in users, after the main route.
            checkParam()
        } else {
            gm.b("/home/fragment/login")
        }
        finish()
    }

    private fun jumpQrCode(url: String) {
        // Splits at the first ? only: a?x=1?y gives x=1?y, and a string with no ? gives an empty
        // parameter.
        val list = url.split(Regex("\\?"), 2)
        val param = if (list.size < 2) "" else list[1]
        gm.b("/home/fragment/qr_code_scanner", "key_home_qr_code_scene" to param)
    }

    /**
     * 显示版本更新对话框
     */
    private fun showUpdateDialog(bean: CheckVersionBean) {
        // Forced updates pass no ignore label.
        val cancelString = if (bean.isForceUpdate) null else gm.i(R.string.base_update_ignore_this_version)
        // Arguments left as null/false/0 are taken from the helper's defaults, selected by the trailing mask
        gm.a(
            this,
            gm.a(R.string.base_update_dialog, getString(R.string.base_app_name)),
            null,
            null,
            false,
            null,
            0,
            R.string.base_confirm,
            null,
            gm.c(R.color.base_yellow_c6904e),
            { dialog ->
                dialog.dismiss()
                finish()
                gm.b("/base/fragment/update")
            },
            null,
            cancelString,
            { dialog ->
                dialog.dismiss()
                // A null update_version is stored as an empty string.
                skipVersion = bean.update_version ?: ""
                jump()
            },
            1214
        )
    }

    override fun onInitEvent() {
        jumpJob = lifecycleScope.launchWhenCreated {
            delay(2000)
            jump()
        }
    }

    override fun onInitObserve() {
        super.onInitObserve()
        CheckVersionViewModel.versionConfigLiveData.observe(this) { bean ->
            val osVersion = bean.os_version
            // Does nothing when there is no download URL or when this version was ignored.
            if (!osVersion.apk_url.isNullOrEmpty() && skipVersion != osVersion.update_version) {
                jumpJob.cancel()
                showUpdateDialog(osVersion)
            }
        }
    }

    override fun onInitRequest() {
        super.onInitRequest()
        checkVersionViewModel.getResult(
            checkVersionViewModel.api.getClientVersionConfig(),
            CheckVersionViewModel.versionConfigLiveData,
            onSuccessResult = checkVersionViewModel.checkVersion()
        )
    }

    override fun onInitialize() {
        gm.b(this)
        super.onInitialize()
        initBugly()
    }
}
