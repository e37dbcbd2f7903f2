package com.mirera.module_base.support

import android.view.View
import androidx.annotation.LayoutRes
import com.mirera.module_frame.view.StatusManager

/**
 * Puts this view under a [StatusManager]; a layout id of 0 keeps the default page. [retry] runs on a click on the
 * error page (and on the pages given here).
 */
fun View.createStatusManager(
    @LayoutRes loadingResId: Int = 0,
    @LayoutRes emptyResId: Int = 0,
    @LayoutRes errorResId: Int = 0,
    retry: (StatusManager, View) -> Unit = StatusConfigLambda1
): StatusManager = StatusManager(this, loadingResId, emptyResId, errorResId, retry)

/** The [StatusManager] of this view, if it has one. */
fun View.getStatusManager(): StatusManager? = StatusManager.of(this)

/** The status of this view's [StatusManager] (0: content, 1: error); content for a view without one. */
fun View.getStatus(): Int = getStatusManager()?.statusCode ?: StatusManager.STATUS_CONTENT

/** The helper of the status page that this view's [StatusManager] shows, null while the content shows. */
fun View.getStatusHelper(): StatusManager.ViewHelper? = getStatusManager()?.viewHelper

/** Shows the empty page of this view's [StatusManager]. */
fun View.showEmpty() {
    getStatusManager()?.showEmpty()
}
