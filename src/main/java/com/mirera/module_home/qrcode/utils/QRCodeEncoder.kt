/*
 * Keeps one shared ZXing encode-hint map, filled once in init with utf-8 text, error-correction
 * level H (the highest ZXing offers) and a margin of 0, so generated codes carry no blank border.
 */
package com.mirera.module_home.qrcode.utils

import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import java.util.EnumMap

/**
 * 二维码生成类
 */
object QRCodeEncoder {


    @JvmField
    val encodeHints: MutableMap<EncodeHintType, Any> =
        EnumMap(EncodeHintType::class.java)

    init {
        /* 编码 */
        encodeHints[EncodeHintType.CHARACTER_SET] = "utf-8"
        /* 容错级别 */
        encodeHints[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H
        /* 边框的大小 */
        encodeHints[EncodeHintType.MARGIN] = 0
    }

}
