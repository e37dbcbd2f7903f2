package com.mirera.module_base.bean

/**
 * 返回只包含错误和时间的对象
 */
class BaseResultBean : BaseBean<Any>()
