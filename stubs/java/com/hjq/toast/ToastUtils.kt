// Stand-in for hjq's ToastUtils: shows a text as an android.widget.Toast on the application given to init, at the
// gravity set by setGravity, on the main thread (a call from another thread is posted there).
package com.hjq.toast

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.widget.Toast

object ToastUtils {
    private var application: Application? = null
    private var placement: Triple<Int, Int, Int>? = null

    fun init(application: Application) {
        this.application = application
    }

    fun setGravity(gravity: Int, xOffset: Int, yOffset: Int) {
        placement = Triple(gravity, xOffset, yOffset)
    }

    fun show(text: CharSequence?) {
        val app = application ?: return
        if (text.isNullOrEmpty()) return
        if (Looper.myLooper() != Looper.getMainLooper()) { Handler(Looper.getMainLooper()).post { show(text) }; return }
        Toast.makeText(app, text, Toast.LENGTH_SHORT).apply {
            placement?.let { (g, x, y) -> setGravity(g, x, y) }
        }.show()
    }

    fun show(id: Int) {
        show(application?.getString(id))
    }
}
