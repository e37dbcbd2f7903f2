package com.mirera.module_base.base

/**
 * 基础视图标记接口（Fragment/Activity通用）
 */
interface SuperView
