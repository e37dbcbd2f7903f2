/*
 * Report configuration made of categories, each with its child reasons; every field may be null.
 */
package com.mirera.module_circle.report

import androidx.annotation.Keep

@Keep
data class ReportConfigBean(val conf: List<Conf>?) {
    @Keep
    data class Conf(val category: Category?, val child: List<Child>?) {
        @Keep
        data class Category(val name: String?, val type: Int?)

        @Keep
        data class Child(val name: String?, var parentType: Int?, val type: Int? = 0) {
            /**
             * A null or zero type counts as the other reason, and an omitted type defaults to 0.
             */
            fun isOther(): Boolean = type == null || type == 0
        }
    }
}
