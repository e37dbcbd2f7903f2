/*
 * Contract that list items implement so a diff callback can compare old and new items.
 */
package com.mirera.module_frame.paging

interface DifferData {
    fun areItemsTheSame(newItem: DifferData): Boolean

    fun areContentsTheSame(newItem: DifferData): Boolean

    /**
     * The default payload is a fresh non-null object, never null.
     */
    fun getChangePayload(newItem: DifferData): Any? {
        return Any()
    }
}
