package com.mirera.module_home.props_mall.skin

/**
 * 皮肤子类型
 */
enum class SubTypeEnum(val type: Int) {
    /** 皮肤 */
    SKIN(1),

    /** 麦 */
    MIC(2),

    /** 相框 */
    AVATAR_FRAME(3);

    /**
     * The empty companion lets extension functions be called as SubTypeEnum.name().
     */
    companion object
}
