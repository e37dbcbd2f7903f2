package com.mirera.module_base.arouter.pages

/**
 * 服务商城组件页面管理
 */

object PagesStore {
}
