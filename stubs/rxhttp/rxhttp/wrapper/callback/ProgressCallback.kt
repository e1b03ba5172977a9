// Stands in for RxHttp's runtime upload progress callback (rxhttp.wrapper.callback.ProgressCallback).
package rxhttp.wrapper.callback

fun interface ProgressCallback {
    fun onProgress(progress: Int, currentSize: Long, totalSize: Long)
}
