package com.mirera.module_base.db.helper

import androidx.room.RoomDatabase
import java.util.concurrent.ConcurrentHashMap

/**
 * @ClassName:      RoomHelper
 * @Description:     房间帮助
 */
object RoomHelper {
    //数据库实例缓存,以便复用
    val databaseCache: ConcurrentHashMap<Class<out RoomDatabase>, RoomDatabase> = ConcurrentHashMap()
}
