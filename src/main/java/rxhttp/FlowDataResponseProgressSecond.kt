package rxhttp

import kotlinx.coroutines.channels.ProducerScope
import rxhttp.wrapper.BodyParamFactory
import rxhttp.wrapper.coroutines.Await
import rxhttp.wrapper.entity.ProgressT

suspend fun <T> ProducerScope<Any>.flowDataResponseProgressSecond(
    factory: BodyParamFactory, await: Await<T>
) {
    // Set before awaiting so upload progress during the request reaches the channel.
    factory.param.setProgressCallback { progress, currentSize, totalSize ->
        trySend(ProgressT(progress, currentSize, totalSize))
    }
    val result = await.await()
    // Result goes out last; send waits for room, so a full channel does not drop it.
    send(ProgressT(result))
}
