/*
 * Names the feed tab a circle page is showing.
 */
package com.mirera.module_circle.base

// Feed 页类型：推荐流、关注流、附近
enum class CircleTypeEnum {
    RECOMMEND, FOLLOW, NEARBY
}
