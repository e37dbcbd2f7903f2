/*
 * Runs a phone-number and password login screen, with optional WeChat, Facebook and Google
 * sign-in. Each third-party service comes from a router lookup and may be null; when it is null
 * its icon is hidden. Every login path passes its api call and the view model's loginData to
 * getResult. observeData watches loginData, stores the returned token, opens the main activity and
 * finishes this page. Registration is opened for a result, and a developer dialog can switch the
 * environment and relaunch this screen.
 */
package com.mirera.module_home.login

import app.util.layoutAndPadView
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.mirera.module_base.sdk.login.FacebookLoginInterface
import com.mirera.module_base.sdk.login.GoogleLoginInterface
import com.mirera.module_base.sdk.login.WechatLoginInterface
import com.mirera.module_base.test.DevEnvironmentEnum
import com.mirera.module_base.test.DevSelectEnvDialog
import com.mirera.module_base.test.EnvManager
import com.mirera.module_base.user.LoginManager
import com.mirera.module_base.view.CustomMenu
import com.mirera.module_frame.ext.showToast
import com.mirera.module_frame.ext.singleClick
import com.mirera.module_home.R
import com.mirera.module_home.area.BaseAreaFragment
import kotlinx.android.synthetic.main.home_fragment_login.*
import kotlin.jvm.JvmField
import com.mirera.module_base.R as BaseR
import com.mirera.module_base.ext.setTextColorById
import com.mirera.module_frame.ext.getStatusBarHeight
import com.mirera.module_frame.ext.hideKeyboard
import com.mirera.module_frame.ext.navigate
import com.mirera.module_frame.ext.navigateForResult
import com.mirera.module_frame.ext.navigateService
import com.mirera.module_frame.ext.navigateTo
import com.mirera.module_frame.ext.relaunch
import com.mirera.module_frame.ext.setImmersiveStatusBar
import com.mirera.module_frame.ext.setVisibleIf

/**
 * @title 手机号登录界面
 */
@Route(path = "/home/fragment/login")
class LoginFragment : BaseAreaFragment<LoginModel>(R.layout.home_fragment_login) {

    // 是否有返回按钮,has Back
    @Autowired(name = "key_has_back")
    @JvmField
    var hasBack = false

    /**
     * Lazy, so requireActivity() runs only on the first tap of tv_test_change_env, when the
     * fragment is attached. Picking an environment switches it, logs the user out, then relaunches
     * this same route so the screen starts again under the new environment.
     */
    private val devSelectEnvDialog by lazy {
        DevSelectEnvDialog(requireActivity(), "请选择环境", DevEnvironmentEnum.values().toList()).apply {
            setOnItemClickListener {
                EnvManager.switchEnv(it)
                LoginManager.instance.logout()
                relaunch("/home/fragment/login")
            }
        }
    }

    /**
     * The three service properties are nullable and are looked up only on first access. Click
     * handlers call them with ?., and onInitView hides the matching icon when a lookup yields
     * null.
     */
    private val wechatLogin by lazy {
        navigateService<WechatLoginInterface>("/sdk/login/wechat")
    }

    private val facebookLogin by lazy {
        navigateService<FacebookLoginInterface>("/sdk/login/facebook")
    }

    private val googleLogin by lazy {
        navigateService<GoogleLoginInterface>("/sdk/login/google")
    }

    /**
     * Shared success sink for every login path: the token is stored before the main screen is
     * opened, then this page is closed.
     */
    private fun onLoginSuccess(bean: LoginBean) {
        LoginManager.instance.setToken(bean.token)
        navigate("/home/activity/main")
        finishPage()
    }

    @SuppressLint("SetTextI18n")
    override fun refreshIfStale() {
        super.refreshIfStale()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Touches the lazy Facebook and Google lookups and attaches this fragment to each before
        // super.onCreate runs; a null service skips its attach.
        fetchFacebookLogin()?.attachFragment(this)
        fetchGoogleLogin()?.attachFragment(this)
        super.onCreate(savedInstanceState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK result closes the page; any other result is ignored.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // 102 is the same request code that tv_reg passes to navigateForResult, so a
                // successful return from registration also finishes this login page.
                102 -> {
                    finishPage()
                }
                else -> {}
            }
        }
    }

    override fun observeData() {
        // Single observer for all four login methods, so onLoginSuccess runs whichever method
        // filled loginData.
        getViewModel().loginData.observe(this, Observer {
            onLoginSuccess(it)
        })
    }

    override fun onInitEvent() {
        super.onInitEvent()

        btn_login.singleClick {
            submitPhoneLogin()
        }
        tv_reg.singleClick {
            navigateForResult("/home/fragment/reg", requireActivity(), 102)
        }
        tv_forget_pw.singleClick {
            navigateTo("/home/fragment/password/get_sms")
        }

        iv_wechat.singleClick {
            // onSuccess hands the WeChat code to loginByWxApp. A cancel shows the shared cancel
            // string, and a failure shows the message the SDK passes back.
            wechatLogin?.login(onSuccess = { code ->
                getViewModel().apply {
                    getResult(api.loginByWxApp(code), loginData)
                }
            }, onCancel = {
                showToast(R.string.base_login_cancel)
            }, onFailed = {
                showToast(it)
            })
        }

        iv_facebook.singleClick {
            loginWithFacebook()
        }

        iv_google.singleClick {
            loginWithGoogle()
        }

        tv_test_change_env.singleClick {
            devSelectEnvDialog.show()
        }
    }

    /**
     * Hides the keyboard first, then checks the phone before the password, each needing at least 6
     * characters. For example, a 5-digit phone shows the phone error and returns before the
     * password is read. An empty field yields "", length 0, which also fails.
     */
    private fun submitPhoneLogin() {
        ipv_input_pw.hideKeyboard()
        val phone = getAreaLabel()
        if (phone.length < 6) {
            showToast(getString(R.string.home_login_phone_err))
            return
        }
        val pw = ipv_input_pw.getInputPassword()
        if (pw.length < 6) {
            showToast(getString(R.string.home_login_psw_err))
            return
        }
        getViewModel().apply {
            // The request carries the selected area code alongside the phone and password.
            getResult(api.phoneLogin(phone, getAreaCode(), pw), loginData)
        }
    }

    private fun loginWithFacebook() {
        // Positional lambdas in the order success, cancel, failure; on success the code and user
        // id go to facebookLogin.
        fetchFacebookLogin()?.login({ code, userId ->
            getViewModel().apply {
                getResult(api.facebookLogin(code, userId), loginData)
            }
        }, {
            showToast(R.string.base_login_cancel)
        }, {
            showToast(it)
        })
    }

    private fun loginWithGoogle() {
        // On success, Google's id, idToken, displayName and photoUrl are forwarded unchanged to
        // loginByGoogle.
        fetchGoogleLogin()?.login({
            id, idToken, displayName, photoUrl ->
            getViewModel().apply {
                getResult(api.loginByGoogle(id, idToken, displayName, photoUrl), loginData)
            }
        }, {
            showToast(R.string.base_login_cancel)
        }, {
            showToast(it)
        })
    }

    // 区号选择菜单
    override fun getAreaItem(): CustomMenu = cm_phone_area

    // 输入的手机号,未输入时为空串
    override fun getAreaLabel(): String = cet_input_phone.realText ?: ""

    /**
     * Thin accessors over the lazy properties; the first call performs the service lookup.
     */
    private fun fetchFacebookLogin(): FacebookLoginInterface? {
        return facebookLogin
    }

    private fun fetchGoogleLogin(): GoogleLoginInterface? {
        return googleLogin
    }

    override fun onInitView() {
        super.onInitView()
        val actionBarTitle = getString(R.string.home_login_phone_title)
        val showBack = hasBack
        val backArrow = BaseR.drawable.base_ic_action_bar_back_arrow
        // The custom bar is found by id in this fragment's view; if it is missing, the whole
        // styling block is skipped.
        val actionBar = view?.findViewById<View>(BaseR.id.actionBar)
        val menuText = ""

        actionBar?.apply {
            val backView: ImageView? = findViewById(BaseR.id.base_actionbar_back)
            val titleView: TextView? = findViewById(BaseR.id.base_actionbar_title)
            val menuView: TextView? = findViewById(BaseR.id.base_actionbar_menu)
            activity?.apply { setImmersiveStatusBar() }
            // The activity's own support or platform action bar is hidden because the custom bar
            // takes its place.
            when (val activity = activity) {
                is AppCompatActivity -> activity.supportActionBar?.hide()
                else -> activity?.actionBar?.hide()
            }
            // Falls back to 0 when no activity is attached, giving no extra height or padding.
            val statusBarHeight = activity?.getStatusBarHeight() ?: 0

            // 调整顶部 padding 和高度
            layoutAndPadView(
                    BaseR.dimen.base_actionBarSize,
                    statusBarHeight,
                    top = statusBarHeight
            )
            titleView?.text = actionBarTitle
            titleView?.setTextColorById(android.R.color.white)
            if (menuText.isNotEmpty()) {
                menuView?.text = menuText
                menuView?.setTextColorById(android.R.color.white)
                menuView?.setOnClickListener {
                }
            }
            backView?.setImageResource(backArrow)
            // Back delegates to the activity's back handling. The button is shown only when
            // hasBack, read from the key_has_back argument (default false), is true.
            backView?.setOnClickListener {
                activity?.onBackPressed()
            }
            backView?.setVisibleIf { showBack }
        }

        // Each third-party icon is visible only when its service lookup returned an instance.
        iv_wechat.setVisibleIf { wechatLogin != null }
        iv_facebook.setVisibleIf { fetchFacebookLogin() != null }
        iv_google.setVisibleIf { fetchGoogleLogin() != null }
    }

    companion object
}
