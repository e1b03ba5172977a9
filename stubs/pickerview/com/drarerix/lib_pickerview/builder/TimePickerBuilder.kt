// Stands in for Android-PickerView's TimePickerBuilder: collects the time picker's options and builds a TimePickerView
package com.drarerix.lib_pickerview.builder

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import com.drarerix.lib_pickerview.listener.CustomListener
import com.drarerix.lib_pickerview.listener.OnTimeSelectChangeListener
import com.drarerix.lib_pickerview.listener.OnTimeSelectListener
import com.drarerix.lib_pickerview.view.TimePickerView
import java.util.Calendar

class TimePickerBuilder(internal val context: Context?, internal val listener: OnTimeSelectListener) {
    internal var type = booleanArrayOf(true, true, true, false, false, false)
    internal var date: Calendar? = null
    internal var start: Calendar? = null
    internal var end: Calendar? = null
    internal var changeListener: OnTimeSelectChangeListener? = null
    internal var layoutRes = 0
    internal var customListener: CustomListener? = null
    internal var decorView: ViewGroup? = null
    internal var labels = arrayOf("", "", "", "", "", "")
    internal var cancelText = "取消"
    internal var submitText = "确定"
    internal var titleText = ""
    internal var titleSize = 18
    internal var contentTextSize = 16
    internal var titleColor = Color.BLACK
    internal var submitColor = Color.BLUE
    internal var cancelColor = Color.BLUE
    internal var titleBgColor = Color.WHITE
    internal var bgColor = Color.WHITE
    internal var outSideCancelable = true
    internal var cyclic = false
    internal var isDialog = false

    /** Which of year, month, day, hour, minute, second get a column. */
    fun setType(type: BooleanArray) = apply { this.type = type }
    fun setDate(date: Calendar?) = apply { this.date = date }
    fun setRangDate(startDate: Calendar?, endDate: Calendar?) = apply { start = startDate; end = endDate }
    fun setTimeSelectChangeListener(l: OnTimeSelectChangeListener?) = apply { changeListener = l }
    /** The layout is inflated above the picker's columns and handed to the listener. */
    fun setLayoutRes(res: Int, listener: CustomListener?) = apply { layoutRes = res; customListener = listener }
    /** Embeds the picker in this view group instead of showing it in a dialog. */
    fun setDecorView(v: ViewGroup?) = apply { decorView = v }
    fun setLabel(year: String, month: String, day: String, hours: String, mins: String, seconds: String) =
        apply { labels = arrayOf(year, month, day, hours, mins, seconds) }
    fun setCancelText(s: String) = apply { cancelText = s }
    fun setSubmitText(s: String) = apply { submitText = s }
    fun setTitleText(s: String) = apply { titleText = s }
    fun setTitleSize(sp: Int) = apply { titleSize = sp }
    fun setContentTextSize(sp: Int) = apply { contentTextSize = sp }
    fun setTitleColor(c: Int) = apply { titleColor = c }
    fun setSubmitColor(c: Int) = apply { submitColor = c }
    fun setCancelColor(c: Int) = apply { cancelColor = c }
    fun setTitleBgColor(c: Int) = apply { titleBgColor = c }
    fun setBgColor(c: Int) = apply { bgColor = c }
    fun setOutSideCancelable(b: Boolean) = apply { outSideCancelable = b }
    fun isCyclic(b: Boolean) = apply { cyclic = b }
    fun isDialog(b: Boolean) = apply { isDialog = b }
    /** Labels always follow their value here. */
    fun isCenterLabel(b: Boolean) = this

    fun build() = TimePickerView(this)
}
