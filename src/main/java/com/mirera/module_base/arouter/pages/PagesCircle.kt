package com.mirera.module_base.arouter.pages

/**
 * 朋友圈业务组件页面管理
 */

object PagesCircle {
}
