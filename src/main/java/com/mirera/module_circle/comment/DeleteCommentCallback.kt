/*
 * Deletion success handler that stamps the deleted comment id onto the result and posts it to
 * deleteResult.
 */
package com.mirera.module_circle.comment

import com.mirera.module_circle.bean.ResultBean

class DeleteCommentCallback(private val id: String, val viewModel: CommentViewModel):(ResultBean?)->Unit{
    override fun invoke(data: ResultBean?) {
        // A null result is posted as null.
        data?.apply { this.id = this@DeleteCommentCallback.id }
        viewModel.deleteResult.postValue(data)
    }
}
