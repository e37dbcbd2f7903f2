/*
 * Handles JPush callbacks. When an opened notification or a clicked in-app message carries a
 * non-empty "url" extra, user_id and token query values are added to it, and it is passed to gm.b
 * with an overseas or a CN web route, chosen by Platform.isGoogleLoginAvailable. Messages without
 * a url fall back to the SDK's default handling. The alias, tag and custom-message callbacks only
 * log.
 */
package com.mirera.module_sdk.push

import android.content.Context
import android.content.Intent
import android.util.Log
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.sdk.Platform
import com.mirera.module_base.user.LoginManager
import com.mirera.module_frame.utils.UrlUtil

class JPushReceiver : JPushMessageReceiver() {
  override fun onNotifyMessageOpened(context: Context, msg: NotificationMessage) {
    val inAppMsgContentBody = msg.toString()
    val extras = msg.notificationExtras
    // Only the "url" entry of the map that gm.i returns is read; if it is null or empty, the
    // routing below is skipped.
    val url = gm.i(extras)["url"] as String?
    val valid = !url.isNullOrEmpty()
    if (!valid) {
      Log.d("JPush", "onNotifyMessageOpened: inAppMsgContentBody = $inAppMsgContentBody")
      super.onNotifyMessageOpened(context, msg)
      return
    }
    // This is non-null here because the empty check returned early; user_id is appended first,
    // then token.
    var webUrl = url!!
    webUrl = UrlUtil.addParams(webUrl, "user_id", LoginManager.getUserId())
    webUrl = UrlUtil.addParams(webUrl, "token", LoginManager.getToken())
    if (Platform.isGoogleLoginAvailable()) {
      gm.b(
        "/sdk_overseas/fragment/web",
        "webTitle" to "",
        "webUrl" to webUrl,
      )
    } else {
      gm.b(
        "/sdk_cn/fragment/web_tbs",
        "webTitle" to "",
        "webUrl" to webUrl,
      )
    }
    // Logged-in users stop here, while logged-out users also get the default handling after the
    // route call.
    if (LoginManager.isLoggedIn()) {
      return
    }
    Log.d("JPush", "onNotifyMessageOpened: inAppMsgContentBody = $inAppMsgContentBody")
    super.onNotifyMessageOpened(context, msg)
  }

  override fun onAliasOperatorResult(context: Context, msg: JPushMessage) {
    val alias = msg.alias
    val error = msg.errorCode
    gm.a(this, "JPush set alias = $alias , errorCode = $error", null, 2)
  }

  override fun onInAppMessageClick(context: Context, customMessage: NotificationMessage) {
    val inAppMsgContentBody = customMessage.toString()
    val extras = customMessage.notificationExtras
    val url = gm.i(extras)["url"] as String?
    Log.d("JPush", "onInAppMessageClick: inAppMsgContentBody = $inAppMsgContentBody")
    val valid = !url.isNullOrEmpty()
    if (!valid) {
      super.onInAppMessageClick(context, customMessage)
      return
    }

    // If logged in, the home route is passed to gm.b before the web route; if logged out, the url
    // is ignored and the splash screen starts instead.
    if (LoginManager.isLoggedIn()) {
      gm.b("/home/activity/main")
      var webUrl = url!!
      webUrl = UrlUtil.addParams(webUrl, "user_id", LoginManager.getUserId())
      webUrl = UrlUtil.addParams(webUrl, "token", LoginManager.getToken())
      if (Platform.isGoogleLoginAvailable()) {
        gm.b(
          "/sdk_overseas/fragment/web",
          "webTitle" to "",
          "webUrl" to webUrl,
        )
      } else {
        gm.b(
          "/sdk_cn/fragment/web_tbs",
          "webTitle" to "",
          "webUrl" to webUrl,
        )
      }
    } else {
      // The class is looked up by name at runtime, so renaming it makes this throw
      // ClassNotFoundException; NEW_TASK is needed because a receiver's context is not an
      // Activity.
      var spalash = Class.forName("com.mirera.assistant.SplashActivity")
      var intent = Intent(context, spalash).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      context.startActivity(intent)
    }
  }

  override fun onMessage(context: Context, customMessage: CustomMessage) {
    // The default handling runs first, and the message fields are only logged afterwards.
    super.onMessage(context, customMessage)
    val type = customMessage.contentType
    var title = customMessage.title
    var msg = customMessage.message
    Log.d("JPush", "onMessage: title = $title, msg = $msg ,type =$type")
  }

  override fun onTagOperatorResult(context: Context, msg: JPushMessage) {
    val tags = msg.tags
    val error = msg.errorCode
    gm.a(this, "JPush set tags = $tags , errorCode = $error", null, 2)
  }
}
