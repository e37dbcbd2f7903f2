/*
 * Installs a SharedElementMapper as the host activity's exit callback; without an activity nothing
 * happens.
 */
package com.mirera.module_base.preview_image

import androidx.fragment.app.Fragment

/**
 * 打开大图预览后返回时，共享元素映射到 anim 给出的 View（TransitionAnim.sharedPosition 处）
 */
fun Fragment.bindTransition(anim: TransitionAnim) {
    activity?.setExitSharedElementCallback(SharedElementMapper(anim))
}
