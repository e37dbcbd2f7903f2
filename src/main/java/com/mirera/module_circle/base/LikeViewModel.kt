/*
 * Runs feed like and unlike requests. throttlePassed limits how often a tap is let through, and
 * likeUp or likeDown raise likeInFlight before the request starts. On either outcome the flag is
 * cleared, and on success the feed id is posted to companion LiveData that every instance shares.
 */
package com.mirera.module_circle.base

import android.os.SystemClock
import androidx.lifecycle.MutableLiveData
import com.mirera.module_base.base.BaseViewModel
import com.mirera.module_circle.net.Apis
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 点赞状态：点赞/取消点赞事件、防重复点击与请求进行中标记
 */
class LikeViewModel : BaseViewModel<Apis>() {
    /**
     * These streams live in the companion, so an observer receives feed ids from every
     * LikeViewModel instance. postValue may merge quick successive posts into one delivery.
     */
    companion object {
        val likeUpEvents = MutableLiveData<String>()
        val likeDownEvents = MutableLiveData<String>()
    }

    /**
     * The initial 0 lets the first tap through once more than a second has passed since boot.
     */
    private var lastTapTime: Long = 0L
    /**
     * Set to true when a request starts and to false on success or failure; this class only writes
     * it.
     */
    val likeInFlight = AtomicBoolean(false)

    // 距上次放行超过 1 秒才返回 true
    fun throttlePassed(): Boolean {
        val now = SystemClock.elapsedRealtime()
        // The gap must be strictly over 1000 ms. With taps at 5000, 5800 and 6001, the second is
        // rejected and lastTapTime stays 5000, so the third passes.
        if (now - lastTapTime > 1000) {
            lastTapTime = now
            return true
        }
        return false
    }

    fun likeUp(feedId: String) {
        // The flag is raised before the call, so it stays true for the whole request.
        likeInFlight.set(true)
        api.likeFeed(feedId).getResult(showLoading = false, onSuccessCallBack = {
            likeInFlight.set(false)
            likeUpEvents.postValue(feedId)
        }, onFailureCallBack = { likeInFlight.set(false); false })
    }

    fun likeDown(feedId: String) {
        likeInFlight.set(true)
        api.unlikeFeed(feedId).getResult(showLoading = false, onSuccessCallBack = {
            likeInFlight.set(false)
            likeDownEvents.postValue(feedId)
        }, onFailureCallBack = { likeInFlight.set(false); false })
    }
}
