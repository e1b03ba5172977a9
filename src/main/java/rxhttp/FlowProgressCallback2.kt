/*
 * Pushes every progress report into the producer's channel as a ProgressT.
 */
package rxhttp

import kotlinx.coroutines.channels.ProducerScope
import rxhttp.wrapper.callback.ProgressCallback
import rxhttp.wrapper.entity.ProgressT

class FlowProgressCallback2(private val scope: ProducerScope<ProgressT<Any?>>) : ProgressCallback {

    override fun onProgress(progress: Int, currentSize: Long, totalSize: Long) {
        // A failed trySend is ignored rather than retried or suspended on.
        scope.trySend(ProgressT(progress, currentSize, totalSize))
    }
}
