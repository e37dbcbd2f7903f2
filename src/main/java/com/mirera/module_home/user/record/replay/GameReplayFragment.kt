/*
 * Shows a game's replay as a tabbed pager with one page per distinct round, plus a paged list of
 * all replay actions. Both are fed from the view model's actions LiveData after loadData requests
 * the replay for gameId. The share button first passes a storage-permission check, then renders
 * the list to a JPEG under the external Screenshots folder and opens a platform dialog. The
 * dialog's choice sends the file path to saving in the media store, to WeChat or Moments sharing,
 * or to friend sharing. Friend sharing first opens a friend chooser and resumes in
 * onActivityResult using the remembered sharePicName.
 */
package com.mirera.module_home.user.record.replay

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.drawToBitmap
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.paging.PagingData
import androidx.recyclerview.widget.LinearLayoutManager
import app.util.CommonUtils
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.base.BaseVmFragment
import android.content.DialogInterface
import com.mirera.module_base.friend.ChooseFriendBean
import com.mirera.module_base.friend.FriendShareBean
import com.mirera.module_base.friend.FriendShareType
import com.mirera.module_base.friend.FriendShareInterface
import com.mirera.module_base.helper.PermissionHelper
import com.mirera.module_base.sdk.share.FacebookShareInterface
import com.mirera.module_base.sdk.share.WechatShareInterface
import com.mirera.module_base.share.SharePlatformDialog
import com.mirera.module_base.share.SharePlatformEnum
import com.mirera.module_frame.ext.showToast
import com.mirera.module_frame.ext.singleClick
import com.mirera.module_home.R
import kotlinx.android.synthetic.main.home_fragment_game_replay.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Route path under which the router builds this fragment; the generated syringe fills gameInfo and
 * gameId from the arguments.
 */
@Route(path = "/home/fragment/record_game_replay")
class GameReplayFragment :
    BaseVmFragment<GameReplayModel>(R.layout.home_fragment_game_replay), PermissionHelper {

    /**
     * Created on first access in onInitView, when childFragmentManager is available.
     */
    private val vpAdapter: GameReplayVpAdapter by lazy {
        GameReplayVpAdapter(childFragmentManager)
    }

    private val rvAdapter: GameReplayRvAdapter by lazy {
        GameReplayRvAdapter()
    }
    /**
     * Each share service is typed nullable; the share methods below check the wechat and friend
     * services for null and show a toast instead of sharing.
     */
    private val wechatShare: WechatShareInterface? by lazy {
        gm.a("/sdk/share/wechat", null as Context?, 1) as WechatShareInterface?
    }

    private val facebookShare: FacebookShareInterface? by lazy {
        gm.a("/sdk/share/facebook", null as Context?, 1) as FacebookShareInterface?
    }
    private val friendShare: FriendShareInterface? by lazy {
        gm.a("/friend/share", null as Context?, 1) as FriendShareInterface?
    }

    /**
     * Stays null until onActivityResult sets it, and while null, shareToFriend opens the chooser
     * instead of sharing.
     */
    private var friendChoice: ChooseFriendBean? = null

    // screenshot to share again once a friend has been chosen
    private var sharePicName: String = ""

    @JvmField
    @Autowired(name = "key_room_game_info")
    var gameInfo: GameDetailsBean.GameInfo? = null

    /**
     * Defaults to 0; the syringe passes this value as the fallback when the argument is missing,
     * and its !! relies on it being non-null.
     */
    @JvmField
    @Autowired(name = "key_room_game_id")
    var gameId: Long? = 0

    /**
     * Sets up the layout's own action bar (title, white text, back arrow calling onBackPressed,
     * optional right menu) and hides the activity's action bar. Then it binds the pager, tabs and
     * screenshot list and fills the name and date from gameInfo.
     */
    override fun onInitView() {
        val title = gm.i(R.string.home_replay_game_replay)
        val leftIcon: Int = com.mirera.module_base.R.drawable.base_ic_action_bar_back_arrow
        val rightText: String? = null
        val hasBack = true
        val rightTextClick: () -> Unit = {

        }
        val leftClick: () -> Unit = {
            activity?.onBackPressed()
        }
        // With rightText null, text is empty and the menu text and click listener below are left
        // unset.
        val text = rightText ?: ""
        val view = view
        val actionBar = view?.findViewById<View>(com.mirera.module_base.R.id.actionBar)
        if (actionBar != null) {
            val back = actionBar.findViewById<ImageView>(com.mirera.module_base.R.id.base_actionbar_back)
            val titleTv = actionBar.findViewById<TextView>(com.mirera.module_base.R.id.base_actionbar_title)
            val menuTv = actionBar.findViewById<TextView>(com.mirera.module_base.R.id.base_actionbar_menu)
            activity?.let {
                gm.a(it)
            }
            // Hides the support or platform action bar so only the layout's actionBar view shows.
            if (activity is AppCompatActivity) {
                (activity as? AppCompatActivity)?.supportActionBar?.hide()
            } else {
                activity?.actionBar?.hide()
            }

            // Falls back to 0 when the fragment has no activity.
            val statusBarHeight = activity?.let {
                gm.b(it as Context)
            } ?: 0
            CommonUtils.layoutAndPadView(
                com.mirera.module_base.R.dimen.base_actionBarSize,
                statusBarHeight,
                actionBar,
                null,
                1,
                0,
                statusBarHeight,
                0,
                0
            )

            titleTv?.text = title

            titleTv?.setTextColor(gm.c(android.R.color.white))

            val isNotEmptyRightText = text.isNotEmpty()
            if (isNotEmptyRightText) {
                menuTv?.text = text

                menuTv?.setTextColor(gm.c(android.R.color.white))

                menuTv?.setOnClickListener {
                    rightTextClick()
                }
            }
            back?.setImageResource(leftIcon)
            back?.setOnClickListener {
                leftClick()
            }
            back?.run {
                gm.a(this) { hasBack }
            }
        }

        vp_pager.adapter = vpAdapter
        // Tabs are bound only after the pager has its adapter; onInitData later refreshes both
        // when the round list changes.
        stl_tab.setViewPager(vp_pager)
        rv_screen_shot.layoutManager = LinearLayoutManager(requireActivity())
        rv_screen_shot.adapter = rvAdapter
        gameInfo?.let {
            tv_dup_name.text = it.dup_name
            tv_date.text = it.date
        }
    }

    override fun onInitEvent() {
        // Screenshotting starts only from the granted callback; the denied callback does nothing.
        val view = view?.findViewById<Button>(R.id.btn_share)
        view!!.singleClick {
            checkPermission(this@GameReplayFragment)
        }
    }

    override fun onInitData() {
        // Each non-null emission replaces all data. Pages become the distinct curRound values in
        // first-seen order, e.g. rounds [1,1,2,3,3] give three pages: 1, 2, 3. The whole list is
        // submitted to the paging adapter as one static page.
        viewModel.actionsLiveData.observe(this, Observer {
            it ?: return@Observer
            vpAdapter.replayDays = it.map { i -> i.curRound }.distinct()
            vpAdapter.notifyDataSetChanged()
            // A limit equal to the page count keeps every round page alive while swiping.
            vp_pager.offscreenPageLimit = vpAdapter.count
            stl_tab.notifyDataSetChanged()
            rvAdapter.submitData(lifecycle, PagingData.from(it))
        })
    }

    override fun loadData() {
        // Nothing is requested when gameId is null; the default 0 is still sent.
        gameId?.let {
            viewModel.getReplayData(it)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for the chooser request is handled. It stores the chosen friend from
        // the "friend_choose" extra and retries sharing the last screenshot. That share goes to
        // the friend, or reopens the chooser if the extra was absent.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_FRIEND_CHOOSE) {
            friendChoice = data?.getParcelableExtra("friend_choose")
            shareToFriend(sharePicName)
        }
    }

    companion object {
        /**
         * Must match the code used to launch the chooser in shareToFriend.
         */
        private const val REQUEST_FRIEND_CHOOSE = 1218

        fun checkPermission(act: GameReplayFragment) {
            act.checkPermission(
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ),
                {
                    screenShot(act)
                },
                {}
            )
        }

        /**
         * Shows the loading dialog, scrolls the list toward its end, then on IO writes the list's
         * bitmap as a full-quality JPEG named by the current millisecond time. It stores the path
         * in sharePicName before showing the share dialog. On a write failure the bitmap is
         * recycled, the loading dialog is dismissed and no share dialog is shown.
         */
        fun screenShot(act: GameReplayFragment) {
            act.loadingDialog = gm.a(act as LifecycleOwner, null as CharSequence?)
            act.rv_screen_shot.smoothScrollToPosition(act.rvAdapter.itemCount)
            act.lifecycleScope.launch(Dispatchers.IO) {
                // Drawing a view must happen on the main thread, so only this step switches back;
                // compression stays on IO.
                val bitmap = withContext(Dispatchers.Main) {
                    act.rv_screen_shot.drawToBitmap(Bitmap.Config.RGB_565)
                }
                val dir = File(Environment.getExternalStorageDirectory(), "Screenshots/")
                dir.mkdirs()
                val picFile = File(dir, "${System.currentTimeMillis()}.jpg")
                try {
                    picFile.outputStream().use {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
                    }
                } catch (e: java.io.IOException) {
                    // Recycled here too because the early return skips the recycle below.
                    bitmap.recycle()
                    withContext(Dispatchers.Main) {
                        act.loadingDialog?.dismiss()
                    }
                    return@launch
                }
                bitmap.recycle()
                val picName = picFile.absolutePath
                // Remembered so onActivityResult can share this file once a friend is chosen.
                act.sharePicName = picName
                withContext(Dispatchers.Main) {
                    act.loadingDialog?.dismiss()
                    SharePlatformDialog.newInstance(picName) {
                        // SAVE_PIC saves, WECHAT and MOMENT go to the WeChat share, and every
                        // other choice falls through to friend sharing.
                        when (it) {
                            SharePlatformEnum.SAVE_PIC -> {
                                act.savePic(picName)
                            }
                            SharePlatformEnum.WECHAT,
                            SharePlatformEnum.MOMENT,
                            -> {
                                act.share(picName, it)
                            }
                            else -> {
                                act.shareToFriend(picName)
                            }
                        }
                    }
                        .show(act.childFragmentManager)
                }
            }
        }

        /**
         * Needs both the friend service and a chosen friend. With no friend it opens the chooser
         * with REQUEST_FRIEND_CHOOSE and returns; onActivityResult calls back here with the saved
         * picture path.
         */
        fun GameReplayFragment.shareToFriend(picName: String) {
            if (friendShare == null) {
                showToast("好友模块未加载")
                return
            }
            if (friendChoice == null) {
                //去选择好友
                gm.a("/friend/fragment/choose_friend", null, REQUEST_FRIEND_CHOOSE, emptyArray<Pair<String, Any?>>(), 1)
                return
            }
            lifecycleScope.launch(Dispatchers.IO) {
                shareToFriendTask(picName, act = this@shareToFriend)
            }
        }

        /**
         * Re-reads friendChoice and stops if it is null, then sends an image share of the file
         * path to the friend's rongCloudUserId on the main thread.
         */
        private suspend fun shareToFriendTask(
            picName: String,
            act: GameReplayFragment
        ) {
            val friendChooseBean = act.friendChoice ?: return
            withContext(Dispatchers.Main) {
                act.friendShare?.share(FriendShareBean(FriendShareType.IMAGE, rongCloudUserId = friendChooseBean.rongCloudUserId, image = picName))
            }
        }

        fun GameReplayFragment.share(picName: String, spe: SharePlatformEnum) {
            if (wechatShare == null) {
                showToast("第三方库未加载")
            } else {
                // Picks shareToWechat or shareToMoment as a function reference; any other platform
                // yields null and nothing is shared.
                val shareFunc = when (spe) {
                    SharePlatformEnum.WECHAT -> wechatShare!!::shareToWechat
                    SharePlatformEnum.MOMENT -> wechatShare!!::shareToMoment
                    else -> null
                }
                shareFunc?.let {
                    // Passes the app name, the replay title, a fixed web address and the picture
                    // path. Each of the three callbacks marks the file for deletion on process
                    // exit.
                    it(
                        this.getString(R.string.base_app_name),
                        this.getString(R.string.home_replay_game_replay),
                        "http://www.game-portal.example/",
                        picName,
                        { File(picName).deleteOnExit() },
                        { File(picName).deleteOnExit() },
                        { File(picName).deleteOnExit() }
                    )
                }
            }
        }

        fun GameReplayFragment.savePic(picName: String) {
            // Saving runs on IO through savePicTask; toasts are shown back on the main thread.
            lifecycleScope.launch(Dispatchers.IO) {
                savePicTask(picName, this@savePic)
            }
        }

        private suspend fun savePicTask(
            picName: String,
            act: GameReplayFragment
        ) {
            // insertImage reads the file at picName into the media store with its file name as
            // title, and returns null on failure, which the check below reports.
            val saved = MediaStore.Images.Media.insertImage(
                act.requireActivity().contentResolver,
                picName,
                File(picName).name,
                null
            )
            if (saved == null) {
                withContext(Dispatchers.Main) {
                    act.showToast("保存失败")
                }
                return
            }
            withContext(Dispatchers.Main) {
                // On success the JPEG is marked for deletion on process exit, since the media
                // store holds its own inserted image.
                act.showToastAndDelete(R.string.save_succuess, picName)
            }
        }

        private fun GameReplayFragment.showToastAndDelete(toastId: Int, picName: String) {
            showToast(toastId)
            File(picName).deleteOnExit()
        }
    }

    override fun getHostFragmentManager(): FragmentManager {
        return childFragmentManager
    }

    override fun checkPermission(permissions: Array<String>, onGranted: () -> Unit, onDenied: (Array<String>) -> Unit) = gm.a(this, permissions, onGranted, onDenied)

    override fun showPermissionDeniedDialog(text: CharSequence, onCancel: (DialogInterface) -> Unit, onConfirm: (DialogInterface) -> Unit) = gm.a(this, text, onCancel, onConfirm)

    override fun getFragmentActivity(): FragmentActivity {
        return requireActivity()
    }

    /**
     * Set in screenShot and dismissed on the main thread after writing, whether the write succeeds
     * or fails.
     */
    private var loadingDialog: Dialog? = null
}
