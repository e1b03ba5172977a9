// Stands in for RxHttp's runtime coroutine extensions in package rxhttp (toParser, toClass, toDownload, await, flow progress).
package rxhttp

import com.google.gson.reflect.TypeToken
import java.io.File
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.transform
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import rxhttp.wrapper.BodyParamFactory
import rxhttp.wrapper.CallFactory
import rxhttp.wrapper.coroutines.Await
import rxhttp.wrapper.entity.Progress
import rxhttp.wrapper.entity.ProgressT
import rxhttp.wrapper.parse.Parser
import rxhttp.wrapper.parse.SimpleParser
import rxhttp.wrapper.parse.throwIfFail

/** Enqueues the call and parses the response on OkHttp's thread; cancelling the coroutine cancels the call. */
suspend fun <T> Call.await(parser: Parser<T>): T = suspendCancellableCoroutine { cont ->
    cont.invokeOnCancellation { cancel() }
    enqueue(object : Callback {
        override fun onFailure(call: Call, e: IOException) = cont.resumeWithException(e)
        override fun onResponse(call: Call, response: Response) = cont.resumeWith(runCatching { response.use(parser::onParse) })
    })
}

fun <T> CallFactory.toParser(parser: Parser<T>): Await<T> = object : Await<T> {
    override suspend fun await(): T = newCall().await(parser)
}

/** A request whose parser is named by its type, as in toParser<DataResponseParser<X>>(); [await] gives X. */
class ParserCall<P : Parser<*>>(val factory: CallFactory, val parser: P)

/** Builds P through its (Type) constructor, with the type argument P is written with. */
inline fun <reified P : Parser<*>> CallFactory.toParser(): ParserCall<P> {
    val type = (object : TypeToken<P>() {}.type as ParameterizedType).actualTypeArguments[0]
    return ParserCall(this, P::class.java.getConstructor(Type::class.java).newInstance(type))
}

suspend fun <T> ParserCall<out Parser<T>>.await(): T = factory.newCall().await(parser)

inline fun <reified T> CallFactory.toClass(): Await<T> = toParser(object : SimpleParser<T>() {})

/** Saves the body to [destPath] and returns that path; [progress] runs in the awaiting coroutine's context. */
fun CallFactory.toDownload(destPath: String, progress: (suspend (Progress) -> Unit)? = null): Await<String> = object : Await<String> {
    override suspend fun await(): String = coroutineScope {
        val reports = Channel<Progress>(Channel.CONFLATED)
        if (progress != null) launch { for (p in reports) progress(p) }
        try {
            newCall().await(object : Parser<String> {
                override fun onParse(response: Response) = response.saveTo(destPath) { reports.trySend(it) }
            })
        } finally {
            reports.close()
        }
    }
}

internal fun Response.saveTo(destPath: String, onProgress: (Progress) -> Unit): String {
    val body = throwIfFail().body ?: throw IOException("empty body")
    val total = body.contentLength()
    val file = File(destPath).apply { parentFile?.mkdirs() }
    var done = 0L
    var last = -1
    body.byteStream().use { input ->
        file.outputStream().use { out ->
            val buf = ByteArray(8192)
            while (true) {
                val n = input.read(buf)
                if (n < 0) break
                out.write(buf, 0, n)
                done += n
                val percent = if (total > 0) (done * 100 / total).toInt() else -1
                if (percent != last) onProgress(Progress(percent, done, total)).also { last = percent }
            }
        }
    }
    if (total <= 0) onProgress(Progress(100, done, done))
    return destPath
}

/** Upload progress reports followed by one item holding the result. */
fun <T> BodyParamFactory.toFlowProgress(await: Await<T>, capacity: Int = 1): Flow<ProgressT<T>> = channelFlow {
    param.setProgressCallback { progress, currentSize, totalSize -> trySend(ProgressT(progress, currentSize, totalSize)) }
    send(ProgressT(await.await()))
}.buffer(capacity, BufferOverflow.DROP_OLDEST)

/** Hands progress reports to [progress] and emits only the result. */
@Suppress("UNCHECKED_CAST")
fun <T> Flow<ProgressT<T>>.onEachProgress(progress: suspend (Progress) -> Unit): Flow<T> =
    transform { if (it.hasResult) emit(it.result as T) else progress(it) }
