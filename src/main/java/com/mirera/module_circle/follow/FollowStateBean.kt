package com.mirera.module_circle.follow

import androidx.annotation.Keep

/**
 * 关注状态
 */
@Keep
data class FollowStateBean(val fans_state:Int?,val user_id:String?)
