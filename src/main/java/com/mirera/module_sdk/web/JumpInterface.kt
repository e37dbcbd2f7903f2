/*
 * Exposes one JavaScript-callable method that hands a path supplied by the page straight to gm.b.
 */
package com.mirera.module_sdk.web

import android.webkit.JavascriptInterface
import com.amap.api.mapcore.util.gm

class JumpInterface {
    @JavascriptInterface
    fun jump(path: String) {
        gm.b(path)
    }
}
