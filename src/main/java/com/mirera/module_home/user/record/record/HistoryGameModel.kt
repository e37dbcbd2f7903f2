/*
 * Holds a Boolean flag that toggles the filter dialog and the fetched filter configuration that
 * fills it.
 */
package com.mirera.module_home.user.record.record

import androidx.lifecycle.MutableLiveData
import com.mirera.module_base.base.BaseViewModel
import com.mirera.module_home.net.Apis

//历史游戏记录视图模型,用于控制筛选弹窗的显示和筛选参数的状态
class HistoryGameModel : BaseViewModel<Apis>() {
    val filterVisible = MutableLiveData<Boolean>()
    val filterLiveData = MutableLiveData<HistoryFilterBean>()
}
