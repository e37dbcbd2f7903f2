package com.mirera.module_base.arouter.pages

/**
 * 首页业务组件页面管理
 */

object PagesHome {
}
