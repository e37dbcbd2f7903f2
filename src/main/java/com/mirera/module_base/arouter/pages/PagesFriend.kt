/*
 * Holds a single route path constant for the report-dynamic page.
 */
package com.mirera.module_base.arouter.pages

object PagesFriend {
    const val pages_reportDynamic_key = "/business/pages/reportDynamic_key"
}
