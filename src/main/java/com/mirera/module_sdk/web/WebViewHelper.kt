/*
 * Registers an ARouter provider at /sdk/web/tbs whose init prepares the X5 WebView core: it
 * applies loader settings, pre-initializes the core when it is not yet ready, then initializes the
 * X5 environment, with one callback for both steps.
 */
package com.mirera.module_sdk.web

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.template.IProvider
import com.tencent.smtt.sdk.QbSdk
import com.mirera.module_base.base.BaseApplication
import java.util.HashMap

@Route(path = "/sdk/web/tbs")
class WebViewHelper : IProvider {
    override fun init(p0: Context?) {
        val map = HashMap<String, Any>()
        map["use_speedy_classloader"] = true
        map["use_dexloader_service"] = true
        // The settings are applied first, so preInit and initX5Environment run with them in place.
        QbSdk.initTbsSettings(map)
        if (!QbSdk.isTbsCoreInited()) {
            QbSdk.preInit(BaseApplication.application, preInitCallback)
        }
        QbSdk.initX5Environment(BaseApplication.application, preInitCallback)
    }

    /**
     * Property initializers run at construction, so this callback exists before ARouter calls
     * init, even though it is declared below init; its handlers take no action.
     */
    private val preInitCallback = object : QbSdk.PreInitCallback {
        override fun onCoreInitFinished() {

        }

        override fun onViewInitFinished(p0: Boolean) {
            p0.toString()
        }
    }

    companion object Instance {

    }
}
