/*
 * Holds an id, a status flag and a tip; only id can be reassigned.
 */
package com.mirera.module_circle.bean

import androidx.annotation.Keep

@Keep
public data class ResultBean(
    public var id: String?,
    public val status: Boolean?,
    public val tip: String?
)
