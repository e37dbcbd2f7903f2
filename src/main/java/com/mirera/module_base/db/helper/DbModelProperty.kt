/*
 * Property delegate that yields one Room database per database class, shared through
 * RoomHelper.databaseCache and built on first read under a companion lock. A cached instance is
 * reused unless its class has fired onOpen and the instance now reports closed; then it is evicted
 * and rebuilt under the same name.
 */
package com.mirera.module_base.db.helper

import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.mirera.module_frame.ext.ContextManager
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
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

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any, property: KProperty<*>): T {
        val context = ContextManager.getContext()
        // 复用缓存中尚未关闭的实例,已关闭的实例移出缓存后重新创建
        synchronized(LOCK) {
        val database = RoomHelper.databaseCache[clazz] as? T
        if (database != null) {
            // Room opens lazily, so a freshly built instance reports closed until first used; only
            // classes already seen by onOpen are treated as closed and rebuilt.
            if (database.isOpen || !openedClasses.contains(clazz)) {
                return database
            }
            RoomHelper.databaseCache.remove(clazz)
            openedClasses.remove(clazz)
        }
        val newDatabase = Room.databaseBuilder(context, clazz, dbName)
                .fallbackToDestructiveMigration()
                .addCallback(object : RoomDatabase.Callback() {
                    override fun onOpen(db: SupportSQLiteDatabase) {
                        openedClasses.add(clazz)
                    }
                })
                .build()
        RoomHelper.databaseCache[clazz] = newDatabase
        return newDatabase
        }
    }

    private companion object {
        private val LOCK = Any()
        /**
         * Filled from onOpen, which runs outside the lock, hence a concurrent set.
         */
        private val openedClasses: MutableSet<Class<*>> =
                Collections.newSetFromMap(ConcurrentHashMap<Class<*>, Boolean>())
    }

}
