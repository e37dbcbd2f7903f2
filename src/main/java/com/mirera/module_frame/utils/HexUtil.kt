package com.mirera.module_frame.utils

/** Lower-case hex text of bytes, two digits a byte: {0x0f, 0xa0} gives "0fa0". */
object HexUtil {
    fun bytesToHex(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it.toInt() and 0xff) }

    fun toHex(bytes: ByteArray): String = bytesToHex(bytes)
}
