/*
 * Hosts a routed web page in a Tencent X5 WebView, with its URL and optional title injected into
 * the two fields below by ARouter. onInitView sets up the toolbar and WebView settings, attaches
 * the clients, download listener and JavaScript objects, and only then calls loadUrl. The
 * WebViewClient switches the StatusManager stored on the WebView's tag between content and error,
 * and the chrome client drives fullscreen video, the progress bar and the title. While the view is
 * resumed, onInitObserve forwards app events into the page as JavaScript calls. The companion
 * helpers take the fragment as a parameter and reach its private state.
 */
package com.mirera.module_sdk.web

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.util.CommonUtils
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.CookieSyncManager
import com.tencent.smtt.sdk.DownloadListener
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.mirera.module_base.base.BaseFragment
import com.mirera.module_base.event.Events
import com.mirera.module_frame.utils.isNetworkConnected
import com.mirera.module_frame.view.StatusManager
import com.mirera.module_sdk.R
import com.mirera.module_base.R as BaseR
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

@Route(path = "/sdk_cn/fragment/web_tbs")
class WebFragment : BaseFragment(R.layout.sdk_cn_fragment_web) {

    /**
     * Read by loadUrl at the end of onInitView and again by the retry lambda; null or empty takes
     * the empty branch of loadUrl instead of loading.
     */
    @JvmField
    @Autowired(name = "webUrl")
    var webUrl: String? = ""

    /**
     * When non-empty it becomes the toolbar title, and onReceivedTitle then ignores page titles;
     * otherwise the app name shows until a page title arrives.
     */
    @JvmField
    @Autowired(name = "webTitle")
    var webTitle: String? = ""


    /**
     * Captures the actionBar's visibility at the moment a fullscreen view is shown, so
     * onHideCustomView makes it visible again only if it was visible before.
     */
    private var customViewWasVisible = false
    /**
     * Holds the view that showCustomView added to FlContainer, so onHideCustomView removes exactly
     * that view; it is null while no fullscreen view is shown.
     */
    private var customView: View? = null

    private val client = object : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // Runs on every finished load, so each reload or navigation receives
            // window.safeAreaInsetTop again.
            injectSafeAreaTop(this@WebFragment)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // showErrorPage loads about:blank, so skipping that URL keeps the error state from
            // being replaced by content as soon as the blank page starts.
            if ("about:blank" != url) {
                showContent(this@WebFragment)
            }
        }

        override fun onReceivedHttpError(
            view: WebView?,
            request: WebResourceRequest?,
            errorResponse: WebResourceResponse?
        ) {
            super.onReceivedHttpError(view, request, errorResponse)
            gm.d("onReceivedHttpError", null, 1)

            if ((request?.isForMainFrame) != true) return
        }

        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest,
            error: WebResourceError?
        ) {
            super.onReceivedError(view, request, error)
            gm.d("onReceivedError3", null, 1)
            // Only a failure of the main document leads to the error page; failed images, scripts
            // or iframes leave the current page as it is.
            if (request.isForMainFrame != true)  {
                return
            }
            gm.d("onReceivedError3  showErrorPage", null, 1)

            handleLoadError(this@WebFragment)
        }

        override fun onReceivedError(
            view: WebView?,
            errorCode: Int,
            description: String?,
            failingUrl: String?
        ) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            gm.d("onReceivedError4", null, 1)
            // From API 23 the request-based overload above also reports main-frame errors, so
            // returning here keeps handleLoadError from running twice; below 23 this callback is
            // the only route.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return
            }

            handleLoadError(this@WebFragment)
        }

        override fun onReceivedSslError(
            view: WebView?,
            handler: SslErrorHandler?,
            error: SslError?
        ) {
            // 证书校验失败时终止加载
            handler?.cancel()
        }

        // Every navigation is loaded into this same WebView, and returning true marks it as
        // handled here; a non-blank target switches the status back to content.
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            if ("about:blank" != url) {
                showContent(this@WebFragment)
            }
            return true
        }
    }

    private val chromeClient = object : WebChromeClient() {

        // 视频播放相关的方法
        override fun onShowCustomView(view: View?, callback: IX5WebChromeClient.CustomViewCallback?) {
            super.onShowCustomView(view, callback)
            gm.b(this, "onShowCustomView", null, 2)
            showCustomView(this@WebFragment, view)
        }

        override fun onHideCustomView() {
            super.onHideCustomView()
            gm.b(this, "onHideCustomView", null, 2)
            if (customViewWasVisible) {
                actionBar?.visibility = View.VISIBLE
            }
            // Undoes showCustomView: the saved fullscreen view leaves FlContainer and the field is
            // cleared, so a later show starts from a clean state.
            this@WebFragment.view?.findViewById<FrameLayout>(R.id.FlContainer)!!.removeView(customView)
            customView = null

            // Reverses the landscape lock that showCustomView applied.
            activity?.requestedOrientation =
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT // 设置默认方向（竖屏）
            // activity 状态栏
            activity?.let { gm.a(it) }
        }

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            // The update waits until the fragment is resumed, so progress reported while paused is
            // applied only on resume.
            lifecycleScope.launchWhenResumed {
                this@WebFragment.view?.findViewById<ProgressBar>(R.id.progressBar)!!.progress = newProgress
                // The lambda is false only at 100 and true for every other value, for example true
                // at 45 and false at 100.
                gm.a(this@WebFragment.view?.findViewById<ProgressBar>(R.id.progressBar)) {
                    newProgress != 100
                }
            }
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            // A title given through the route takes priority. Page titles are used only without
            // one, and null, empty or about:blank titles are skipped.
            if (!webTitle.isNullOrEmpty()) {
                return
            }
            if (title == null || "about:blank" == title || title.isEmpty()) return
            lifecycleScope.launchWhenCreated {
                gm.a(this@WebFragment, title)
            }
        }


    }

    /**
     * Downloads are not handled in-app: startDownload passes only the URL on, and the other
     * arguments are ignored.
     */
    private var downloadListener =
        com.tencent.smtt.sdk.DownloadListener { url, userAgent, contentDisposition, mimeType, contentLength ->
            startDownload(this, url, userAgent, contentDisposition, mimeType, contentLength)
        }

    /**
     * The connectivity check comes first, so when offline the error page is shown without touching
     * the WebView. Online, a non-empty URL is loaded; a null or empty one hides the progress bar
     * and hands the WebView to gm.f.
     */
    fun loadUrl(url: String?) {
        if (!requireActivity().isNetworkConnected()) {
            showErrorPage()
            return
        }
        val isEmptyUrl = TextUtils.isEmpty(url)

        if (!isEmptyUrl) {
            view?.findViewById<WebView>(R.id.x5_webview)?.loadUrl(url)
        } else {
            view?.findViewById<ProgressBar>(R.id.progressBar)!!.visibility = View.GONE
            view?.findViewById<WebView>(R.id.x5_webview)?.let {
                gm.f(it)
            }
        }
    }


    /**
     * The WebView's loading about:blank and the StatusManager's showError both wait until the
     * fragment is resumed. If the tag is missing or not a StatusManager, the safe cast yields null
     * and nothing is shown.
     */
    fun showErrorPage() {
        // 避免 error page 覆盖正常显示页面
        if (view?.findViewById<WebView>(R.id.x5_webview)
                ?.let { gm.c(it) } == 1
        ) return
        lifecycleScope.launchWhenResumed {
            view?.findViewById<WebView>(R.id.x5_webview)?.loadUrl("about:blank")
            val statusManager =
                view?.findViewById<WebView>(R.id.x5_webview)
                    ?.getTag(BaseR.id.base_status_manager) as? StatusManager
            statusManager?.showError()
        }
    }

    /**
     * The WebView's children are removed and it is destroyed before super, while the fragment
     * still holds its view, so findViewById can still reach the WebView.
     */
    override fun onDestroyView() {
        view?.findViewById<WebView>(R.id.x5_webview)?.removeAllViews()
        view?.findViewById<WebView>(R.id.x5_webview)?.destroy()
        super.onDestroyView()
    }

    /**
     * Each collector starts when the view lifecycle reaches RESUMED and is cancelled when it drops
     * below it, so page calls are made only while the page is in the foreground.
     */
    override fun onInitObserve() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // The emitted boolean is not read; every emission makes the page run
                // window.handleWhitewolvesx with "refresh-support-gift", and the script's result
                // is passed to gm.a.
                Events.booleanFlow.collect {
                    val webView = view?.findViewById<WebView>(R.id.x5_webview)
                    webView?.evaluateJavascript("javascript:window.handleWhitewolvesx(\"refresh-support-gift\")") {
                        gm.a(this, it, "evaluateJavascript : refresh-support-gift")
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // Each emitted userId is placed inside the quoted "user_id=" argument of the same
                // page function under the "update-user-fans-status" action.
                Events.stringFlow.collect { userId ->
                    val webView = view?.findViewById<WebView>(R.id.x5_webview)
                    webView?.evaluateJavascript(
                        app.util.concat3Strings(
                            "javascript:window.handleWhitewolvesx(\"update-user-fans-status\",\"user_id=",
                            userId,
                            "\")"
                        )
                    ) {
                        gm.a(
                            this,
                            it,
                            "evaluateJavascript : update-user-fans-status , userId = $userId"
                        )
                    }
                }
            }
        }
    }

    /**
     * The order matters: clients, download listener and JavaScript objects are attached before the
     * final loadUrl, so the first page already has its callbacks and bridges.
     */
    override fun onInitView() {
        // title
        val title = if (!webTitle.isNullOrEmpty()) webTitle!! else getString(R.string.base_app_name)
        // toolbar
        view?.findViewById<View>(BaseR.id.actionBar)?.let { actionBar ->
            val back: ImageView? = actionBar.findViewById<ImageView>(BaseR.id.base_actionbar_back)
            val title_tv: TextView? = actionBar.findViewById<TextView>(BaseR.id.base_actionbar_title)
            val menu: TextView? = actionBar.findViewById<TextView>(BaseR.id.base_actionbar_menu)
            // activity 状态栏
            activity?.let { context -> gm.a(context) }
            // The host activity's own action bar is hidden, leaving the layout's actionBar view as
            // the only toolbar.
            if (activity is AppCompatActivity) {
                (activity as? AppCompatActivity)?.supportActionBar?.hide()
            } else {
                activity?.actionBar?.hide()
            }

            // Falls back to 0 when the fragment has no activity; the same value is passed twice to
            // layoutAndPadView alongside base_actionBarSize.
            val statusHeight =
                activity?.let { gm.b(it) } ?: 0
            // actionBar
            CommonUtils.layoutAndPadView(
                BaseR.dimen.base_actionBarSize,
                statusHeight,
                actionBar,
                null,
                1,
                0,
                statusHeight,
                0,
                0
            )

            title_tv?.text = title
            title_tv?.setTextColor(gm.c(android.R.color.white))
            if ("".isNotEmpty()) {
                menu?.text = ""
                menu?.setTextColor(gm.c(android.R.color.white))
                menu?.setOnClickListener {
                }
            }
            back?.setImageResource(BaseR.drawable.base_ic_action_bar_back_arrow)
            // Back goes through the activity's back handling rather than through the WebView's
            // page history.
            back?.setOnClickListener {
                activity?.onBackPressed()
            }

            back?.let { gm.a(it) { true } }
        }

        // Applied before any load, because settings such as JavaScript and DOM storage must be in
        // place when the first page runs.
        view?.findViewById<WebView>(R.id.x5_webview)?.settings?.run {
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            allowFileAccess = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
            setSupportZoom(false)
            builtInZoomControls = true
            useWideViewPort = true
            // The suffix is appended to the existing user agent rather than replacing it, so pages
            // still see the default string followed by the marker.
            userAgentString = userAgentString + " whitewolvesx camp"

            setSupportMultipleWindows(true)
            loadWithOverviewMode = true

            setAppCacheEnabled(true)
            setDomStorageEnabled(true)
            setGeolocationEnabled(true)

            // Cache, database and geolocation storage each get their own directory from getDir
            // with mode 0, the private mode.
            setAppCacheMaxSize(Long.MAX_VALUE)
            setAppCachePath(requireActivity().getDir("appCache", 0).path)
            setDatabasePath(requireActivity().getDir("databases", 0).path)
            setGeolocationDatabasePath(requireActivity().getDir("geolocation", 0).path)
            setPluginState(WebSettings.PluginState.ON_DEMAND)
            setRenderPriority(WebSettings.RenderPriority.HIGH);
            // 缓存模式
            cacheMode = WebSettings.LOAD_NO_CACHE
            /* 设置 WebView 处理混合型内容的策略 */
            mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW
            // CookieSyncManager needs createInstance before getInstance; sync is then requested
            // once during setup.
            CookieSyncManager.createInstance(requireActivity());
            CookieSyncManager.getInstance().sync();
        }


        view?.findViewById<WebView>(R.id.x5_webview)?.x5WebViewExtension?.setScrollBarFadingEnabled(false)
        view?.findViewById<WebView>(R.id.x5_webview)?.isHorizontalScrollBarEnabled = false
        view?.findViewById<WebView>(R.id.x5_webview)?.isVerticalScrollBarEnabled = false
        view?.findViewById<WebView>(R.id.x5_webview)?.isClickable = true
        view?.findViewById<WebView>(R.id.x5_webview)?.webViewClient = client
        view?.findViewById<WebView>(R.id.x5_webview)?.webChromeClient = chromeClient
        view?.findViewById<WebView>(R.id.x5_webview)?.setDownloadListener(downloadListener)
        // Page scripts see JumpInterface as window.android and WebBridgeInterface, which gets this
        // fragment, as window.NativeWhitewolvesx.
        view?.findViewById<WebView>(R.id.x5_webview)?.addJavascriptInterface(JumpInterface(), "android")
        view?.findViewById<WebView>(R.id.x5_webview)
            ?.addJavascriptInterface(WebBridgeInterface(this), "NativeWhitewolvesx")

        view?.findViewById<WebView>(R.id.x5_webview)?.let {
            // The lambda ignores both arguments and calls loadUrl(webUrl), so a retry runs the
            // offline check again.
            gm.a(it, 0, 0, 0, { _: StatusManager, _: View -> loadUrl(webUrl) }, 7)
        }

        loadUrl(webUrl)
    }

    companion object {

        /**
         * A null view is ignored. Otherwise the view is recorded, given a black background and
         * added on top of FlContainer, the screen is locked to landscape, and both the window
         * attributes and the decor view get fullscreen, hide-navigation and immersive flags.
         */
        private fun showCustomView(fragment: WebFragment, view: View?) {
            if (view != null) {
                fragment.customView = view
                fragment.customViewWasVisible = fragment.actionBar?.visibility == View.VISIBLE
                val contentLayout =
                    fragment.view?.findViewById<FrameLayout>(R.id.FlContainer)
                view.setBackgroundResource(R.color.base_black)
                contentLayout!!.addView(view)
                fragment.activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                fragment.activity?.let {
                    val attrs: WindowManager.LayoutParams = it.window.attributes
                    attrs.systemUiVisibility = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_IMMERSIVE)
                    it.window.attributes = attrs
                    it.window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
                }
            }
        }

        /**
         * The status bar height is 0 when the fragment has no activity; the value from gm.h
         * becomes the global window.safeAreaInsetTop, and the script's result goes to logJsResult.
         */
        private fun injectSafeAreaTop(fragment: WebFragment) {
            val statusBarHeight =
                fragment.activity?.let { gm.b(it) } ?: 0

            val statusBarHeight_pxToDp = gm.h(statusBarHeight)

            gm.a(
                fragment as Any,
                "statusBarHeight = $statusBarHeight_pxToDp",
                "evaluateJavascript"
            )
            fragment.view?.findViewById<WebView>(R.id.x5_webview)
                ?.evaluateJavascript("javascript:window.safeAreaInsetTop = $statusBarHeight_pxToDp") {
                    logJsResult(fragment, it)
                }

        }

        private fun logJsResult(fragment: WebFragment, jsResult: String) {
            gm.a(fragment as Any, jsResult, "evaluateJavascript")
        }

        /**
         * Both onReceivedError overloads reach the error page through this single method.
         */
        private fun handleLoadError(fragment: WebFragment) {
            fragment.showErrorPage()

        }

        /**
         * Returns early when gm.c gives 0 for the WebView. Otherwise showContent on the tagged
         * StatusManager waits until the fragment is resumed and is skipped if the tag is missing.
         */
        private fun showContent(fragment: WebFragment) {
            if (fragment.view?.findViewById<WebView>(R.id.x5_webview)
                    ?.let { gm.c(it) } == 0
            ) return
             fragment.lifecycleScope.launchWhenResumed {
                 (fragment.view?.findViewById<WebView>(R.id.x5_webview)
                    ?.getTag(BaseR.id.base_status_manager) as? StatusManager)?.showContent()
            }
        }

        private fun startDownload(
            fragment: WebFragment,
            url: String?,
            userAgent: String?,
            contentDisposition: String?,
            mimeType: String?,
            contentLength: Long
        ) {
            // The URL is handed to whichever app handles ACTION_VIEW for it, typically a browser,
            // which performs the download.
            val uri = Uri.parse(url)
            fragment.startActivity(Intent(Intent.ACTION_VIEW, uri))
            // 使用 intent 打开浏览器下载
        }
    }
}
