/*
 * Binds rows of department statistics to one item layout, choosing labels and numbers by the
 * adapter-wide sourceCode. The caller must set sourceCode before rows are bound, because convert
 * reads it on every bind. Most codes fill only the label and one total. A few reveal three extra
 * rows, whose Late, Early and NoAttend views are reused for other three-part breakdowns.
 */
package com.dordalin.module_monitor.action_ana.system_login

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.action_ana.DataListBean

class CommonDeptAdapter(list: MutableList<DataListBean>) :
    BaseQuickAdapter<DataListBean, BaseViewHolder>(R.layout.u_item_common_dept_list, list) {
    /**
     * Empty by default, which matches no branch, so rows then show only the item name.
     */
    var sourceCode: String = ""
    override fun convert(holder: BaseViewHolder, item: DataListBean) {
        holder.setText(R.id.tvItemName, item.itemName)
        // With no else branch, an unknown code changes only the item name. Views revealed here are
        // never hidden again, so recycled holders keep them.
        when (sourceCode) {
            "wdsycs" -> {
                holder.setText(R.id.tvSourceName, "下载（次）")
                // For this code the main total is the download count, and the preview and forward
                // rows are shown next to it.
                holder.setText(R.id.tvTotal, item.downloadCount.toString())
                // In BaseQuickAdapter, setGone with false makes the view visible.
                holder.setGone(R.id.llPreviewCount,false)
                holder.setGone(R.id.llForwardCount,false)
                holder.setText(R.id.tvPreviewCount, item.previewCount.toString())
                holder.setText(R.id.tvForwardCount, item.forwardCount.toString())
            }
            "zzjxfk" -> {
                holder.setText(R.id.tvSourceName, "组织绩效进度反馈次数")
                // total goes through toFloat and then toInt, which drops the fraction toward zero,
                // so 12.0 shows as 12 and 3.7 shows as 3.
                holder.setText(R.id.tvTotal, item.total.toFloat().toInt().toString())
            }
            "zlspcs" -> {
                holder.setText(R.id.tvSourceName, "指令验收审批超时次数")
                holder.setText(R.id.tvTotal, item.total.toFloat().toInt().toString())
            }
            "timeoutnum" -> {
                holder.setText(R.id.tvSourceName, "指令超时完成个数")
                holder.setText(R.id.tvTotal, item.total.toFloat().toInt().toString())
            }
            "performannotationnum" -> {
                holder.setText(R.id.tvSourceName, "批注次数")
                holder.setText(R.id.tvTotal, item.total.toFloat().toInt().toString())
            }
            "zlyspjsc" -> {
                // Even an average duration in seconds is cut to whole seconds by the same
                // truncation, so 59.9 shows as 59.
                holder.setText(R.id.tvSourceName, "平均验收时长（秒）")
                holder.setText(R.id.tvTotal, item.total.toFloat().toInt().toString())
            }
            "avgscore" -> {
                holder.setText(R.id.tvSourceName, "平均绩效")
                // The average score is shown without conversion and keeps any fraction, as does
                // the hours value under sysc.
                holder.setText(R.id.tvTotal, item.total.toString())
            }
            "kqycfx2" -> {
                holder.setText(R.id.tvSourceName, "旷工次数")
                // The absence count comes from noWorkTotalNum instead of total. The three extra
                // rows show late, early-leave and missed clock-in counts.
                holder.setText(R.id.tvTotal, item.noWorkTotalNum.toString())
                holder.setGone(R.id.llLateNum, false)
                holder.setGone(R.id.llEarlyNum, false)
                holder.setGone(R.id.llNoAttendNum, false)
                holder.setText(R.id.tvLateNumTip, "迟到次数")
                holder.setText(R.id.tvLateNum, item.lateNum.toString())
                holder.setText(R.id.tvEarlyNumTip, "早退次数")
                holder.setText(R.id.tvEarlyNum, item.earlyNum.toString())
                holder.setText(R.id.tvNoAttendNumTip, "缺卡次数")
                holder.setText(R.id.tvNoAttendNum, item.noAttendNum.toString())
            }
            "orgscorenum" -> {
                holder.setText(R.id.tvSourceName, "评分<50分（次）")
                // The four score-band counts fill the main total and then the three reused rows,
                // from the lowest band to the highest.
                holder.setText(R.id.tvTotal, item.pf0T50.toString())
                holder.setGone(R.id.llLateNum, false)
                holder.setGone(R.id.llEarlyNum, false)
                holder.setGone(R.id.llNoAttendNum, false)
                holder.setText(R.id.tvLateNumTip, "50<=评分<70分（次）")
                holder.setText(R.id.tvLateNum, item.pf50T70.toString())
                holder.setText(R.id.tvEarlyNumTip, "70<=评分<90分（次）")
                holder.setText(R.id.tvEarlyNum, item.pf70T90.toString())
                holder.setText(R.id.tvNoAttendNumTip, "90<=评分<100分（次）")
                holder.setText(R.id.tvNoAttendNum, item.pf90T100.toString())
            }
            "aqzs01" -> {
                holder.setText(R.id.tvSourceName, "安全证书到期数量")
                holder.setText(R.id.tvTotal, item.total.toFloat().toInt().toString())
            }
            "sysc" -> {
                holder.setText(R.id.tvSourceName, "时长（小时）")
                holder.setText(R.id.tvTotal, item.total.toString())
            }
            "grgsx" -> {
                holder.setText(R.id.tvSourceName, "个人改善进度反馈次数")
                holder.setText(R.id.tvTotal, item.total.toFloat().toInt().toString())
            }
            "rbbhg" -> {
                holder.setText(R.id.tvSourceName, "评定不合格次数")
                holder.setText(R.id.tvTotal, item.total.toFloat().toInt().toString())
            }
            "bcsl" -> {
                holder.setText(R.id.tvSourceName, "报餐数量")
                // The meal order total is truncated like the other counts. The reused rows show
                // the breakfast, lunch and dinner counts as stored, with no truncation.
                holder.setText(R.id.tvTotal, item.total.toFloat().toInt().toString())
                holder.setGone(R.id.llLateNum, false)
                holder.setGone(R.id.llEarlyNum, false)
                holder.setGone(R.id.llNoAttendNum, false)
                holder.setText(R.id.tvLateNumTip, "早餐")
                holder.setText(R.id.tvLateNum, item.breakfastTotal.toString())
                holder.setText(R.id.tvEarlyNumTip, "午餐")
                holder.setText(R.id.tvEarlyNum, item.lunchTotal.toString())
                holder.setText(R.id.tvNoAttendNumTip, "晚餐")
                holder.setText(R.id.tvNoAttendNum, item.dinnerTotal.toString())
            }
            "dailypassnum" -> {
                holder.setText(R.id.tvSourceName, "日报评定次数")
                holder.setText(R.id.tvTotal, item.total.toFloat().toInt().toString())
            }
            "dailyannotationnum" -> {
                holder.setText(R.id.tvSourceName, "领导批注次数")
                holder.setText(R.id.tvTotal, item.total.toFloat().toInt().toString())
            }
            "wdxzyj" -> {
                // The same truncated total is labelled as a number of warned people when itemType
                // is "0", and as a number of warnings otherwise.
                if (item.itemType == "0") {
                    holder.setText(R.id.tvSourceName, "预警人数")
                    holder.setText(R.id.tvTotal, item.total.toFloat().toInt().toString())
                } else {
                    holder.setText(R.id.tvSourceName, "预警数量")
                    holder.setText(R.id.tvTotal, item.total.toFloat().toInt().toString())
                }
            }
            "dlcs" -> {
                holder.setText(R.id.tvSourceName, "系统登录次数")
                holder.setText(R.id.tvTotal, item.total.toFloat().toInt().toString())
            }
        }
    }
}
