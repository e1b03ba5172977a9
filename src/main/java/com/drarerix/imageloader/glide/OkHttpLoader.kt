/*
 * Lets Glide fetch GlideUrl models over OkHttp. The factory builds a loader around the client, and
 * the loader accepts every GlideUrl and pairs it, as its own cache key, with a new Fetcher. The
 * fetcher enqueues an asynchronous call that carries the URL's headers, then reports the body
 * stream or a failure to Glide's callback. Glide then calls cleanup to close the stream and body,
 * or cancel to abort the call.
 */
package com.drarerix.imageloader.glide

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.HttpException
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.util.ContentLengthInputStream
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import java.io.IOException
import java.io.InputStream

/** Loads Glide's http(s) URLs, with their headers, through the given OkHttp client. */
class OkHttpLoader(private val client: Call.Factory) : ModelLoader<GlideUrl, InputStream> {

    override fun handles(model: GlideUrl) = true

    override fun buildLoadData(model: GlideUrl, width: Int, height: Int, options: Options) =
        ModelLoader.LoadData(model, Fetcher(client, model))

    class Factory(private val client: Call.Factory) : ModelLoaderFactory<GlideUrl, InputStream> {
        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<GlideUrl, InputStream> = OkHttpLoader(client)

        override fun teardown() {}
    }

    private class Fetcher(private val client: Call.Factory, private val url: GlideUrl) : DataFetcher<InputStream>, Callback {
        /**
         * Volatile because cancel may run on a different thread from the one that started the
         * load.
         */
        @Volatile
        private var call: Call? = null
        private var body: ResponseBody? = null
        private var stream: InputStream? = null
        private var callback: DataFetcher.DataCallback<in InputStream>? = null

        override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
            val request = Request.Builder().url(url.toStringUrl())
            url.headers.forEach { (key, value) -> request.addHeader(key, value) }
            // Stored before the call is enqueued, so a fast response can't arrive before the
            // callback is set.
            this.callback = callback
            call = client.newCall(request.build()).also { it.enqueue(this) }
        }

        override fun onFailure(call: Call, e: IOException) {
            callback?.onLoadFailed(e)
        }

        override fun onResponse(call: Call, response: Response) {
            // Kept even for a failed response, so cleanup still closes it.
            val body = response.body.also { body = it }
            if (response.isSuccessful && body != null) {
                stream = ContentLengthInputStream.obtain(body.byteStream(), body.contentLength())
                callback?.onDataReady(stream)
            } else {
                // A response that isn't successful, such as a 404, reaches Glide as an
                // HttpException with its message and code.
                callback?.onLoadFailed(HttpException(response.message, response.code))
            }
        }

        override fun cleanup() {
            try {
                // A failing close is ignored, so the body is still closed and the callback
                // dropped.
                stream?.close()
            } catch (ignored: IOException) {
            }
            body?.close()
            // Cleared so that nothing reaches Glide once it has released this fetcher.
            callback = null
        }

        override fun cancel() {
            call?.cancel()
        }

        override fun getDataClass() = InputStream::class.java

        override fun getDataSource() = DataSource.REMOTE
    }
}
