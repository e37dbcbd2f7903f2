/*
 * Room row for a placard that checkNotShow treats as not to be shown again, keyed by id, which
 * also carries the placard's text, image and color fields.
 */
package com.mirera.module_home.placard

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey

@Keep
@Entity(tableName = "placard_not_notice")
data class PlacardBean(
    @PrimaryKey val id: Long? = null,
    val name: String? = "",
    val content: String? = "",
    val image_url: String? = "",
    val close_image: String? = "",
    val jump_url: String? = "",
    val font_color: String? = "",
    val title_color: String? = "",
    val content_color: String? = ""
)
