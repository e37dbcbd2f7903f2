package com.mirera.module_home.qrcode.utils
