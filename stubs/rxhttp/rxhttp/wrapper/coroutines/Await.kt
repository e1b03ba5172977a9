// Stands in for RxHttp's runtime coroutine request handle (rxhttp.wrapper.coroutines.Await).
package rxhttp.wrapper.coroutines

interface Await<T> {
    suspend fun await(): T
}
