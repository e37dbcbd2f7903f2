/*
 * Computes a file's MD5 digest as hex text by streaming it through a FileChannel in 1024-byte
 * chunks, so memory use does not grow with file size. Read or algorithm errors are printed and
 * produce an empty string, and the finally block closes stream and channel either way.
 */
package com.mirera.module_frame.utils

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.channels.FileChannel
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object MD5Util {
    fun getFileMd5(file: File): String {
        var inputStream: FileInputStream? = null
        var channel: FileChannel? = null

        try {
            val messageDigest: MessageDigest = MessageDigest.getInstance("MD5")
            inputStream = FileInputStream(file)
            channel = inputStream.channel
            val buffer: ByteBuffer = ByteBuffer.allocate(1024)
            val bytes = ByteArray(buffer.capacity())

            // read returns -1 at end of file; a 0-byte read keeps the loop going.
            var len: Int = channel.read(buffer)
            while (len != -1) {
                // flip switches the buffer from filling to reading so get copies the len bytes
                // just read; clear then resets it, e.g. a 2500-byte file usually arrives as 1024,
                // 1024 and 452.
                buffer.flip()
                buffer.get(bytes, 0, len)
                messageDigest.update(bytes, 0, len)
                buffer.clear()

                len = channel.read(buffer)
            }

            val digest: ByteArray = messageDigest.digest()
            return HexUtil.bytesToHex(digest)
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } finally {
            try {
                inputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            try {
                channel?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        // Reached only after an IOException or NoSuchAlgorithmException was caught; other
        // exceptions propagate.
        return ""
    }
}
