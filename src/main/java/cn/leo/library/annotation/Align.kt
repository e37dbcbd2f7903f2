/*
 * Indicator gravity bit flags, combinable with or: LEFT 1, RIGHT 2, TOP 4, BOTTOM 8.
 */
package cn.leo.library.annotation

/**
 * 指示器位置
 */
@IndicatorAlign
class Align {
    companion object {
        const val LEFT = 1
        const val RIGHT = 1.shl(1)
        const val TOP = 1.shl(2)
        const val BOTTOM = 1.shl(3)
    }
}
