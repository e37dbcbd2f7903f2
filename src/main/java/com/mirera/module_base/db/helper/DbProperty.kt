package com.mirera.module_base.db.helper

import android.content.Context
import androidx.room.RoomDatabase
import kotlin.properties.ReadOnlyProperty

/**
 * @ClassName:      DbProperty
 * @Description:     为扩展方法提供使用字段属性代理
 */
abstract class DbProperty<T : RoomDatabase> : ReadOnlyProperty<Context, T>
