/*
 * Subclasses JPush's JCommonService without adding or overriding anything, so all of its behavior
 * is inherited.
 */
package com.mirera.module_sdk.push

import cn.jpush.android.service.JCommonService

class JPushService : JCommonService()
