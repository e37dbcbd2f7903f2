/*
 * Holds a nullable list of jobs, each with color, icon, number and name.
 */
package com.mirera.module_home.user.rank

import androidx.annotation.Keep

@Keep
data class JobListBean(
    val data: List<Job>?
) {
    @Keep
    data class Job(
        val color: String?,
        val icon: String?,
        val job: Int?,
        val job_name: String?,
    ) {
    }
}
