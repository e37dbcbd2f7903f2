/*
 * Holds the fetched game config: gameInfoLiveData delivers each result to observers, while the
 * companion gameInfo keeps the last successful one.
 */
package com.mirera.module_home.user.record.playing

import androidx.lifecycle.MutableLiveData
import com.mirera.module_base.base.BaseViewModel
import com.mirera.module_base.update.CheckVersionBean
import com.mirera.module_home.net.Apis

class GameInfoModel : BaseViewModel<Apis>() {
    val gameInfoLiveData = MutableLiveData<CheckVersionBean>()

    companion object {
        var gameInfo: CheckVersionBean? = null
    }
}
