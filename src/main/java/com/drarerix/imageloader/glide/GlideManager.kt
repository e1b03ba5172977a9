/*
 * Wraps Glide in one-call helpers: they load a URL, a GlideUrl carrying one extra header, or a
 * resource id into an ImageView, optionally cropped to a circle or to rounded corners. There is
 * also a GIF loader, a background download with a callback, and pass-throughs for memory trimming
 * and cache clearing. Each display helper swaps in the shared RES_ID_PLACE_HOLDER or RES_ID_ERROR
 * for a placeholder or error argument left at -1, then builds the request on GlideApp, or on Glide
 * for the GIF and download paths. URL helpers return early, starting nothing, when
 * StringUtils.isEmpty reports the URL empty.
 */
package com.drarerix.imageloader.glide

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView

import androidx.annotation.DrawableRes
import androidx.annotation.RawRes

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.drarerix.imageloader.R
import com.drarerix.lib_utils.util.LogUtils
import com.drarerix.lib_utils.util.SizeUtils
import com.drarerix.lib_utils.util.StringUtils

import java.io.File

object GlideManager {

    /**
     * Used whenever a helper's placeholder argument is -1. GlideConfig also copies it into Glide's
     * default options. Being a var, it can be reassigned app-wide.
     */
    var RES_ID_PLACE_HOLDER = R.drawable.image_loading_ic

    /**
     * Used whenever a helper's error argument is -1, and is likewise copied into Glide's default
     * options by GlideConfig.
     */
    var RES_ID_ERROR = R.drawable.image_error_ic


    /**
     * -1 is the sentinel for "use the shared default"; any other value, 0 included, is passed to
     * Glide as it is.
     */
    @JvmOverloads
    fun load(context: Context, url: String?, iv: ImageView, @DrawableRes placeholder: Int = -1, @DrawableRes error: Int = -1) {
        // On this early return no placeholder is shown and whatever iv already displays stays
        // untouched.
        if (StringUtils.isEmpty(url)) {
            return
        }
        GlideApp.with(context)
            .load(url)
            .placeholder(if (placeholder == -1) RES_ID_PLACE_HOLDER else placeholder)
            .error(if (error == -1) RES_ID_ERROR else error)
            .into(iv)
    }

    @JvmOverloads
    fun loadWithHeader(context: Context, url: String?, iv: ImageView, headerKey: String, headerValue: String, @DrawableRes placeholder: Int = -1, @DrawableRes error: Int = -1) {
        if (StringUtils.isEmpty(url)) {
            return
        }
        // Exactly one header pair is attached. Callers that need several headers cannot express
        // them through this helper.
        val headers = LazyHeaders.Builder()
            .addHeader(headerKey, headerValue)
            .build()

        // Wrapping the URL in a GlideUrl makes the request use the OkHttp loader GlideConfig
        // registered, which sends the headers along.
        val glideUrl = GlideUrl(url, headers)
        GlideApp.with(context)
            .load(glideUrl)
            .placeholder(if (placeholder == -1) RES_ID_PLACE_HOLDER else placeholder)
            .error(if (error == -1) RES_ID_ERROR else error)
            .into(iv)
    }

    /**
     * Resource ids skip the emptiness check, so the id reaches Glide unchecked.
     */
    @JvmOverloads
    fun load(context: Context, @RawRes @DrawableRes resourceId: Int, iv: ImageView, @DrawableRes placeholder: Int = -1, @DrawableRes error: Int = -1) {
        GlideApp.with(context)
            .load(resourceId)
            .placeholder(if (placeholder == -1) RES_ID_PLACE_HOLDER else placeholder)
            .error(if (error == -1) RES_ID_ERROR else error)
            .into(iv)
    }

    @JvmOverloads
    fun loadCircle(context: Context, url: String?, iv: ImageView, @DrawableRes placeholder: Int = -1, @DrawableRes error: Int = -1) {
        if (StringUtils.isEmpty(url)) {
            return
        }
        // The order matters: CenterCrop first fills the view's bounds, then CircleCrop cuts the
        // circle out of that result, so non-square images are not squashed.
        GlideApp.with(context)
            .load(url)
            .placeholder(if (placeholder == -1) RES_ID_PLACE_HOLDER else placeholder)
            .error(if (error == -1) RES_ID_ERROR else error)
            .transform(MultiTransformation(CenterCrop(), CircleCrop()))
            .into(iv)
    }

    @JvmOverloads
    fun loadCircleWithHeader(context: Context, url: String?, iv: ImageView, headerKey: String, headerValue: String, @DrawableRes placeholder: Int = -1, @DrawableRes error: Int = -1) {
        // Same as loadCircle, except the URL is sent with one extra header.
        if (StringUtils.isEmpty(url)) {
            return
        }
        val headers = LazyHeaders.Builder()
            .addHeader(headerKey, headerValue)
            .build()
        val glideUrl = GlideUrl(url, headers)
        GlideApp.with(context)
            .load(glideUrl)
            .placeholder(if (placeholder == -1) RES_ID_PLACE_HOLDER else placeholder)
            .error(if (error == -1) RES_ID_ERROR else error)
            .transform(MultiTransformation(CenterCrop(), CircleCrop()))
            .into(iv)
    }

    @JvmOverloads
    fun loadCircle(context: Context, @RawRes @DrawableRes resourceId: Int, iv: ImageView, @DrawableRes placeholder: Int = -1, @DrawableRes error: Int = -1) {
        // Resource-id variant of loadCircle, with no emptiness check.
        GlideApp.with(context)
            .load(resourceId)
            .placeholder(if (placeholder == -1) RES_ID_PLACE_HOLDER else placeholder)
            .error(if (error == -1) RES_ID_ERROR else error)
            .transform(MultiTransformation(CenterCrop(), CircleCrop()))
            .into(iv)
    }

    /**
     * 圆角
     * @param dpValue The radius of the desired rounded corner in dp.
     */
    @JvmOverloads
    fun loadRound(context: Context, url: String?, dpValue: Int, iv: ImageView, @DrawableRes placeholder: Int = -1, @DrawableRes error: Int = -1) {
        if (StringUtils.isEmpty(url)) {
            return
        }
        // dpValue is converted with SizeUtils.dp2px because RoundedCorners takes its radius in
        // pixels; the corners are rounded after CenterCrop has sized the image.
        GlideApp.with(context)
            .load(url)
            .placeholder(if (placeholder == -1) RES_ID_PLACE_HOLDER else placeholder)
            .error(if (error == -1) RES_ID_ERROR else error)
            .transform(MultiTransformation(CenterCrop(), RoundedCorners(SizeUtils.dp2px(dpValue.toFloat()))))
            .into(iv)
    }

    /** imgUrl and radius are other names of url and dpValue. */
    @JvmOverloads
    fun loadRoundWithHeader(context: Context, url: String? = null, dpValue: Int = 0, iv: ImageView, headerKey: String, headerValue: String, @DrawableRes placeholder: Int = -1, @DrawableRes error: Int = -1,
                            imgUrl: String? = null, radius: Int? = null) {
        // The named aliases only fill in when the primary argument is absent. For example,
        // url=null, imgUrl="a", dpValue=4, radius=null loads "a" with a 4 dp radius, while
        // radius=10 would override dpValue.
        val url = url ?: imgUrl
        val dpValue = radius ?: dpValue
        if (StringUtils.isEmpty(url)) {
            return
        }
        val headers = LazyHeaders.Builder()
            .addHeader(headerKey, headerValue)
            .build()
        val glideUrl = GlideUrl(url, headers)
        GlideApp.with(context)
            .load(glideUrl)
            .placeholder(if (placeholder == -1) RES_ID_PLACE_HOLDER else placeholder)
            .error(if (error == -1) RES_ID_ERROR else error)
            .transform(MultiTransformation(CenterCrop(), RoundedCorners(SizeUtils.dp2px(dpValue.toFloat()))))
            .into(iv)
    }

    /**
     * Loads as a Bitmap, then resizes iv to maxWidth pixels wide with a height that keeps the
     * bitmap's aspect ratio.
     */
    @JvmOverloads
    fun loadRoundWithHeaderAndSize(context: Context, url: String?, dpValue: Int, maxWidth: Int,  iv: ImageView, headerKey: String = "", headerValue: String = "", @DrawableRes placeholder: Int = -1, @DrawableRes error: Int = -1) {
        if (StringUtils.isEmpty(url)) {
            return
        }
        val headers = LazyHeaders.Builder()
            .addHeader(headerKey, headerValue)
            .build()
        val glideUrl = GlideUrl(url, headers)

        GlideApp.with(context).
            asBitmap()
            .load(glideUrl)
            .transform(MultiTransformation(CenterCrop(), RoundedCorners(SizeUtils.dp2px(dpValue.toFloat()))))
            .override(Target.SIZE_ORIGINAL)
            .listener(object :RequestListener<Bitmap>{
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Bitmap>,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false lets Glide go on to show the error drawable.
                    return false
                }

                override fun onResourceReady(
                    resource: Bitmap,
                    model: Any,
                    target: Target<Bitmap>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {

                    val originalWidth = resource?.width ?: 0
                    val originalHeight = resource?.height ?: 0

                    LogUtils.e("------originalWidth=$originalWidth--------originalHeight=$originalHeight----------")


                    // For example, maxWidth=300 and a 600x400 bitmap give scaleRatio 0.5 and
                    // scaledHeight 200, so iv becomes 300x200.
                    val scaleRatio = maxWidth.toFloat() / originalWidth
                    val scaledHeight = (originalHeight * scaleRatio).toInt()


                    iv.layoutParams.width = maxWidth
                    iv.layoutParams.height = scaledHeight
                    // Changing layoutParams fields alone does not re-measure the view;
                    // requestLayout triggers the new layout pass.
                    iv.requestLayout()

                    LogUtils.e("------maxWidth=$maxWidth--------scaledHeight=$scaledHeight----------")
                    // Returning false lets Glide still set the bitmap into iv after the resize.
                    return false
                }
            })
            .placeholder(if (placeholder == -1) RES_ID_PLACE_HOLDER else placeholder)
            .error(if (error == -1) RES_ID_ERROR else error)
            .into(iv)
    }

    @JvmOverloads
    fun loadRound(context: Context, @RawRes @DrawableRes resourceId: Int, dpValue: Int, iv: ImageView, @DrawableRes placeholder: Int = -1, @DrawableRes error: Int = -1) {
        // Resource-id variant of loadRound, with no emptiness check.
        GlideApp.with(context)
            .load(resourceId)
            .placeholder(if (placeholder == -1) RES_ID_PLACE_HOLDER else placeholder)
            .error(if (error == -1) RES_ID_ERROR else error)
            .transform(MultiTransformation(CenterCrop(), RoundedCorners(SizeUtils.dp2px(dpValue.toFloat()))))
            .into(iv)
    }

    /**
     * 加载Gif
     * @param gifUrl
     * @param iv
     */
    @JvmOverloads
    fun loadGif(context: Context, gifUrl: String?, iv: ImageView, @DrawableRes placeholder: Int = -1, @DrawableRes error: Int = -1) {
        if (StringUtils.isEmpty(gifUrl)) {
            return
        }
        // asGif decodes the data as an animated GIF. Glide.with uses the same singleton GlideApp
        // wraps, so GlideConfig's caches and loader apply here as well.
        Glide.with(context)
            .asGif()
            .load(gifUrl)
            .placeholder(if (placeholder == -1) RES_ID_PLACE_HOLDER else placeholder)
            .error(if (error == -1) RES_ID_ERROR else error)
            .into(iv)
    }





    /**
     * 预加载和下载网络图片
     */
    fun download(context: Context, url: String?, block: ((isSuccess: Boolean, file: File?) -> Unit)) {

        // With an empty URL, block is never invoked, so the caller receives no callback at all.
        if (StringUtils.isEmpty(url)) {
            return
        }

        // downloadOnly fetches the source into the disk cache and yields that cached File. preload
        // starts the request without any view or target from the caller.
        Glide.with(context)
            .downloadOnly()
            .load(url)
            .listener(object : RequestListener<File> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<File>,
                    isFirstResource: Boolean
                ): Boolean {
                    LogUtils.e("下载失败 图片远程地址为=${url}")
                    // On failure block gets (false, null); returning false keeps Glide's own
                    // failure handling.
                    block.invoke(false, null)
                    return false
                }

                override fun onResourceReady(
                    resource: File,
                    model: Any,
                    target: Target<File>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    LogUtils.e("下载成功 图片远程地址为=${url}")
                    // On success block gets the cached file, which lives in the disk cache folder
                    // set up by GlideConfig.
                    block.invoke(true, resource)
                    return false
                }

            })
            .preload()
    }


    /**
     * 在应用程序进程的Application.onLowMemory()，activity.onLowMemory()
     * 中，取决于应用程序内存的具体实现，通常情况下是在Application中实现
     */
    fun onLowMemory(app: Application) {
        //防止Glide引用的Activity导致内存泄露，这里传入Application
        GlideApp.get(app).onLowMemory()
    }

    /**
     * Glide.onTrimMemory()仅用于降低已使用资源的大小（例如到位图池），请不要用它来释放资源。
     * 在应用程序进程的Application.onTrimMemory(int level)，activity.onTrimMemory(int level)
     * 中，取决于应用程序内存的具体实现，通常情况下是在Application中实现
     */
    fun onTrimMemory(app: Application, level: Int) {
        // The level is forwarded unchanged, and Glide trims its memory cache and bitmap pool
        // according to it.
        GlideApp.get(app).onTrimMemory(level)
    }

    /**
     * 手动清理内存缓存
     */
    fun clearMemory(context: Context) {
        // Glide requires this call on the main thread.
        GlideApp.get(context).clearMemory()
    }

    /**
     * 清理硬盘缓存
     */
    fun clearDiskCache(context: Context) {
        // Glide requires this call off the main thread, because it deletes files from the disk
        // cache folder.
        GlideApp.get(context).clearDiskCache()
    }



}
