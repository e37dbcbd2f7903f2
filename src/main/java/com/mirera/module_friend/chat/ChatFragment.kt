package com.mirera.module_friend.chat

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.os.SystemClock
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.paging.PagingData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.mirera.module_base.base.DispatchTouchListener
import com.mirera.module_base.enumerate.CurrencyEnum
import com.mirera.module_base.ext.ServiceTime
import com.mirera.module_base.helper.PermissionHelper
import com.mirera.module_base.pay.OrderPayFragment
import com.mirera.module_base.sdk.location.LocationBean
import com.mirera.module_base.sdk.rongyun.ChatManager
import com.mirera.module_base.user.LoginManager
import com.mirera.module_base.user.UserModel
import com.mirera.module_base.view.FloatOnKeyboardLayout
import com.mirera.module_frame.ext.singleClick
import com.mirera.module_frame.ext.showToast
import com.mirera.module_frame.net.view_model.ViewModelCreator
import com.mirera.module_frame.view.SpaceAndSideDecoration
import com.mirera.module_friend.R
import com.mirera.module_friend.chat.emoji.EmojiBean
import com.mirera.module_friend.chat.emoji.EmojiRvAdapter
import com.mirera.module_friend.chat.emoji.EmojiViewModel
import com.mirera.module_friend.chat.gift.GiftBean
import com.mirera.module_friend.chat.gift.GiftChooseDialog
import com.mirera.module_friend.chat.gift.GiftViewModel
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.Pair
import com.mirera.module_base.ext.dismissLoadingDialog

@Route(path = "/friend/fragment/chat")
class ChatFragment : OrderPayFragment(R.layout.friend_fragment_chat), DispatchTouchListener,
    PermissionHelper {

    @JvmField
    @Autowired(name = KEY_USER_ID)
    var userId: String? = null

    @JvmField
    @Autowired(name = KEY_CHAT_USER_NAME)
    var userName: String? = null

    @JvmField
    @Autowired(name = KEY_CHAT_RONG_USER_ID)
    var rongUserId: String? = null

    private val chatViewModel by lazy { createViewModel(ChatViewModel::class.java) }

    private val userInfoViewModel by lazy { createViewModel(UserModel::class.java) }

    private var lastSendTime: Long = 0

    private var cameraImagePath: String? = null

    /**
     * Holds the last transition set by showEmojiPanel or showExtPanel. It is 0 until a panel is
     * first shown.
     */
    private var currentTransitionId = 0

    private lateinit var chatListFragment: ChatListFragment

    private var giftDialog: GiftChooseDialog? = null

    private fun <V : View> vId(id: Int): V = requireView().findViewById(id)

    override fun onPayStatusChanged(isPaySuccess: Boolean) {
        giftDialog?.getModel()?.requestGiftList()
        giftDialog?.sendGift()
        userInfoViewModel.getUserInfo()
    }

    /**
     * rawY and getLocationOnScreen are both screen coordinates, so a press above the input bar's
     * top edge collapses the panel.
     */
    override fun dispatchTouchEvent(ev: MotionEvent) {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                val lastLoc = IntArray(2)
                val inputContainer = vId<LinearLayout>(R.id.ll_input_container)
                inputContainer.getLocationOnScreen(lastLoc);
                val viewY = lastLoc[1]
                if (ev.rawY < viewY) {
                    collapseBottomPanel()
                }
            }
        }
    }

    /**
     * ChatManager.currentUserId holds this conversation's id only between resume and pause.
     */
    override fun onInvisible() {
        super.onInvisible()
        ChatManager.currentUserId = null
    }

    override fun onVisible() {
        super.onVisible()
        ChatManager.currentUserId = rongUserId
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    val selectImages = PictureSelector.obtainMultipleResult(data)
                    // Only the first selected image is sent. The compressed path is preferred,
                    // then the cropped path, the original path and realPath.
                    val selectImage = selectImages[0]
                    val realPath = selectImage.compressPath
                        ?: selectImage.cutPath ?: selectImage.path ?: selectImage.realPath
                    chatListFragment.sendImageMsg(realPath)
                }
                REQUEST_TAKE_PHOTO -> {
                    cameraImagePath?.let {
                        chatListFragment.sendImageMsg(it)
                    }
                }
                else -> {
                }
            }
            // Location results are handled apart from the switch above. Without a "key_location"
            // extra nothing is sent.
            if (requestCode == REQUEST_LOCATION) {
                val bundle = data?.extras
                val locationBean = bundle?.getParcelable<LocationBean>("key_location")
                if (locationBean == null) {
                    return
                }
                chatListFragment.sendLocationMsg(locationBean)
            }
        }
    }

    companion object {
        const val KEY_CHAT_RONG_USER_ID = "key_chat_rong_user_id"
        const val KEY_USER_ID = "key_user_id"
        const val KEY_CHAT_USER_NAME = "key_chat_user_name"
        const val REQUEST_TAKE_PHOTO = 909
        const val REQUEST_LOCATION = 1724
    }


    /**
     * Dismisses the dialog whenever loadingShown is false, whatever value was emitted.
     */
    private val loadingObserver = Observer<Boolean> { loadingShown ->
        if (!loadingShown) {
            dismissLoadingDialog()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // booleanLiveData is observed with observeForever, so it is not tied to a lifecycle. It
        // must be removed here or the observer outlives the view.
        ChatViewModel.booleanLiveData.removeObserver(loadingObserver)
    }

    override fun onInitEvent() {
        vId<ImageView>(R.id.iv_add).singleClick {
            // If the emoji panel was the last one opened, tapping add switches straight to the
            // extension panel. Otherwise it toggles between closed and open.
            if (currentTransitionId == R.id.trans_emoji) {
                showExtPanel()
            } else {
                val viewState = vId<MotionLayout>(R.id.ml_container).currentState
                if (viewState == vId<MotionLayout>(R.id.ml_container).startState) {
                    showExtPanel()
                } else {
                    collapseBottomPanel()
                }
            }
        }
        vId<ImageView>(R.id.iv_emoji).singleClick {
            // Same switch for the emoji button. When it closes the panel, focus goes back to the
            // input.
            if (currentTransitionId == R.id.trans_ext) {
                showEmojiPanel()
            } else {
                val viewState = vId<MotionLayout>(R.id.ml_container).currentState
                if (viewState == vId<MotionLayout>(R.id.ml_container).startState) {
                    showEmojiPanel()
                } else {
                    collapseBottomPanel()
                    vId<EditText>(R.id.chat_input).requestFocus()
                    gm.g(vId<View>(R.id.chat_input))
                }
            }
        }
        vId<EditText>(R.id.chat_input).setOnClickListener {
            collapseBottomPanel()
        }
        vId<EditText>(R.id.chat_input).setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                collapseBottomPanel()
            }
        }
        vId<FloatOnKeyboardLayout>(R.id.float_keyboard).setPopupListener(object :
            FloatOnKeyboardLayout.OnKeyboardPopupListener {
            override fun onKeyboardPopup(isOpen: Boolean) {
                // When the keyboard closes, focus moves off the input. The focus listener only
                // fires on gaining focus, so the next tap can collapse the panel again.
                if (isOpen) {
                    collapseBottomPanel()
                } else {
                    vId<EditText>(R.id.chat_input).clearFocus()
                    vId<LinearLayout>(R.id.ll_input_container).requestFocus()
                }
            }
        })
        emojiAdapter.setOnItemClickListener { adapter, view, position ->
            val emoji: EmojiBean = emojiAdapter.getItemOrNull(position) ?: return@setOnItemClickListener
            val mInputEt = vId<EditText>(R.id.chat_input)
            val start = mInputEt.selectionStart
            val end = mInputEt.selectionEnd
            val str = mInputEt.text.toString()
            // With no caret, the emoji is appended and the caret moves to the end.
            if (start == -1) {
                mInputEt.setText("$str${emoji.getEmojiText()}")
                mInputEt.setSelection("$str${emoji.getEmojiText()}".length)
            } else {
                // Replaces the selected range with the emoji text and puts the caret after it.
                // Example: "ab|c" with "[x]" becomes "ab[x]c" with the caret at 5.
                val prefix = str.substring(0, start)
                val suffix = str.substring(end, str.length)
                val pos = "$prefix${emoji.getEmojiText()}".length
                mInputEt.setText("$prefix${emoji.getEmojiText()}$suffix")
                // Clamped so setSelection never gets an index past the resulting text.
                mInputEt.setSelection(minOf(pos, mInputEt.length()))
            }
        }
        vId<Button>(R.id.btn_send).singleClick {
            val content = vId<EditText>(R.id.chat_input).text.toString()
            sendTextMessage(content)
        }
        vId<ImageButton>(R.id.btn_delete).setOnClickListener {
            deleteLastInput()
        }
        // The tag check is hooked to beforeTextChanged, because by afterTextChanged the deleted
        // ']' is already gone.
        vId<TextView>(R.id.chat_input).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                onEmojiTextChanged(s, start, count)
            }

            override fun afterTextChanged(s: Editable?) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })
        vId<TextView>(R.id.chat_input).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Delete icon and send button are enabled only while the input has text.
                vId<ImageButton>(R.id.btn_delete)
                    .setImageResource(if (s.isNullOrEmpty()) R.drawable.base_ic_emoji_delete_disable else R.drawable.base_ic_emoji_delete)
                vId<Button>(R.id.btn_send)
                    .isEnabled = !s.isNullOrEmpty()
            }
        })
        vId<TextView>(R.id.tv_unread_msg).singleClick {
            chatListFragment.markLatestRead()
            // Scroll target is the unread count minus one, floored at 0. Example: 15 unread
            // scrolls to position 14.
            val unreadNum = maxOf((ChatManager.unreadMsgEvent.value?.unreadNum ?: 0) - 1, 0)
            chatListFragment.recyclerView.smoothScrollToPosition(unreadNum)
            gm.d(vId<View>(R.id.tv_unread_msg))
        }
        vId<FrameLayout>(R.id.fl_bottom_container).singleClick {
            chatListFragment.scrollBottomHelper.scrollToLastPosition()
        }
    }

    private fun deleteLastInput() {
        val start = vId<EditText>(R.id.chat_input).selectionStart
        val end = vId<EditText>(R.id.chat_input).selectionEnd
        val str = vId<EditText>(R.id.chat_input).text.toString()
        if (str.isEmpty()) {
            return
        }
        // With the caret at 0 there is nothing before it to delete.
        if (start == 0 && end == 0) {
            return
        }
        // Caret after a one-character delete. Example: "abc" with the caret at 2 becomes "ac" with
        // the caret at 1.
        val compute = maxOf(0, start - 1)
        val tahit = when {
            // A selectionStart of -1 means there is no caret, so the last character is removed.
            start == -1 -> {
                str.removeRange(str.length - 1, str.length)
            }
            start == end -> {
                str.removeRange(start - 1, end)
            }
            else -> {
                str.removeRange(start, end)
            }
        }
        vId<EditText>(R.id.chat_input).setText(tahit)
        vId<EditText>(R.id.chat_input).setSelection(if (start == -1) tahit.length else compute)
        // setText sends the watcher a count equal to the whole old length, so the tag check is
        // called here by hand. It gets the text before deletion, the deleted character's index and
        // the number of characters removed.
        onEmojiTextChanged(str, start -1, str.length - tahit.length)
    }

    override fun observeData() {
        super.observeData()
        EmojiViewModel.emojiList
            .observe(this@ChatFragment) { emojiList ->
                emojiAdapter.submitList(lifecycle, PagingData.from(emojiList))
                val containerId = R.id.fragment_container_view_tag
                val fm = childFragmentManager
                val trans = fm.beginTransaction()
                // A ChatListFragment restored under this tag is reused, so a second copy is never
                // added to the container.
                val primaryFragment: Fragment = fm.findFragmentByTag(ChatListFragment::class.java.name) ?: ChatListFragment::class.java.newInstance().also {
                    trans.add(containerId, it, ChatListFragment::class.java.name)
                }
                // Any other fragment in the same container is hidden, so only the chat list is
                // visible.
                val uncheckedNewList = fm.fragments.filter { it != primaryFragment && it.id == containerId }
                uncheckedNewList.forEach { trans.hide(it) }
                trans.show(primaryFragment)
                trans.setMaxLifecycle(primaryFragment, Lifecycle.State.RESUMED)
                trans.commitAllowingStateLoss()
                // Runs the commit at once so the list fragment is attached before it is stored
                // below.
                fm.executePendingTransactions()
                // chatListFragment is set only after the emoji list emits. Code that can run
                // earlier must check isInitialized, as sendTextMessage does.
                chatListFragment = primaryFragment as ChatListFragment
            }
        ChatViewModel.booleanLiveData.observeForever(loadingObserver)
        ChatManager.totalUnreadCountLive.observe(this) {
            refreshUnreadCount()
        }
        ChatManager.unreadMsgEvent.observe(this) {
            // The banner only reacts to this conversation and only appears above 10 unread.
            if (it.targetId == rongUserId) {
                if (it.unreadNum > 10) {
                    @Suppress("USELESS_CAST")
                    vId<TextView>(R.id.tv_unread_msg).text =
                        (getString(
                            R.string.friend_unread_msg_count_tips,
                            gm.g(it.unreadNum)
                        ) as CharSequence)
                    gm.h(vId<View>(R.id.tv_unread_msg))
                } else {
                    gm.d(vId<View>(R.id.tv_unread_msg))
                }
            }
            // Badge shows total unread minus the latest event's count. Example: total 12 with 5 in
            // the event shows 7, and 0 or less hides it.
            val otherUnreadNum =
                (ChatManager.totalUnreadCountLive.value
                    ?: 0) - (ChatManager.unreadMsgEvent.value?.unreadNum
                    ?: 0)
            vId<TextView>(R.id.tv_msg_num).text = gm.g(otherUnreadNum)
            vId<View>(R.id.tv_msg_num).visibility = if (otherUnreadNum > 0) View.VISIBLE else View.GONE
        }
        ChatViewModel.userInfoLiveData.observe(this) {
            // A response without a user_id keeps the current userId. The list is redrawn either
            // way.
            if (it != null && !it.user_id.isNullOrEmpty()) {
                userId = it.user_id
            }
            chatListFragment.adapter.notifyDataSetChanged()
        }
    }

    private fun refreshUnreadCount() {
        // Without a conversation id, no unread count is fetched.
        val targetId: String = rongUserId?:return
        chatViewModel.getUnreadCount(targetId)
    }

    override fun onPrepareModel() {
        super.onPrepareModel()
        chatViewModel.run {
            // A missing conversation id becomes an empty targetId.
            targetId = rongUserId ?: ""
            refreshUserInfo()
        }
        // The emoji list is read from a shared holder, so it is only loaded while it has no value.
        if (EmojiViewModel.emojiList.value == null) {
            emojiViewModel.getEmojiList()
        }
    }

    override fun onInitView() {
        gm.a(this, userName ?: "")
        vId<TextView>(R.id.chat_input).run {
            // isSingleLine is set before maxLines and horizontal scrolling. Setting it afterwards
            // would reset them, and the text then wraps to 6 lines while keeping the send action.
            isSingleLine = true
            imeOptions = EditorInfo.IME_ACTION_SEND
            setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendTextMessage(this.text.toString().trim())
                }
                // Returning true consumes every editor action, not only send.
                true
            }
        }
        vId<EditText>(R.id.chat_input).setHorizontallyScrolling(false)
        vId<EditText>(R.id.chat_input).maxLines = 6
        val levelBelowKeyboard = vId<FloatOnKeyboardLayout>(R.id.float_keyboard)
        levelBelowKeyboard.setAnchor(vId(R.id.ll_input_container))
        vId<FloatOnKeyboardLayout>(R.id.float_keyboard).setResizeMode(true)
        vId<RecyclerView>(R.id.rv_ext).layoutManager = GridLayoutManager(requireActivity(), 4)
        val adapter = ChatGridMenuRvAdapter()
        vId<RecyclerView>(R.id.rv_ext).adapter = adapter
        adapter.submitData(lifecycle, PagingData.from(ChatGridMenuEnum.values().toList()))
        adapter.setOnItemClickListener { _, _, position ->
            val menuEnum = adapter.getItemOrNull(position)
            menuEnum?.let {
                when (it) {
                    ChatGridMenuEnum.CAMERA -> camera()
                    ChatGridMenuEnum.IMAGE -> takeImage()
                    ChatGridMenuEnum.LOCATION -> chooseLocation()
                    ChatGridMenuEnum.GIFT -> showGiftDialog()
                    else -> {
                    }
                }
            }
        }

        vId<RecyclerView>(R.id.rv_emoji)
            .layoutManager = GridLayoutManager(requireActivity(), 7)
        vId<RecyclerView>(R.id.rv_emoji)
            .adapter = emojiAdapter
        vId<RecyclerView>(R.id.rv_emoji)
            .addItemDecoration(SpaceAndSideDecoration(startSide = gm.e(8), endSide = gm.e(8)))

        // Posts once resumed, which makes loadingObserver run.
        lifecycleScope.launchWhenResumed {
            ChatViewModel.booleanLiveData.postValue(true)
        }
    }



    override val layoutId: Int
        get() = R.layout.friend_chat_action_bar_fragment

    override fun usesActionBarLayout(): Boolean = true


    private val emojiViewModelCreator = ViewModelCreator(EmojiViewModel::class.java)
    private val emojiViewModel by emojiViewModelCreator

    private val emojiAdapter = EmojiRvAdapter()

    private fun collapseBottomPanel() {
        val currentState = vId<MotionLayout>(R.id.ml_container).currentState
        // Only the fully open state is collapsed, and the emoji button goes back to the emoticon
        // icon.
        if (currentState == vId<MotionLayout>(R.id.ml_container).endState) {
            vId<MotionLayout>(R.id.ml_container).transitionToStart()
            vId<ImageView>(R.id.iv_emoji).setImageResource(R.drawable.friend_ic_emoticons)
        }
    }

    private fun showEmojiPanel() {
        currentTransitionId = R.id.trans_emoji
        vId<MotionLayout>(R.id.ml_container).setTransition(R.id.trans_emoji)
        vId<MotionLayout>(R.id.ml_container).transitionToEnd()
        vId<ImageView>(R.id.iv_emoji).setImageResource(R.drawable.friend_ic_keyboard)
    }


    private fun showExtPanel() {
        currentTransitionId = R.id.trans_ext
        vId<MotionLayout>(R.id.ml_container).setTransition(R.id.trans_ext)
        vId<MotionLayout>(R.id.ml_container).transitionToEnd()
        // The emoji panel is closed here, so the emoji button shows the emoticon icon, not the
        // keyboard.
        vId<ImageView>(R.id.iv_emoji).setImageResource(R.drawable.friend_ic_emoticons)
    }


    fun hideBottomContainerIfVisible() {
        val bottomContainer = vId<View>(R.id.fl_bottom_container)
        // 仅当底部按钮可见时才隐藏它
        if (bottomContainer.visibility == View.VISIBLE) {
            gm.d(bottomContainer)
        }
    }


    private fun takeImage() {
        checkPermission(arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
        ), onGranted = {
            gm.a(this, 0, 0, 0, false, false, false, false, false, false, false, false, null, false, 8167)
        }, onDenied = {})
    }

    private fun chooseLocation() {
        gm.a("/sdk/location/choose_location", null, REQUEST_LOCATION, arrayOf<Pair<String, Any?>>(), 1)
    }


    // Deleting a ']' removes the whole "[xxx]" emoji tag it closes
    private fun onEmojiTextChanged(s: CharSequence?, start: Int, count: Int) {
        when (count) {
            1 -> {
                // Runs from beforeTextChanged, so the character about to be deleted is still in s.
                // Only a one-character change ending in ']' removes the tag. Example: in
                // "hi[smile]", deleting the ']' at index 8 finds '[' at index 2, leaves "hi" and
                // puts the caret at 2.
                if (s?.getOrNull(start) == ']') {
                    val i = s.lastIndexOf('[', start)
                    if (i != -1) {
                        val sub = s.removeRange(i, start + 1)
                        vId<EditText>(R.id.chat_input).setText(sub)
                        vId<EditText>(R.id.chat_input).setSelection(i)
                    }
                }
            }
        }
    }

    private fun sendSelectedGift() {
        val userNickName = LoginManager.currentUser?.nickname ?: ""
        val selectedGift = GiftViewModel.selectedGoods.value
        selectedGift?.run {
            val goodsName = goods_name ?: ""
            val goodsIcon: String = icon ?: ""
            val cnt = GiftViewModel.currentTab.value ?: 1
            // Intimacy is multiplied by the count from currentTab, which defaults to 1. Example:
            // intimacy 5 with 3 gifts gives 15.
            val score = (intimacy ?: 0) * cnt
            chatListFragment.sendGiftMsg(userNickName, goodsName, goodsIcon, score, cnt)
        }
    }


    private fun openCamera() {
        val photoIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val picDir = Environment
            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        val imgFile = File(picDir, "ChatCapture-${System.currentTimeMillis()}.png")
        // The path is stored before launch so the REQUEST_TAKE_PHOTO result can send this file.
        cameraImagePath = imgFile.absolutePath
        val imageUri = FileProvider.getUriForFile(
            requireActivity(),
            requireActivity().packageName.orEmpty() + ".FileProvider",
            imgFile
        )
        photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
        // Lets the camera app write to the provider URI.
        photoIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        startActivityForResult(photoIntent, REQUEST_TAKE_PHOTO)
    }

    private fun camera() {
        checkPermission(
            arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            ),
            onGranted = {
                openCamera()
            },
            onDenied = {}
        )
    }

    override fun getHostFragmentManager(): FragmentManager = childFragmentManager

    override fun getFragmentActivity(): FragmentActivity = requireActivity()

    private fun sendTextMessage(content: String?) {
        if (content.isNullOrEmpty()) {
            return
        }
        // Uses the server-adjusted clock once an offset is known, otherwise the device wall clock.
        // lastSendTime must come from the same source.
        val currentTimeMillis =
            if (ServiceTime.serverTimeOffset == null) System.currentTimeMillis() else SystemClock.elapsedRealtime() + ServiceTime.serverTimeOffset!!
        // Throttle: sent at 10000 ms, a send at 11500 is refused and one at 12000 goes through.
        // Only accepted sends move lastSendTime.
        if (currentTimeMillis - lastSendTime < 2 * 1000) {
            //两秒内只能发送一次消息
            showToast(R.string.friend_msg_send_fast)
            return
        }
        lastSendTime = currentTimeMillis
        // The input is cleared only when the message was actually handed to the list.
        if (::chatListFragment.isInitialized) {
            chatListFragment.sendTextMsg(content)
            vId<EditText>(R.id.chat_input).setText("")
        }
    }

    fun showGiftDialog(initTab: Long? = null) {
        // Without a userId the dialog is not shown. User info is refreshed instead, and the user
        // has to open the menu again.
        val uid: String = userId?:""
        if (uid.isNullOrEmpty()) {
            refreshUserInfoIfNeeded()
            return
        }
        giftDialog = GiftChooseDialog(uid, initTab).apply {
            onSendGiftSuccess = {
                sendSelectedGift()
            }
            buyGiftCallBack = { gift, qty ->
                buyGift(gift,qty)
            }
        }
        giftDialog?.showDialog(childFragmentManager)
    }

    private fun buyGift(goods: GiftBean.Goods, qty: Int) {
        val name = goods.goods_name
        val cnt = qty.toString()
        val price = goods.price ?: 0.0
        // Total is price × qty rounded to two decimals, HALF_UP. Dividing by 1 only sets that
        // scale. Example: price 1.5, qty 3 gives "4.50".
        val total = BigDecimal(price)
            .multiply(cnt.toBigDecimal())
            .divide(1.toBigDecimal(), 2, RoundingMode.HALF_UP)
            .toString()
        val currencyType = CurrencyEnum.fromType(goods.currency_id ?: 0)
        val currency = currencyType?.text ?: ""
        val msg = getString(R.string.friend_gift_buy_tips, name, cnt, total, currency)

        gm.a(
            this, msg, null, null, false, null, 0,
            R.string.friend_gift_buy_positive, null, 0,
            {
                it.dismiss()
                createOrder(
                    goods.goods_id ?: 0L,
                    qty,
                    0,
                    goods.type ?: 0,
                    currency = goods.currency_id
                )
            },
            R.string.friend_gift_buy_negative, null, null, 6590
        )
    }

    private fun refreshUserInfoIfNeeded() {
        chatViewModel.refreshUserInfo()
    }
}
