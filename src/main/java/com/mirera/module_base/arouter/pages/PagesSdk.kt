package com.mirera.module_base.arouter.pages

/**
 * sdk组件页面管理
 */

object PagesSdk {
}
