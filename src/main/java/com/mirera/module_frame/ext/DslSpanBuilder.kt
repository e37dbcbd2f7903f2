/*
 * Contract for span builders: text colour plus an optional click action.
 */
package com.mirera.module_frame.ext

import android.view.View

//字体颜色，事件
interface  DslSpanBuilder{
    fun  setColor(color:Int)

    fun setClickListener(clickable:Boolean,action:(View)->Unit)

}
