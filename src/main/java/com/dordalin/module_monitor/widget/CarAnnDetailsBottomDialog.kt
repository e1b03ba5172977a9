/*
 * Bottom sheet that shows the start time, name, content and remark of one AnnBean, each falling
 * back to an empty string when the bean or the field is null; a close icon dismisses it.
 */
package com.dordalin.module_monitor.widget

import android.widget.ImageView
import android.widget.TextView
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.AnnBean
import com.drarerix.lib_base.base.BaseBottomSheetDialogFragment
import com.drarerix.lib_utils.util.ScreenUtils

class CarAnnDetailsBottomDialog(val bean: AnnBean? = null) : BaseBottomSheetDialogFragment() {
    override fun getLayoutResId(): Int {
        return R.layout.bottom_car_ann_details_bottom_dialog
    }

    override fun initEvents() {
        requireView().findViewById<ImageView?>(R.id.ivDismissDialog)?.apply {
            this.setOnClickListener {
                this@CarAnnDetailsBottomDialog.dismiss()
            }
        }

        requireView().findViewById<TextView?>(R.id.tvAnnunciateStartTime)?.apply {
            // Only the text before the first space is shown, so a date-time value keeps just its
            // first part.
            this.text = bean?.annunciateStartTime?.split(" ")?.get(0) ?: ""
        }

        requireView().findViewById<TextView?>(R.id.tvName)?.apply {
            this.text = bean?.name ?: ""
        }

        requireView().findViewById<TextView?>(R.id.tvContent)?.apply {
            this.text = bean?.content ?: ""
        }

        requireView().findViewById<TextView?>(R.id.tvRemark)?.apply {
            this.text = bean?.remark ?: ""
        }
    }

    override fun getDialogHeight(): Int {
        // Integer division happens first: a 2340 px screen gives 234 * 9 = 2106 px.
        return (ScreenUtils.getScreenHeight() / 10 * 9)
    }

    private fun requestData() {

    }

    override fun isCanDrag() = false
}
