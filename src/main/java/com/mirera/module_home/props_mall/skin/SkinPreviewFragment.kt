/*
 * Previews a dress on the user's avatar: a looping clothing video plays in an ExoPlayer, with mic
 * and head-frame images drawn alongside it and male/female buttons. Clicks on random, revert,
 * gender, preview-all and save either fetch a dress through the view model or re-post the current
 * one into the shared dressLiveData. Each posted dress reaches the observer, which stores a copy
 * in pendingDress, arms an expiry timer and calls showPreviewState. That call chooses between the
 * single-item branch and refreshDressPreview, and both end in playMedia. The player exists only
 * between onInitView and onDestroyView, and all instances share one disk cache, counted by
 * activeCount.
 */
package com.mirera.module_home.props_mall.skin

import android.graphics.Color
import androidx.core.net.toUri
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.MutableLiveData
import com.amap.api.mapcore.util.gm
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.database.ExoDatabaseProvider
import com.google.android.exoplayer2.source.LoadEventInfo
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.mirera.module_base.base.BaseVmFragment
import com.mirera.module_base.enumerate.GenderEnum
import com.mirera.module_base.user.LoginManager
import com.mirera.module_base.user.UserModel
import com.mirera.module_frame.ext.singleClick
import com.mirera.module_home.R
import kotlinx.android.synthetic.main.home_fragment_skin_preview.*
import java.io.IOException
import java.util.concurrent.atomic.AtomicInteger

class SkinPreviewFragment : BaseVmFragment<SkinViewModel>(R.layout.home_fragment_skin_preview, true) {


    /**
     * Companion state is shared by every instance, so a dress posted from any fragment reaches all
     * live observers.
     */
    companion object {
        // 暂存的已装扮数据副本
        var pendingDress: DressBean? = null

        /** 播放器实例计数 */
        private val activeCount = AtomicInteger(0)
        /**
         * Built on the first playMedia call and released in onDestroyView once activeCount falls
         * back to zero.
         */
        private var downloadCache: SimpleCache? = null
        /** 装扮数据 */
        var dressLiveData = MutableLiveData<DressBean>()

    }

    /**
     * Stays null until onInitView runs, and playMedia returns early while it is null.
     */
    private var player: SimpleExoPlayer? = null

    /** 点击「保存」时回调当前装扮数据 */
    var onDressSelected: ((DressBean?) -> Unit)? = null


    /**
     * 获取带磁盘缓存的数据源工厂
     */
    private val cacheDataSourceFactory get() = run {
        // Only one SimpleCache may use a directory at a time, so one instance is kept in the
        // companion and reused by later fragments.
        if (downloadCache == null) {
            // The evictor limit is 64 * 1024 * 1024 = 67,108,864 bytes.
            downloadCache = SimpleCache(
                requireActivity().cacheDir,
                LeastRecentlyUsedCacheEvictor(64 * 1024 * 1024L),
                ExoDatabaseProvider(requireActivity())
            )
        }
        // Each read of this property builds a new factory, but every factory wraps the same shared
        // cache.
        CacheDataSourceFactory(downloadCache!!, DefaultDataSourceFactory(requireActivity(), "spx"))
    }
    /**
     * A missing user or sex is passed as 0, and fromCode may still return null.
     */
    private val meGender: GenderEnum? by lazy { GenderEnum.fromCode(LoginManager.currentUser?.sex ?: 0) }

    /**
     * Starts as the user's own gender and is changed only through setGender.
     */
    private var gender: GenderEnum? = meGender


    override fun onInitEvent() {
        // 绑定点击事件...
        tv_random.singleClick {
            toggleRandomMode(true)
        }
        tv_revert.singleClick {
            toggleRandomMode(false)
        }
        iv_gender_female.singleClick {
            setGender(GenderEnum.Female)
        }
        iv_gender_male.singleClick {
            setGender(GenderEnum.Male)
        }
        tv_all_preview.singleClick {
            // 清空单品预览，恢复整体预览
            dressLiveData.value?.let { currentDress ->
                currentDress.singlePreview = null
                // Re-posting the same object re-runs the observer, and with singlePreview now null
                // it takes the refreshDressPreview branch.
                dressLiveData.postValue(currentDress)
            }
        }
        tv_save.singleClick {
            // Can pass null if no dress has been loaded yet.
            this@SkinPreviewFragment.onDressSelected?.invoke(dressLiveData.value)
        }
    }

    private fun toggleRandomMode(enable: Boolean) {
        tv_random.isChecked = enable
        tv_revert.isChecked = !enable
        // Redraws with the dress currently held, because the requested dress arrives later through
        // the observer.
        refreshDressPreview()
        if (!enable) {
            // Has no effect if meGender is null or already selected.
            setGender(meGender)
            viewModel.getResult(
                deferred = viewModel.api.getDefaultSkin(),
                onSuccessCallBack = { dress -> dress?.let { dressLiveData.postValue(it) } },
                showLoading = false,
            )
        } else {
            viewModel.getResult(
                deferred = viewModel.api.getRandomSkin(viewModel.sceneType),
                onSuccessCallBack = { dress -> dress?.let { dressLiveData.postValue(it) } },
                showLoading = false,
            )
        }
    }


    override fun onInitObserve() {
        dressLiveData.observe(this) { dress ->
            if (dress.isDress) {
                // Copies the dress and also its dress_info, one level deep, so the held copy does
                // not share those objects with the live value.
                pendingDress = dress.copy(dress_info = dress.dress_info?.copy())
                // Clears any earlier timer so that only one expiry check is pending. For example,
                // minExpiredMills 5000 runs expireRunnable 5 s later, while 0 or null arms no
                // timer.
                iv_avatar.removeCallbacks(expireRunnable)
                val expireDelay = dress.dress_info?.minExpiredMills ?: 0L
                if (expireDelay > 0) {
                    iv_avatar.postDelayed(expireRunnable, expireDelay)
                }
            }

            showPreviewState(dress)
            // 通知装扮数据已更新
            SkinViewModel.refreshSignal.postValue(Any())
        }

        // 用户信息变化时刷新
        UserModel.currentUser.observe(this) { updatedUser ->
            // 1. 刷新头像
            refreshAvatar()

            // 2. 同步一次最新装扮
            if (isActivityCreated) {
                // The check on isActivityCreated keeps the skin from being reloaded before the
                // activity is ready.
                viewModel.loadMySkin()
            }
        }
    }

    override fun onInvisible() {
        super.onInvisible()
        // Only pauses playback; the player and its media stay prepared.
        player?.playWhenReady = false
    }

    override fun refreshIfStale() {
        super.refreshIfStale()
        // currentUrl is cleared so the equality check in playMedia does not skip the same URL,
        // which forces it to be prepared again. If currentUrl was already empty, nothing plays.
        val cUrl = currentUrl
        currentUrl = ""
        playMedia(cUrl)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        player?.let { exoPlayer ->
            exoPlayer.removeAnalyticsListener(analyticsListener)
        }

        player?.release()

        // 当所有实例都销毁时，释放缓存
        if (activeCount.decrementAndGet() == 0) {
            // Reached only when this was the last live view, pairing with the increment in
            // onInitView.
            downloadCache?.release()
            downloadCache = null
        }
    }

    override fun onInitView() {
        // 1. 创建播放器
        val trackSelectionFactory = AdaptiveTrackSelection.Factory()
        val trackSelector = DefaultTrackSelector(trackSelectionFactory)

        player = SimpleExoPlayer.Builder(
            requireActivity(),
            DefaultRenderersFactory(requireActivity())
        ).setTrackSelector(trackSelector).setLoadControl(
            DefaultLoadControl()
        ).build()

        // 2. 绑定 View
        player_view.setShutterBackgroundColor(Color.WHITE)
        player_view.player = player
        player_view.useController = false

        // 3. 单个循环播放并增加播放监听器
        player?.apply {
            // Loops the single clip, and playWhenReady starts it as soon as any prepared source is
            // ready.
            repeatMode = Player.REPEAT_MODE_ONE
            playWhenReady = true
            addAnalyticsListener(analyticsListener)
        }

        // Counts this view so the shared cache outlives it while other instances remain.
        activeCount.incrementAndGet()

        refreshAvatar()
        animateGenderSelection()
    }

    private fun animateGenderSelection() {
        // The selected gender's icon gets 1.0f→1.2f and the other gets 1.2f→1.0f; a null gender
        // leaves both icons untouched.
        when (gender) {
            GenderEnum.Female -> {
                gm.a(iv_gender_female, 1.0f, 1.2f, 0.0f, 0.0f, 100L, false, null, 104)
                gm.a(iv_gender_male, 1.2f, 1.0f, 0.0f, 0.0f, 100L, false, null, 104)
            }
            GenderEnum.Male -> {
                gm.a(iv_gender_male, 1.0f, 1.2f, 0.0f, 0.0f, 100L, false, null, 104)
                gm.a(iv_gender_female, 1.2f, 1.0f, 0.0f, 0.0f, 100L, false, null, 104)
            }
            else -> {}
        }
    }


    private fun refreshAvatar() {
        // Does nothing when there is no user or the user has no icon.
        val user = LoginManager.currentUser
        user?.icon?.let { avatarUrl ->
            gm.a(iv_avatar, avatarUrl, null, 0, null, null, null, true, 0, 0, false, 0, 0, 0, 0, 0, null, null, null, 262078)
        }
    }


    private fun refreshDressPreview() {
        // With no dress loaded it returns before touching any view. With no dress_info it returns
        // right after handling tv_all_preview.
        val dress = dressLiveData.value ?: return
        gm.d(tv_all_preview)
        val dressInfo = dress.dress_info ?: return
        // Is false when clothes is null.
        val hasAllGender = dressInfo.clothes?.hasAllGender() == true
        // Avatar-group visibility is decided here only while the male button is hidden, as it is
        // after the single-item branch of showPreviewState.
        if (!iv_gender_male.isVisible) {
            // 性别按钮未显示时，按是否区分性别决定头像区域的显示
            avatar_group.isGone = !hasAllGender
            if (hasAllGender) {
                animateGenderSelection()
            }
        }

        // Uses icon and falls back to mini_icon, so the value may still be null.
        val micSource = dressInfo.mic?.icon ?: dressInfo.mic?.mini_icon
        gm.a(iv_mic, micSource, null, 0, null, null, null, true, 0, 0, true, 0, 0, 0, 0, 0, null, null, null, 261566)

        // 刷新头像框
        val frameSource = dressInfo.head_board?.icon ?: dressInfo.head_board?.mini_icon
        gm.b(this, "avatarFrameUrl = $frameSource", null, 2)
        gm.a(iv_avatar_frame, frameSource, null, 0, null, null, null, false, 0, 0, true, 0, 0, 0, 0, 0, null, null, null, 261630)

        // The clip follows the current gender. A null, empty or unchanged URL makes playMedia skip
        // the call.
        playMedia(dressInfo.clothes?.getGifByGender(gender))
    }

    private fun setGender(newGender: GenderEnum?) {
        // A null or unchanged gender changes nothing, including the refresh and the animation.
        newGender ?: return
        if (gender != newGender) {
            gender = newGender
            // Runs after gender is assigned, so the clip is chosen for the new gender.
            refreshDressPreview()

            when (newGender) {
                GenderEnum.Female -> {
                    iv_gender_female.setBackgroundResource(R.drawable.home_shape_bg_gender_selected)
                    iv_gender_male.setBackgroundResource(R.drawable.home_shape_bg_gender_unselected)
                }
                GenderEnum.Male -> {
                    iv_gender_female.setBackgroundResource(R.drawable.home_shape_bg_gender_unselected)
                    iv_gender_male.setBackgroundResource(R.drawable.home_shape_bg_gender_selected)
                }
                else -> {}
            }
            animateGenderSelection()
        }
    }


    private fun showPreviewState(dress: DressBean) {
        dress.singlePreview?.let {
            gm.a(iv_gender_female)
            gm.a(iv_gender_male)
            gm.d(avatar_group)
            gm.h(tv_all_preview)
            // Plays the previewed item's clip for the current gender in place of the full dress.
            playMedia(it.getGifByGender(gender))
        } ?: run {
            // 注意：refreshDressPreview 内部如果用了 dress，可以把 dress 传进去，或者直接用 dressLiveData
            refreshDressPreview()
        }
    }

    /**
     * Last URL handed to the player, kept so a repeated URL is not prepared twice.
     */
    private var currentUrl: String = ""
    private fun playMedia(uri: String?) {
        // For example, showing the same dress twice reaches this line with an equal URL, so
        // playback goes on without a restart.
        if (uri == currentUrl || uri.isNullOrEmpty()) return
        if (player == null) return
        // 显示加载动效
        gm.h(iv_loading)
        currentUrl = uri
        // 使用 ProgressiveMediaSource 播放 URL，通过 SimpleCache 缓存
        val mediaSource = ProgressiveMediaSource.Factory(cacheDataSourceFactory)
            .createMediaSource(uri.toUri())

        // Replaces any previous source, and playback starts on ready because playWhenReady was set
        // in onInitView.
        player?.prepare(mediaSource)
    }

    private val analyticsListener = object : AnalyticsListener {

        override fun onLoadCompleted(
            eventTime: AnalyticsListener.EventTime,
            loadEventInfo: LoadEventInfo,
            mediaLoadData: MediaLoadData
        ) {
            // Acts only while iv_loading is visible, so repeated completion events do nothing once
            // it has been hidden.
            if (iv_loading.isVisible) {
                gm.d(iv_loading)
            }
        }

        override fun onLoadError(
            eventTime: AnalyticsListener.EventTime,
            loadEventInfo: LoadEventInfo,
            mediaLoadData: MediaLoadData,
            error: IOException,
            wasCanceled: Boolean
        ) {
            // currentUrl keeps the failed URL, so playMedia will not retry it until refreshIfStale
            // clears the URL.
            gm.d(iv_loading)
            error?.printStackTrace()
        }
    }


    // 装扮到期后的处理逻辑
    private val expireRunnable = Runnable {
        // 当前为已装扮状态时重新请求装扮，否则作废暂存数据
        if (dressLiveData.value?.isDress == true) {
            // The dress is still worn, so it is fetched again to get its state after expiry.
            viewModel.loadMySkin()
        } else {
            // Drops the held copy because the current value is no longer a worn dress.
            pendingDress = null
        }
    }

    /**
     * Always returns false.
     */
    fun enableLoadingView(): Boolean = false

}
