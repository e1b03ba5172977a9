/*
 * Centered popup that shows a title, a block of detail text and one button that closes it.
 * onCreate puts the text into the layout, and showPopTip wraps this instance in an XPopup that can
 * also be closed with back or an outside tap.
 */
package com.dordalin.module_monitor.widget

import android.content.Context
import android.widget.TextView
import com.dordalin.module_monitor.R
import com.drarerix.lib_utils.util.ScreenUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_xpopup.XPopup
import com.drarerix.lib_xpopup.base.BaseCenterPopView
import com.drarerix.lib_xpopup.enums.PopupAnimation

class TextInfoDetailsPop(
    context: Context,
    var title: String = "提示",
    var details: String
) : BaseCenterPopView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.main_check_info_details_pop_layout
    }

    /**
     * 90% of the app screen width, e.g. 1080 px gives 972 px; getPopupWidth uses the same value,
     * so the popup is always that wide.
     */
    override fun getMaxWidth(): Int {
        return (ScreenUtils.getAppScreenWidth() * 0.9).toInt()
    }

    override fun getPopupWidth(): Int {
        return (ScreenUtils.getAppScreenWidth() * 0.9).toInt()
    }

    /**
     * Caps the height at 80% of the screen height, so long details do not fill the whole screen.
     */
    override fun getMaxHeight(): Int {
        return (ScreenUtils.getScreenHeight() * 0.8).toInt()
    }

    override fun onCreate() {
        // With an empty title the layout's own title text stays in place.
        if (!StringUtils.isEmpty(title)) {
            findViewById<TextView>(R.id.tvTitle)?.text = title
        }
        findViewById<TextView>(R.id.tvDetails)?.text = details
        findViewById<TextView>(R.id.tvPositive)?.apply {
            setOnClickListener {
                dismiss()
            }
        }
    }

    fun showPopTip() {
        XPopup.Builder(context)
            .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
            .dismissOnBackPressed(true)
            .dismissOnTouchOutside(true)
            .asCustom(this)
            .show()
    }

}
