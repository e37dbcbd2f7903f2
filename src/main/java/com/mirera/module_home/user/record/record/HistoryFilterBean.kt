/*
 * Holds the fight-history filter choices: dups by id and name, and jobs and fight types as
 * name-and-value pairs.
 */
package com.mirera.module_home.user.record.record

import androidx.annotation.Keep

@Keep
data class HistoryFilterBean(
    var dup_list: List<DupBean>,
    var job_list: List<JobBean>,
    var fight_type: List<FightTypeBean>
){
    @Keep
    data class FightTypeBean(
        val name: String,
        val v: Int
    )

    @Keep
    data class JobBean(
        val name: String,
        val v: Int
    )

    @Keep
    data class DupBean(
        val dup_id: Long,
        val dup_name: String
    )
}
