/*
 * Wraps the default MMKV store behind a lazily created, process-wide singleton. encode picks the
 * MMKV overload by the runtime type of its argument and stores anything else as a Gson JSON
 * string. The typed decode methods return their default when the key is absent. Values stored
 * through the JSON fallback are read back with decodeObj or decodeList, which parse the stored
 * string with GsonUtils. All methods share the one MMKV instance, so keys written through any of
 * them live in the same namespace.
 */
package com.drarerix.lib_base.utils

import android.os.Parcelable

import com.tencent.mmkv.MMKV
import com.drarerix.lib_utils.util.GsonUtils

/**
 * MMKV封装工具类 - 单例模式
 */
class MMKVUtils private constructor(private val mv: MMKV) {

    companion object {
        /**
         * 使用双重校验锁的懒汉式单例获取MMKV实例
         */
        @Volatile
        private var instance: MMKVUtils? = null

        @JvmStatic
        fun getInstance(): MMKVUtils {
            // Double-checked locking. The fast path reads the volatile field without locking, and
            // the second check inside synchronized stops two threads that both saw null from each
            // building a wrapper.
            return instance ?: synchronized(this) {
                instance ?: run {
                    val mmkv = MMKV.defaultMMKV()  // 获取MMKV的默认实例
                    MMKVUtils(mmkv).also { instance = it }
                }
            }
        }
    }

    // ********************************写入方法********************************

    /**
     * 万能写入，基本类型、ByteArray和Parcelable直接写入，其他类型转为Json字符串后写入
     * @param key String
     * @param obj Any
     */

    fun encode(key: String, obj: Any) {
        // Branches are tried top to bottom. A List, Map or data class falls to else and is stored
        // as a JSON string; for example, encode("user", user) must later be read with
        // decodeObj("user", User::class.java), not decodeParcelable.
        when (obj) {
            is String -> mv.encode(key, obj)
            is Int -> mv.encode(key, obj)
            is Boolean -> mv.encode(key, obj)
            is Float -> mv.encode(key, obj)
            is Long -> mv.encode(key, obj)
            is Double -> mv.encode(key, obj)
            is ByteArray -> mv.encode(key, obj)
            is Parcelable -> mv.encode(key, obj)
            else -> mv.encode(key, GsonUtils.toJson(obj))
        }
    }

    /**
     * 写入String类型的Set
     * @param key String
     * @param sets Set<String>?
     */
    fun encodeSet(key: String, sets: Set<String>?) {
        mv.encode(key, sets)
    }

    /**
     * 写入Parcelable类型
     * @param key String
     * @param obj Parcelable?
     */
    fun encodeParcelable(key: String, obj: Parcelable?) {
        mv.encode(key, obj)
    }

    // ********************************读取方法********************************

    fun decodeInt(key: String, defaultValue: Int = 0): Int {
        return mv.decodeInt(key, defaultValue)
    }

    fun decodeDouble(key: String, defaultValue: Double = 0.0): Double {
        return mv.decodeDouble(key, defaultValue)
    }

    fun decodeLong(key: String, defaultValue: Long = 0L): Long {
        return mv.decodeLong(key, defaultValue)
    }

    fun decodeBoolean(key: String, defaultValue: Boolean = false): Boolean {
        return mv.decodeBool(key, defaultValue)
    }

    fun decodeFloat(key: String, defaultValue: Float = 0f): Float {
        return mv.decodeFloat(key, defaultValue)
    }

    fun decodeBytes(key: String): ByteArray? {
        return mv.decodeBytes(key)
    }

    fun decodeString(key: String, defaultValue: String = ""): String {
        return mv.decodeString(key, defaultValue)
    }

    fun decodeStringSet(key: String): Set<String>? {
        // Passes an empty set as the default for an absent key.
        return mv.decodeStringSet(key, setOf<String>())
    }

    fun <T : Parcelable> decodeParcelable(key: String, clz: Class<T>): T? {
        return mv.decodeParcelable(key, clz)
    }

    /**
     * key中的value为对象时，使用该方法传入对象的class获取具体对象
     * @param key String
     * @param clz Class<T>
     * @return T
     */
    fun <T> decodeObj(key: String, clz: Class<T>): T? {
        // Reads the string written by encode's JSON branch. An absent key hands decodeString's
        // default to the parser.
        return GsonUtils.fromJson(decodeString(key), clz)
    }

    fun <T> decodeList(key: String, clz: Class<T>): ArrayList<T> {
        // The result is cast to ArrayList, so the list that GsonUtils builds must be an ArrayList
        // for this call to succeed.
        return GsonUtils.fromJsonToList<T>(decodeString(key), clz) as ArrayList<T>
    }

    // ********************************移除和清除方法********************************

    fun removeKey(key: String?) {
        mv.removeValueForKey(key)
    }

    fun clearAll() {
        // Erases every key in the default store, not only the keys written through this class.
        mv.clearAll()
    }
}
