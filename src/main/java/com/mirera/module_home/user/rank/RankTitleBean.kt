/*
 * Holds a rank's id and display name, both nullable.
 */
package com.mirera.module_home.user.rank

import androidx.annotation.Keep

@Keep
data class RankTitleBean(val rank_id: Int?, val rank_name: String?)
