/*
 * On a successful unfollow request, posts false to the view model's followed state.
 */
package com.mirera.module_business.store.details

class UnfollowStoreCallback(private val viewModel: StoreDetailsViewModel) : (Any?) -> Unit {
    override fun invoke(any: Any?) {
        viewModel.followed.postValue(false)
    }
}
