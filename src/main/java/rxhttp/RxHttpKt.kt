/*
 * Extension functions that bind RxHttp request builders to the module's response parsers in four
 * result styles: blocking execute, RxJava Observable through asParser, coroutine Await through
 * toParser, and Flow. Each parser family (DataResponseParser, ResponseParser, RowResponseParser)
 * comes in two overloads: a reified one that passes an empty anonymous subclass, and one that
 * takes an explicit Class. The upload-capable BodyParamFactory variants feed the Await into
 * toFlowProgress with a buffer capacity. The plain variants either return the ProgressT stream or
 * pass it to onEachProgress with the caller's callback.
 */
package rxhttp

import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_library.net.ResponseParser
import com.dordalin.module_library.net.RowResponseParser
import io.reactivex.rxjava3.core.Observable
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import rxhttp.wrapper.BodyParamFactory
import rxhttp.wrapper.CallFactory
import rxhttp.wrapper.coroutines.Await
import rxhttp.wrapper.entity.Progress
import rxhttp.wrapper.entity.ProgressT
import rxhttp.wrapper.param.AbstractBodyParam
import rxhttp.wrapper.parse.SimpleParser


/********************************************execute**********************************************/
@Throws(IOException::class)
inline fun <reified T> RxHttp<*, *>.executeClass(): T = execute(object : SimpleParser<T>() {})


/********************************************asXXX************************************************/
inline fun <reified T> BaseRxHttp.asClass(): Observable<T> = asParser(object : SimpleParser<T>() {})

/**
 * The empty anonymous subclass is a concrete class whose generic superclass records the reified T,
 * including nested arguments such as List<String>, so the type survives erasure.
 */
inline fun <reified T> BaseRxHttp.asDataResponse(): Observable<T> {
    return asParser(object : DataResponseParser<T>() {})
}

/**
 * A Class token cannot carry type arguments, so this overload only describes non-generic targets,
 * but it works where T is not reified, for example from Java.
 */
fun <T> BaseRxHttp.asDataResponse(type: Class<T>): Observable<T> {
    return asParser(DataResponseParser(type))
}

/**
 * Same pattern as asDataResponse, but the anonymous subclass is built from ResponseParser.
 */
inline fun <reified T> BaseRxHttp.asResponse(): Observable<T> = asParser(object : ResponseParser<T>() {})

fun <T> BaseRxHttp.asResponse(type: Class<T>): Observable<T> {
    return asParser(ResponseParser(type))
}

/**
 * Same pattern again, with the anonymous subclass built from RowResponseParser.
 */
inline fun <reified T> BaseRxHttp.asRowsResponse(): Observable<T> {
    return asParser(object : RowResponseParser<T>() {})
}

fun <T> BaseRxHttp.asRowsResponse(type: Class<T>): Observable<T> {
    return asParser(RowResponseParser(type))
}

/**
 *
 * upload progress callback,
 * please use: [toFlow] instead
 *
 * 上传进度回调
 * 请使用[toFlow]代替
 *
 *
 * Eg:
 * RxHttp.postForm("/service/...")
 *     .add("token", "66666666")
 *     .addFile("file1", File("xxx.jpg")))
 *     .upload(lifecycleScope) {
 *         tvProgress.text = "progress: ${it.progress}%"
 *     }
 *     .asResponse()
 *     .subscribe {
 *         ...
 *     }
 *
 * @param coroutine coroutine scope the progress callback is launched in
 * @param progressCallback progress callback
 */
@Deprecated(level = DeprecationLevel.ERROR, message = "please use 'toFlow(progressCallback)' instead")
fun <P : AbstractBodyParam<P>, R : RxHttpAbstractBodyParam<P, R>> RxHttpAbstractBodyParam<P, R>.upload(
    coroutine: CoroutineScope,
    progressCallback: suspend (Progress) -> Unit
): R {
    // Each progress report starts a new coroutine in the given scope, so the callback runs in that
    // scope's context. Reports made after the scope is cancelled never reach it.
    param.setProgressCallback { progress, currentSize, totalSize ->
        coroutine.launch { //把进度回调切换到指定线程
            progressCallback(Progress(progress, currentSize, totalSize))
        }
    }
    // The cast is unchecked and relies on R being the concrete builder subtype named by the
    // generic bounds, so calls can keep chaining on that subtype.
    return this as R
}


/***********************************************await函数********************************************/

inline fun <reified T:Any?> CallFactory.toDataResponse(): Await<T> = toParser(object : DataResponseParser<T>() {})

/**
 * progress is noinline because it is passed on to onEachProgress as a value rather than called in
 * the inline body. capacity is handed unchanged to toFlowProgress.
 */
inline fun <reified T:Any?> BodyParamFactory.toFlowDataResponse(
    capacity: Int = 1,
    noinline progress: suspend (Progress) -> Unit
): Flow<T> = toFlowProgress(toDataResponse<T>(), capacity).onEachProgress(progress)

/**
 * Returns the raw ProgressT stream, leaving the caller to tell progress updates apart from the
 * final parsed value.
 */
inline fun <reified T:Any?> BodyParamFactory.toFlowDataResponseProgress(
    capacity: Int = 1
): Flow<ProgressT<T>> = toFlowProgress(toDataResponse<T>(), capacity)

/**
 * Explicit-type Await; like the other Class overloads, it suits only non-generic result types.
 */
fun <T:Any?> CallFactory.toDataResponse(type: Class<T>): Await<T> = toParser(DataResponseParser(type))

/**
 * Builds the parser from the given Class and calls toParser directly instead of going through the
 * reified toDataResponse.
 */
inline fun <reified T:Any?> BodyParamFactory.toFlowDataResponse(
    type: Class<T>,
    capacity: Int = 1,
    noinline progress: suspend (Progress) -> Unit
): Flow<T> = toFlowProgress(toParser(DataResponseParser(type)), capacity).onEachProgress(progress)

inline fun <reified T:Any?> BodyParamFactory.toFlowDataResponseProgress(
    type: Class<T>,
    capacity: Int = 1,
): Flow<ProgressT<T>> = toFlowProgress(toParser(DataResponseParser(type)), capacity)

/**
 * The Await only wraps the call and parser; the request and parsing happen when it is awaited.
 */
inline fun <reified T:Any?> CallFactory.toResponse(): Await<T> = toParser(object : ResponseParser<T>() {})

inline fun <reified T:Any?> BodyParamFactory.toFlowResponse(
    capacity: Int = 1,
    noinline progress: suspend (Progress) -> Unit
): Flow<T> = toFlowProgress(toResponse<T>(), capacity).onEachProgress(progress)

inline fun <reified T:Any?> BodyParamFactory.toFlowResponseProgress(
    capacity: Int = 1
): Flow<ProgressT<T>> = toFlowProgress(toResponse<T>(), capacity)

fun <T:Any?> CallFactory.toResponse(type: Class<T>): Await<T> = toParser(ResponseParser(type))

inline fun <reified T:Any?> BodyParamFactory.toFlowResponse(
    type: Class<T>,
    capacity: Int = 1,
    noinline progress: suspend (Progress) -> Unit
): Flow<T> = toFlowProgress(toParser(ResponseParser(type)), capacity).onEachProgress(progress)

inline fun <reified T:Any?> BodyParamFactory.toFlowResponseProgress(
    type: Class<T>,
    capacity: Int = 1
): Flow<ProgressT<T>> = toFlowProgress(toParser(ResponseParser(type)), capacity)

/**
 * Same anonymous-subclass technique, built on RowResponseParser.
 */
inline fun <reified T:Any?> CallFactory.toRowsResponse(): Await<T> {
    return toParser(object : RowResponseParser<T>() {})
}

inline fun <reified T:Any?> BodyParamFactory.toFlowRowsResponse(
    capacity: Int = 1,
    noinline progress: suspend (Progress) -> Unit
): Flow<T> = toFlowProgress(toRowsResponse<T>(), capacity).onEachProgress(progress)

inline fun <reified T:Any?> BodyParamFactory.toFlowRowsResponseProgress(
    capacity: Int = 1
): Flow<ProgressT<T>> = toFlowProgress(toRowsResponse<T>(), capacity)

/**
 * Explicit-type Await using RowResponseParser.
 */
fun <T:Any?> CallFactory.toRowsResponse(type: Class<T>): Await<T> = toParser(RowResponseParser(type))

inline fun <reified T:Any?> BodyParamFactory.toFlowRowsResponse(
    type: Class<T>,
    capacity: Int = 1,
    noinline progress: suspend (Progress) -> Unit
): Flow<T> = toFlowProgress(toParser(RowResponseParser(type)), capacity).onEachProgress(progress)

/**
 * Same as the reified toFlowRowsResponseProgress, but the parser gets its type from the Class
 * argument.
 */
inline fun <reified T:Any?> BodyParamFactory.toFlowRowsResponseProgress(
    type: Class<T>,
    capacity: Int = 1
): Flow<ProgressT<T>> = toFlowProgress(toParser(RowResponseParser(type)), capacity)


/******************************************execute(集合)************************************************/

@Throws(IOException::class)
inline fun <reified T> RxHttp<*, *>.executeList(): List<T> {
    // Nesting List<T> inside the anonymous SimpleParser keeps the element type, so elements are
    // parsed as T.
    return execute(object : SimpleParser<List<T>>() {})
}

/*******************************************asXXX(集合)*********************************************/

inline fun <reified T> BaseRxHttp.asList(): Observable<List<T>> {
    // Same as executeList but asynchronous: the Observable yields the whole parsed list.
    return asParser(object : SimpleParser<List<T>>() {})
}

/**
 * Both K and V must be reified so that the full Map<K, V> type is fixed in the anonymous subclass.
 */
inline fun <reified K, reified V> BaseRxHttp.asMap(): Observable<Map<K, V>> {
    return asParser(object : SimpleParser<Map<K, V>>() {})
}

/******************************************Flow简单解析************************************************/

inline fun <reified T:Any?> CallFactory.toFlowDataResponse(): Flow<T> {
    // toParser runs as soon as this function is called, but the flow is cold: the request is
    // awaited only when the flow is collected.
    val await = toParser(object : DataResponseParser<T>() {})
    // The flow emits exactly one value and then completes. An exception thrown by await propagates
    // to the collector.
    return flow { emit(await.await()) }
}

/**
 * Explicit-type form of the same single-value flow.
 */
fun <T:Any?> CallFactory.toFlowDataResponse(type: Class<T>): Flow<T> {
    val await = toParser(DataResponseParser(type))
    return flow { emit(await.await()) }
}

/**
 * Single-value cold flow built on ResponseParser.
 */
inline fun <reified T:Any?> CallFactory.toFlowResponse(): Flow<T> {
    val await = toParser(object : ResponseParser<T>() {})
    return flow { emit(await.await()) }
}

fun <T:Any?> CallFactory.toFlowResponse(type: Class<T>): Flow<T> {
    val await = toParser(ResponseParser(type))
    return flow { emit(await.await()) }
}

/**
 * Single-value cold flow built on RowResponseParser.
 */
inline fun <reified T:Any?> CallFactory.toFlowRowsResponse(): Flow<T> {
    val await = toParser(object : RowResponseParser<T>() {})
    return flow { emit(await.await()) }
}

fun <T:Any?> CallFactory.toFlowRowsResponse(type: Class<T>): Flow<T> {
    val await = toParser(RowResponseParser(type))
    return flow { emit(await.await()) }
}
