// Stands in for XPopup's SmartGlideImageLoader: loads the viewer's images with Glide (with an optional request header) and saves one to the gallery
package com.drarerix.lib_xpopup.util

import android.content.ContentValues
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import kotlin.concurrent.thread

class SmartGlideImageLoader(private val errImgRes: Int = 0, private val headerKey: String = "", private val headerValue: String = "") {

    private fun model(url: Any): Any =
        if (url is String && url.startsWith("http") && headerKey.isNotEmpty())
            GlideUrl(url, LazyHeaders.Builder().addHeader(headerKey, headerValue).build())
        else url

    fun loadImage(position: Int, url: Any, imageView: ImageView, placeholder: Drawable? = null) {
        var request = Glide.with(imageView).load(model(url)).placeholder(placeholder)
        if (errImgRes != 0) request = request.error(errImgRes)
        request.into(imageView)
    }

    /** Downloads (or takes from Glide's cache) the image and writes it to the shared Pictures collection; toasts the outcome. */
    fun saveImage(context: Context, url: Any) {
        val app = context.applicationContext
        thread {
            val saved = runCatching {
                val file = Glide.with(app).asFile().load(model(url)).submit().get()
                val mime = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                    .also { BitmapFactory.decodeFile(file.path, it) }.outMimeType ?: "image/jpeg"
                val values = ContentValues().apply {
                    put(MediaStore.Images.Media.DISPLAY_NAME, "img_${System.currentTimeMillis()}.${mime.substringAfter('/')}")
                    put(MediaStore.Images.Media.MIME_TYPE, mime)
                }
                val uri = app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
                app.contentResolver.openOutputStream(uri)!!.use { out -> file.inputStream().use { it.copyTo(out) } }
            }.isSuccess
            Handler(Looper.getMainLooper()).post {
                Toast.makeText(app, if (saved) "已保存到相册" else "保存失败", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
