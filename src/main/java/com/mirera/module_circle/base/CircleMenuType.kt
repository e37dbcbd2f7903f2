/*
 * Circle menu actions, each pairing a display label with an int type code; both report entries
 * share one label.
 */
package com.mirera.module_circle.base

import com.amap.api.mapcore.util.i
import com.mirera.module_circle.R

enum class CircleMenuType(val text: String,val type: Int) {
    REPORT_CIRCLE(R.string.circle_report.i(),1),
    REPORT_COMMENT(R.string.circle_report.i(),2),
    DEL_COMMENT(R.string.base_del.i(),0);
}
