/*
 * Builds the strings used for single sign-on requests: a SHA-256 signature over sorted values, a
 * Base64 JSON payload, a Base64 parameter string that is then URI-encoded, and an MD5 hex digest.
 */
package com.dordalin.module_monitor.utils

import android.util.Base64
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object ThirdPartyUtils {
    fun getSignature(arr: Array<String>): String {
        // Sorts the caller's array in place, so its order changes. The sorted values are joined
        // with no separator and hashed, which gives 64 lowercase hex characters.
        arr.sort() // 字典序排序
        val str = arr.joinToString(separator = "")
        val digest = MessageDigest.getInstance("SHA-256")
        val hashBytes = digest.digest(str.toByteArray(Charsets.UTF_8))
        val hexString = StringBuilder()
        for (byte in hashBytes) {
            // %02x on a Byte prints its unsigned two-digit form, so -1 gives ff.
            hexString.append(String.format("%02x", byte))
        }
        return hexString.toString()
    }

    fun currentTimeMillis(): Long {
        return System.currentTimeMillis()
    }


    fun getBase64String(appId: String, username: String, sign: String, timestamp: Long): String {
        // 构建包含签名数据的JSON字符串
        val postData = '{'.toString()+"\"appId\":\"$appId\","+"\"username\":\"${URLEncoder.encode(username, "UTF-8")}\","+"\"sign\":\"$sign\","+"\"timestamp\":$timestamp"+'}'.toString()


        // NO_WRAP keeps the Base64 output on one line.
        return Base64.encodeToString(postData.toByteArray(StandardCharsets.UTF_8), Base64.NO_WRAP)
    }

    /**
     * Values are encoded but keys are not, and the map's iteration order sets the field order. For
     * example, a to 1 and b to x y give a=1&b=x%20y before Base64. The Base64 text is encoded
     * again, so +, / and = become percent escapes.
     */
    fun buildSsoData(params: Map<String, String>): String {
        val sb = StringBuilder()
        for ((key, value) in params) {
            sb.append(key).append("=").append(encodeURIComponent(value)).append("&")
        }
        // Drops the trailing &. An empty map leaves the builder empty, and the result is an empty
        // string.
        if (sb.isNotEmpty()) {
            sb.deleteCharAt(sb.length - 1)  // Remove last '&'
        }
        val base64 =
            Base64.encodeToString(sb.toString().toByteArray(StandardCharsets.UTF_8), Base64.NO_WRAP)
        return encodeURIComponent(base64)
    }

    /**
     * Encodes a string using URLEncoder.encode and replaces specific characters to match encodeURIComponent behavior.
     * @param input The string to encode.
     * @return The encoded string.
     */
    private fun encodeURIComponent(input: String): String {
        return URLEncoder.encode(input, StandardCharsets.UTF_8.toString())
            .replace("+", "%20")
            .replace("%21", "!")
            .replace("%27", "'")
            .replace("%28", "(")
            .replace("%29", ")")
            .replace("%7E", "~")
    }

    fun getMD5Hash(source: String): String {
        val hexString = StringBuilder()
        try {
            val messageDigest = MessageDigest.getInstance("MD5")
            // Kotlin's toByteArray defaults to UTF-8. The result has 32 hex characters, or is
            // empty if MD5 is unavailable.
            val inputData: ByteArray = source.toByteArray()
            messageDigest.update(inputData)
            val digestBytes: ByteArray = messageDigest.digest()
            for (b in digestBytes) {
                hexString.append(String.format("%02x", b))
            }
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            // 如果出现异常，处理异常并返回空字符串
            return ""
        }
        return hexString.toString()
    }
}
