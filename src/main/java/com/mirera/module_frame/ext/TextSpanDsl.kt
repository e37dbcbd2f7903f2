package com.mirera.module_frame.ext

// DslMarker、注解是给 lambda 的参数加上特色的标识，以及其在 dsl 中的作用域范围
@DslMarker
@Target(AnnotationTarget.TYPE)
@Retention(AnnotationRetention.RUNTIME)
annotation class TextSpanDsl
