/*
 * Pages a circle's comments using comment ids as keys, and exposes add and delete results as
 * LiveData. When targetId is set, the list opens at that comment and can also page backwards.
 * lastCommentId remembers the latest backward key so requestPage can tell backward loads from the
 * first targeted load.
 */
package com.mirera.module_circle.comment

import androidx.lifecycle.MutableLiveData
import androidx.paging.PagingSource
import com.mirera.module_base.base.BaseListIdKeyViewModel
import com.mirera.module_base.bean.BaseBean
import com.mirera.module_circle.bean.ResultBean
import com.mirera.module_circle.net.Apis
import kotlinx.coroutines.Deferred

class CommentViewModel : BaseListIdKeyViewModel<Apis, CommentBean>() {
    val listResult = MutableLiveData<ResultBean>()
    val deleteResult = MutableLiveData<ResultBean>()
    var circleId: String = ""
    var targetId: String = ""
    var lastCommentId: String? = ""
    override fun supportsPrevKey(): Boolean = targetId.isNotEmpty()
    /**
     * Stores the first row's id in lastCommentId as a side effect. An empty page stores null.
     */
    override fun getPrevKey(key: String, list: List<CommentBean>): String? {
        val id = list.firstOrNull()?.comment?.id
        lastCommentId = id
        return id
    }

    override fun getNextKey(key: String, list: List<CommentBean>): String? {
        return list.lastOrNull()?.comment?.id
    }

    override fun requestPage(key: String, loadSize: Int): Deferred<BaseBean<*>> {
        // With targetId "42" and lastCommentId "", key "42" sends isTarget true. After prev key
        // "40" is stored, key "40" sends isTarget false and the last flag true.
        val isTarget = targetId.isNotEmpty() && targetId == key && lastCommentId.isNullOrEmpty()
        return getApi().getComments(circleId, key, loadSize, isTarget, lastCommentId == key && key.isNotEmpty())
    }


    override fun getKeyFromParams(params: PagingSource.LoadParams<String>): String {
        // Ignores params and clears lastCommentId, so the next request keyed by targetId counts as
        // the targeted load.
        lastCommentId = ""
        return targetId
    }

    fun addComment(content: String, callId: String) {
        getApi().addComment(circleId, content, callId).getResult(listResult)
    }

    fun delComment(id: String) {
        getApi().deleteComment(id).getResult(onSuccessCallBack = DeleteCommentCallback(id, this))
    }
}
