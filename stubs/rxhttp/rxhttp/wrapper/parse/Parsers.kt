// Stands in for RxHttp's runtime parsers (rxhttp.wrapper.parse: Parser, AbstractParser, SimpleParser).
package rxhttp.wrapper.parse

import com.google.gson.Gson
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import okhttp3.Response
import rxhttp.wrapper.exception.HttpStatusCodeException

interface Parser<T> {
    @Throws(IOException::class)
    fun onParse(response: Response): T
}

internal val gson = Gson()

/** Throws for a non-2xx answer, so parsers only see successful bodies. */
fun Response.throwIfFail(): Response = if (isSuccessful) this else throw HttpStatusCodeException(this)

abstract class AbstractParser<T> : Parser<T> {
    @JvmField
    protected val mType: Type

    /** Reads T from the type argument an (anonymous) subclass gives its generic superclass. */
    protected constructor() {
        mType = generateSequence<Class<*>>(javaClass) { it.superclass }.map { it.genericSuperclass }
            .filterIsInstance<ParameterizedType>().first().actualTypeArguments[0]
    }

    constructor(type: Type) {
        mType = type
    }

    /** The body as text for String, otherwise read by Gson as [type]. */
    @Throws(IOException::class)
    protected fun convert(response: Response, type: Type): Any? {
        val text = response.throwIfFail().body?.string() ?: ""
        // Text is always read by one fixed Gson instance here, whereas RxHttp reads it with the
        // converter set on the request or app-wide.
        return if (type == String::class.java) text else gson.fromJson<Any?>(text, type)
    }
}

open class SimpleParser<T> : AbstractParser<T> {
    protected constructor() : super()
    constructor(type: Type) : super(type)

    @Suppress("UNCHECKED_CAST")
    override fun onParse(response: Response): T = convert(response, mType) as T
}
