package com.mirera.module_base.db.helper

import androidx.room.Room
import androidx.room.RoomDatabase
import com.mirera.module_frame.ext.ContextManager
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * @ClassName:      DbModelProperty
 * @Description:     模块下更实用的Database 属性代理
 */
class DbModelProperty<T : RoomDatabase>(
        private val clazz: Class<T>,
        private val dbName: String
) : ReadOnlyProperty<Any, T> {

    /**
     * The cast is unchecked because the cache holds plain RoomDatabase values; this class only
     * stores instances built from clazz under that key.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any, property: KProperty<*>): T {
        val context = ContextManager.getContext()
        // 复用缓存中仍处于打开状态的实例,已关闭的实例移出缓存后重新创建
        val database = RoomHelper.databaseCache[clazz] as? T
        if (database != null) {
            if (database.isOpen) {
                return database
            }
            RoomHelper.databaseCache.remove(clazz)
        }
        // When no migration covers a schema version change, Room drops and recreates the tables,
        // so stored data is lost.
        val newDatabase = Room.databaseBuilder(context, clazz, dbName)
                .fallbackToDestructiveMigration()
                .build()
        RoomHelper.databaseCache[clazz] = newDatabase
        return newDatabase
    }

}
