// Stands in for RxHttp's runtime exceptions (rxhttp.wrapper.exception: ParseException, HttpStatusCodeException).
package rxhttp.wrapper.exception

import java.io.IOException
import okhttp3.Response

/** The body arrived but carries a failure code, [errorCode], of the app's envelope. */
class ParseException(val errorCode: String, message: String?, response: Response?) : IOException(message) {
    val requestMethod: String = response?.request?.method ?: ""
    val requestUrl: String = response?.request?.url?.toString() ?: ""
}

/** The server answered with a non-2xx HTTP status. */
class HttpStatusCodeException(response: Response) : IOException("${response.code} ${response.message}") {
    val statusCode: Int = response.code
    val requestMethod: String = response.request.method
    val requestUrl: String = response.request.url.toString()
}
