/*
 * Collects short-named @JvmStatic entry points, grouped by routing, resources, sizes, views, text,
 * images, dialogs, status pages, coroutines, dates, numbers, JSON, logging and a few others; most
 * forward to one imported helper. Overloads of one letter differ only in parameter count and
 * types, so the argument types alone decide the target, and a parameter typed Nothing? is matched
 * only by a literal null. Mask overloads substitute default values for the arguments whose bit()
 * is set, and tagOf supplies log tags. The object keeps no state.
 */
package com.amap.api.mapcore.util

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.location.Address
import android.net.Uri
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.target.Target
import com.google.android.material.textfield.TextInputLayout
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.mirera.module_base.ext.AlertDialogDismissSecond
import com.mirera.module_base.ext.bindEditTexts
import com.mirera.module_base.ext.bindEnterKey
import com.mirera.module_base.ext.formatDistance
import com.mirera.module_base.ext.formatFileSize
import com.mirera.module_base.ext.formatNumber
import com.mirera.module_base.ext.isThisYear
import com.mirera.module_base.ext.isToday
import com.mirera.module_base.ext.openPhotoSelector
import com.mirera.module_base.ext.scaleAnim
import com.mirera.module_base.ext.setDynamicMaxLength
import com.mirera.module_base.ext.setErrorRule
import com.mirera.module_base.ext.setTextOrHide
import com.mirera.module_base.ext.shotRecyclerView
import com.mirera.module_base.ext.showCommonDialog
import com.mirera.module_base.ext.showLoadingDialog
import com.mirera.module_frame.ext.setCompoundDrawable
import com.mirera.module_base.ext.toBadge
import com.mirera.module_base.ext.toBitmap
import com.mirera.module_base.ext.toBoolean
import com.mirera.module_base.ext.toChatTime
import com.mirera.module_base.ext.toDateString
import com.mirera.module_base.ext.toDurationText
import com.mirera.module_base.ext.toJson
import com.mirera.module_base.ext.toMap
import com.mirera.module_base.ext.toPriceText
import com.mirera.module_base.ext.toRelativeTime
import com.mirera.module_base.ext.toRemainTime
import com.mirera.module_base.ext.toRequestBody
import com.mirera.module_base.ext.toTeamTime
import com.mirera.module_base.ext.toUri
import com.mirera.module_base.ext.ubbToHtml
import com.mirera.module_base.game.GameHelper
import com.mirera.module_base.helper.GpsPermissionHelper
import com.mirera.module_base.helper.JumpHelper
import com.mirera.module_base.helper.PermissionHelper
import com.mirera.module_base.helper.checkGpsPermission
import com.mirera.module_base.helper.requestPermissions
import com.mirera.module_base.helper.showDeniedDialog
import com.mirera.module_base.pay.SecurityBean
import com.mirera.module_base.pay.checkPayPassword
import com.mirera.module_base.preview_image.TransitionAnim
import com.mirera.module_base.preview_image.bindTransition
import com.mirera.module_base.sdk.location.lookupCountryCode
import com.mirera.module_base.sdk.rongyun.bean.GuildInviteMsg
import com.mirera.module_base.support.ActionBarIconStyle
import com.mirera.module_base.support.StatusConfigLambda1
import com.mirera.module_base.support.createStatusManager
import com.mirera.module_base.support.font.setNumberFont
import com.mirera.module_base.support.getStatus
import com.mirera.module_base.support.setActionBarIconStyle
import com.mirera.module_base.support.setActionBarTitle
import com.mirera.module_base.support.showEmpty
import com.mirera.module_frame.ext.DslSpan
import com.mirera.module_frame.ext.DslSpannableStringBuilder
import com.mirera.module_frame.ext.addDays
import com.mirera.module_frame.ext.base64Decode
import com.mirera.module_frame.ext.createFragment
import com.mirera.module_frame.ext.dp2px
import com.mirera.module_frame.ext.format
import com.mirera.module_frame.ext.getStatusBarHeight
import com.mirera.module_frame.ext.gone
import com.mirera.module_frame.ext.hideKeyboard
import com.mirera.module_frame.ext.invisible
import com.mirera.module_frame.ext.ioCoroutine
import com.mirera.module_frame.ext.main
import com.mirera.module_frame.ext.md5
import com.mirera.module_frame.ext.navigate
import com.mirera.module_frame.ext.navigateBack
import com.mirera.module_frame.ext.navigateForResult
import com.mirera.module_frame.ext.navigation
import com.mirera.module_frame.ext.px2dp
import com.mirera.module_frame.ext.relaunch
import com.mirera.module_frame.ext.setSize
import com.mirera.module_frame.ext.setTransparentStatusBar
import com.mirera.module_frame.ext.setVisibleIf
import com.mirera.module_frame.ext.showKeyboard
import com.mirera.module_frame.ext.showPrice
import com.mirera.module_frame.ext.showTime
import com.mirera.module_frame.ext.startFragment
import com.mirera.module_frame.ext.startFragmentWithOptions
import com.mirera.module_frame.ext.toDate
import com.mirera.module_frame.ext.toDateTime
import com.mirera.module_frame.ext.toHourMinute
import com.mirera.module_frame.ext.toMillis
import com.mirera.module_frame.ext.toSeconds
import com.mirera.module_frame.ext.toColorSpan
import com.mirera.module_frame.ext.toYear
import com.mirera.module_frame.ext.trimContent
import com.mirera.module_frame.ext.updatePadding
import com.mirera.module_frame.ext.visible
import com.mirera.module_frame.ext.visibleOrGone
import com.mirera.module_frame.ext.visibleOrInvisible
import com.mirera.module_frame.image.downloadImage
import com.mirera.module_frame.image.loadImage
import com.mirera.module_frame.support.fromHtml
import com.mirera.module_frame.support.getDimensionPixelSize
import com.mirera.module_frame.support.getString
import com.mirera.module_frame.support.getStringArray
import com.mirera.module_frame.support.highlight
import com.mirera.module_frame.support.scrollToTop
import com.mirera.module_frame.utils.percent
import com.mirera.module_frame.view.StatusManager
import cn.leo.z_logger.DEFAULT_TAG
import cn.leo.z_logger.logd
import cn.leo.z_logger.loge
import cn.leo.z_logger.logi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import okhttp3.RequestBody
import java.io.File
import com.mirera.module_frame.support.getColor as colorOf
import com.mirera.module_frame.support.getDrawable as drawableOf

/**
 * 项目工具函数的短名入口：每个函数把第一个参数当作接收者，交给同名真实函数。
 * 末尾的 mask 参数为默认参数掩码：第 i 位为 1 表示第 i 个参数（接收者不计）取默认值。
 */
@Suppress("unused", "UNUSED_PARAMETER")
object gm {

    /**
     * Tests bit i of the mask; infix and binds tighter than !=, so this reads (this and (1 shl i))
     * != 0. For mask 5 (binary 101), bits 0 and 2 are set and bit 1 is not.
     */
    private fun Int.bit(i: Int) = this and (1 shl i) != 0

    /**
     * Picks the explicit tag first, then the receiver's simple class name, and DEFAULT_TAG only
     * when both are null.
     */
    private fun tagOf(receiver: Any?, tag: String?): String = tag ?: receiver?.javaClass?.simpleName ?: DEFAULT_TAG

    // ---------- 路由 ----------

    @JvmStatic
    fun a(path: String): Any? = path.navigation().also { if (it is Fragment) startFragment(path) }

    /**
     * Navigates with the given context and returns navigation's result, without the Fragment
     * handling of the one-argument form.
     */
    @JvmStatic
    fun a(path: String, context: Context?): Any? = path.navigation(context)

    /**
     * A literal null second argument lands here, since Nothing? is the most specific match; the
     * result comes back only when it is a Fragment, otherwise null.
     */
    @JvmStatic
    @JvmName("aFragment")
    fun a(path: String, context: Nothing?): Fragment? = path.navigation() as? Fragment

    /**
     * mask 形式（值 1：context 取默认）或按 requestCode 打开页面
     */
    @JvmStatic
    fun a(path: String, activity: Activity?, requestCodeOrMask: Int): Any? =
        if (requestCodeOrMask != 1) navigateForResult(path, activity, requestCodeOrMask)
        else path.navigation(if (requestCodeOrMask == 1) null else activity)

    /**
     * The value 1 is read as a mask meaning the context was left at its default, so navigation
     * runs with null; any other value with an Activity is a request code. Example: (path,
     * activity, 100) calls navigateForResult with 100, (path, activity, 1) calls
     * path.navigation(null), and a non-Activity context with any other value is passed to
     * navigation.
     */
    @JvmStatic
    fun a(path: String, context: Context?, requestCodeOrMask: Int): Any? =
        if (context is Activity && requestCodeOrMask != 1) navigateForResult(path, context, requestCodeOrMask)
        else path.navigation(if (requestCodeOrMask == 1) null else context)

    /**
     * With no pairs, a(path) picks the one-argument form instead, since a fixed parameter list
     * beats a vararg.
     */
    @JvmStatic
    fun a(path: String, vararg params: Pair<String, Any?>): Any? = startFragment(path, *params)

    /**
     * All arguments pass to navigateForResult unchanged; Pair arguments placed right after path
     * cannot fill activity, so from Kotlin they go to the vararg-only overload above.
     */
    @JvmStatic
    fun a(path: String, activity: Activity? = null, requestCode: Int = 0, vararg params: Pair<String, Any?>) =
        navigateForResult(path, activity, requestCode, *params)

    /**
     * Bit 0 replaces activity with null and bit 1 the request code with 0; params always pass.
     * Mask 3 gives navigateForResult(path, null, 0, *params).
     */
    @JvmStatic
    fun a(path: String, activity: Activity?, requestCode: Int, params: Array<out Pair<String, Any?>>, mask: Int) =
        navigateForResult(path, if (mask.bit(0)) null else activity, if (mask.bit(1)) 0 else requestCode, *params)

    @JvmStatic
    fun a(path: String, activity: Activity, options: ActivityOptionsCompat?, vararg params: Pair<String, Any?>) =
        startFragmentWithOptions(path, activity, options, *params)

    @JvmStatic
    fun b(path: String, vararg params: Pair<String, Any?>) = startFragment(path, *params)

    /**
     * Takes an existing array; it needs its own JVM name because an Array parameter and a vararg
     * of the same type compile to the same signature as b above.
     */
    @JvmStatic
    @JvmName("bArr")
    fun b(path: String, params: Array<out Pair<String, Any?>>) = startFragment(path, *params)

    @JvmStatic
    fun c(path: String) = relaunch(path)

    @JvmStatic
    fun d(path: String) = navigateBack(path)

    @JvmStatic
    fun e(path: String, vararg params: Pair<String, Any?>): Fragment? = createFragment(path, *params)

    @JvmStatic
    fun j(path: String) = navigate(path)

    // ---------- 资源 ----------

    @JvmStatic
    fun a(@StringRes resId: Int, vararg formatArgs: Any?): String = getString(resId, *formatArgs)

    /**
     * For an Int id and a single String, this beats the vararg form, since a fixed parameter is
     * more specific.
     */
    @JvmStatic
    fun a(@StringRes resId: Int, formatArg: String?): String = getString(resId, formatArg)

    /**
     * Needs its own JVM name because an Array<out Any?> parameter and the vararg above compile to
     * the same signature.
     */
    @JvmStatic
    @JvmName("aStrArr")
    fun a(@StringRes resId: Int, formatArgs: Array<out Any?>): String = getString(resId, *formatArgs)

    /**
     * The resource lookups here take Int ids; c, d, f, i and j also have Long overloads in the
     * date section, so an id must be an Int, not a Long, to reach these.
     */
    @JvmStatic
    fun c(resId: Int): Int = colorOf(resId)

    @JvmStatic
    fun d(resId: Int): Int = getDimensionPixelSize(resId)

    @JvmStatic
    fun f(resId: Int): Drawable? = drawableOf(resId)

    @JvmStatic
    fun i(resId: Int): String = getString(resId)

    @JvmStatic
    fun j(resId: Int): Array<String> = getStringArray(resId)

    // ---------- 尺寸 ----------

    @JvmStatic
    fun a(dp: Float): Int = dp.dp2px()

    /**
     * e(Int) converts dp; a Float goes through a(Float) above and a Long through e(Long), which is
     * isToday.
     */
    @JvmStatic
    fun e(dp: Int): Int = dp.dp2px()

    /**
     * Converts pixels back to dp; h with a Long formats a duration instead.
     */
    @JvmStatic
    fun h(px: Int): Int = px.px2dp()

    // ---------- View ----------

    @JvmStatic
    fun a(view: View?) = view.invisible()

    @JvmStatic
    fun a(view: View?, left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) =
        view.updatePadding(left, top, right, bottom)

    /**
     * Bits 0 to 3 null out left, top, right and bottom in that order; mask 10 (binary 1010) keeps
     * left and right and nulls top and bottom.
     */
    @JvmStatic
    fun a(view: View?, left: Int?, top: Int?, right: Int?, bottom: Int?, mask: Int) = view.updatePadding(
        if (mask.bit(0)) null else left, if (mask.bit(1)) null else top,
        if (mask.bit(2)) null else right, if (mask.bit(3)) null else bottom
    )

    /**
     * Bit 0 nulls width and bit 1 height before setSize.
     */
    @JvmStatic
    fun a(view: View?, width: Int?, height: Int?, mask: Int) =
        view.setSize(if (mask.bit(0)) null else width, if (mask.bit(1)) null else height)

    @JvmStatic
    fun a(view: View?, visible: Boolean) = view.visibleOrGone(visible)

    /**
     * The predicate receives the view itself; b below takes a predicate with no argument and
     * forwards to visibleOrInvisible.
     */
    @JvmStatic
    fun <T : View> a(view: T?, predicate: (T) -> Boolean) = view.setVisibleIf(predicate)

    @JvmStatic
    fun <T : View> b(view: T?, predicate: () -> Boolean) = view.visibleOrInvisible(predicate)

    /**
     * d, e, g and h forward the nullable view to gone, hideKeyboard, showKeyboard and visible
     * respectively.
     */
    @JvmStatic
    fun d(view: View?) = view.gone()

    @JvmStatic
    fun e(view: View?) = view.hideKeyboard()

    @JvmStatic
    fun g(view: View?) = view.showKeyboard()

    @JvmStatic
    fun h(view: View?) = view.visible()

    // ---------- TextView ----------

    @JvmStatic
    fun a(builder: DslSpannableStringBuilder, text: String, block: (DslSpan.() -> Unit)?, mask: Int, marker: Any?) =
        builder.addText(text, if (mask.bit(1)) null else block)

    /**
     * Requiring first means at least one EditText is given; it is passed ahead of the rest to
     * bindEditTexts.
     */
    @JvmStatic
    fun a(button: View, first: EditText, vararg more: EditText?) = button.bindEditTexts(first, *more)

    @JvmStatic
    @JvmName("aEtArr")
    fun a(button: View, editTexts: Array<out EditText?>) = button.bindEditTexts(*editTexts)

    /**
     * The colour comes as a hex string here; b below takes a colour Int and returns a
     * SpannableString.
     */
    @JvmStatic
    fun a(text: String, keyword: String?, colorHex: String): Spanned = text.highlight(keyword, colorHex)

    @JvmStatic
    fun a(til: TextInputLayout, errorText: String? = null, @StringRes errMsg: Int = 0, showError: (Editable?) -> Boolean) =
        til.setErrorRule(errorText, errMsg, showError)

    /**
     * Bit 0 nulls errorText and bit 1 sets errMsg to 0; showError is always passed.
     */
    @JvmStatic
    fun a(til: TextInputLayout, errorText: String?, @StringRes errMsg: Int, showError: (Editable?) -> Boolean, mask: Int) =
        til.setErrorRule(if (mask.bit(0)) null else errorText, if (mask.bit(1)) 0 else errMsg, showError)

    @JvmStatic
    fun a(tv: TextView, blocked: String, onBlocked: () -> Unit) = tv.bindEnterKey(blocked, onBlocked)

    /**
     * Sets only the left and right drawables, passing right by name; the other sides keep
     * setCompoundDrawable's own defaults.
     */
    @JvmStatic
    fun a(tv: TextView, @DrawableRes left: Int = 0, @DrawableRes right: Int = 0) = tv.setCompoundDrawable(left, rightDrawable = right)

    /**
     * Five bits zero left, top, right, bottom and drawablePadding in order; mask 28 (binary 11100)
     * keeps left and top and zeros the rest.
     */
    @JvmStatic
    fun a(tv: TextView, left: Int, top: Int, right: Int, bottom: Int, drawablePadding: Int, mask: Int) = tv.setCompoundDrawable(
        if (mask.bit(0)) 0 else left, if (mask.bit(1)) 0 else top, if (mask.bit(2)) 0 else right,
        if (mask.bit(3)) 0 else bottom, if (mask.bit(4)) 0 else drawablePadding
    )

    @JvmStatic
    fun a(tv: TextView) = tv.setNumberFont()

    @JvmStatic
    fun a(tv: TextView, fontPath: Nothing?, mask: Int) = tv.setNumberFont()

    @JvmStatic
    fun a(tv: TextView?, text: String?) = tv.setTextOrHide(text)

    /**
     * 用 DSL 构建文字；代码块返回 Boolean 时则作显示条件（true 显示，false 隐藏），未拼文字时不动原文字
     */
    @JvmStatic
    fun a(tv: TextView, block: DslSpannableStringBuilder.() -> Any?) {
        val dsl = DslSpannableStringBuilder(tv)
        val result = dsl.block()
        // Only a Boolean result changes visibility; any other result leaves it alone.
        if (result is Boolean) tv.visibleOrGone(result)
        // Text is applied unless the block returned a Boolean and dsl.builder stayed empty.
        // Returning false with a non-empty builder hides the view and still applies the text;
        // returning Unit with an empty builder still calls applyTo.
        if (result !is Boolean || dsl.builder.isNotEmpty()) dsl.applyTo()
    }

    /**
     * The JVM name keeps this from clashing with the receiver-lambda form above, as both take a
     * TextView and a one-argument function; applyTo always runs afterwards.
     */
    @JvmStatic
    @JvmName("aSpanParam")
    fun <D : DslSpannableStringBuilder> a(tv: TextView, block: (D) -> Unit) {
        val dsl = DslSpannableStringBuilder(tv)
        @Suppress("UNCHECKED_CAST")
        block(dsl as D)
        dsl.applyTo()
    }

    @JvmStatic
    fun b(text: String, keyString: String?, @ColorInt textColor: Int): SpannableString = text.toColorSpan(keyString, textColor)

    @JvmStatic
    fun b(tv: TextView, maxLength: (CharSequence?) -> Int) = tv.setDynamicMaxLength(maxLength)

    // ---------- 图片 ----------

    @JvmStatic
    fun a(activity: AppCompatActivity, url: String): File? = activity.downloadImage(url)

    @JvmStatic
    fun a(file: File, packageName: String): Uri? = file.toUri(packageName)

    /**
     * Loads a drawable resource with no url; a(iv, null, null, resId) reaches the same call
     * through the Nothing? overload below.
     */
    @JvmStatic
    fun a(iv: ImageView, @DrawableRes resId: Int) = iv.loadImage(null, resId = resId)

    @JvmStatic
    fun a(
        iv: ImageView, url: String?, file: File? = null, @DrawableRes resId: Int = 0, uri: Uri? = null,
        drawable: Drawable? = null, bitmap: Bitmap? = null, isCircle: Boolean = false, corners: Int = 0,
        borderWidth: Int = 0, fitStart: Boolean = false, width: Int = 0, height: Int = 0, @ColorInt borderColor: Int = 0,
        @DrawableRes placeholder: Int = 0, @DrawableRes error: Int = 0, target: Target<Drawable>? = null,
        listener: ((Drawable, DataSource, Boolean) -> Unit)? = null, failedListener: ((GlideException?, Boolean) -> Unit)? = null
    ) = iv.loadImage(
        url, file, resId, uri, drawable, bitmap, isCircle, corners, borderWidth, fitStart, width, height,
        borderColor, placeholder, error, target, listener, failedListener
    )

    /**
     * Eighteen bits follow the parameter order after iv, from url at bit 0 to failedListener at
     * bit 17; a set bit gives null, 0 or false, and the two Booleans pass only when their bit is
     * clear. Mask 0x3FFFE keeps url alone.
     */
    @JvmStatic
    fun a(
        iv: ImageView, url: String?, file: File?, resId: Int, uri: Uri?, drawable: Drawable?, bitmap: Bitmap?,
        isCircle: Boolean, corners: Int, borderWidth: Int, fitStart: Boolean, width: Int, height: Int, borderColor: Int,
        placeholder: Int, error: Int, target: Target<Drawable>?, listener: ((Drawable, DataSource, Boolean) -> Unit)?,
        failedListener: ((GlideException?, Boolean) -> Unit)?, mask: Int
    ) = iv.loadImage(
        if (mask.bit(0)) null else url, if (mask.bit(1)) null else file, if (mask.bit(2)) 0 else resId,
        if (mask.bit(3)) null else uri, if (mask.bit(4)) null else drawable, if (mask.bit(5)) null else bitmap,
        !mask.bit(6) && isCircle, if (mask.bit(7)) 0 else corners, if (mask.bit(8)) 0 else borderWidth,
        !mask.bit(9) && fitStart, if (mask.bit(10)) 0 else width, if (mask.bit(11)) 0 else height,
        if (mask.bit(12)) 0 else borderColor, if (mask.bit(13)) 0 else placeholder, if (mask.bit(14)) 0 else error,
        if (mask.bit(15)) null else target, if (mask.bit(16)) null else listener, if (mask.bit(17)) null else failedListener
    )

    /**
     * Two literal nulls for url and file select this overload; it loads only resId.
     */
    @JvmStatic
    fun a(iv: ImageView, url: Nothing?, file: Nothing?, @DrawableRes resId: Int) = iv.loadImage(null, resId = resId)

    /**
     * Forwards the header bitmap and extra to shotRecyclerView and returns its Bitmap, which may
     * be null.
     */
    @JvmStatic
    fun a(rv: RecyclerView, header: Bitmap?, extra: Float): Bitmap? = rv.shotRecyclerView(header, extra)

    @JvmStatic
    fun a(iv: ImageView, style: ActionBarIconStyle) = iv.setActionBarIconStyle(style)

    @JvmStatic
    fun b(view: View): Bitmap = view.toBitmap()

    // ---------- 弹窗、权限、选图 ----------

    @JvmStatic
    fun a(fragment: Fragment, needInput: Boolean, security: SecurityBean, showInput: () -> Unit) =
        fragment.checkPayPassword(needInput, security, showInput)

    /**
     * Bits follow the parameter positions after owner. A set bit gives null texts, 0 ids and
     * colours, cancelable true (bit 3), Gravity.CENTER (bit 5) and AlertDialogDismissSecond
     * listeners (bits 9 and 12); with bit 10 clear, a null cancelTxt still sends 0. Mask 40 (bits
     * 3 and 5) passes every other argument as given.
     */
    @JvmStatic
    fun a(
        owner: LifecycleOwner, message: CharSequence?, title: CharSequence?, p2: Any?, cancelable: Boolean, p4: Any?,
        gravity: Int, @StringRes confirmTxt: Int, confirmText: CharSequence?, @ColorInt confirmColors: Int,
        confirmListener: ((DialogInterface) -> Unit)?, @StringRes cancelTxt: Int?, cancelText: CharSequence?,
        cancelListener: ((DialogInterface) -> Unit)?, mask: Int
    ): Dialog? = owner.showCommonDialog(
        message = if (mask.bit(0)) null else message,
        title = if (mask.bit(1)) null else title,
        cancelable = mask.bit(3) || cancelable,
        gravity = if (mask.bit(5)) Gravity.CENTER else gravity,
        confirmTxt = if (mask.bit(6)) 0 else confirmTxt,
        confirmText = if (mask.bit(7)) null else confirmText,
        confirmColors = if (mask.bit(8)) 0 else confirmColors,
        confirmListener = if (mask.bit(9)) AlertDialogDismissSecond else confirmListener,
        cancelTxt = if (mask.bit(10)) 0 else cancelTxt ?: 0,
        cancelText = if (mask.bit(11)) null else cancelText,
        cancelListener = if (mask.bit(12)) AlertDialogDismissSecond else cancelListener
    )

    /**
     * Matches the mask version's defaults for the listeners and cancelable; cancelColors exists
     * only in this form.
     */
    @JvmStatic
    fun a(
        owner: LifecycleOwner, message: CharSequence?, title: CharSequence? = null, cancelable: Boolean = true,
        @StringRes confirmTxt: Int = 0, @ColorInt confirmColors: Int = 0,
        confirmListener: ((DialogInterface) -> Unit)? = AlertDialogDismissSecond, @StringRes cancelTxt: Int = 0,
        cancelListener: ((DialogInterface) -> Unit)? = AlertDialogDismissSecond, @ColorInt cancelColors: Int = 0
    ): Dialog? = owner.showCommonDialog(
        message, title, cancelable, confirmTxt = confirmTxt, confirmColors = confirmColors,
        confirmListener = confirmListener, cancelTxt = cancelTxt, cancelListener = cancelListener, cancelColors = cancelColors
    )

    @JvmStatic
    fun a(owner: LifecycleOwner, message: CharSequence?): Dialog? = owner.showLoadingDialog(message)

    /**
     * From Kotlin a String message picks this form as the more specific match; both forms call
     * showLoadingDialog.
     */
    @JvmStatic
    @JvmName("aLoadingStr")
    fun a(owner: LifecycleOwner, message: String?): Dialog? = owner.showLoadingDialog(message)

    /**
     * Each bit restores the default of the plain overload below: image mode, 9 and 0 selections,
     * true for isCamera, isCompress, isPreviewImage and isZoomAnim, false for the other Booleans,
     * and no selectedList. A default-true flag passes as bit or value, a default-false one as not
     * bit and value, so mask 8 forces isCamera true whatever was passed.
     */
    @JvmStatic
    fun a(
        fragment: Fragment, chooseMode: Int, maxSelectNum: Int, minSelectNum: Int, isCamera: Boolean, isCompress: Boolean,
        isEnableCrop: Boolean, isGif: Boolean, isPreviewImage: Boolean, isZoomAnim: Boolean, isOpenClickSound: Boolean,
        isSingleDirectReturn: Boolean, selectedList: List<LocalMedia>?, isOriginalImageControl: Boolean, mask: Int
    ) = fragment.openPhotoSelector(
        if (mask.bit(0)) PictureMimeType.ofImage() else chooseMode, if (mask.bit(1)) 9 else maxSelectNum,
        if (mask.bit(2)) 0 else minSelectNum, mask.bit(3) || isCamera, mask.bit(4) || isCompress,
        !mask.bit(5) && isEnableCrop, !mask.bit(6) && isGif, mask.bit(7) || isPreviewImage, mask.bit(8) || isZoomAnim,
        !mask.bit(9) && isOpenClickSound, !mask.bit(10) && isSingleDirectReturn, if (mask.bit(11)) null else selectedList,
        !mask.bit(12) && isOriginalImageControl
    )

    /**
     * selectedList has no default and sits before isOriginalImageControl, so every Kotlin call
     * must supply it, positionally or by name.
     */
    @JvmStatic
    fun a(
        fragment: Fragment, chooseMode: Int = PictureMimeType.ofImage(), maxSelectNum: Int = 9, minSelectNum: Int = 0,
        isCamera: Boolean = true, isCompress: Boolean = true, isEnableCrop: Boolean = false, isGif: Boolean = false,
        isPreviewImage: Boolean = true, isZoomAnim: Boolean = true, isOpenClickSound: Boolean = false,
        isSingleDirectReturn: Boolean = false, selectedList: List<LocalMedia>?, isOriginalImageControl: Boolean = false
    ) = fragment.openPhotoSelector(
        chooseMode, maxSelectNum, minSelectNum, isCamera, isCompress, isEnableCrop, isGif, isPreviewImage, isZoomAnim,
        isOpenClickSound, isSingleDirectReturn, selectedList, isOriginalImageControl
    )

    @JvmStatic
    fun a(helper: PermissionHelper, permissions: Array<String>, onGranted: () -> Unit, onDenied: (Array<String>) -> Unit) =
        helper.requestPermissions(permissions, onGranted, onDenied)

    @JvmStatic
    fun a(helper: PermissionHelper, text: CharSequence, onCancel: (DialogInterface) -> Unit, onConfirm: (DialogInterface) -> Unit): Dialog? =
        helper.showDeniedDialog(text, onCancel, onConfirm)

    @JvmStatic
    fun a(helper: GpsPermissionHelper) = helper.checkGpsPermission()

    // ---------- 标题栏、状态栏 ----------

    @JvmStatic
    fun a(fragment: Fragment, title: CharSequence?) = fragment.setActionBarTitle(title)

    @JvmStatic
    @JvmName("aTitleStr")
    fun a(fragment: Fragment, title: String?) = fragment.setActionBarTitle(title)

    /**
     * A title resource id goes to the Int form of setActionBarTitle; String and CharSequence
     * titles use the overloads above.
     */
    @JvmStatic
    fun a(fragment: Fragment, @StringRes titleRes: Int) = fragment.setActionBarTitle(titleRes)

    @JvmStatic
    fun a(activity: Activity?) = activity.setTransparentStatusBar()

    /**
     * b is told apart by argument type: a Context gives the status bar height here and a View
     * gives a Bitmap.
     */
    @JvmStatic
    fun b(context: Context?): Int = context.getStatusBarHeight()

    // ---------- 状态页、列表 ----------

    @JvmStatic
    fun a(rv: RecyclerView, position: Int, offset: Int = 0) = rv.scrollToTop(position, offset)

    /**
     * Only bit 1 is honoured, resetting offset to 0; position always passes.
     */
    @JvmStatic
    fun a(rv: RecyclerView, position: Int, offset: Int, mask: Int) = rv.scrollToTop(position, if (mask.bit(1)) 0 else offset)

    /**
     * marker 只为让尾随 lambda 不落到 retry 上（尾随 lambda 留给显示条件与文字 DSL），retry 以命名参数传入
     */
    @JvmStatic
    fun a(target: View, loadingLayout: Int = 0, emptyLayout: Int = 0, errorLayout: Int = 0, retry: (StatusManager, View) -> Unit, marker: Unit = Unit): StatusManager =
        target.createStatusManager(loadingLayout, emptyLayout, errorLayout, retry)

    /**
     * Layouts come in loading, error, empty order with bits 0, 1 and 2, but createStatusManager
     * takes loading, empty, error, so they are reordered on the way. A null retry or bit 3 gives
     * StatusConfigLambda1. Mask 6 zeros error and empty and keeps loading and retry.
     */
    @JvmStatic
    fun a(target: View, loadingLayout: Int, errorLayout: Int, emptyLayout: Int, retry: ((StatusManager, View) -> Unit)?, mask: Int): StatusManager =
        target.createStatusManager(
            if (mask.bit(0)) 0 else loadingLayout, if (mask.bit(2)) 0 else emptyLayout, if (mask.bit(1)) 0 else errorLayout,
            retry?.takeUnless { mask.bit(3) } ?: StatusConfigLambda1
        )

    /**
     * A literal null retry selects this form, which calls createStatusManager without a retry; the
     * layout bits match the form above.
     */
    @JvmStatic
    @JvmName("aStatusNull")
    fun a(target: View, loadingLayout: Int, errorLayout: Int, emptyLayout: Int, retry: Nothing?, mask: Int): StatusManager =
        target.createStatusManager(if (mask.bit(0)) 0 else loadingLayout, if (mask.bit(2)) 0 else emptyLayout, if (mask.bit(1)) 0 else errorLayout)

    /**
     * A null view reads as StatusManager.STATUS_CONTENT.
     */
    @JvmStatic
    fun c(view: View?): Int = view?.getStatus() ?: StatusManager.STATUS_CONTENT

    @JvmStatic
    fun f(view: View?) {
        // A block body, so the function returns Unit; a null view is skipped.
        view?.showEmpty()
    }

    // ---------- 协程 ----------

    @JvmStatic
    fun a(block: suspend CoroutineScope.() -> Unit): Job = ioCoroutine(block)

    /**
     * a runs the block through ioCoroutine and b through main; both return the Job, so callers can
     * cancel it.
     */
    @JvmStatic
    fun b(block: suspend CoroutineScope.() -> Unit): Job = main(block)

    // ---------- 日期时间 ----------

    @JvmStatic
    fun a(time: Long, days: Int): Long = time.addDays(days)

    @JvmStatic
    fun a(time: Long, pattern: String): String = time.format(pattern)

    @JvmStatic
    fun a(time: Long, flag: Boolean): String = time.toDateString(flag)

    /**
     * Every date helper takes a Long; an Int literal reaches the Int overload of the same letter
     * instead, so c(60) looks up a colour while c(60L) calls toRemainTime.
     */
    @JvmStatic
    fun c(seconds: Long): String = seconds.toRemainTime()

    @JvmStatic
    fun d(time: Long): Boolean = time.isThisYear()

    @JvmStatic
    fun e(time: Long): Boolean = time.isToday()

    @JvmStatic
    fun f(millis: Long): Long = millis.toSeconds()

    @JvmStatic
    fun g(seconds: Long): Long = seconds.toMillis()

    @JvmStatic
    fun h(seconds: Long): String = seconds.toDurationText()

    @JvmStatic
    fun i(time: Long): String = time.toChatTime()

    @JvmStatic
    fun j(time: Long): String = time.toRelativeTime()

    @JvmStatic
    fun k(time: Long): String = time.toHourMinute()

    @JvmStatic
    fun l(time: Long): String = time.toTeamTime()

    @JvmStatic
    fun m(time: Long): String = time.toYear()

    @JvmStatic
    fun n(time: Long): String = time.toDate()

    @JvmStatic
    fun o(time: Long): String = time.toDateTime()

    // ---------- 数字、金额、文字 ----------

    @JvmStatic
    fun a(count: Long?): String = count.formatNumber()

    /**
     * Bit 0 replaces unit with the literal "w"; otherwise unit, even null, passes as given.
     */
    @JvmStatic
    fun a(count: Long?, unit: String?, mask: Int): String = count.formatNumber(if (mask.bit(0)) "w" else unit)

    @JvmStatic
    fun a(distance: Double?): String = distance.formatDistance()

    /**
     * Bit 0 uses "¥" as prefix; otherwise the prefix's toString(), or null for a null prefix.
     */
    @JvmStatic
    fun a(price: String, prefix: Any?, mask: Int): String = price.toPriceText(if (mask.bit(0)) "¥" else prefix?.toString())

    @JvmStatic
    fun a(text: CharSequence): String = text.trimContent()

    @JvmStatic
    fun b(address: Address): String = address.lookupCountryCode()

    @JvmStatic
    fun b(bytes: Long): String = bytes.formatFileSize()

    @JvmStatic
    fun b(amount: Double?): String = amount.showPrice()

    @JvmStatic
    fun b(current: Long, total: Long): Int = percent(current, total)

    @JvmStatic
    fun f(token: String): String? = token.base64Decode()

    @JvmStatic
    fun g(count: Int): String = count.toBadge()

    /**
     * k is overloaded on Int, String and Long, reaching toBoolean, md5 and toHourMinute
     * respectively.
     */
    @JvmStatic
    fun k(value: Int): Boolean = value.toBoolean()

    @JvmStatic
    fun k(text: String): String = text.md5()

    @JvmStatic
    fun l(html: String): CharSequence = html.fromHtml()

    @JvmStatic
    fun m(text: String): String = text.ubbToHtml()

    // ---------- JSON ----------

    @JvmStatic
    fun b(any: Any?): String = any.toJson()

    @JvmStatic
    fun c(bean: Any?): RequestBody = bean.toRequestBody()

    /**
     * The result type is non-null, so even a null json comes back from toMap as a Map.
     */
    @JvmStatic
    fun i(json: String?): Map<String, Any?> = json.toMap()

    // ---------- 日志（tag 默认为接收者类名） ----------

    @JvmStatic
    fun a(receiver: Any?, msg: String?, tag: String? = null) = logd(msg, tagOf(receiver, tag))

    /**
     * Bit 1 drops tag, so tagOf falls back to the receiver's class name; a call with an Activity
     * receiver logs under that Activity's simple name.
     */
    @JvmStatic
    fun a(receiver: Any?, msg: String?, tag: String?, mask: Int) = logd(msg, tagOf(receiver, if (mask.bit(1)) null else tag))

    @JvmStatic
    fun b(receiver: Any?, msg: String?, tag: String? = null) = logi(msg, tagOf(receiver, tag))

    /**
     * Same masking as the debug form, logging through logi.
     */
    @JvmStatic
    fun b(receiver: Any?, msg: String?, tag: String?, mask: Int) = logi(msg, tagOf(receiver, if (mask.bit(1)) null else tag))

    /**
     * Bit 0 set or a null tag logs msg under loge's default tag; otherwise the given tag is used.
     */
    @JvmStatic
    fun d(msg: String, tag: String?, mask: Int) = if (mask.bit(0) || tag == null) loge(msg) else loge(msg, tag)

    // ---------- 其他 ----------

    @JvmStatic
    fun a(context: Context, roomId: String, password: String, enterType: Int): Boolean =
        GameHelper.enterRoom(context, roomId, password, enterType)

    /**
     * type defaults to 2 and msg to null; the Boolean from JumpHelper.jump is returned.
     */
    @JvmStatic
    fun a(activity: FragmentActivity, id: String, type: Int = 2, ext: String = "", msg: GuildInviteMsg? = null): Boolean =
        JumpHelper.jump(activity, id, type, ext, msg)

    /**
     * A set bit restores 1f scales, 0.5f pivots, 200L duration, fillAfter true and no listener;
     * mask 16 keeps everything but the duration, which becomes 200L.
     */
    @JvmStatic
    fun a(view: View, fromScale: Float, toScale: Float, pivotX: Float, pivotY: Float, duration: Long, fillAfter: Boolean, listener: (() -> Unit)?, mask: Int) =
        view.scaleAnim(
            if (mask.bit(0)) 1f else fromScale, if (mask.bit(1)) 1f else toScale, if (mask.bit(2)) 0.5f else pivotX,
            if (mask.bit(3)) 0.5f else pivotY, if (mask.bit(4)) 200L else duration, mask.bit(5) || fillAfter,
            if (mask.bit(6)) null else listener
        )

    @JvmStatic
    fun a(fragment: Fragment, anim: TransitionAnim) = fragment.bindTransition(anim)
}
