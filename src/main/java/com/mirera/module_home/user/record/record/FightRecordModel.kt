package com.mirera.module_home.user.record.record

import com.mirera.module_base.base.BaseListViewModel
import com.mirera.module_base.user.LoginManager
import com.mirera.module_home.net.Apis
import kotlinx.coroutines.Deferred

class FightRecordModel : BaseListViewModel() {
    var userId: Long = 0
    var dupId : Int = 0
    var jobId : Int = 0 //	职业id
    var token =  LoginManager.instance.getUserId()
    var fightType: Int = 0
    override fun loadPage(key: Any?, page:Int): Deferred<*>{
       // The key must be a Number or the cast throws. Its int value is passed after jobId, ahead
       // of the page.
       return (key as Number).toInt().let {
            (api as Apis).getFightHistorical(dupId.toLong(), jobId, fightType, it, page, userId.toString())
        }
    }
}
