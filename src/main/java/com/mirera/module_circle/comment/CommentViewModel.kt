package com.mirera.module_circle.comment

import androidx.lifecycle.MutableLiveData
import androidx.paging.PagingSource
import com.mirera.module_base.base.BaseListIdKeyViewModel
import com.mirera.module_circle.bean.ResultBean
import com.mirera.module_circle.net.Apis
import kotlinx.coroutines.Deferred

class CommentViewModel : BaseListIdKeyViewModel<CommentBean>() {
    val listResult = MutableLiveData<ResultBean>()
    val deleteResult = MutableLiveData<ResultBean>()
    var circleId: String = ""
    var targetId: String = ""
    var lastCommentId: String? = ""
    override fun enablePrepend(): Boolean = targetId.isNotEmpty()
    override fun getPrevKey(key: String, list: MutableList<out CommentBean>): String? {
        val id = list.firstOrNull()?.comment?.id
        // Stored so a later load keyed by this id passes true as its last argument.
        lastCommentId = id
        return id
    }

    override fun getNextKey(key: String, list: MutableList<out CommentBean>): String? {
        return list.lastOrNull()?.comment?.id
    }

    override fun loadData(key: String, loadSize: Int): Deferred<*> {
        // True only for the first load keyed at targetId. getDefaultKey clears lastCommentId, and
        // getPrevKey sets it afterwards.
        val isTarget = targetId.isNotEmpty() && targetId == key && lastCommentId.isNullOrEmpty()
        return getApi<Apis>().getComments(circleId, key, loadSize, isTarget, lastCommentId == key && key.isNotEmpty())
    }


    /**
     * Every initial load restarts at targetId; an empty one means no anchor.
     */
    override fun getDefaultKey(params: PagingSource.LoadParams<String>): String {
        lastCommentId = ""
        return targetId
    }

    fun addComment(content: String, callId: String) {
        getApi<Apis>().addComment(circleId, content, callId).getResult(listResult)
    }

    fun delComment(id: String) {
        getApi<Apis>().deleteComment(id).getResult(onSuccessCallBack = DeleteCommentCallback(id, this))
    }
}
