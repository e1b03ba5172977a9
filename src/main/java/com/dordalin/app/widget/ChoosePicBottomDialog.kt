/*
 * Shows a bottom popup with four picture options. onCreate attaches this class as the click
 * listener of each option's text view. onClick maps the tapped id to a ChoosePicCallBack type,
 * reports it to the callback, then closes the popup.
 */
package com.dordalin.app.widget

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.dordalin.app.R
import com.dordalin.app.listener.ChoosePicCallBack
import com.drarerix.lib_xpopup.XPopup
import com.drarerix.lib_xpopup.core.BottomPopupView

class ChoosePicBottomDialog(context: Context, private val callBack: ChoosePicCallBack) :
    BottomPopupView(context),
    View.OnClickListener {

    override fun onCreate() {
        // The ?. skips any option missing from the layout, leaving it without a listener.
        findViewById<AppCompatTextView>(R.id.tvCheckBigImage)?.setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tvChoosePic)?.setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tvCamera)?.setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tvCancel)?.setOnClickListener(this)
    }

    override fun getImplLayoutId(): Int = R.layout.choose_pic_bottom_dialog_layout

    override fun onClick(v: View?) {
        // 0: view large image, 1: pick from album, 2: take photo
        when (v?.id) {
            com.dordalin.roc_new.R.id.tvCheckBigImage -> {
                callBack.onChoose(ChoosePicCallBack.TYPE_CHECK_BIG_IMAGE)
                dismiss()
            }
            com.dordalin.roc_new.R.id.tvChoosePic -> {
                callBack.onChoose(ChoosePicCallBack.TYPE_CHOOSE_PIC)
                dismiss()
            }
            com.dordalin.roc_new.R.id.tvCamera -> {
                callBack.onChoose(ChoosePicCallBack.TYPE_CAMERA)
                dismiss()
            }
            // Cancel only closes the popup, and the callback is not told.
            com.dordalin.roc_new.R.id.tvCancel -> {
                dismiss()
            }
        }
    }

    /**
     * Constructing the view does not display it; this hands it to an XPopup builder, which shows
     * it as a custom popup.
     */
    fun showDialog() {
        XPopup.Builder(context).asCustom(this).show()
    }
}
