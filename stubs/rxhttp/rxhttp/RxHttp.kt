// Stands in for RxHttp's annotation-generated classes (rxhttp.RxHttp, BaseRxHttp, RxHttp*Param) and RxHttpPlugins, over OkHttp.
package rxhttp

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.OkHttpClient
import rxhttp.wrapper.BodyParamFactory
import rxhttp.wrapper.CallFactory
import rxhttp.wrapper.entity.Progress
import rxhttp.wrapper.param.AbstractBodyParam
import rxhttp.wrapper.param.BodyParam
import rxhttp.wrapper.param.FormParam
import rxhttp.wrapper.param.JsonParam
import rxhttp.wrapper.param.NoBodyParam
import rxhttp.wrapper.param.Param
import rxhttp.wrapper.parse.Parser

/** The shared OkHttpClient every request is sent with; init() one with interceptors (e.g. the token header). */
object RxHttpPlugins {
    private var client: OkHttpClient? = null

    @JvmStatic
    fun init(okHttpClient: OkHttpClient): RxHttpPlugins = apply { client = okHttpClient }

    @JvmStatic
    @Synchronized
    fun getOkHttpClient(): OkHttpClient = client ?: OkHttpClient().also { client = it }
}

abstract class BaseRxHttp : CallFactory {
    /** Sends on the io scheduler; the parsed value is emitted there. */
    fun <T> asParser(parser: Parser<T>): Observable<T> =
        Observable.fromCallable { newCall().execute().use { parser.onParse(it) } }.subscribeOn(Schedulers.io())

    /** Saves the body to [destPath] and emits that path; [progress] is called on the io thread. */
    fun asDownload(destPath: String, progress: (Progress) -> Unit = {}): Observable<String> =
        Observable.fromCallable { newCall().execute().use { it.saveTo(destPath, progress) } }.subscribeOn(Schedulers.io())
}

open class RxHttp<P : Param<P>, R : RxHttp<P, R>>(val param: P) : BaseRxHttp() {
    private val timeouts = LongArray(3)

    @Suppress("UNCHECKED_CAST")
    protected fun self(): R = this as R

    fun add(key: String, value: Any?): R = self().also { param.add(key, value) }
    fun addHeader(key: String, value: String): R = self().also { param.addHeader(key, value) }
    fun connectTimeout(millis: Long): R = self().also { timeouts[0] = millis }
    fun readTimeout(millis: Long): R = self().also { timeouts[1] = millis }
    fun writeTimeout(millis: Long): R = self().also { timeouts[2] = millis }

    override fun newCall(): Call {
        var client = RxHttpPlugins.getOkHttpClient()
        if (timeouts.any { it > 0 }) client = client.newBuilder().apply {
            if (timeouts[0] > 0) connectTimeout(timeouts[0], TimeUnit.MILLISECONDS)
            if (timeouts[1] > 0) readTimeout(timeouts[1], TimeUnit.MILLISECONDS)
            if (timeouts[2] > 0) writeTimeout(timeouts[2], TimeUnit.MILLISECONDS)
        }.build()
        return client.newCall(param.buildRequest())
    }

    /** Blocking send on the calling thread. */
    fun <T> execute(parser: Parser<T>): T = newCall().execute().use { parser.onParse(it) }

    companion object {
        @JvmStatic fun get(url: String) = RxHttpNoBodyParam(NoBodyParam(url, "GET"))
        @JvmStatic fun deleteJson(url: String) = RxHttpJsonParam(JsonParam(url, "DELETE"))
        @JvmStatic fun deleteForm(url: String) = RxHttpFormParam(FormParam(url, "DELETE"))
        @JvmStatic fun postForm(url: String) = RxHttpFormParam(FormParam(url, "POST"))
        @JvmStatic fun putForm(url: String) = RxHttpFormParam(FormParam(url, "PUT"))
        @JvmStatic fun postJson(url: String) = RxHttpJsonParam(JsonParam(url, "POST"))
        @JvmStatic fun putJson(url: String) = RxHttpJsonParam(JsonParam(url, "PUT"))
        @JvmStatic fun postBody(url: String) = RxHttpBodyParam(BodyParam(url, "POST"))
        @JvmStatic fun putBody(url: String) = RxHttpBodyParam(BodyParam(url, "PUT"))
    }
}

class RxHttpNoBodyParam(param: NoBodyParam) : RxHttp<NoBodyParam, RxHttpNoBodyParam>(param)

open class RxHttpAbstractBodyParam<P : AbstractBodyParam<P>, R : RxHttpAbstractBodyParam<P, R>>(param: P) :
    RxHttp<P, R>(param), BodyParamFactory

class RxHttpFormParam(param: FormParam) : RxHttpAbstractBodyParam<FormParam, RxHttpFormParam>(param) {
    fun addFile(key: String, file: File) = also { param.addFile(key, file) }
    fun addFile(key: String, path: String?) = also { param.addFile(key, path) }
}

class RxHttpJsonParam(param: JsonParam) : RxHttpAbstractBodyParam<JsonParam, RxHttpJsonParam>(param) {
    fun addJsonElement(key: String, json: String) = also { param.addJsonElement(key, json) }
}

class RxHttpBodyParam(param: BodyParam) : RxHttpAbstractBodyParam<BodyParam, RxHttpBodyParam>(param) {
    fun setBody(body: Any) = also { param.setBody(body) }
}
