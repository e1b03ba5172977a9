/*
 * Binds each UserDataSourceBean to a row that shows the source name, the unit, the current amount
 * and, when there is a trend, a sentence comparing the amount with an earlier period. The host
 * sets qoType through setQoType, and qoType picks the wording of that sentence. trendType chooses
 * between rise and fall, and dataStatus chooses the red or green color and arrow. Taps on
 * tvMpChart reach the host's child-click listener.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.action_ana.UserDataSourceBean
import com.drarerix.lib_utils.util.ColorUtils
import com.drarerix.lib_utils.util.StringUtils
import java.math.BigDecimal

class UserDataSourceAdapter(data: MutableList<UserDataSourceBean>) :
    BaseQuickAdapter<UserDataSourceBean, BaseViewHolder>(
        R.layout.u_item_user_data_source, data
    ) {
    init {
        // Registering the id lets a child-click listener set on this adapter receive taps on the
        // chart view of any row.
        addChildClickViewIds(R.id.tvMpChart)
    }

    /**
     * Selects the comparison period for the diff text. It defaults to "2", and values outside "2"
     * to "7" set no diff text in convert.
     */
    private var qoType = "2"

    /**
     * Only rows bound after this call change, because nothing here refreshes the list, so the
     * caller must notify the adapter when rows already on screen should update.
     */
    fun setQoType(qoType: String) {
        this.qoType = qoType
    }

    override fun convert(holder: BaseViewHolder, item: UserDataSourceBean) {
        holder.let {
            it.setText(R.id.tvSourceName, item.sourceName)
                    .setText(R.id.tvDataUnit, item.dataUnit)
            //当前数量 保留第小数点部分为0自动去掉
            val num = if (!StringUtils.isEmpty(item.num)) BigDecimal(item.num).stripTrailingZeros().toPlainString() else "--"
            // stripTrailingZeros with toPlainString turns "12.500" into "12.5" and "100.00" into
            // "100" rather than "1E+2". An empty value shows "--", and a non-numeric value throws.
            it.setText(R.id.tvNum, num)
            //差值 保留第小数点部分为0自动去掉
            val diffTotal = if (!StringUtils.isEmpty(item.diffTotal)) BigDecimal(item.diffTotal).stripTrailingZeros().toPlainString() else ""
            //趋势类型（0暂无数据 1上涨 2下降 ）
            when (item.trendType) {
                // A code of 0 means there is no data yet, so the diff line is hidden.
                0 -> {
                    it.setGone(R.id.tvDiff, true)
                }
                1 -> {
                    it.setGone(R.id.tvDiff, false)
                    // The codes pair up: "2" and "3" compare with the previous day, "4" and "5"
                    // with the previous month, and "6" and "7" with the previous year. For
                    // example, qoType "4" with diffTotal "3.50" and unit "t" gives 较上月提升3.5t, and
                    // a null unit adds nothing.
                    when(qoType){
                        "2" -> {
                            it.setText(R.id.tvDiff, "较前日提升${diffTotal}${item.dataUnit?:""}")
                        }
                        "3" -> {
                            it.setText(R.id.tvDiff, "较前日提升${diffTotal}${item.dataUnit?:""}")
                        }
                        "4" -> {
                            it.setText(R.id.tvDiff, "较上月提升${diffTotal}${item.dataUnit?:""}")
                        }
                        "5" -> {
                            it.setText(R.id.tvDiff, "较上月提升${diffTotal}${item.dataUnit?:""}")
                        }
                        "6" -> {
                            it.setText(R.id.tvDiff, "较上年提升${diffTotal}${item.dataUnit?:""}")
                        }
                        "7" -> {
                            it.setText(R.id.tvDiff, "较上年提升${diffTotal}${item.dataUnit?:""}")
                        }
                    }
                }
                2 -> {
                    //下降
                    it.setGone(R.id.tvDiff, false)
                    // Uses the same pairing of qoType codes as the rise branch, with the falling
                    // wording.
                    when(qoType){
                        "2" -> {
                            it.setText(R.id.tvDiff, "较前日下降${diffTotal}${item.dataUnit?:""}")
                        }
                        "3" -> {
                            it.setText(R.id.tvDiff, "较前日下降${diffTotal}${item.dataUnit?:""}")
                        }
                        "4" -> {
                            it.setText(R.id.tvDiff, "较上月下降${diffTotal}${item.dataUnit?:""}")
                        }
                        "5" -> {
                            it.setText(R.id.tvDiff, "较上月下降${diffTotal}${item.dataUnit?:""}")
                        }
                        "6" -> {
                            it.setText(R.id.tvDiff, "较上年下降${diffTotal}${item.dataUnit?:""}")
                        }
                        "7" -> {
                            it.setText(R.id.tvDiff, "较上年下降${diffTotal}${item.dataUnit?:""}")
                        }
                    }
                }
                else -> {
                    // Any unknown trend code hides the diff line, as 0 does.
                    it.setGone(R.id.tvDiff, true)
                }
            }
            //数据状态 0红色 1绿色 其他隐藏
            when (item.dataStatus) {
                // This block runs after the trend block, so its else branch can hide a diff line
                // that the trend block just showed. The color follows dataStatus and not the
                // direction, so a rise with status 0 is drawn red.
                0 -> {
                    it.setTextColor(R.id.tvDiff, ColorUtils.getColor(R.color.color_red))
                    when (item.trendType) {
                        1 -> {
                            it.setImageResource(R.id.ivIconFlag, R.drawable.icon_red_up)
                            it.setGone(R.id.ivIconFlag, false)
                        }
                        2 -> {
                            it.setImageResource(R.id.ivIconFlag, R.drawable.icon_red_down)
                            it.setGone(R.id.ivIconFlag, false)
                        }
                        else ->{
                            // With no rise or fall the arrow is hidden, but the diff color is
                            // still set.
                            it.setGone(R.id.ivIconFlag, true)
                        }
                    }
                }
                1 -> {
                    it.setTextColor(R.id.tvDiff, ColorUtils.getColor(R.color.color_green))
                    when (item.trendType) {
                        1 -> {
                            it.setImageResource(R.id.ivIconFlag, R.drawable.icon_up_green)
                            it.setGone(R.id.ivIconFlag, false)
                        }
                        2 -> {
                            it.setImageResource(R.id.ivIconFlag, R.drawable.icon_green_down)
                            it.setGone(R.id.ivIconFlag, false)
                        }
                        else ->{
                            it.setGone(R.id.ivIconFlag, true)
                        }
                    }
                }
                else -> {
                    // Any status other than 0 or 1 hides both the diff line and the arrow,
                    // whatever trendType holds.
                    it.setGone(R.id.tvDiff, true)
                    it.setGone(R.id.ivIconFlag, true)
                }
            }
        }
    }
}
