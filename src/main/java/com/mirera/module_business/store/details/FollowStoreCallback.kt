/*
 * On a successful follow request, posts true to the view model's followed state.
 */
package com.mirera.module_business.store.details

class FollowStoreCallback(private val viewModel: StoreDetailsViewModel) : (Any?) -> Unit {
    override fun invoke(any: Any?) {
        viewModel.followed.postValue(true)
    }
}
