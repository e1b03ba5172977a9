/*
 * Centered popup that shows the anniversary layout. Its only interaction is a tap on ivClose,
 * which dismisses it.
 */
package com.dordalin.module_monitor.widget

import android.content.Context
import android.widget.ImageView

import com.dordalin.module_monitor.R
import com.drarerix.lib_xpopup.base.BaseCenterPopView

class AnniversaryPop(context: Context) : BaseCenterPopView(context) {

    override fun getImplLayoutId(): Int = R.layout.main_anniversary_pop_layout

    override fun onCreate() {
        findViewById<ImageView>(R.id.ivClose)?.setOnClickListener {
            dismiss()
        }
    }

}
