/*
 * Lists game roles, each with a Chinese display name, a numeric code and an icon drawable.
 */
package com.mirera.module_base.enumerate

import androidx.annotation.DrawableRes
import com.mirera.module_base.R

enum class RoleEnum(val roleName: String,val code:Int,@DrawableRes val iconRes:Int) {
    CIVILIAN("平民",1,R.drawable.base_role_civilian), ///1
    WEREWOLF("狼人",2,R.drawable.base_role_werewolf), //2
    PROPHESIER("预言家",3,R.drawable.base_role_prophesier), //3
    WITCH("女巫",4,R.drawable.base_role_witch),//4
    HUNTER("猎人",5,R.drawable.base_role_hunter),//5
    IDIOT("白痴",6,R.drawable.base_role_idiot),//6
    GUARD("守卫",7,R.drawable.base_role_guard),//7
    WHITE_WEREWOLF_KING("白狼王",8,R.drawable.base_role_white_werewolf_king),//8
    BLACK_WEREWOLF_KING("黑狼王",9,R.drawable.base_role_black_werewolf_king),//9
    /**
     * IDIOT_11 repeats IDIOT's name and icon under code 11, so name or icon alone cannot tell the
     * two apart. No role uses code 10.
     */
    IDIOT_11("白痴",11,R.drawable.base_role_idiot),//11
    MIXED_RACE("混血儿",12,R.drawable.base_role_mixed_race),//12
    HAMSTER("仓鼠",13,R.drawable.base_role_hamster),//13
    ;
    /**
     * The companion has no members but lets extensions be declared on RoleEnum.Companion.
     */
    companion object
}
