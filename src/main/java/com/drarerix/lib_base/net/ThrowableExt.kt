/*
 * Maps a Throwable from a network call to a user-facing message, an error code or a request
 * method, and shows messages as short toasts. The property and plain-function forms delegate to
 * the same extension functions.
 */
package com.drarerix.lib_base.net

import com.google.gson.JsonSyntaxException
import com.drarerix.lib_utils.util.ToastUtils

import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

import kotlinx.coroutines.TimeoutCancellationException

import rxhttp.wrapper.exception.HttpStatusCodeException
import rxhttp.wrapper.exception.ParseException

/**
 * Shows the mapped message, not the raw exception text.
 */
fun Throwable.show() {
    this.getErrorMsg().show()
}

fun String.show() {
    ToastUtils.showShort(this)
}

/**
 * JvmName keeps this getter apart from the getErrorCode extension, whose JVM signature it would
 * otherwise share.
 */
@get:JvmName("errorCodeOf") val Throwable.errorCode get() = getErrorCode()

@get:JvmName("errorMsgOf") val Throwable.errorMsg get() = getErrorMsg()

/** The plain-function form some view models call. */
@JvmName("errorMsgOfThrowable") fun getErrorMsg(e: Throwable) = e.getErrorMsg()

/**
 * For example, an HTTP 404 returns "404", a parse failure returns its own code, and anything else
 * returns "-1".
 */
fun Throwable.getErrorCode(): String {
    when (this) {
        is HttpStatusCodeException -> {
            return statusCode.toString()
        }
        is ParseException -> {
            return errorCode
        }
        else -> {
            return "-1"
        }
    }
}

/**
 * 是否是网络异常
 */
fun Throwable.isNetException(): Boolean {
    return this is UnknownHostException
            || this is SocketTimeoutException
            || this is TimeoutException || this is ConnectException
            || this is HttpStatusCodeException
}

/**
 * 获取异常信息
 */
fun Throwable.getErrorMsg(): String {
    // Branches are tried from top to bottom and the first match wins, so their order decides the
    // message.
    return when {
        this is UnknownHostException -> "网络连接不可用，请稍后重试！"
        this is SocketTimeoutException
                || this is TimeoutException
                || this is TimeoutCancellationException -> "连接超时,请稍后再试"
        this is SocketException -> "连接失败，请稍候重试！"
        this is ConnectException -> "网络不给力，请稍候重试！"
        // Every non-success HTTP status gets this same text, whatever its code.
        this is HttpStatusCodeException -> "服务正在升级，请稍后再试"
        this is JsonSyntaxException -> "数据解析失败,请检查数据是否正确"
        // message 为空时显示 code
        this is ParseException -> message ?: errorCode
        else -> message ?: toString()
    }
}

/**
 * 获取异常请求方式
 */
fun Throwable.getRequestMethod(): String {
    // Only ParseException carries a request method.
    return if (this is ParseException) requestMethod else ""
}
