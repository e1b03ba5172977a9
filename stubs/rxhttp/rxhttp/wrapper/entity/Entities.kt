// Stands in for RxHttp's runtime entities (rxhttp.wrapper.entity: Progress, ProgressT, ParameterizedTypeImpl).
package rxhttp.wrapper.entity

import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

open class Progress(val progress: Int, val currentSize: Long, val totalSize: Long)

/** Either a progress report or, when [hasResult], the request's final result. */
class ProgressT<out T> internal constructor(
    progress: Int, currentSize: Long, totalSize: Long, val result: T?, val hasResult: Boolean
) : Progress(progress, currentSize, totalSize) {
    constructor(result: T) : this(100, -1, -1, result, true)
}

/** A progress report; it fits any ProgressT<T>. */
fun ProgressT(progress: Int, currentSize: Long, totalSize: Long): ProgressT<Nothing> =
    ProgressT(progress, currentSize, totalSize, null, false)

object ParameterizedTypeImpl {
    @JvmStatic
    fun get(rawType: Type, vararg actualTypeArguments: Type): Type = TypeToken.getParameterized(rawType, *actualTypeArguments).type
}
