/*
 * Glide module that sends Glide's URL loading through an OkHttp client and sets cache sizes.
 * registerComponents replaces the GlideUrl-to-InputStream loader with an OkHttpUrlLoader factory.
 * applyOptions limits the LRU memory cache to 30 MB and the bitmap pool to 20 MB.
 */
package com.mirera.module_frame.image.glide

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import com.mirera.module_frame.net.http.OkHttp3Creator
import java.io.InputStream

/**
 * @description Glide 网络通道换为OkHttp
 */
@GlideModule
class OkHttpAppGlideModule : AppGlideModule() {

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // The client is built with an empty configuration block.
        val client = OkHttp3Creator.build { }
        val factory = OkHttpUrlLoader.Factory(client)
        registry.replace(GlideUrl::class.java, InputStream::class.java, factory)
    }

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        builder.setMemoryCache(LruResourceCache(30L * 1024 * 1024))
        builder.setBitmapPool(LruBitmapPool(20L * 1024 * 1024))
    }
}
