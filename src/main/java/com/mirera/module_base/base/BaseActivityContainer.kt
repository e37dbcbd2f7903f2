/*
 * Hosts one fragment chosen by the route path in `fragmentPath`, building it from `gm.e` with
 * every intent extra passed as a key-value pair and showing it in `base_container` while hiding
 * the other fragments there. Once the fragment is shown, a `Node` of path and activity is pushed
 * onto the shared static `nodeStack`, and `onDestroy` removes it again. Touch events go to every
 * attached fragment that implements `DispatchTouchListener`, and back presses go to the current
 * fragment when it is a `SuperFragment`.
 */
package com.mirera.module_base.base

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Rect
import android.view.MotionEvent
import android.widget.EditText

import androidx.annotation.Keep
import androidx.fragment.app.Fragment

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm

import com.mirera.module_base.R

import java.util.Stack

@Route(path = "/base/activity/container")
class BaseActivityContainer : SuperActivity(R.layout.base_container) {

    @JvmField
    @Autowired(name = "key_fragment_path")
    var fragmentPath: String? = ""

    /**
     * Set only in `onInitView` and read by `onBackPressed`, so it stays null if no fragment was
     * built.
     */
    private var currentFragment: Fragment? = null

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // 按下位置在当前获得焦点的输入框之外时交给 gm.e 处理
        if (ev.action == MotionEvent.ACTION_DOWN) {
            // This is skipped when nothing has focus. Both the rectangle and the event coordinates
            // are measured against the window's root, so they compare directly. For example, a
            // field spanning y 100–250 and a tap at y 400 counts as outside.
            currentFocus?.let {
                if (it is EditText) {
                    val rect = Rect()
                    it.getGlobalVisibleRect(rect)
                    if (!rect.contains(ev.x.toInt(), ev.y.toInt())) {
                        gm.e(it)
                    }
                }
            }
        }

        // Each listener sees the event before normal dispatch, and its return value is ignored.
        supportFragmentManager.fragments.forEach {
            if (it is DispatchTouchListener) {
                it.dispatchTouchEvent(ev)
            }
        }

        return super.dispatchTouchEvent(ev)
    }

    /**
     * Falls back to `super` when `currentFragment` is null or is not a `SuperFragment`, or when
     * the fragment's call yields null.
     */
    override fun onBackPressed() {
        (currentFragment as? SuperFragment)?.onBackPressed() ?: super.onBackPressed()
    }

    override fun onDestroy() {
        // Removes only the newest entry for this activity. If nothing was pushed because no
        // fragment was built, nothing is removed.
        nodeStack.findLast { it.activity == this }?.let { nodeStack.remove(it) }
        super.onDestroy()
    }

    override fun onInitView() {
        // Turns the extras into pairs, for example `[("id", 5), ("key_fragment_path", "/x")]`. The
        // `!!` throws if any extra holds null, and the list is empty when there are no extras.
        val p = intent.extras?.let { b ->
            b.keySet().map { it to b[it]!! }
        } ?: emptyList()

        fragmentPath?.let { path ->
            gm.e(path, *p.toTypedArray())?.let { new ->
                currentFragment = new
                val resId = R.id.base_container
                val sfm = supportFragmentManager
                val ft = sfm.beginTransaction()
                // Adding a fragment that is already added would throw, so it is added only once,
                // tagged with its class name.
                if (!new.isAdded) {
                    ft.add(resId, new, new.javaClass.name)
                }

                // Only fragments in this same container are hidden, which leaves `new` as the
                // visible one.
                val list = sfm.fragments.filter { it != new && it.id == resId }

                list.forEach { ft.hide(it) }
                ft.show(new).commitAllowingStateLoss()
                // Forces the commit to apply now, so the fragment is attached before the node is
                // pushed and `onInitView` returns.
                sfm.executePendingTransactions()
                nodeStack.push(Node(fragmentPath!!, this))
            }
        }
    }

    @Keep
    final data class Node(val path: String, val activity: Activity)

    companion object {
        /**
         * The stack holds Activity references, and entries leave it only through `onDestroy`.
         */
        @SuppressLint("StaticFieldLeak")
        val nodeStack = Stack<Node>()
    }
}
