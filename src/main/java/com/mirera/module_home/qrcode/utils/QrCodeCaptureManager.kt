/*
 * Subclasses the journeyapps CaptureManager so each decoded scan is passed as plain text to
 * resultCallback. returnResult does not call the base implementation, and when no callback is set
 * the result is simply dropped.
 */
package com.mirera.module_home.qrcode.utils

import android.app.Activity
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.CaptureManager
import com.journeyapps.barcodescanner.DecoratedBarcodeView

/**
 * 包装类，扫描结果交由 [OnCaptureResultCallback] 处理
 */
class QrCodeCaptureManager(activity: Activity, barcodeView: DecoratedBarcodeView) : CaptureManager(activity, barcodeView) {

    @JvmField
    var resultCallback: OnCaptureResultCallback? = null

    override fun returnResult(rawResult: BarcodeResult) {
        resultCallback?.onCaptured(rawResult.text)
    }

    interface OnCaptureResultCallback {
        fun onCaptured(result: String?)
    }

}
