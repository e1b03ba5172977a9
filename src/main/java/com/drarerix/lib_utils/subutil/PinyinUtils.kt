package com.drarerix.lib_utils.subutil

import java.nio.charset.Charset

/** First letters of the pinyin of Chinese characters, for sorting and indexing names. */
object PinyinUtils {

    /** GB2312 codes where each initial starts among the level-1 characters (ordered by pinyin). */
    private val GB_STARTS = intArrayOf(
        0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC,
        0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1,
    )
    private const val GB_END = 0xD7FA
    private const val INITIALS = "abcdefghjklmnopqrstwxyz"
    private val GB2312 = Charset.forName("GB2312")

    /**
     * The lower-case pinyin initial of the first character of [ccs]; a character that is not a
     * common (level-1) Chinese character is returned as it is, and empty text gives "".
     */
    fun getPinyinFirstLetter(ccs: CharSequence?): String {
        val c = ccs?.firstOrNull() ?: return ""
        val bytes = c.toString().toByteArray(GB2312)
        if (bytes.size == 2) {
            val code = (bytes[0].toInt() and 0xFF shl 8) or (bytes[1].toInt() and 0xFF)
            if (code in GB_STARTS[0] until GB_END) {
                return INITIALS[GB_STARTS.indexOfLast { code >= it }].toString()
            }
        }
        return c.toString()
    }
}
