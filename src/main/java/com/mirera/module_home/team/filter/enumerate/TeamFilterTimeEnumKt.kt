/*
 * Result of gm.j on the time array resource; TeamFilterTimeEnum reads indices 0 to 2.
 */
package com.mirera.module_home.team.filter.enumerate

import com.amap.api.mapcore.util.gm
import com.mirera.module_home.R

val timeItems = gm.j(R.array.home_team_activity_time_item)
