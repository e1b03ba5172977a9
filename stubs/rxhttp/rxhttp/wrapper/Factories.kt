// Stands in for RxHttp's runtime factory interfaces (rxhttp.wrapper.CallFactory, BodyParamFactory).
package rxhttp.wrapper

import okhttp3.Call
import rxhttp.wrapper.param.AbstractBodyParam

interface CallFactory {
    fun newCall(): Call
}

interface BodyParamFactory : CallFactory {
    val param: AbstractBodyParam<*>
}
