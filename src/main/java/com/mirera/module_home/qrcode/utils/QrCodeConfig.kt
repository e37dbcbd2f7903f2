package com.mirera.module_home.qrcode.utils

/**
 * QrCode 类配置
 */
class QrCodeConfig
