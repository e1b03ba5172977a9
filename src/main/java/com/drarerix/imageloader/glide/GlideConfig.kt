/*
 * Configures the app-wide Glide instance. applyOptions sets up a size-capped disk cache in its own
 * folder under the app cache directory, enlarges the default memory cache and bitmap pool, and
 * installs default placeholder and error drawables read from GlideManager's mutable fields.
 * registerComponents routes GlideUrl loads through an OkHttp-based loader built on the client that
 * RxHttpPlugins provides. Manifest parsing is switched off, so Glide modules declared in
 * AndroidManifest are not read.
 */
package com.drarerix.imageloader.glide

import android.content.Context

import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions

import java.io.File
import java.io.InputStream

import rxhttp.RxHttpPlugins

@GlideModule
class GlideConfig : AppGlideModule() {

    companion object {
        // 图片磁盘缓存最大500M
        private const val IMAGE_DISK_CACHE_MAX_SIZE = 1024 * 1024 * 500
    }

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        // 自定义磁盘缓存目录
        var diskCacheFolder = File(context.cacheDir, "glide_cache")
        // A plain file with this name would make mkdirs fail, so it is deleted before the folder
        // is created.
        if (diskCacheFolder.exists() && diskCacheFolder.isFile) {
            diskCacheFolder.delete()
        }
        if (!diskCacheFolder.exists()) {
            diskCacheFolder.mkdirs()
        }
        // The cap is 500 * 1024 * 1024 = 524,288,000 bytes, and the folder is created on first use
        // by the lambda Glide calls.
        builder.setDiskCache { DiskLruCacheWrapper.create(diskCacheFolder, IMAGE_DISK_CACHE_MAX_SIZE.toLong()) }

        val calculator = MemorySizeCalculator.Builder(context).build()
        val memoryCacheSizeBytes = calculator.memoryCacheSize
        val bitmapPoolSizeBytes = calculator.bitmapPoolSize
        // Both sizes are the device-derived defaults times 1.2, truncated to whole bytes. For
        // example, a computed 10,000,000-byte cache becomes 12,000,000.
        builder.setMemoryCache(LruResourceCache((memoryCacheSizeBytes * 1.2).toLong()))
        builder.setBitmapPool(LruBitmapPool((bitmapPoolSizeBytes * 1.2).toLong()))

        // The values GlideManager holds at the moment Glide is first built become the defaults for
        // every request that sets no placeholder or error of its own.
        builder.setDefaultRequestOptions(
            RequestOptions().placeholder(GlideManager.RES_ID_PLACE_HOLDER).error(
                GlideManager.RES_ID_ERROR
            )
        )
    }

    /**
     * 使用okhttp替换Glide底层默认实现的HttpURLConnection
     * [registry] 组件注册器
     */
    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // replace removes every loader already registered for GlideUrl to InputStream and installs
        // only this one, so every network GlideUrl fetch, headered ones included, goes through
        // that OkHttp client.
        registry.replace(
            GlideUrl::class.java, InputStream::class.java, OkHttpLoader.Factory(
                RxHttpPlugins.getOkHttpClient()
            )
        )
    }

    override fun isManifestParsingEnabled(): Boolean {
        return false
    }
}
