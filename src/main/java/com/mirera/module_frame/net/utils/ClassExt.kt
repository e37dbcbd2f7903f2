/*
 * Reflection helper that returns the class given as the first type argument of the receiver's
 * generic superclass. If the superclass is not generic, it inspects the first interface the
 * receiver's class implements directly.
 */
package com.mirera.module_frame.net.utils

import java.lang.reflect.ParameterizedType

/**
 * 获取泛型类
 * @receiver Any
 * @return Class<out Any>?
 */
fun Any.getGenericClass(): Class<out Any>? {
  return if (javaClass.genericSuperclass is ParameterizedType) {
    val typeArray = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments
    val genericClassType = typeArray[0]
    var model: Class<out Any>? = null
    if (genericClassType is Class<*>) {
      // A plain class argument is returned as is.
      model = genericClassType as Class<out Any>
    } else if (genericClassType is ParameterizedType) {
      // For an argument such as List<String>, the raw List class is returned.
      model = genericClassType.rawType as Class<out Any>
    }
    model
  } else {
    val interfaceArr = javaClass.genericInterfaces
    for (i in interfaceArr.indices) {
      val type = interfaceArr[i]
      // The body returns on its first pass, so only the first interface is examined; a class with
      // no interfaces yields null.
      return if (type is Class<*>) {
        //是Class的话,表示不是泛型
        type as Class<out Any>
      } else if (type is ParameterizedType) {
        //是泛型
        val arg = type.actualTypeArguments[0]
        (if (arg is ParameterizedType) arg.rawType else arg) as Class<out Any>
      } else {
        //未知类型
        (type as Class<*>)::class.java
      }
    }
    null
  }
}
