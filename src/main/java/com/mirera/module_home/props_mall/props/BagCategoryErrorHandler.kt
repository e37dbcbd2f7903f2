/*
 * Posts any throwable to the given view model's errorLiveData and always returns true.
 */
package com.mirera.module_home.props_mall.props

class BagCategoryErrorHandler(
    private val viewModel: PropsMallViewModel
): Function1<Throwable, Boolean> {
    override fun invoke(p1: Throwable): Boolean {
        viewModel.errorLiveData.postValue(p1)
        return true
    }

}
