/*
 * Turns Unicode escapes back into characters, copying everything else unchanged.
 */
package com.mirera.module_base.net

object UnicodeUtil {
    /**
     * Replaces \uXXXX (or \UXXXX) escape sequences with the characters they encode.
     */
    fun unescape(input: String?): String? {
        if (input == null) {
            return null
        }
        val tmp = StringBuffer()
        val len = input.length
        var i = 0
        while (i < len) {
            if (input[i] == '\\') {
                // Needs the backslash, a u or U and four more characters; near the end the
                // backslash is copied literally.
                if (i >= len - 5 || input[i + 1] != 'u' && input[i + 1] != 'U') {
                    tmp.append(input[i])
                } else {
                    try {
                        tmp.append(input.substring(i + 2, i + 6).toInt(16).toChar())
                        i += 5
                    } catch (e: NumberFormatException) {
                        // Non-hex digits keep the backslash, and the following characters are then
                        // copied one by one.
                        tmp.append(input[i])
                    }
                }
            } else {
                tmp.append(input[i])
            }
            i++
        }
        return tmp.toString()
    }
}
