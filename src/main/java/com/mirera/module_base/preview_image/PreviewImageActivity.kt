/*
 * Shows one image or a list of images in a swipeable pager, with a dot indicator when there is
 * more than one. The visible page is tracked in currentPosition, which the exit transition, saving
 * and sharing all read. Long-press opens a share dialog whose clicks go to a separate listener
 * object. Saving asks for storage permissions first and runs on the IO dispatcher. Friend sharing
 * takes two steps: with no friend chosen it stores the URL and returns; a RESULT_OK for request
 * code 1218 then records the friend and retries the share with result callbacks.
 */
package com.mirera.module_base.preview_image

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.paging.PagingData
import androidx.viewpager2.widget.ViewPager2
import cn.leo.library.decoration.DotIndicatorDecoration
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.R
import com.mirera.module_base.base.SuperActivity
import com.mirera.module_base.friend.ChooseFriendBean
import com.mirera.module_base.friend.FriendShareBean
import com.mirera.module_base.friend.FriendShareInterface
import com.mirera.module_base.friend.FriendShareType
import com.mirera.module_base.helper.PermissionHelper
import com.mirera.module_base.sdk.share.FacebookShareInterface
import com.mirera.module_base.share.ShareDialog
import com.mirera.module_base.share.SharePlatformEnum
import com.mirera.module_frame.ext.saveImage
import com.mirera.module_frame.ext.showToast
import java.io.File
import kotlinx.android.synthetic.main.base_activity_preview_image.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Route(path = "/base/fragment/preview_image")
class PreviewImageActivity : SuperActivity(R.layout.base_activity_preview_image),
    PermissionHelper {

    /**
     * Shown alone when the list is absent or empty, picks the starting page otherwise, and is the
     * fallback path for saving and sharing.
     */
    @JvmField
    @Autowired(name = "preview_image_path")
    var imagePath = ""

    /**
     * Expected to carry a string ArrayList under "preview_image_list"; a null bundle or empty list
     * falls back to imagePath.
     */
    @JvmField
    @Autowired(name = "preview_image_list_bundle")
    var imageListBundle: Bundle? = Bundle()

    private val adapter = PreviewImageAdapter()

    /**
     * Index of the visible page, kept current by the page-change callback.
     */
    private var currentPosition = 0

    internal val wechatShare by lazy { PreviewImageActivityWechatShare() }
    internal val facebookShare: FacebookShareInterface? by lazy {
        gm.a("/sdk/share/facebook", null as Context?, 1) as FacebookShareInterface?
    }
    private val friendShare: FriendShareInterface? by lazy {
        gm.a("/friend/share", null as Context?, 1) as FriendShareInterface?
    }

    /**
     * Stays null until a RESULT_OK result with code 1218 arrives; once set, later friend shares
     * skip the choosing step.
     */
    private var chosenFriend: ChooseFriendBean? = null

    /**
     * URL remembered across the friend-choosing step so the share can resume afterwards.
     */
    private var pendingFriendShareUrl: String? = null

    override fun onInitView() {
        super.onInitView()
        // Gives the pager a shared-element transition name, so it can be paired with a view that
        // uses the same name.
        preview_pager.transitionName = "share"
        preview_pager.adapter = adapter
        val imageList = ArrayList<String>()
        val list =
            imageListBundle?.getStringArrayList("preview_image_list")
        if (list.isNullOrEmpty()) {
            imageList.add(imagePath)
        } else {
            imageList.addAll(list)
        }
        // A single page gets no dot indicator.
        if (imageList.size > 1) {
            preview_pager.addItemDecoration(
                DotIndicatorDecoration(
                    false,
                    normalColor = gm.c(R.color.base_gray_F5),
                    selectedColor = gm.c(R.color.base_gray_7A)
                )
            )
        }
        adapter.submitData(lifecycle, PagingData.from(imageList))
        // A single image stays on page 0. For a list ["a","b","c"] with imagePath "b", indexOf
        // gives 1 and the pager opens on page 1 without animating. A path not found in the list
        // gives -1, so the pager stays on page 0.
        if (list.isNullOrEmpty()) {
            return
        }
        val imagePosition = imageList.indexOf(imagePath)
        if (imagePosition >= 0) {
            currentPosition = imagePosition
            preview_pager.setCurrentItem(imagePosition, false)
        }
    }

    override fun finishAfterTransition() {
        // Publishes the page being closed before the exit transition runs, then removes the dot
        // indicator, which is the only decoration added here.
        TransitionAnim.sharedPosition = currentPosition
        if (preview_pager.itemDecorationCount > 0) {
            preview_pager.removeItemDecorationAt(0)
        }
        super.finishAfterTransition()
    }

    override fun onInitEvent() {
        super.onInitEvent()
        // A tap closes the screen; a long press offers every SharePlatformEnum value.
        adapter.setOnItemClickListener { _, _, _ -> onBackPressed() }
        adapter.setOnItemLongClickListener { _, _, position ->
            val item = adapter.getItemOrNull(position) ?: return@setOnItemLongClickListener
            val shareDialog =
                ShareDialog(this, SharePlatformEnum.values().toMutableList())
            shareDialog.onShareClick = PreviewImageActivityShareClickListener(this, item)
            shareDialog.show()
        }
        preview_pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                currentPosition = position
            }
        })
    }

    /**
     * On grant saves the image on the visible page; on denial only shows the failure toast.
     */
    fun checkPermission() {
        checkPermission(
            arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ),
            { savePic(adapter.getItemOrNull(currentPosition) ?: imagePath) },
            { showToast(R.string.base_operation_failed) }
        )
    }

    /**
     * Both branches can yield null; either way a null file ends with the failure toast.
     */
    private fun savePic(path: String) {
        lifecycleScope.launch(Dispatchers.IO) {
            // 网络图片先下载到本地，本地图片直接保存
            val file = if (path.startsWith("http")) gm.a(this@PreviewImageActivity, path) else File(path)
            if (file == null) {
                showToast(R.string.base_operation_failed)
                return@launch
            }
            // The millisecond timestamp gives each save a distinct file name.
            val saved = file.saveImage(
                this@PreviewImageActivity,
                "ScreenShot-SampleApp-${System.currentTimeMillis()}.png"
            )
            if (saved) {
                showToast(R.string.base_operation_success)
            } else {
                showToast(R.string.base_operation_failed)
            }
        }
    }

    fun shareToFriend(imageUrl: String) {
        // When the lazy lookup yields no friend-share module, this shows a toast and returns.
        if (friendShare == null) {
            showToast("好友模块未加载")
            return
        }
        // 如果没选择好友，先去选好友
        if (chosenFriend == null) {
            pendingFriendShareUrl = imageUrl
            // Returns right away; the share continues in onActivityResult.
            gm.a("/friend/fragment/choose_friend", null, 1218, arrayOf<Pair<String, Any?>>(), 1)
            return
        }
        // 分享
        lifecycleScope.launch(Dispatchers.IO) {
            val imageFile = gm.a(this@PreviewImageActivity, imageUrl)
            if (imageFile == null) {
                showToast(R.string.base_operation_failed)
                return@launch
            }
            // onFailure is wired to the cancel handler and onError to the failure handler. Every
            // outcome shows a toast and marks the file for deletion.
            friendShare?.share(
                friendShareBean = FriendShareBean(
                    type = FriendShareType.IMAGE,
                    rongCloudUserId = chosenFriend?.rongCloudUserId,
                    image = imageFile.absolutePath
                ),
                onSuccess = PreviewImageActivityShareSuccess(imageFile, this),
                onFailure = PreviewImageActivityShareCancel(imageFile, this),
                onError = PreviewImageActivityShareFailure(imageFile, this)
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Any other result, such as a cancelled choice, leaves chosenFriend null and the pending
        // URL stored.
        if (resultCode == Activity.RESULT_OK && requestCode == 1218) {
            chosenFriend = intent?.getParcelableExtra("friend_choose")
            shareToFriend(pendingFriendShareUrl ?: imagePath)
        }
    }

    /**
     * Gives PermissionHelper its host activity and fragment manager.
     */
    override fun getFragmentActivity(): FragmentActivity = this

    override fun getHostFragmentManager(): FragmentManager = supportFragmentManager


}
