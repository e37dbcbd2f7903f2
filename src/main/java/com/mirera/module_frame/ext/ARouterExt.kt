/*
 * Wraps ARouter navigation so Fragment routes open inside a shared container Activity and Activity
 * routes open directly. postcardOf resolves each path through routeType and builds the postcard.
 * The open, result and relaunch helpers then dispatch it from the given Activity, the current
 * Activity or, failing both, the Application. navigateBack reads the container's page stack by
 * reflection to close the pages above a route. Unregistered paths make the open helpers return
 * without navigating.
 */
package com.mirera.module_frame.ext

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.launcher.ARouter

// 承载 Fragment 路由的容器 Activity
private const val CONTAINER_PATH = "/base/activity/container"
/**
 * Extra key that carries the Fragment route path in the container postcard or Intent.
 */
private const val KEY_FRAGMENT_PATH = "key_fragment_path"

/**
 * Evaluated on each read. It is the Activity last created or resumed, or the Application when none
 * is tracked. The Application is not an Activity, so result requests made through it fall back to
 * plain opens.
 */
private val topContext: Context
    get() = ActivityExt.currentActivity ?: ActivityExt.application

/**
 * 路由类型，未注册时为 null
 */
private fun routeType(path: String): RouteType? = try {
    // completion fills in the postcard's type and destination from the route table and throws for
    // an unknown path, which the catch turns into null.
    ARouter.getInstance().build(path).also { LogisticsCenter.completion(it) }.type
} catch (e: Exception) {
    Log.w("ARouterExt", "no route: $path")
    null
}

/**
 * Does the same lookup as routeType but without the catch, so it throws for an unregistered path.
 * It is only called after the type check, on the container route, or inside a try.
 */
private fun destinationOf(path: String): Class<*> = ARouter.getInstance().build(path).also { LogisticsCenter.completion(it) }.destination

/**
 * 容器 Activity 的页面栈（BaseActivityContainer.nodeStack）中各页面的路由与所在 Activity，自底向上
 */
private fun containerNodes(): List<Pair<String, Activity>> = try {
    // get(null) reads nodeStack as a static field. Any reflection failure, missing method or wrong
    // cast lands in the catch and yields an empty list, which navigateBack treats as the route not
    // being open.
    val stack = destinationOf(CONTAINER_PATH).getDeclaredField("nodeStack").apply { isAccessible = true }.get(null) as List<*>
    stack.filterNotNull().map { node ->
        val type = node.javaClass
        (type.getMethod("getPath").invoke(node) as String) to (type.getMethod("getActivity").invoke(node) as Activity)
    }
} catch (e: Exception) {
    Log.w("ARouterExt", "no container stack", e)
    emptyList()
}

/**
 * Fragment 路由包进容器 Activity，Activity 路由直接打开；参数放进 extras
 */
private fun postcardOf(path: String, params: Array<out Pair<String, Any?>>): Postcard? {
    // bundleOf throws for value types a Bundle cannot hold, so params must be primitives, strings,
    // Parcelables, Serializables or similar.
    val bundle = bundleOf(*params)
    return when (routeType(path)) {
        // The container route gets the caller's params plus the Fragment path under
        // KEY_FRAGMENT_PATH.
        RouteType.FRAGMENT -> ARouter.getInstance().build(CONTAINER_PATH).with(bundle).withString(KEY_FRAGMENT_PATH, path)
        RouteType.ACTIVITY -> ARouter.getInstance().build(path).with(bundle)
        else -> null
    }
}

/**
 * ARouter 取路由对象：服务（IProvider）、Fragment 实例；Activity 路由则打开它。未注册返回 null
 */
fun String.navigation(context: Context? = null): Any? = ARouter.getInstance().build(this).navigation(context)

/**
 * The safe cast turns any result that is not of type T into null.
 */
inline fun <reified T> navigateService(path: String): T? = path.navigation() as? T

/**
 * 打开页面（Fragment 路由在容器 Activity 中打开）
 */
fun startFragment(path: String, vararg params: Pair<String, Any?>) {
    // A requestCode of 0 with no activity takes the plain-open branch of navigateForResult.
    navigateForResult(path, null, 0, *params)
}

fun navigate(path: String, vararg params: Pair<String, Any?>) = startFragment(path, *params)

fun navigateTo(path: String, vararg params: Pair<String, Any?>) = startFragment(path, *params)

fun navigateToActivity(path: String) = startFragment(path)

fun navigateToFragment(path: String) = startFragment(path)

/**
 * 以 requestCode 打开页面，结果回到 activity（为空时用当前 Activity）；给了 activity 时 requestCode 0 也要结果（同 ARouter），
 * 没给 activity 且 requestCode 为 0 时普通打开
 */
fun navigateForResult(path: String, activity: Activity?, requestCode: Int, vararg params: Pair<String, Any?>) {
    val postcard = postcardOf(path, params) ?: return
    val context = activity ?: topContext
    // Example: code 0 with an activity, or 5 without one while an Activity is current, starts for
    // a result. Code 0 without an activity, any negative code, or only the Application being
    // available opens plainly.
    if ((requestCode > 0 || requestCode == 0 && activity != null) && context is Activity) postcard.navigation(context, requestCode) else postcard.navigation(context)
}

/**
 * 带共享元素转场打开页面
 */
fun startFragmentWithOptions(path: String, activity: Activity, options: ActivityOptionsCompat?, vararg params: Pair<String, Any?>) {
    val intent = when (routeType(path)) {
        // Builds the Intent by hand from the resolved classes so the transition options bundle can
        // be passed to ActivityCompat.startActivity.
        RouteType.FRAGMENT -> Intent(activity, destinationOf(CONTAINER_PATH)).putExtra(KEY_FRAGMENT_PATH, path)
        RouteType.ACTIVITY -> Intent(activity, destinationOf(path))
        else -> return
    }
    intent.putExtras(bundleOf(*params))
    ActivityCompat.startActivity(activity, intent, options?.toBundle())
}

/**
 * 按路由创建 Fragment，params 作为 arguments
 */
fun createFragment(path: String, vararg params: Pair<String, Any?>): Fragment? =
    ARouter.getInstance().build(path).with(bundleOf(*params)).navigation() as? Fragment

/**
 * 回到已打开的路由页面（关闭它之上的容器页面）；没有打开过则新开
 */
fun navigateBack(path: String) {
    val nodes = containerNodes()
    val index = nodes.indexOfLast { it.first == path }
    if (index < 0) {
        startFragment(path)
        return
    }
    val target = nodes[index].second
    // indexOfLast picks the topmost matching page. Example: with nodes [A in X, B in Y, C in Y, D
    // in Z] and path B, the index is 1. C and D map to Y and Z; Y is kept because it hosts B, so
    // only Z is finished.
    nodes.drop(index + 1).map { it.second }.filter { it != target }.forEach { it.finish() }
}

/**
 * 清空任务栈后重新打开路由（如退出登录后回到登录页）
 */
fun relaunch(path: String, vararg params: Pair<String, Any?>) {
    val postcard = postcardOf(path, params) ?: return
    // NEW_TASK with CLEAR_TASK finishes every Activity in the task before the route opens.
    // NEW_TASK also allows starting from the Application context.
    postcard.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    postcard.navigation(topContext)
}
