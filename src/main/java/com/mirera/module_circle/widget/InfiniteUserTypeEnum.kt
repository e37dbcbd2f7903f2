/*
 * Maps each user list category to the integer sent as type.
 */
package com.mirera.module_circle.widget

enum class InfiniteUserTypeEnum(val type: Int) {
    /**
     * 推荐用户
     */
    RECOMMEND(1),

    /**
     * 关注用户
     */
    FOLLOW(2),
    /**
     * 附近用户
     */
    NEARBY(3),

}
