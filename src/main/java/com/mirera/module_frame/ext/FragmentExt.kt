/*
 * Switches which fragment shows in a container, reusing the instance tagged with its class name.
 */
package com.mirera.module_frame.ext

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * 在容器中显示 clazz 的 Fragment（已添加的复用，按类名作 tag），容器中其他 Fragment 隐藏；创建失败为 null
 */
fun <T : Fragment> FragmentManager.selectFragment(@IdRes containerId: Int, clazz: Class<T>): T? {
    val tag = clazz.name
    @Suppress("UNCHECKED_CAST")
    val fragment = (findFragmentByTag(tag) as? T) ?: try {
        // This needs a public no-argument constructor; any failure is printed and yields null.
        clazz.newInstance()
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
    val transaction = beginTransaction()
    // Only fragments in the same container are hidden.
    fragments.filter { it != fragment && it.id == containerId }.forEach { transaction.hide(it) }
    if (!fragment.isAdded) transaction.add(containerId, fragment, tag)
    // Commits at once, even after the state is saved, so the fragment is in place before this
    // returns.
    transaction.show(fragment).commitNowAllowingStateLoss()
    return fragment
}

fun <T : Fragment> FragmentManager.showFragment(@IdRes containerId: Int, clazz: Class<T>): T =
    selectFragment(containerId, clazz) ?: throw IllegalStateException("cannot create ${clazz.name}")
