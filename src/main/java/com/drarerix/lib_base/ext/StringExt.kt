/*
 * Shows toasts through ToastUtils for a String receiver. There are plain short and long toasts,
 * plus three centered styles that share a background and white text and differ only in the top
 * icon: tip, success or failure. isLong picks the long duration and defaults to short. The
 * top-level functions at the end take the text as a parameter and call the matching extension.
 * Their JVM names end in Of because otherwise they would compile to the same static signatures as
 * the extensions.
 */
package com.drarerix.lib_base.ext

import android.view.Gravity

import com.drarerix.lib_base.R
import com.drarerix.lib_utils.util.ColorUtils
import com.drarerix.lib_utils.util.ToastUtils

/**短Toast*/
fun String.showShort() = ToastUtils.showShort(this)

/**长Toast*/
fun String.showLong() = ToastUtils.showLong(this)

/**居中的有中间提示的*/
fun String.toastTipMiddle(isLong: Boolean = false) {
    // Gravity.CENTER with zero offsets places the toast in the middle of the screen.
    ToastUtils.make().setGravity(Gravity.CENTER, 0, 0) // 居中
        .setTopIcon(R.drawable.toast_tip_image)
        .setBgResource(R.drawable.bg_toast_middel) // 背景
        .setTextColor(ColorUtils.getColor(R.color.color_ffffff)) // 字体颜色
        .setDurationIsLong(isLong) // Toast显示时长，默认false为短，true为长
        .show(this)
}

/**居中的有中间提示的,成功版*/
fun String.toastSuccessMiddle(isLong: Boolean = false) {
    ToastUtils.make().setGravity(Gravity.CENTER, 0, 0) // 居中
        .setTopIcon(R.drawable.toast_tip_success)
        .setBgResource(R.drawable.bg_toast_middel) // 背景
        .setTextColor(ColorUtils.getColor(R.color.color_ffffff)) // 字体颜色
        .setDurationIsLong(isLong) // Toast显示时长，默认false为短，true为长
        .show(this)
}

/**居中的有中间提示的,失败版*/
fun String.toastFailedMiddle(isLong: Boolean = false) {
    // CommonActivity uses this failure style for its page-load error message.
    ToastUtils.make().setGravity(Gravity.CENTER, 0, 0) // 居中
        .setTopIcon(R.drawable.toast_tip_failed)
        .setBgResource(R.drawable.bg_toast_middel) // 背景
        .setTextColor(ColorUtils.getColor(R.color.color_ffffff)) // 字体颜色
        .setDurationIsLong(isLong) // Toast显示时长，默认false为短，true为长
        .show(this)
}

/** The forms called with the text as argument, from screens and views. */
@JvmName("toastTipMiddleOf") fun toastTipMiddle(msg: String, isLong: Boolean = false) = msg.toastTipMiddle(isLong)

@JvmName("toastSuccessMiddleOf") fun toastSuccessMiddle(msg: String, isLong: Boolean = false) = msg.toastSuccessMiddle(isLong)

@JvmName("toastFailedMiddleOf") fun toastFailedMiddle(msg: String, isLong: Boolean = false) = msg.toastFailedMiddle(isLong)
