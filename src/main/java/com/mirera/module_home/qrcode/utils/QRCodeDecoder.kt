/*
 * Prepares seven shared ZXing decode-hint maps, all filled once in the init block when the object
 * is first used. Every map sets TRY_HARDER to true and CHARACTER_SET to utf-8. They differ only in
 * their POSSIBLE_FORMATS list, which ranges from all 17 formats down to a single one, so a caller
 * picks the map that matches the codes it expects.
 */
package com.mirera.module_home.qrcode.utils

import com.google.zxing.BarcodeFormat
import com.google.zxing.DecodeHintType
import java.util.EnumMap

/**
 * The maps are public and mutable, so a change made through one caller is seen by every other user
 * of the same map.
 */
object QRCodeDecoder {
    /**
     * 支持全部条码格式
     */
    @JvmField
    val hintsGeneral: MutableMap<DecodeHintType, Any> =
        EnumMap(DecodeHintType::class.java)

    /**
     * 对线性条码进行优化
     */
    @JvmField
    val hintsLinear: MutableMap<DecodeHintType, Any> =
        EnumMap(DecodeHintType::class.java)

    /**
     * 对矩阵条码（二维条码，不包括一维条码）进行优化
     */
    @JvmField
    val hintsMatrix: MutableMap<DecodeHintType, Any> =
        EnumMap(DecodeHintType::class.java)

    @JvmField
    val hintsQrOnly: MutableMap<DecodeHintType, Any> =
        EnumMap(DecodeHintType::class.java)
    @JvmField
    val hintsCode128Only: MutableMap<DecodeHintType, Any> =
        EnumMap(DecodeHintType::class.java)
    @JvmField
    val hintsEan13Only: MutableMap<DecodeHintType, Any> =
        EnumMap(DecodeHintType::class.java)
    /**
     * Mixes one matrix format with three linear ones: QR_CODE, UPC_A, EAN_13 and CODE_128.
     */
    @JvmField
    val hintsCommon: MutableMap<DecodeHintType, Any> =
        EnumMap(DecodeHintType::class.java)

    init {
        // Declared var so each section below can assign a fresh ArrayList. Clearing and refilling
        // one list instead would also change the list already stored in hintsGeneral, because the
        // map holds that list object itself, not a copy.
        var decodeFormats: MutableList<BarcodeFormat> = ArrayList()
        decodeFormats.add(BarcodeFormat.AZTEC)
        decodeFormats.add(BarcodeFormat.CODABAR)
        decodeFormats.add(BarcodeFormat.CODE_39)
        decodeFormats.add(BarcodeFormat.CODE_93)
        decodeFormats.add(BarcodeFormat.CODE_128)
        decodeFormats.add(BarcodeFormat.DATA_MATRIX)
        decodeFormats.add(BarcodeFormat.EAN_8)
        decodeFormats.add(BarcodeFormat.EAN_13)
        decodeFormats.add(BarcodeFormat.ITF)
        decodeFormats.add(BarcodeFormat.MAXICODE)
        decodeFormats.add(BarcodeFormat.PDF_417)
        decodeFormats.add(BarcodeFormat.QR_CODE)
        decodeFormats.add(BarcodeFormat.RSS_14)
        decodeFormats.add(BarcodeFormat.RSS_EXPANDED)
        decodeFormats.add(BarcodeFormat.UPC_A)
        decodeFormats.add(BarcodeFormat.UPC_E)
        decodeFormats.add(BarcodeFormat.UPC_EAN_EXTENSION)

        // hintsGeneral receives all 17 formats added above.
        hintsGeneral[DecodeHintType.POSSIBLE_FORMATS] = decodeFormats
        // TRY_HARDER makes ZXing spend more time searching the image, trading speed for a better
        // chance of a read.
        hintsGeneral[DecodeHintType.TRY_HARDER] = true
        hintsGeneral[DecodeHintType.CHARACTER_SET] = "utf-8"

        // 对线性条码进行优化
        decodeFormats = ArrayList()
        // The linear list is the general one minus AZTEC, DATA_MATRIX, MAXICODE and QR_CODE, which
        // leaves 13 formats.
        decodeFormats.add(BarcodeFormat.CODABAR)
        decodeFormats.add(BarcodeFormat.CODE_39)
        decodeFormats.add(BarcodeFormat.CODE_93)
        decodeFormats.add(BarcodeFormat.CODE_128)
        decodeFormats.add(BarcodeFormat.EAN_8)
        decodeFormats.add(BarcodeFormat.EAN_13)
        decodeFormats.add(BarcodeFormat.ITF)
        decodeFormats.add(BarcodeFormat.PDF_417)
        decodeFormats.add(BarcodeFormat.RSS_14)
        decodeFormats.add(BarcodeFormat.RSS_EXPANDED)
        decodeFormats.add(BarcodeFormat.UPC_A)
        decodeFormats.add(BarcodeFormat.UPC_E)
        decodeFormats.add(BarcodeFormat.UPC_EAN_EXTENSION)
        hintsLinear[DecodeHintType.POSSIBLE_FORMATS] = decodeFormats
        hintsLinear[DecodeHintType.TRY_HARDER] = true
        hintsLinear[DecodeHintType.CHARACTER_SET] = "utf-8"

        // 对二维条码进行优化
        decodeFormats = ArrayList()
        // These are exactly the four formats left out of the linear list, so the linear and matrix
        // lists together equal the general one.
        decodeFormats.add(BarcodeFormat.AZTEC)
        decodeFormats.add(BarcodeFormat.DATA_MATRIX)
        decodeFormats.add(BarcodeFormat.MAXICODE)
        decodeFormats.add(BarcodeFormat.QR_CODE)
        hintsMatrix[DecodeHintType.POSSIBLE_FORMATS] = decodeFormats
        hintsMatrix[DecodeHintType.TRY_HARDER] = true
        hintsMatrix[DecodeHintType.CHARACTER_SET] = "utf-8"

        // ======== 仅二维码 ========
        hintsQrOnly[DecodeHintType.POSSIBLE_FORMATS] = listOf(BarcodeFormat.QR_CODE)
        // The single-format maps use listOf, a read-only list, while the three maps above hold
        // ArrayLists.
        hintsQrOnly[DecodeHintType.TRY_HARDER] = true
        hintsQrOnly[DecodeHintType.CHARACTER_SET] = "utf-8"

        // ======== 仅CODE_128 ========
        hintsCode128Only[DecodeHintType.POSSIBLE_FORMATS] = listOf(BarcodeFormat.CODE_128)
        hintsCode128Only[DecodeHintType.TRY_HARDER] = true
        hintsCode128Only[DecodeHintType.CHARACTER_SET] = "utf-8"

        // ======== 仅EAN_13 ========
        hintsEan13Only[DecodeHintType.POSSIBLE_FORMATS] = listOf(BarcodeFormat.EAN_13)
        hintsEan13Only[DecodeHintType.TRY_HARDER] = true
        hintsEan13Only[DecodeHintType.CHARACTER_SET] = "utf-8"

        // ======== 常见码 ========
        hintsCommon[DecodeHintType.POSSIBLE_FORMATS] = arrayListOf(
            BarcodeFormat.QR_CODE,
            BarcodeFormat.UPC_A,
            BarcodeFormat.EAN_13,
            BarcodeFormat.CODE_128
        )
        hintsCommon[DecodeHintType.TRY_HARDER] = true
        hintsCommon[DecodeHintType.CHARACTER_SET] = "utf-8"
    }
}
