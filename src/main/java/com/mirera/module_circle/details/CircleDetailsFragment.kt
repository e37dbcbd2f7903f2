/*
 * Shows one feed post's detail screen: the post, its like-user strip and a paged comment list
 * stacked in one RecyclerView, with a comment input below. Loading order depends on commentId:
 * with a target comment, comments load first and post details are fetched when the comment paging
 * reports a prepend load; without one, details load first and their arrival starts comment
 * loading. Like and unlike events edit the cached likeUsers list in place instead of refetching.
 * Tapping a comment puts the input in reply mode, with drafts kept per replied user in
 * replyDrafts. Pull-to-refresh or a failed comment refresh drops the target comment and reloads
 * everything.
 */
package com.mirera.module_circle.details

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo.IME_ACTION_SEND
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.mirera.module_base.ban.BanViewModel
import com.mirera.module_base.base.BaseVmFragment
import com.mirera.module_base.support.getStatusHelper
import com.mirera.module_base.preview_image.TransitionAnim
import com.mirera.module_base.user.LoginManager
import com.mirera.module_circle.R
import com.mirera.module_circle.base.CircleBaseControl
import com.mirera.module_circle.base.CircleBaseListAdapter
import com.mirera.module_circle.base.CircleMenuType
import com.mirera.module_circle.base.bindControl
import com.mirera.module_circle.base.defaultMenuAction
import com.mirera.module_circle.base.setControl
import com.mirera.module_circle.base.showMenuDialog
import com.mirera.module_frame.paging.DifferData
import com.amap.api.mapcore.util.gm
import com.mirera.module_circle.base.LikeViewModel
import com.mirera.module_circle.bean.FeedBean
import com.mirera.module_circle.comment.CommentBean
import com.mirera.module_circle.comment.CommentRvAdapter
import com.mirera.module_circle.comment.CommentViewModel
import com.mirera.module_circle.follow.FollowViewModel
import com.mirera.module_frame.ext.showToast
import com.mirera.module_frame.ext.singleClick
import kotlinx.android.synthetic.main.circle_action_bar_details.*
import kotlinx.android.synthetic.main.circle_fragment_details_container.*
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlin.math.max
import com.mirera.module_base.ext.bindEnterKey
import com.mirera.module_frame.ext.hideKeyboard
import com.mirera.module_frame.ext.startFragment
import com.mirera.module_base.ext.showConfirmDialog
import com.mirera.module_frame.ext.trimText
import com.mirera.module_frame.support.scrollTop

@Route(path = "/circle/fragment/details")
class CircleDetailsFragment :
    BaseVmFragment<CircleDetailsModel> (R.layout.circle_fragment_details_container), CircleBaseControl,
    TransitionAnim {

    override val followViewModel: FollowViewModel by lazy{createViewModel(FollowViewModel::class.java)}
    override val likeViewModel: LikeViewModel by lazy{createViewModel(LikeViewModel::class.java)}
    private val commentModel: CommentViewModel by lazy{createViewModel(CommentViewModel::class.java)}
    override val adapter = CircleBaseListAdapter(true)
    override val lifecycleOwner: LifecycleOwner get() = this
    override val controlActivity: Activity get() = requireActivity()
    @JvmField
    @Autowired(name = "circle_feed_id")
    var feedId = ""
    @JvmField
    @Autowired(name = "circle_comment_id")
    var commentId: String? = ""
    private var likeUsers: List<FeedBean.LikeUser>?=null
    private val userAdapter = CircleUserItemRvAdapter()
    private val commentAdapter = CommentRvAdapter()
    /**
     * Adapter order sets the row order on screen: the post, then the like-user row, then the
     * comments.
     */
    private val concatAdapter = ConcatAdapter(adapter,userAdapter,commentAdapter)
    /**
     * Drafts are keyed by the replied user's id; the key "" holds the draft for a top-level
     * comment with no reply target.
     */
    private val replyDrafts = mutableMapOf<String,String>()
    /**
     * Kept so each getCommentData cancels the previous collector before starting another; two
     * collectors would otherwise submit into the same comment adapter.
     */
    private var commentJob: Job? = null
    private var selectedComment:CommentBean?=null
    /**
     * Attached only in target-comment mode (see getCommentData); a prepend load is what triggers
     * the post details fetch in that mode.
     */
    private val listener=object : Function1<CombinedLoadStates, Unit> {
        override fun invoke(states: CombinedLoadStates) {
            if (states.prepend is LoadState.Loading){
                loadFeedDetails()
            }
            if (states.refresh is LoadState.Error){
                // Without a target comment, refresh errors are not handled here.
                if (commentId.isNullOrEmpty()) return
                resetComment()
                (states.refresh as? LoadState.Error)?.error?.message?.let { showToast(it) }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindControl()
    }

    override fun onInitEvent() {
        setControl()
        iv_send.singleClick { sendComment() }
        iv_del.singleClick {
            showDelCircleConfirm()
        }
        // Tapping the post while in reply mode leaves it: the input is saved as the replied user's
        // draft and the top-level draft stored under "" is restored.
        adapter.setOnItemClickListener { _, _, _ ->
            if (selectedComment == null) return@setOnItemClickListener
            // Must run before selectedComment changes, because switchReplyDraft reads the current
            // selection to know where to save the input.
            val theLastDraft = switchReplyDraft("")
            selectedComment = null
            comment_input.setText(theLastDraft)
            comment_input.setSelection(theLastDraft.length)
            comment_input.hint = getString(R.string.circle_comment)

        }
        commentAdapter.setOnItemClickListener { _, _, position ->
            val comment = commentAdapter.getItemOrNull(position)?:return@setOnItemClickListener
            // Tapping the comment already being replied to does nothing, so the input is not
            // swapped for itself.
            if (selectedComment == comment) return@setOnItemClickListener
            val theNewDraft = switchReplyDraft(comment.author_info?.user_id?:"")
            selectedComment = comment
            comment_input.setText(theNewDraft)
            comment_input.setSelection(theNewDraft.length)
            // With no nickname the hint keeps its previous text.
            val nickname = comment.author_info?.nickname?:return@setOnItemClickListener
            comment_input.hint = "${getString(R.string.circle_replay)} $nickname"
        }
        commentAdapter.setOnChildClickListener { _, v, position ->
            val comment = commentAdapter.getItemOrNull(position)?:return@setOnChildClickListener
            val id = comment.comment?.id?:return@setOnChildClickListener
            val userId = comment.author_info?.user_id ?:""

            when (v.id) {
                R.id.iv_more -> {
                    // Own comments get the delete menu and other users' comments get the report
                    // menu.
                    if (userId == LoginManager.instance.getUserId()) {
                        showMenu(id, CircleMenuType.DEL_COMMENT)
                    } else {
                        showMenu(id, CircleMenuType.REPORT_COMMENT)
                    }
                }
                R.id.iv_head,R.id.tv_name -> {
                    startFragment("/friend/fragment/info", "key_user_id" to userId)
                }
            }
        }

    }

    override fun onInitObserve() {
        super.onInitObserve()
        // Each details emission replaces the single post row and rebuilds the like strip from
        // like_users and like_num.
        viewModel.feedLiveData.observe(this) { bean ->
            val isAuthor = LoginManager.instance.getUserId() == bean.author_info?.user_id
            iv_del.isVisible = isAuthor
            adapter.submitData(lifecycle,PagingData.from(listOf(bean)))
 
            val likes = bean.like_users ?: emptyList()
            val likeCount = bean.feed_info?.like_num?:0L
            likeUsers = likes
            userAdapter.likeCount = likeCount.toInt()
            // The like-user adapter holds exactly one item, which is the whole user list.
            userAdapter.submitData(lifecycle,PagingData.from(listOf(likes)))
            userAdapter.notifyItemChanged(0,likes)
            srl_refresh.finishRefresh(true)
            // In plain mode comments start loading only once details have arrived; in target mode
            // onInitData already started them.
            if (commentId.isNullOrEmpty()){
                rv_container.scrollTop(0)
                getCommentData()
            }
        }
        viewModel.errorLiveData.observe(this) {
            showErrorStatus(it.message?:"该圈子被删除了！")
        }
        // Adds the current user at the front of the like list unless they are already in it;
        // ignored until details have set likeUsers.
        LikeViewModel.likeUpEvents.observe(this) {
            val users = likeUsers ?: return@observe
            if (users.find { it.user_id == LoginManager.instance.getUserId() } != null) return@observe
            val currentUser = LoginManager.instance.currentUser ?: return@observe
            val user = FeedBean.LikeUser(currentUser.icon,currentUser.level,currentUser.nickname,currentUser.sex,currentUser.user_id)
            val list = users.toMutableList().apply {
                add(0,user)
            }
            likeUsers = list
            userAdapter.likeCount ++
            userAdapter.submitData(lifecycle,PagingData.from(listOf(list)))
            // When the list has just gone from empty to one user the row is fully rebound;
            // otherwise the list is passed as a payload.
            if (list.size == 1){
                userAdapter.notifyItemChanged(0)
            }else{
                userAdapter.notifyItemChanged(0,list)
            }
        }
        // Removes the current user from the like list. If likeCount is above 24 before the
        // decrement, an empty LikeUser is appended: for example, at 30 likes the list keeps its
        // length and the count becomes 29.
        LikeViewModel.likeDownEvents.observe(this) {
            val users = likeUsers ?: return@observe
            val data = users.find { it.user_id == LoginManager.instance.getUserId() } ?:return@observe
            val list = users.toMutableList().apply {
                remove(data)
                if (userAdapter.likeCount > 24){
                    add(FeedBean.LikeUser())
                }
            }
            likeUsers = list
            userAdapter.likeCount --
            userAdapter.submitData(lifecycle,PagingData.from(listOf(list)))
            if (list.isEmpty()){
                userAdapter.notifyItemChanged(0)
            }else{
                userAdapter.notifyItemChanged(0,list)
            }
        }
        // Only runs the refresh path when status is true; a false or null status just shows the
        // tip.
        commentModel.listResult.observe(this){ bean ->
            if(bean.status != true) {
                showToast(bean.tip)
                return@observe
            }
            loadComments()
            commentAdapter.refresh()
            comment_input.setText("")
            comment_input.hideKeyboard()
            rv_container.scrollTop(0)
            // Drops the draft for the replied user, or the top-level draft under "" when no
            // comment is selected.
            replyDrafts.remove(selectedComment?.author_info?.user_id?:"")
        }
        commentModel.deleteResult.observe(this){bean ->
            if(bean.status == false) {
                showToast(bean.tip)
                return@observe
            }
            // Lowers the comment count on the post row by one, clamped at 0, so a count of 0 stays
            // 0.
            adapter.updateFeedAt(0,bean.id){data ->
                val feedBean = data?.let { findFeedBean(it) }
                val commentNum = feedBean?.feed_info?.com_num ?: 0L
                feedBean?.feed_info?.com_num = max(commentNum - 1,0L)
            }
            // Without an id the matching rows cannot be found, so the whole comment list is
            // refreshed instead.
            val dataId = bean.id?:kotlin.run {
                commentAdapter.refresh()
                return@observe
            }
            // Every row in the snapshot carrying the deleted id is removed locally.
            val willDies = commentAdapter.snapshot().filter {
                ((it as? CommentBean)?.comment?.id == dataId)
            }
            willDies.forEach {
                commentAdapter.removeItem(it as CommentBean)
            }
        }
        // Fires after the post itself is deleted: shows a toast and closes the screen.
        viewModel.resultLiveData.observe(this){
            showToast(R.string.circle_already_del)
            closePage()
        }
    }

    override fun onInitData() {
        commentModel.circleId = feedId
        // A null commentId is passed to the model as "".
        commentModel.targetId = commentId?:""
        loadComments()
    }


    override fun onInitView() {
        gm.a(this, R.string.circle_details)
        ll_container.setPadding(0, 0, 0, 0)
        comment_input.run {
            setSingleLine()
            imeOptions = IME_ACTION_SEND
            // Always returns true, so every editor action is consumed; only IME_ACTION_SEND sends.
            setOnEditorActionListener { _, actionId, _ ->
                if (actionId == IME_ACTION_SEND){
                    text.toString().trim().toString()
                    sendComment()
                }
                true
            }
        }
        // Turning horizontal scrolling off after setSingleLine lets the text wrap up to six lines
        // while keeping the send action.
        comment_input.setHorizontallyScrolling(false)
        comment_input.setMaxLines(6)
        float_keyboard.setAnchor(ll_input_container)
        float_keyboard.setResizeMode(true)
        rv_container.layoutManager = LinearLayoutManager(requireActivity())
        rv_container.adapter = concatAdapter
        srl_refresh.setEnableFooterFollowWhenNoMoreData(true)
        // Pull-to-refresh leaves target-comment mode and reloads everything.
        srl_refresh.setOnRefreshListener { resetComment() }
        comment_input.bindEnterKey("\n") {}
    }

    override val layoutId: Int get() = R.layout.circle_action_bar_details

    /**
     * Target-comment mode collects comments directly; plain mode fetches details first, and the
     * details observer then starts the comments.
     */
    private fun loadComments() {
        if (!commentId.isNullOrEmpty()){
            getCommentData()
        } else{
            loadFeedDetails()
        }
    }
    private fun getCommentData(){
        commentJob?.cancel()
        // collectLatest abandons submitting an older PagingData as soon as a newer one arrives.
        commentJob = lifecycleScope.launchWhenCreated {
            commentModel.pagingFlow.collectLatest {
                commentAdapter.submitPagingData(lifecycle,it)
                if (!commentId.isNullOrEmpty()){
                    commentAdapter.addLoadStateListener(listener)
                }
            }
        }
    }
    private fun loadFeedDetails(){
        // Removing the listener stops further prepend or refresh states from triggering more
        // detail fetches until getCommentData attaches it again.
        commentAdapter.removeLoadStateListener(listener)
        viewModel.getDetails(feedId)
    }
    /**
     * After commentId is cleared, loadComments takes the plain branch, so details are fetched and
     * the details observer restarts comment collection without a target.
     */
    private fun resetComment(){
        commentId = ""
        commentModel.targetId = commentId?:""
        loadComments()
        userAdapter.refresh()
        commentAdapter.refresh()
    }

    /**
     * Comment deletion asks for confirmation first; every other menu type goes to
     * defaultMenuAction.
     */
    override fun handleMenuAction(id: String, type: CircleMenuType) {
        when(type){
            CircleMenuType.DEL_COMMENT -> {
                showConfirmDialog(getString(R.string.circle_del_comment_tips),okText = R.string.base_del,ok = {
                    it.dismiss()
                    commentModel.delComment(id)
                },cancelText = R.string.base_cancel)
            }
            else -> defaultMenuAction(id, type)
        }
    }


    /**
     * Only FeedBean rows count as feeds; any other row type gives null.
     */
    override fun findFeedBean(data: DifferData): FeedBean? = data as? FeedBean

    override fun showMenu(uid: String, dialogType: CircleMenuType) = showMenuDialog(uid, dialogType)

    override fun findSharedView(position: Int): View? {
        return adapter.findPicViewAt(position)
    }


    private fun showErrorStatus(message:String){
        iv_del?.isVisible = false
        // Puts the message into the status view's title when a status helper is present.
        ll_container.getStatusHelper()?.setText(R.id.base_status_title, message)
    }

    private fun sendComment(){
        // Continues only when showBanIfBanned returns false.
        if (!BanViewModel.showBanIfBanned()) {
            comment_input.hideKeyboard()
            val content = comment_input.text.toString().trimText()
            // Whitespace-only input is cleared and nothing is sent.
            if (content.isEmpty()){
                comment_input.setText("")
                return
            }
            // Replies to the selected comment's id, or posts a top-level comment with "" when none
            // is selected.
            commentModel.addComment(content,selectedComment?.comment?.id?: "")
        }
    }
    private fun showDelCircleConfirm (){
        // Confirms first; the post is deleted only from the dialog's OK action.
        showConfirmDialog(getString(R.string.circle_del_tips),okText = R.string.base_del,ok = {
            it.dismiss()
            viewModel.deleteFeed(feedId)
        },cancelText = R.string.base_cancel)
    }

    // Keeps the current input as the draft for the replied user and returns the draft saved for the new one
    private fun switchReplyDraft(theNewUserId: String):String {
        val theLastDraft = comment_input.text.toString()
        val theLastUser = selectedComment?.author_info?.user_id?:""
        // For example, replying to user A with "hi" and then tapping a comment by user B stores
        // "hi" under A and returns B's saved draft, or "" if B has none; an empty input removes
        // A's draft instead.
        if (theLastDraft.isNotEmpty()) replyDrafts[theLastUser] = theLastDraft else replyDrafts.remove(theLastUser)
        return  replyDrafts[theNewUserId]?: ""
    }


}
