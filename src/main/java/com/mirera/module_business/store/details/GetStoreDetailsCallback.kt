/*
 * After store details load, this requests that store's activity list into teams, with fixed
 * arguments 1 and 3; the details argument is ignored.
 */
package com.mirera.module_business.store.details

class GetStoreDetailsCallback(private val viewModel: StoreDetailsViewModel, private val storeId: Long) : (StoreDetailsBean?) -> Unit {
    override fun invoke(t: StoreDetailsBean?) {
        viewModel.getResult(viewModel.api.getStoreActivityList(storeId, 1, 3), viewModel.teams)
    }
}
