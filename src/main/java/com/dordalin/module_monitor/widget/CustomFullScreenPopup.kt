/*
 * Full-screen popup that shows one message's text. Text sent from "app" is shown as it is, and
 * other text is HTML-decoded first. Tapping the text closes the popup, and a long press copies the
 * shown text and shows a toast.
 */
package com.dordalin.module_monitor.widget

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.chat.MessageBean
import com.drarerix.lib_base.ext.toastSuccessMiddle
import com.drarerix.lib_utils.util.ClipboardUtils
import com.drarerix.lib_utils.util.EncodeUtils
import com.drarerix.lib_xpopup.XPopup
import com.drarerix.lib_xpopup.enums.PopupAnimation
import com.drarerix.lib_xpopup.impl.FullScreenPopupView

@SuppressLint("ViewConstructor")
class CustomFullScreenPopup(context: Context, var bean: MessageBean) : FullScreenPopupView(context){

    override fun getImplLayoutId(): Int {
        return R.layout.main_text_details_pop_layout
    }

    override fun onCreate() {
        // The same decoded value is both displayed and copied, so the clipboard gets exactly what
        // the user sees.
        val shownText: CharSequence = if (bean.sendDevice=="app") bean.msgInfo  else EncodeUtils.htmlDecode(bean.msgInfo)
        findViewById<TextView>(R.id.tvDetailsText)?.let { textView->
            textView.text = shownText

            textView.setOnClickListener { dismiss() }
            // Returning true consumes the long press, so the plain click listener does not also
            // fire and dismiss the popup.
            textView.setOnLongClickListener {
                ClipboardUtils.copyText(shownText)
                "复制成功".toastSuccessMiddle()
                true
            }
        }
    }

    /**
     * Opens the popup without a status bar and destroys it on dismiss; it must be called to show
     * anything.
     */
    fun showPopView(){
        XPopup.Builder(context)
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .hasStatusBar(false)
                .isDestroyOnDismiss(true)
                .asCustom(this)
                .show()
    }
}
