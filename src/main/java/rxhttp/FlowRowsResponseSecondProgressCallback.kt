/*
 * Forwards each progress report into the producer's channel as a ProgressT item.
 */
package rxhttp

import kotlinx.coroutines.channels.ProducerScope
import rxhttp.wrapper.callback.ProgressCallback
import rxhttp.wrapper.entity.ProgressT

class FlowRowsResponseSecondProgressCallback(
    private val channelFlow: ProducerScope<Any>
) : ProgressCallback {
    override fun onProgress(progress: Int, currentSize: Long, totalSize: Long) {
        // Non-suspending; a full or closed channel drops this update.
        channelFlow.trySend(ProgressT(progress, currentSize, totalSize))
    }
}
