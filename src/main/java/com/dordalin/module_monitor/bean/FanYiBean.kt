/*
 * Serializable holder of four translation strings, plus msgID, which callers assign after
 * construction.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable

class FanYiBean(
    var translateMsg : String,
    var translateI18n : String,
    var translateResult : String,
    var translateLanguage : String
): Serializable {
        var msgID = ""
}
