/*
 * Pages through fight history: requestPage passes the dup, job and fight-type filter fields, the
 * page key, the page size and the token to getFightHistorical and returns its pending result.
 */
package com.mirera.module_home.user.record.record

import com.mirera.module_base.base.BaseListViewModel
import com.mirera.module_base.bean.BaseBean
import com.mirera.module_base.user.LoginManager
import com.mirera.module_home.net.Apis
import kotlinx.coroutines.Deferred

class FightRecordModel : BaseListViewModel<Apis, FightRecordBean>() {
    var userId: Long = 0
    var dupId : Int = 0
    var jobId : Int = 0 //	职业id
    /**
     * Read once when the model is created, so it keeps the user id from that moment rather than
     * following later logins.
     */
    var token =  LoginManager.instance.getUserId()
    var fightType: Int = 0
    override fun requestPage(key: Int, pageSize: Int): Deferred<BaseBean<*>> {
       // The page key is passed after fightType, ahead of the page size.
       return key.let {
            api.getFightHistorical(dupId.toLong(), jobId, fightType, it, pageSize, token)
        }
    }
}
