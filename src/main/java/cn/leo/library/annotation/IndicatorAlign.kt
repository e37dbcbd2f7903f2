package cn.leo.library.annotation

/**
 * 指示器位置注解
 */
@Retention(AnnotationRetention.SOURCE)
annotation class IndicatorAlign
