/*
 * Bottom popup that lets the user pick a start time and an end time with two embedded pickers,
 * then reports the pair in milliseconds through OnTimeChooseCallback. Each picker is seeded from
 * startMills or endMills and writes its picked date back to that same field, so the fields hold
 * the latest choices. showDialog builds the popup with XPopup, and onCreate then sizes the two
 * picker areas and wires up the cancel and confirm buttons.
 */
package com.dordalin.module_light.widget

import android.content.Context
import android.widget.RelativeLayout
import android.widget.TextView

import com.dordalin.module_light.R
import com.dordalin.module_light.callback.OnTimeChooseCallback
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_pickerview.utils.TimerPickerUtils
import com.drarerix.lib_utils.util.ScreenUtils
import com.drarerix.lib_utils.util.TimeUtils
import com.drarerix.lib_xpopup.XPopup
import com.drarerix.lib_xpopup.core.BottomPopupView

class TimeChooseDialog(
    context: Context,
    private var startMills:Long,
    private var endMills:Long,
    var onTimeChooseCallback: OnTimeChooseCallback
) :BottomPopupView(context){

    override fun getImplLayoutId(): Int {
        return R.layout.time_choose_dialog_layout
    }

    override fun getMaxHeight(): Int {
        return (ScreenUtils.getAppScreenHeight() * 0.8).toInt()
    }

    override fun onCreate() {

        findViewById<TextView>(R.id.dismissDialog)?.setOnClickListener{
            dismiss()
        }

        findViewById<TextView>(R.id.tvPositive)?.setOnClickListener{
            dismiss()
            // The popup is already dismissed before this check, so an invalid range closes it with
            // only a toast; e.g. start 10:00 and end 09:00 give start >= end, and the callback is
            // skipped.
            if(startMills >= endMills){
                "结束时间必须大于开始时间".toastTipMiddle()
                return@setOnClickListener
            }
            onTimeChooseCallback.onTimeChoose(startMills,endMills)
        }

        findViewById<RelativeLayout>(R.id.rlStartTime)?.let {
            // -1 is MATCH_PARENT; each picker area gets 20% of the screen height.
            it.layoutParams.width = -1
            it.layoutParams.height = (ScreenUtils.getAppScreenHeight() * 0.2).toInt()
        }

        TimerPickerUtils.showTimePickerWithDecorView(
            context,
            findViewById<RelativeLayout>(R.id.rlStartTime),
            {
                date ->
                startMills = TimeUtils.date2Millis(date)
            }, currentMills = startMills
        )

        findViewById<RelativeLayout>(R.id.rlEndTime)?.let {
            it.layoutParams.width = -1
            it.layoutParams.height = (ScreenUtils.getAppScreenHeight() * 0.2).toInt()
        }

        TimerPickerUtils.showTimePickerWithDecorView(
            context,
            findViewById<RelativeLayout>(R.id.rlEndTime),
            {
                date ->
                endMills = TimeUtils.date2Millis(date)
            }, currentMills = endMills
        )

    }

    fun showDialog() {
        XPopup.Builder(context).asCustom(this).show()

    }

}
