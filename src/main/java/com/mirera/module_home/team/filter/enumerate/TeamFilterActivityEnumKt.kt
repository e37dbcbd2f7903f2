/*
 * Result of gm.j on the activity array resource; TeamFilterActivityEnum reads indices 0 to 3.
 */
package com.mirera.module_home.team.filter.enumerate

import com.amap.api.mapcore.util.gm
import com.mirera.module_home.R

val activityItems = gm.j(R.array.home_team_activity_filter_item)
