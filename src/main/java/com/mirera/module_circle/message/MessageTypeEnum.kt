/*
 * Maps an integer notice type to a message kind. fromType returns null for null or unlisted codes,
 * such as 4.
 */
package com.mirera.module_circle.message

enum class MessageTypeEnum(val type: Int) {
    /** 点赞 */
    LIKE(1),

    /** 评论 */
    COMMENT(2),

    /** 提醒 */
    NOTICE(3),

    /** 违规动态 */
    VIOLATION_CIRCLE(5),

    /** 违规评论 */
    VIOLATION_COMMENT(6)
    ;

    companion object {
        fun fromType(type: Int?): MessageTypeEnum? {
            return values().find { it.type == type }
        }
    }

}
