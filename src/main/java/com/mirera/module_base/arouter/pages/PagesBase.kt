package com.mirera.module_base.arouter.pages

/**
 * 基础业务组件页面管理
 */

object PagesBase {
}
