// Stand-in for the MMKV key-value store (its native library can't load on the JVM), kept in SharedPreferences.
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences
import android.os.Parcel
import android.os.Parcelable
import android.util.Base64

class MMKV private constructor() {

    /** The store of the latest initialize, so a handle kept from before a re-initialize stays usable. */
    private val prefs: SharedPreferences get() = store!!

    companion object {
        private var default: MMKV? = null
        private var store: SharedPreferences? = null

        @JvmStatic fun initialize(context: Context): String {
            val app = context.applicationContext ?: context
            store = app.getSharedPreferences("mmkv.default", Context.MODE_PRIVATE)
            default = default ?: MMKV()
            return app.filesDir.absolutePath + "/mmkv"
        }

        @JvmStatic fun defaultMMKV(): MMKV = default ?: throw IllegalStateException("You should Call MMKV.initialize() first.")
    }

    private fun put(block: SharedPreferences.Editor.() -> Unit): Boolean { prefs.edit().apply(block).apply(); return true }

    private inline fun <T> get(default: T, read: () -> T): T = try { read() } catch (e: ClassCastException) { default }

    fun encode(key: String, value: String?) = put { putString(key, value) }
    fun encode(key: String, value: Int) = put { putInt(key, value) }
    fun encode(key: String, value: Boolean) = put { putBoolean(key, value) }
    fun encode(key: String, value: Float) = put { putFloat(key, value) }
    fun encode(key: String, value: Long) = put { putLong(key, value) }
    fun encode(key: String, value: Double) = put { putLong(key, value.toRawBits()) }
    fun encode(key: String, value: ByteArray?) = put { putString(key, value?.let { Base64.encodeToString(it, Base64.NO_WRAP) }) }
    fun encode(key: String, value: Set<String>?) = put { putStringSet(key, value) }
    fun encode(key: String, value: Parcelable?): Boolean {
        if (value == null) return put { remove(key) }
        val parcel = Parcel.obtain()
        try {
            value.writeToParcel(parcel, 0)
            return encode(key, parcel.marshall())
        } finally {
            parcel.recycle()
        }
    }

    fun decodeString(key: String, defaultValue: String): String = get(defaultValue) { prefs.getString(key, defaultValue) ?: defaultValue }
    fun decodeInt(key: String, defaultValue: Int) = get(defaultValue) { prefs.getInt(key, defaultValue) }
    fun decodeBool(key: String, defaultValue: Boolean) = get(defaultValue) { prefs.getBoolean(key, defaultValue) }
    fun decodeFloat(key: String, defaultValue: Float) = get(defaultValue) { prefs.getFloat(key, defaultValue) }
    fun decodeLong(key: String, defaultValue: Long) = get(defaultValue) { prefs.getLong(key, defaultValue) }
    fun decodeDouble(key: String, defaultValue: Double) =
        get(defaultValue) { if (prefs.contains(key)) Double.fromBits(prefs.getLong(key, 0L)) else defaultValue }
    fun decodeBytes(key: String): ByteArray? =
        get(null) { prefs.getString(key, null)?.let { Base64.decode(it, Base64.NO_WRAP) } }
    fun decodeStringSet(key: String, defaultValue: Set<String>?): Set<String>? = get(defaultValue) { prefs.getStringSet(key, defaultValue) }

    fun <T : Parcelable> decodeParcelable(key: String, clz: Class<T>): T? {
        val bytes = try { decodeBytes(key) } catch (e: IllegalArgumentException) { null } ?: return null
        val parcel = Parcel.obtain()
        try {
            parcel.unmarshall(bytes, 0, bytes.size)
            parcel.setDataPosition(0)
            @Suppress("UNCHECKED_CAST")
            val creator = clz.getField("CREATOR").get(null) as Parcelable.Creator<T>
            return creator.createFromParcel(parcel)
        } finally {
            parcel.recycle()
        }
    }

    fun removeValueForKey(key: String?) { prefs.edit().remove(key).apply() }

    fun clearAll() { prefs.edit().clear().apply() }
}
