/*
 * Holds one team activity's details (participants, store, optional company) and derives two flags
 * from its raw fields. @Keep stops the shrinker from removing or renaming these classes and their
 * members.
 */
package com.mirera.module_home.team.detail

import androidx.annotation.Keep
import com.mirera.module_home.team.list.TeamListBean

@Keep
data class TeamDetailBean(
    val activity_user: List<ActivityUser>,
    val cost: Double,
    val description: String,
    val end_time: Long,
    val id: Long,
    val owner_id: Long,
    val max_limit: Int,
    val name: String,
    val phone: String,
    val start_time: Long,
    val is_related_me: Int,  //是否相关
    val status: Int,
    val store: Store,
    val company: TeamListBean.Company?,
){

    /**
     * Any value other than 1, such as 0 or 2, gives false.
     */
    val isMeJoin: Boolean
        get() {
            return is_related_me == 1   //1：用户参与了活动
        }

    @Keep
    data class ActivityUser(
        var icon: String = "",
        var id: Long = -1L,
        var owner_id:Long=0,
        var sex: Int = 0,
        var nickname: String = "",
        var phone: String = ""
    ){

        /**
         * Compares two ids on the same entry, so no outer data is needed; with the defaults, -1
         * versus 0, it is false.
         */
        val isOwner :Boolean
            get() {
                return id == owner_id
            }
    }

    @Keep
    data class Store(
        val address: String,
        val avg_cost: String,
        val city_id: Long,
        val image: String,
        val store_id: Long,
        val phone: String,
        val min_limit: Int,
        val max_limit: Int,
        val store_name: String
    )

    @Keep
    data class Company(
        val company_id: Long?,
        val company_name: String?,
        val phone: String
    )

}
