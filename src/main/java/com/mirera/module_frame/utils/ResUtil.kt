/*
 * Empty object; it declares no members and provides no behaviour.
 */
package com.mirera.module_frame.utils

object ResUtil {
}
