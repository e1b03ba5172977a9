/*
 * Turns an HTTP response whose body is a BaseDataBean envelope into that envelope's data field of
 * type T, or throws ParseException when the envelope reports failure. onParse deserializes the
 * envelope with the parser's target type as its argument, falls back to msg for String targets,
 * reports login failure on Bus, then returns or throws. toDataResponse plugs the parser into
 * RxHttp's await flow.
 */
package com.dordalin.module_library.net

import com.dordalin.module_library.base.BaseDataBean
import com.drarerix.lib_base.utils.Bus
import okhttp3.Response
import rxhttp.toParser
import rxhttp.wrapper.CallFactory
import rxhttp.wrapper.coroutines.Await
import rxhttp.wrapper.entity.ParameterizedTypeImpl
import rxhttp.wrapper.exception.ParseException
import rxhttp.wrapper.parse.AbstractParser
import java.io.IOException
import java.lang.reflect.Type

/**
 * 解析 BaseDataBean 包装的响应，返回其中的 data
 */
open class DataResponseParser<T> : AbstractParser<T> {

    protected constructor() : super() {}

    constructor (type: Type) : super(type) {}

    constructor (type: Class<T>) : super(type)

    @Throws(IOException::class)
    override fun onParse(response: Response): T {
        // Example: with mType User, the body is read as BaseDataBean<User> and cast back to that
        // type.
        val data: BaseDataBean<T> = convert(response,
            ParameterizedTypeImpl.get(BaseDataBean::class.java, mType)
        ) as BaseDataBean<T>
        var datum: T? = data.data
        if (null == datum && mType === String::class.java) {
            datum = data.msg as T
        }
        if (data.isCodeLoginFailed()) {
            Bus.post("login_illegal", "-DataResponseParser--code=" + data.code + "-")
        }
        if (data.isCodeSuccess() && null != datum) {
            return datum
        } else {
            throw ParseException(data.code.toString(), data.msg, response)
        }
    }
}

inline fun <reified T> CallFactory.toDataResponse(): Await<T> = toParser(object : DataResponseParser<T>() {})
