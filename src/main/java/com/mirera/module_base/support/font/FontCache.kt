/*
 * Process-wide map from font asset path to Typeface; null records a failed load.
 */
package com.mirera.module_base.support.font

import android.graphics.Typeface
import java.util.HashMap

/** 字体缓存（process-scope） */
internal object FontCache {
    val typefaceCache = HashMap<String, Typeface?>()
}
