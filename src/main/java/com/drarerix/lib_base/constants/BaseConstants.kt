/*
 * Stores the watermark text for the whole process. The accessor pair gets JVM names of its own
 * because the property already takes getWaterMarkText and setWaterMarkText.
 */
package com.drarerix.lib_base.constants

object BaseConstants {

    /**水印文本*/
    var waterMarkText:String = ""

    @JvmName("waterMarkTextOf") fun getWaterMarkText() = waterMarkText

    @JvmName("waterMarkTextTo") fun setWaterMarkText(text: String) { waterMarkText = text }
}
