package com.mirera.module_home.user.rank

import com.amap.api.mapcore.util.gm
import com.mirera.module_home.R

/**
 * Read once, when this file's top-level members are first used.
 */
val rankAreas: Array<String> = gm.j(R.array.home_rank_area)
