/*
 * Copies a fetched title list into the shared rankTitles and selects its first entry; a null or
 * empty list leaves both untouched.
 */
package com.mirera.module_home.user.rank

object RankTitleListHandler : (List<RankTitleBean>?) -> Unit {
    override fun invoke(list: List<RankTitleBean>?) {
        list?.firstOrNull()?.let {
            RankListViewModel.rankTitles.clear()
            RankListViewModel.rankTitles.addAll(list)
            RankListViewModel.rankTitleLive.postValue(it)
        }
    }
}
