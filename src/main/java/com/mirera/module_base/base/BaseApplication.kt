/*
 * Sets up app-wide libraries once in `onCreate`. It publishes itself in the static `application`,
 * starts ARouter on a single worker thread, sets the screen-adapter design width, registers
 * `ActivityExt` for activity callbacks, and installs default SmartRefreshLayout header and footer
 * factories with localized texts and custom sizing. It also centres toasts and hands itself to
 * PictureSelector and to objects looked up through `gm.a`. As `IApp`, it gives PictureSelector the
 * application context and no selector engine.
 */
package com.mirera.module_base.base

import android.app.Application
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.multidex.MultiDexApplication

import cn.leo.magic.screen.ScreenAdapter

import com.alibaba.android.arouter.launcher.ARouter
import com.amap.api.mapcore.util.gm
import com.hjq.toast.ToastUtils
import com.luck.picture.lib.app.IApp
import com.luck.picture.lib.app.PictureAppMaster
import com.luck.picture.lib.engine.PictureSelectorEngine
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.mirera.module_base.R
import com.mirera.module_base.sdk.push.JPushInterface
import com.mirera.module_frame.ext.ActivityExt
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

open class BaseApplication : MultiDexApplication(), IApp {
    companion object {
        /**
         * Reading this before `onCreate` has run throws `UninitializedPropertyAccessException`.
         */
        lateinit var application: Application

        /**
         * SmartRefreshLayout calls this for each layout without its own header. The texts are
         * static library fields, so each call reassigns them for every header before the new one
         * is built.
         */
        private fun createRefreshHeader(app: BaseApplication, context: Context, layout: RefreshLayout): RefreshHeader {
            ClassicsHeader.REFRESH_HEADER_PULLING = app.getString(R.string.base_srl_pull_refresh)
            ClassicsHeader.REFRESH_HEADER_RELEASE = app.getString(R.string.base_srl_release_refresh)
            ClassicsHeader.REFRESH_HEADER_REFRESHING = app.getString(R.string.base_srl_refreshing)
            ClassicsHeader.REFRESH_HEADER_FINISH = app.getString(R.string.base_srl_refresh_success)
            ClassicsHeader.REFRESH_HEADER_FAILED = app.getString(R.string.base_srl_refresh_failed)

            return ClassicsHeader(context).let {
                // The last-update time is switched off and its text view hidden, leaving only the
                // arrow, progress and status text.
                val tvTime = it.findViewById<View>(ClassicsHeader.ID_TEXT_UPDATE)
                it.setEnableLastTime(false)
                tvTime.visibility = View.GONE
                it.requestLayout()
                val arrowView = it.findViewById<View>(ClassicsHeader.ID_IMAGE_ARROW)
                val progressView = it.findViewById<View>(ClassicsHeader.ID_IMAGE_PROGRESS)
                (arrowView.layoutParams as ViewGroup.MarginLayoutParams).let { arrowParams ->
                    (progressView.layoutParams as ViewGroup.MarginLayoutParams).let { progressParams ->
                        val dimen = SmartUtil.dp2px(7f)
                        arrowParams.rightMargin = dimen
                        progressParams.rightMargin = dimen
                        arrowView.layoutParams = arrowParams
                        progressView.layoutParams = progressParams
                    }
                }
                it.setAccentColor(ContextCompat.getColor(it.context, R.color.base_gray_7A))
                // The arrow drawable is cleared before the app's own arrow resource is set.
                it.setArrowDrawable(null)
                it.setArrowResource(R.drawable.base_ic_refresh_arrow)
                // The arrow becomes a 14 dp square, about 42 px at density 3. The progress view
                // below becomes 18 dp, about 54 px.
                val arrow = it.findViewById<View>(ClassicsHeader.ID_IMAGE_ARROW)
                arrow.layoutParams.let { lp ->
                    val size = SmartUtil.dp2px(14f)
                    lp.height = size
                    lp.width = size
                    arrow.layoutParams = lp
                }
                val progress = it.findViewById<View>(ClassicsHeader.ID_IMAGE_PROGRESS)
                progress.layoutParams.let { lp ->
                    val size = SmartUtil.dp2px(18f)
                    lp.height = size
                    lp.width = size
                    progress.layoutParams = lp
                }
                it
            }
        }

        /**
         * The finish and failed texts reuse the header's success and failed strings. "Nothing
         * more" gets its own string.
         */
        private fun createRefreshFooter(app: BaseApplication, context: Context, layout: RefreshLayout): RefreshFooter {
            return ClassicsFooter(context).also {
                ClassicsFooter.REFRESH_FOOTER_PULLING = app.getString(R.string.base_srl_load_more_pulling)
                ClassicsFooter.REFRESH_FOOTER_RELEASE = app.getString(R.string.base_srl_load_more_release)
                ClassicsFooter.REFRESH_FOOTER_LOADING = app.getString(R.string.base_srl_load_more_loading)
                ClassicsFooter.REFRESH_FOOTER_FINISH = app.getString(R.string.base_srl_refresh_success)
                ClassicsFooter.REFRESH_FOOTER_FAILED = app.getString(R.string.base_srl_refresh_failed)
                ClassicsFooter.REFRESH_FOOTER_NOTHING = app.getString(R.string.base_srl_load_more_mo_more_data)
                it.setAccentColor(ContextCompat.getColor(it.context, R.color.base_gray_7A))
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned first, so that everything initialised below can already read
        // `BaseApplication.application`.
        application = this
        // ARouter must be initialised before routes are resolved or @Autowired fields are
        // injected. One routing thread, so screens open in the order they are asked for.
        ARouter.setExecutor(ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue()))
        ARouter.init(this)

        // 屏幕大小适配
        ScreenAdapter.designWidth = 375
        // 注册Activity生命周期监听
        ActivityExt.application = this
        // `ActivityExt.application` is set just above, before the callbacks start arriving.
        registerActivityLifecycleCallbacks(ActivityExt)

        // 刷新封装
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->
            createRefreshHeader(this, context, layout)
        }
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, layout ->
            createRefreshFooter(this, context, layout)
        }
        // Toast封装
        ToastUtils.init(this)
        // Zero x and y offsets put toasts exactly at the centre of the screen.
        ToastUtils.setGravity(Gravity.CENTER, 0, 0)

        gm.a("/sdk/web/tbs", this)

        // PictureSelector
        PictureAppMaster.getInstance().setApp(this)
        // 加载JPush服务，初始化
        (gm.a("/sdk/jpush", this) as JPushInterface?)?.apply {
            // Runs only when the lookup returned non-null. The `as JPushInterface?` cast above
            // throws `ClassCastException` if the lookup returned another type.
            init2()
        }
    }

    /**
     * With no engine supplied, PictureSelector gets null here and only the context below.
     */
    override fun getPictureSelectorEngine(): PictureSelectorEngine? = null
    override fun getAppContext(): Context = this
}
