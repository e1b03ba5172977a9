/*
 * A bottom popup shows a one-line meeting attendance summary and lists the people due to attend.
 * onCreate writes the sizes of seven member lists from countMeetingMemberBean into tvStatistic,
 * then binds a new adapter to recyclerView and fills it with personsDue.
 */
package com.dordalin.module_monitor.widget

import android.content.Context
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.MeetingStatisticsAdapter
import com.dordalin.module_monitor.bean.CountMeetingMemberBean
import com.drarerix.lib_utils.util.ScreenUtils
import com.drarerix.lib_xpopup.base.BaseBottomPopView

class MeetingStatisticsPop(
    context: Context,
    val countMeetingMemberBean: CountMeetingMemberBean
) : BaseBottomPopView(context) {
    private var mAdapter: MeetingStatisticsAdapter? = null

    override fun getImplLayoutId(): Int {
        return R.layout.bottom_pop_meeting_statistics
    }

    override fun getPopupHeight(): Int {
        // The height is 90 percent of the screen, truncated, so 2001 px gives 1800.9 and then
        // 1800.
        return (ScreenUtils.getAppScreenHeight() * 0.9).toInt()
    }

    override fun onCreate() {
        // The labels read due, arrived, on leave, late, absent, participants and auditors, and
        // each count is the size of the matching list.
        findViewById<TextView>(R.id.tvStatistic)?.let { textView ->
            textView.text = "应到:" + countMeetingMemberBean.personsDue.size +
                    "   实到:" + countMeetingMemberBean.actualArrival.size +
                    "   请假:" + countMeetingMemberBean.leave.size +
                    "   迟到:" + countMeetingMemberBean.late.size +
                    "   缺席:" + countMeetingMemberBean.absent.size +
                    "   与会人数:" + countMeetingMemberBean.participant.size +
                    "   旁听人数:" + countMeetingMemberBean.audit.size
        }
        findViewById<RecyclerView>(R.id.recyclerView)?.let {
            it.layoutManager = LinearLayoutManager(it.context)
            mAdapter = MeetingStatisticsAdapter(mutableListOf())
            it.adapter = mAdapter
        }
        // Only personsDue is listed. If recyclerView is missing, mAdapter stays null and no rows
        // load.
        mAdapter?.data?.clear()
        mAdapter?.addData(countMeetingMemberBean.personsDue)
    }
}
