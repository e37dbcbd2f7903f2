package com.mirera.module_base.enumerate

/**
 * @Description 游戏使用状态
 */
enum class GameStatusEnum(val statusCode:Int){
    NOT_LOGIN(1),//未登陆
    NOT_START(2),//未开始
    PLAYING(3),//比赛中
    WATCHING(4),//观战中
    ;
    companion object{
        /**
         * Returns null for an unknown status code.
         */
        fun fromStatusCode(statusCode:Int)= values().find { it.statusCode==statusCode }
    }
}
