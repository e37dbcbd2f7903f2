package cn.leo.library.support

import android.content.res.Resources
import cn.leo.library.ViewPager2Banner
import cn.leo.z_logger.logd
import cn.leo.z_logger.loge
import cn.leo.z_logger.logi

/** dp to px on the system display metrics, rounded. */
fun dp2px(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

/** Debug log. */
fun a(msg: String) = logd(msg)

/** Debug log, tagged with the receiver's class. */
fun Any.a(msg: String) = logd(msg, javaClass.simpleName)

/** Info log. */
fun b(msg: String) = logi(msg)

/** Info log, tagged with the class of [tag]. */
fun b(tag: Any, msg: String) = logi(msg, tag.javaClass.simpleName)

/** Debug log, tagged with the receiver's class. */
fun Any.debug(msg: String) = logd(msg, javaClass.simpleName)

/** Sets the banner up: adapter, indicator decoration and auto-scroll interval (0: no auto-scroll). */
fun ViewPager2Banner.config(block: BannerConfig.() -> Unit) = applyConfig(BannerConfig().apply(block))

fun ViewPager2Banner.a(block: BannerConfig.() -> Unit) = config(block)

object BannerSupportKt {
    /** Logs [e] as an error under [tag], with [label] as the message. */
    fun a(e: Throwable, tag: String, label: String) = loge("$label: ${e.message}", tag)
}
