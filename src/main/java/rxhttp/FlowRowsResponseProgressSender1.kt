package rxhttp

import kotlinx.coroutines.channels.ProducerScope
import rxhttp.wrapper.BodyParamFactory
import rxhttp.wrapper.coroutines.Await
import rxhttp.wrapper.entity.ProgressT

// Emits upload progress while awaiting, then emits the final result.
suspend fun ProducerScope<ProgressT<Any?>>.sendFlowRowsResponseProgress1(factory: BodyParamFactory, await: Await<*>) {
    // Registered before awaiting so progress made during the request reaches this scope.
    factory.param.setProgressCallback(FlowProgressCallback1(this))
    val result = await.await()
    // Final result rides the same channel, after all progress items.
    send(ProgressT<Any?>(result))
}
