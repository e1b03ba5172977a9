/*
 * Parses the BaseBean envelope the same way as the data parser, except that its status comes from
 * scode rather than code, both for the login event and for the ParseException code.
 */
package com.dordalin.module_library.net

import com.dordalin.module_library.base.BaseBean
import com.drarerix.lib_base.utils.Bus
import okhttp3.Response
import rxhttp.wrapper.entity.ParameterizedTypeImpl
import rxhttp.wrapper.exception.ParseException
import rxhttp.wrapper.parse.AbstractParser
import java.io.IOException
import java.lang.reflect.Type

/**
 * 解析 BaseBean 包装的响应，返回其中的 data
 */
open class ResponseParser<T> : AbstractParser<T> {

    protected constructor() : super() {}

    constructor (type: Type) : super(type) {}

    constructor (type: Class<T>) : super(type)

    @Throws(IOException::class)
    override fun onParse(response: Response): T {
        val data: BaseBean<T> = convert(response,
            ParameterizedTypeImpl.get(BaseBean::class.java, mType)
        ) as BaseBean<T>
        var datum: T? = data.data
        // A String target with null data yields msg instead, so replies that carry only a message
        // still succeed.
        if (null == datum && mType === String::class.java) {
            datum = data.msg as T
        }
        // The login event is posted before the success check, so it fires even when the method
        // then throws.
        if (data.isCodeLoginFailed()) {
            Bus.post("login_illegal", "-ResponseParser--code=" + data.scode + "-")
        }
        if (data.isCodeSuccess() && null != datum) {
            return datum
        } else {
            // Also reached on a success code with null data when T is not String.
            throw ParseException(data.scode.toString(), data.msg, response)
        }
    }
}
