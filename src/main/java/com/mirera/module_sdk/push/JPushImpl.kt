/*
 * Implements the app's JPushInterface on top of the JPush SDK and is registered under the
 * /sdk/jpush route. init stores the context and starts the SDK in debug mode. setAlias, clearAlias
 * and init2 all read that stored context, so init must run first or the lateinit mContext throws.
 * Each alias gets a prefix chosen from the current environment.
 */
package com.mirera.module_sdk.push

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.sdk.push.JPushInterface
import com.mirera.module_base.test.DevEnvironmentEnum
import com.mirera.module_base.test.EnvManager

@Route(path = "/sdk/jpush")
class JPushImpl : JPushInterface {

  companion object {}

  override fun setAlias(alias: String) {
    cn.jpush.android.api.JPushInterface.setAlias(mContext, 0, pre + alias)
  }


  override fun clearAlias() {
    cn.jpush.android.api.JPushInterface.deleteAlias(mContext, 0)
  }

  override fun init(context: Context) {
    mContext = context
    cn.jpush.android.api.JPushInterface.setDebugMode(true)
    cn.jpush.android.api.JPushInterface.init(context)
  }

  override fun init2() {
    gm.a(this, "JPush 初始化", null, 2)
    val tags = setOf("release")
    cn.jpush.android.api.JPushInterface.setTags(mContext, 0, tags)
  }

  lateinit var mContext: Context

  // Alias prefix for the current environment
  private val pre by lazy {
    when (EnvManager.getCurrentEnv()) {
      DevEnvironmentEnum.RELEASE -> "prod_"
      DevEnvironmentEnum.TEST -> "test_"
      DevEnvironmentEnum.PRE -> "test_"
      else -> "dev_"
    }
  }
}
