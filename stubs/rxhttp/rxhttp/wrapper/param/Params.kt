// Stands in for RxHttp's runtime request params (rxhttp.wrapper.param), building OkHttp requests.
package rxhttp.wrapper.param

import com.dordalin.module_library.constants.HttpConstants
import com.google.gson.JsonParser
import java.io.File
import java.io.FileNotFoundException
import java.net.URLConnection
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.buffer
import rxhttp.wrapper.callback.ProgressCallback
import rxhttp.wrapper.parse.gson

abstract class Param<P : Param<P>>(val url: String, val method: String) {
    private val headers = Headers.Builder()
    /** Added key/value pairs in order; null values are left out of queries and forms. */
    protected val params = ArrayList<Pair<String, Any?>>()

    @Suppress("UNCHECKED_CAST")
    protected fun self(): P = this as P

    fun add(key: String, value: Any?): P = self().also { params += key to value }
    fun addHeader(key: String, value: String): P = self().also { headers.add(key, value) }

    /** A path without scheme is resolved against the default domain, HttpConstants.base_url, read per request. */
    open fun httpUrl(): HttpUrl =
        (if (url.startsWith("http://") || url.startsWith("https://")) url
        else HttpConstants.base_url.trimEnd('/') + "/" + url.trimStart('/')).toHttpUrl()

    open fun body(): RequestBody? = null

    fun buildRequest(): Request = Request.Builder().url(httpUrl()).headers(headers.build()).method(method, body()).build()
}

/** GET without body: added pairs become query parameters. */
class NoBodyParam(url: String, method: String) : Param<NoBodyParam>(url, method) {
    override fun httpUrl(): HttpUrl = super.httpUrl().newBuilder().apply {
        params.forEach { (k, v) -> if (v != null) addQueryParameter(k, v.toString()) }
    }.build()
}

abstract class AbstractBodyParam<P : AbstractBodyParam<P>>(url: String, method: String) : Param<P>(url, method) {
    private var callback: ProgressCallback? = null

    fun setProgressCallback(callback: ProgressCallback): P = self().also { this.callback = callback }

    protected abstract fun requestBody(): RequestBody

    override fun body(): RequestBody = requestBody().let { body -> callback?.let { ProgressRequestBody(body, it) } ?: body }
}

/** Form fields, sent as multipart once a file is added. */
class FormParam(url: String, method: String) : AbstractBodyParam<FormParam>(url, method) {
    private val files = ArrayList<Pair<String, File>>()

    fun addFile(key: String, file: File): FormParam = also { files += key to file }
    fun addFile(key: String, path: String?): FormParam = addFile(key, File(path ?: throw FileNotFoundException("no file for $key")))

    override fun requestBody(): RequestBody {
        if (files.isEmpty()) return FormBody.Builder().apply {
            params.forEach { (k, v) -> if (v != null) add(k, v.toString()) }
        }.build()
        return MultipartBody.Builder().setType(MultipartBody.FORM).apply {
            params.forEach { (k, v) -> if (v != null) addFormDataPart(k, v.toString()) }
            files.forEach { (k, f) ->
                val type = (URLConnection.guessContentTypeFromName(f.name) ?: "application/octet-stream").toMediaType()
                addFormDataPart(k, f.name, f.asRequestBody(type))
            }
        }.build()
    }
}

private val JSON = "application/json; charset=utf-8".toMediaType()

/** Added pairs become one JSON object (Gson); a later key replaces an earlier one. */
class JsonParam(url: String, method: String) : AbstractBodyParam<JsonParam>(url, method) {
    /** [json] is JSON text, put in the object as a nested value. */
    fun addJsonElement(key: String, json: String): JsonParam = add(key, JsonParser.parseString(json))

    override fun requestBody(): RequestBody = gson.toJson(params.toMap()).toRequestBody(JSON)
}

/** One object as the whole body, serialised by Gson. */
class BodyParam(url: String, method: String) : AbstractBodyParam<BodyParam>(url, method) {
    private var body: Any? = null

    fun setBody(body: Any): BodyParam = also { this.body = body }

    override fun requestBody(): RequestBody = (body as? RequestBody) ?: gson.toJson(body).toRequestBody(JSON)
}

/** Reports bytes written to the wire through [callback]. */
private class ProgressRequestBody(private val body: RequestBody, private val callback: ProgressCallback) : RequestBody() {
    override fun contentType() = body.contentType()
    override fun contentLength() = body.contentLength()
    override fun writeTo(sink: BufferedSink) {
        val total = contentLength()
        var done = 0L
        var last = -1
        val counting = object : ForwardingSink(sink) {
            override fun write(source: Buffer, byteCount: Long) {
                super.write(source, byteCount)
                done += byteCount
                val percent = if (total > 0) (done * 100 / total).toInt() else -1
                if (percent != last) callback.onProgress(percent, done, total).also { last = percent }
            }
        }.buffer()
        body.writeTo(counting)
        counting.flush()
    }
}
