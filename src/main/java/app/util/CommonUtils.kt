/*
 * Inline helpers that each wrap a few calls: string concatenation and building, tagged logging
 * through several SDK loggers, fragment transaction setup and commit, view sizing and padding,
 * parcel writes and small arithmetic. Many take a caller's StringBuilder, append to it, and then
 * either return its full text or pass that text to a logger, so the builder is changed and keeps
 * what was appended. The bodies of the inline functions are copied into each call site. The
 * CommonUtils object and the View extension near the end forward to the top-level functions.
 */
package app.util

import android.graphics.Canvas
import android.net.Uri
import android.os.Parcel
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import cn.jiguang.bd.d_2
import cn.jpush.android.helper.Logger
import cn.leo.library.support.BannerSupportKt
import com.amap.api.mapcore.util.gm
import com.amap.api.services.core.AMapException
import com.huawei.hms.support.log.HMSLog
import com.huawei.secure.android.common.encrypt.utils.b
import com.tencent.bugly.proguard.k
import com.tencent.smtt.utils.TbsLog
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import com.vivo.push.util.p
import io.rong.common.RLog
import java.io.File
import kotlin.jvm.internal.Intrinsics
import kotlin.jvm.internal.Ref
import org.conscrypt.OpenSSLProvider
import org.json.JSONException

/**
 * Maps value from a space anchored at origin into one scaled by scale and shifted by offset; for
 * example value 10, origin 2, scale 3 and offset 1 give (10 - 2) * 3 + 1 = 25.
 */
inline fun scaleAndOffset(value: Float, origin: Float, scale: Float, offset: Float): Float
    = (value - origin) * scale + offset

/**
 * Folds this value's hash into an accumulator as (hashCode + acc) * factor, and Int overflow
 * wraps; for 5L, acc 1 and factor 31 the result is (5 + 1) * 31 = 186, because a small
 * non-negative Long hashes to itself.
 */
inline fun Long.hashLongCombine(acc: Int, factor: Int): Int = (hashCode() + acc) * factor

/**
 * Uses the same fold as hashLongCombine but with String.hashCode, so equal strings always
 * contribute the same amount.
 */
inline fun String.hashStringCombine(acc: Int, factor: Int): Int = (hashCode() + acc) * factor

/**
 * Checks fm for null before using it; target and tag are only the expression texts placed in the
 * NullPointerException message, target for fm and tag for the returned transaction.
 */
inline fun beginFragmentTransaction(fm: FragmentManager, target: String, tag: String): FragmentTransaction {
    Intrinsics.checkNotNullExpressionValue(fm, target)
    val transaction = fm.beginTransaction()
    Intrinsics.checkNotNullExpressionValue(transaction, tag)
    return transaction
}

/**
 * Passes cause, tag and label to BannerSupportKt.a first, then builds a new AMapException from
 * errorMessage alone, so the returned exception holds no reference to cause.
 */
inline fun createMapException(cause: JSONException, tag: String, label: String, errorMessage: String): AMapException {
    BannerSupportKt.a(cause, tag, label)
    return AMapException(errorMessage)
}

/**
 * Creates a new k.a and passes it to the receiver's a method before returning it, so the caller
 * gets the same instance that a received.
 */
inline fun k.createBuilder(): k.a {
    return k.a().also { this.a(it) }
}

/**
 * Counts back from the end: offset 1 gives the last element and offset size gives the first.
 * offset must lie in 1..size, and any other value throws from the list's index check instead of
 * returning null.
 */
inline fun <T> List<T>.getFromEnd(offset: Int): T? {
    return this[size - offset]
}

/**
 * Appends a space and the toString forms of this RecyclerView, its adapter, its layout manager and
 * its context to curMsg, then returns the whole text; a missing adapter or layout manager shows as
 * null.
 */
inline fun RecyclerView.appendExceptionLabel(curMsg: StringBuilder): String = curMsg.append(" $this, adapter:$adapter, layout:$layoutManager, context:$context").toString()

/**
 * Each concat helper joins its operands with + in argument order and adds no separators; numbers
 * become decimal text and objects their toString, so "id=" and 7 give "id=7".
 */
inline fun concatStringInt(lhs: String, rhs: Int): String = lhs + rhs

inline fun concatStringIntStringInt(pre: String, mid: Int, inter: String, post: Int): String
    = pre + mid + inter + post

inline fun concatStringIntStringIntString(pre: String, mid1: Int, inter: String, mid2: Int, post: String): String
    = pre + mid1 + inter + mid2 + post

inline fun String.concatStringLong(rhs: Long): String = this + rhs

inline fun String.concatStringLongString(rhs: Long, post: String): String = this + rhs + post

inline fun String.concatStringUri(rhs: Uri): String = this + rhs

inline fun String.concatStringFragmentString(rhs: Fragment, post: String): String = this + rhs + post

inline fun String.concatStringClass(rhs: Class<*>): String = this + rhs

inline fun concatStrings(pre: String, post: String): String = pre + post

inline fun concat3Strings(pre: String, mid: String, post: String): String = pre + mid + post

inline fun concat4Strings(pre: String, mid: String, inter: String, post: String): String
    = pre + mid + inter + post

inline fun concat5Strings(pre: String, mid: String, inter: String, post: String, post1: String): String
    = pre + mid + inter + post + post1

/**
 * The StringBuilder append helpers change the receiver and return its whole content, not only the
 * added part: a builder holding "x=", given 3 and ';', becomes "x=3;" and returns "x=3;".
 */
inline fun StringBuilder.appendIntChar(rhs: Int, char: Char): String = append(rhs).append(char).toString()

inline fun StringBuilder.appendIntString(rhs: Int, post: String): String = append(rhs).append(post).toString()

inline fun StringBuilder.appendLongString(rhs: Long, post: String): String = append(rhs).append(post).toString()

/**
 * A null rhs is appended as the text null.
 */
inline fun StringBuilder.appendIntegerChar(rhs: Int?, char: Char): String = append(rhs).append(char).toString()

inline fun StringBuilder.appendStringChar(rhs: String, char: Char): String = append(rhs).append(char).toString()

inline fun StringBuilder.appendStringCharChar(rhs: String, post: Char, post1: Char): String = append(rhs).append(post).append(post1).toString()

inline fun StringBuilder.appendStrings(rhs: String, post: String): String = append(rhs).append(post).toString()

inline fun StringBuilder.appendThreeStrings(rhs: String, mid: String, post: String): String
    = append(rhs).append(mid).append(post).toString()

/**
 * A null list is appended as null; otherwise List.toString is used, for example [a, b].
 */
inline fun StringBuilder.appendListChar(rhs: List<*>?, char: Char): String
    = append(rhs).append(char).toString()

inline fun StringBuilder.appendBooleanChar(rhs: Boolean, char: Char): String {
    return append(rhs).append(char).toString()
}

/**
 * fmt.copyOf(size) cuts the arguments down to size or pads them with nulls, so with three values
 * and size 2 only the first two are formatted against the pattern rhs; a negative size throws.
 * Formatting uses the default locale.
 */
inline fun formatArray(fmt: Array<Any?>, size: Int, rhs: String, post: String):String
        = String.format(rhs, *fmt.copyOf(size))

/**
 * StringBuffer is synchronized, unlike the StringBuilder results of the helpers around it.
 */
inline fun newStringBuffer(rhs: String): StringBuffer = StringBuffer().append(rhs)

inline fun buildString(char: Char): StringBuilder = StringBuilder().append(char)

/**
 * Builds the receiver, the decimal rhs and post in that order, and returns the builder so the
 * caller can keep appending.
 */
inline fun String.buildString(rhs: Int, post: String): StringBuilder
    = StringBuilder().append(this).append(rhs).append(post)

/**
 * OpenSSLProvider is a java.security.Provider, which is a Properties map: the pairs are stored as
 * lhs to rhs and acc to factor, replacing any values already under those keys, and a separate
 * empty builder is returned.
 */
inline fun OpenSSLProvider.putPairsAndCreateBuilder(lhs: String, rhs: String, acc: String, factor: String): StringBuilder {
    put(lhs, rhs)
    put(acc, factor)
    return StringBuilder()
}

/**
 * Throws a NullPointerException whose message names post when the receiver is null; the returned
 * list is always new and empty, not a copy of the receiver.
 */
inline fun List<*>?.checkedNewList(post: String): ArrayList<Any?> {
    Intrinsics.checkNotNullExpressionValue(this, post)
    return arrayListOf()
}

/**
 * Stores rhs under lhs, replacing any earlier value, then returns a new empty map that has no link
 * to the receiver.
 */
inline fun MutableMap<String, Any?>.putAndNewMap(
    lhs: String,
    rhs: HashMap<*, *>
): HashMap<String, Any> {
    put(lhs, rhs)
    return hashMapOf()
}

/**
 * The returned ObjectRef starts with element null and does not hold the receiver.
 */
inline fun Any.newObjectRef(): Ref.ObjectRef<Any?> {
    Intrinsics.checkNotNull(this)
    return Ref.ObjectRef()
}

/**
 * gm.a receives view, color, the sum of gm.d(d) and offset, and alpha; after that, View.setPadding
 * applies lhs, rhs, mid and post as left, top, right and bottom.
 */
inline fun layoutAndPadView(d: Int, offset: Int, view: View, color: Int?, alpha: Int, lhs: Int, rhs: Int, mid: Int, post: Int) {
    gm.a(view, color, gm.d(d) + offset, alpha)
    view.setPadding(lhs, rhs, mid, post)
}

/**
 * Canvas.restoreToCount pops saved states until the save count equals mid, so mid should come from
 * an earlier save on the same canvas.
 */
inline fun restoreCanvasCount(pre: Int, post: Canvas, mid: Int, post1: Int) = post.restoreToCount(mid)

/**
 * Wraps code, msg and detail in a UiError and calls onError synchronously on the caller's thread.
 */
inline fun notifyUiError(code: Int, msg: String?, detail: String?, listener: IUiListener) {
    listener.onError(UiError(code, msg, detail))
}

/**
 * Logs at debug level with tag rhs; the URI text comes first and lhs follows it.
 */
inline fun Uri.logUri(lhs: String, rhs: String) {
    Log.d(rhs, toString() + lhs)
}

/**
 * Writes lhs and then rhs, so a reader must read two ints in that order. A null rhs throws
 * NullPointerException after lhs is already written.
 */
inline fun Parcel.writeParcelInts(lhs: Int, rhs: Int?) {
    writeInt(lhs)
    writeInt(rhs!!)
}

/**
 * Caps fragment at state and commits even after the host has saved its state, in which case the
 * change can be lost on restore. Pending transactions then run at once, so the cap is in effect
 * when this returns; FragmentManager requires this to run on the main thread.
 */
inline fun commitFragmentState(
    ft: FragmentTransaction,
    fragment: Fragment,
    state: Lifecycle.State,
    fm: FragmentManager
) {
    ft.setMaxLifecycle(fragment, state)
    ft.commitAllowingStateLoss()
    fm.executePendingTransactions()
}

/**
 * The message is appended to the caller's builder, which keeps it; a null message is appended as
 * the text null.
 */
inline fun Exception.logExceptionJiguang(msg: StringBuilder, tag: String) {
    cn.jiguang.an.a.d(tag, msg.append(message).toString())
}

/**
 * The result of com.tencent.open.utils.k.i(lhs) is encoded with the Base64 flags in rhs and
 * appended to builder; then the builder's full content, including anything already in it, is
 * appended to post1.
 */
inline fun encodeBase64Append(lhs: String, rhs: Int, builder: StringBuilder, post1: StringBuffer) {
    builder.append(Base64.encodeToString(com.tencent.open.utils.k.i(lhs), rhs))
    post1.append(builder.toString())
}

/**
 * The message is this string followed by the throwable's toString, which is its class name and
 * message.
 */
inline fun String.logStringThrowableJiguang(rhs: Throwable, post: String) {
    cn.jiguang.an.a.d(post, this + rhs)
}

/**
 * These append helpers return nothing; they change the receiver so the caller can keep building on
 * it.
 */
inline fun StringBuilder.appendIntCharString(lhs: Int, char: Char, post: String) {
    this.append(lhs).append(char).append(post)
}

inline fun StringBuilder.appendIntStringIntString(lhs: Int, mid: String, inter: Int, post: String) {
    this.append(lhs).append(mid).append(inter).append(post)
}

inline fun StringBuilder.appendIntStringString(lhs: Int, mid: String, post: String) {
    this.append(lhs).append(mid).append(post)
}

inline fun StringBuilder.appendStringCharString(lhs: String, char: Char, post: String) {
    this.append(lhs).append(char).append(post)
}

inline fun StringBuilder.appendStringLongString(lhs: String, mid: Long, post: String) {
    this.append(lhs).append(mid).append(post)
}

inline fun StringBuilder.appendFourStrings(lhs: String, mid: String, inter: String, post: String) {
    this.append(lhs).append(mid).append(inter).append(post)
}

/**
 * Appends lhs and mid, then stores the builder's whole text, including earlier content, in the
 * provider under the key post.
 */
inline fun StringBuilder.appendAndPutProvider(lhs: String, mid: String, inter: OpenSSLProvider, post: String) {
    append(lhs).append(mid)
    inter.put(post, toString())
}

/**
 * Log.getStackTraceString gives the full trace with its causes, but it returns an empty string
 * when an UnknownHostException is in the cause chain, so the logged text may be only the prefix
 * already in post.
 */
inline fun Throwable.logThrowableStack(post: StringBuilder, tag: String) {
    TbsLog.i(tag, post.append(Log.getStackTraceString(this)).toString())
}

inline fun JSONException.logJsonExceptionRong(post: StringBuilder, tag: String) {
    RLog.e(tag, post.append(message).toString())
}

/**
 * Writes true or false, then mid and inter, into post.
 */
inline fun Boolean.appendBooleanStrings(post: StringBuilder, mid: String, inter: String) {
    post.append(toString()).append(mid).append(inter)
}

inline fun StringBuilder.appendStringCharToString(lhs: String, char: Char): String {
    return append(lhs).append(char).toString()
}

inline fun String.newStringBuilderFrom(): StringBuilder = StringBuilder().append(this)

inline fun String.concatBuilderIntIntStrings(mid1: Int, inter: String, mid2: Int, post: String)
    = StringBuilder().append(this).append(mid1).append(inter).append(mid2).append(post)

inline fun String.concatBuilderLongString(lhs: Long, rhs: String)
    = StringBuilder().append(this).append(lhs).append(rhs)

/**
 * The String constructor starts the builder with this text, with capacity equal to its length plus
 * 16.
 */
inline fun String.concatBuilderStrings(rhs: String)
    = StringBuilder(this).append(rhs)

inline fun String.concatBuilder3Strings(mid: String, rhs: String)
    = StringBuilder().append(this).append(mid).append(rhs)

inline fun String.concatBuilder5Strings(mid1: String, inter: String, mid2: String, post: String)
    = StringBuilder().append(this).append(mid1).append(inter).append(mid2).append(post)

inline fun Exception.logExceptionHms(post: StringBuilder, tag: String) {
    HMSLog.e(tag, post.append(message).toString())
}

inline fun String.logIntHolder(rhs: Int, post: String) {
    Log.d(post, this + rhs)
}

inline fun String.logThrowableDjiguang(rhs: Throwable, post: String) {
    d_2.g(post, this + rhs)
}

/**
 * rhs is appended before logging, so the builder keeps it and the warning carries the whole built
 * text under the tag post.
 */
inline fun StringBuilder.appendAndLogWarn(rhs: String, post: String) {
    Log.w(post, append(rhs).toString())
}

inline fun StringBuilder.appendThreeStringsVoid(lhs: String, mid: String, post: String) {
    append(lhs).append(mid).append(post)
}

inline fun Throwable.logThrowableJiguang(post: StringBuilder, tag: String) = cn.jiguang.an.a.d(tag, post.append(message).toString())

inline fun Exception.logExceptionTencent(post: StringBuilder, tag: String) {
    b.b(tag, post.append(message).toString())
}

/**
 * A relative path is resolved against the process's working directory.
 */
inline fun String.fileExists(): Boolean = File(this).exists()

inline fun String.newBuilderConcat(lhs: String): StringBuilder = StringBuilder().append(this).append(lhs)

inline fun String.logWarnStrings(rhs: String, post: String) {
    Log.w(post, this + rhs)
}

inline fun String.logWarnStringThrowable(rhs: Throwable, post: String) = Logger.w(post, this + rhs)

inline fun String.logWarnIntString(rhs: Int, post: String) {
    Log.w(post, this + rhs)
}

inline fun Throwable.logThrowableDjiguangCompat(post: StringBuilder, tag: String)
    = d_2.g(tag, post.append(message).toString())

inline fun Exception.logExceptionVivo(post: StringBuilder, tag: String) {
    p.a(tag, post.append(message).toString())
}

// Java String.trim() semantics: strips characters up to and including ' '
inline fun String.isEmptyAfterReplace(mid: String, inter: String): Boolean =
    TextUtils.isEmpty(trim { it <= ' ' }.replace(mid, inter))

inline fun String.logWarnThrowableJpush(rhs: Throwable, post: String) = Logger.ww(post, this + rhs)

inline fun String.logInfoHms(rhs: Int, post: String) = HMSLog.i(post, this + rhs)

inline fun Throwable.logWarnThrowableLogger(post: StringBuilder, tag: String)
    = Logger.w(tag, post.append(message).toString())

/**
 * Joins the receiver, the decimal rhs and post; for example "page ", 2 and "/5" give "page 2/5".
 */
inline fun String.concatStringIntSuffix(rhs: Int, post: String): String = this + rhs + post

inline fun Throwable.logWarnDoubleThrowable(post: StringBuilder, tag: String) = Logger.ww(tag, post.append(message).toString())

inline fun Throwable.logThrowableJpushRegistry(
    post: StringBuilder,
    tag: String
) {
    cn.jpush.android.r.b.f(tag, post.append(message).toString())
}

/**
 * Extension form of [layoutAndPadView] for an action bar: height [d] plus [offset], top padding [top].
 */
fun View.layoutAndPadView(d: Int, offset: Int, top: Int = 0) = layoutAndPadView(d, offset, this, null, 1, 0, top, 0, 0)

/**
 * Object form of the helpers above, for callers that name the class.
 */
object CommonUtils {
    /** Sets the height of [view] to dimension [d] plus [offset] (with colour and alpha) and its padding. */
    fun layoutAndPadView(d: Int, offset: Int, view: View, color: Int?, alpha: Int, lhs: Int, rhs: Int, mid: Int, post: Int) =
        app.util.layoutAndPadView(d, offset, view, color, alpha, lhs, rhs, mid, post)

    // Forwards to the object's layoutAndPadView, which calls the top-level inline function, so all
    // three behave the same.
    fun adjustActionBarLayout(d: Int, offset: Int, view: View, color: Int?, alpha: Int, lhs: Int, rhs: Int, mid: Int, post: Int) =
        layoutAndPadView(d, offset, view, color, alpha, lhs, rhs, mid, post)

    // Object-level entry to commitFragmentState; the same state-loss and main-thread rules apply.
    fun setMaxLifecycleAndCommit(ft: FragmentTransaction, fragment: Fragment, state: Lifecycle.State, fm: FragmentManager) =
        commitFragmentState(ft, fragment, state, fm)
}
