/*
 * Kotlin extensions over RxHttp that build a parser from a reified type argument, either running
 * the request blocking or returning an Observable, plus an upload progress hook kept only to fail
 * at compile time.
 */
package quanelix

import io.reactivex.rxjava3.core.Observable
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import rxhttp.wrapper.entity.Progress
import rxhttp.wrapper.param.AbstractBodyParam
import rxhttp.wrapper.parse.SimpleParser

/**
 * The empty anonymous SimpleParser subclass records T in its generic supertype, so the full type
 * survives erasure.
 */
@Throws(IOException::class) 
inline fun <reified T> RxHttp<*, *>.executeClass(): T = execute(object : SimpleParser<T>() {}) 

inline fun <reified T : Any> BaseRxHttp.asClass(): Observable<T> = asParser(object : SimpleParser<T>() {}) 

/**
 * Level ERROR makes every call a compile error; each progress event would launch its own
 * coroutine.
 */
@Deprecated(message = "please use 'toFlow(progressCallback)' instead", level = DeprecationLevel.ERROR)
fun <P : AbstractBodyParam<P>,R : RxHttpAbstractBodyParam<P, R>> RxHttpAbstractBodyParam<P,R>.upload(
    coroutine: CoroutineScope,
    progressCallback: suspend (progress: Progress) -> Unit
): R {
    param.setProgressCallback { progress, currentSize, totalSize ->
        coroutine.launch {
            progressCallback(
                Progress(progress, currentSize, totalSize)
            )
        }
    }
    return this as R
}

@Throws(IOException::class) 
inline fun <reified T> RxHttp<*, *>.executeList(): List<T> = execute(object : SimpleParser<List<T>>() {}) 

inline fun <reified T : Any> BaseRxHttp.asList(): Observable<List<T>> = asParser(object : SimpleParser<List<T>>() {}) 

inline fun <reified K, reified V> BaseRxHttp.asMap(): Observable<Map<K, V>> = asParser(object : SimpleParser<Map<K, V>>() {})
