/*
 * Binds each MaintainBean to a maintenance list row. Plain fields go straight to text views, with
 * null optional strings shown as empty. Two switches then build the tip badge: roleType and
 * roleNumberType pick the amount and unit (mainDay in days, or mainNumber in km or h), and
 * maiStatus picks the wording and background. The tvDealMaintain view is registered for child
 * clicks so the host can react to it.
 */
package com.dordalin.module_asset.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_asset.R
import com.dordalin.module_asset.bean.MaintainBean
import com.drarerix.lib_utils.util.ColorUtils

class MaintainAdapter(data: MutableList<MaintainBean>) :
    BaseQuickAdapter<MaintainBean, BaseViewHolder>(R.layout.main_item_maintain, data) {
    override fun convert(holder: BaseViewHolder, item: MaintainBean) {
        // Nullable fields fall back to "". The station line joins three parts with "/" even when
        // they are empty, so stationName null, deviceName "P1" and deviceNo null give "/P1/". A
        // null roleName shows a fixed placeholder label instead. tvDealMaintain is hidden when
        // canDoit is "1" and shown for any other value, including null.
        holder.setText(R.id.tvOverhaulNumber, item.maintainId)
            .setText(R.id.tvDeviceNumber, item.assetsCode ?: "")
            .setText(R.id.tvDeviceName, item.assetsName)
            .setText(R.id.tvProName, item.projectName)
            .setText(R.id.tvContent, item.content)
            .setText(R.id.tvDeviceModelType, item.assetsSpec)
            .setText(R.id.tvMakerCode, item.makerCode ?: "")
            .setText(R.id.tvPlanEndTime, item.planEndTime ?: "")
            .setText(
                R.id.tvStationNameDeviceNameDeviceNo,
                (item.stationName ?: "") + "/" + ( item.deviceName ?: "") + "/" +(item.deviceNo ?: "")
            )
            .setText(
                R.id.tvRuleName,
                if (item.roleName == null) "暂无保养名称" else "${item.roleName}"
            )
            .setGone(R.id.tvDealMaintain, item.canDoit == "1")
        // For roleType "0" the badge counts in mainDay with a 天 suffix, so maiStatus 0 with
        // mainDay 5 shows "5天后保养".
        if (item.roleType == "0") {
            // maiStatus 0 and 1 use the same "in N" wording on different backgrounds, and 2 shows
            // the overdue amount. Values 3 and 4 show fixed text without the amount. Values
            // outside 0–4 match no branch and leave tvTip untouched.
            when (item.maiStatus) {
                0 -> {
                    holder.setBackgroundResource(R.id.tvTip, R.drawable.main_solid_ff4caf50_r_2)
                        .setText(R.id.tvTip, "${item.mainDay}天后保养")
                        .setTextColor(R.id.tvTip, ColorUtils.getColor(R.color.color_white))
                }

                1 -> {
                    holder.setBackgroundResource(R.id.tvTip, R.drawable.main_solid_fbe738_r_2)
                        .setText(R.id.tvTip, "${item.mainDay}天后保养")
                        .setTextColor(R.id.tvTip, ColorUtils.getColor(R.color.color_white))
                }

                2 -> {
                    holder.setBackgroundResource(R.id.tvTip, R.drawable.main_solid_f44336_r_2)
                        .setText(R.id.tvTip, "已延期${item.mainDay}天")
                        .setTextColor(R.id.tvTip, ColorUtils.getColor(R.color.color_white))
                }

                3 -> {
                    holder.setText(R.id.tvTip, "已完成")
                        .setBackgroundResource(R.id.tvTip, R.drawable.main_solid_blue_r_2)
                        .setTextColor(R.id.tvTip, ColorUtils.getColor(R.color.color_white))
                }

                4 -> {
                    holder.setText(R.id.tvTip, "延期完成")
                        .setBackgroundResource(R.id.tvTip, R.drawable.main_solid_f44336_r_2)
                        .setTextColor(R.id.tvTip, ColorUtils.getColor(R.color.color_white))
                }
            }
        } else {
            // Any other roleType uses mainNumber instead. roleNumberType "0" suffixes it with km,
            // and any other value, null included, suffixes it with h. For example, maiStatus 2
            // with mainNumber 120 gives "已延期120km".
            if (item.roleNumberType == "0") {
                when (item.maiStatus) {
                    0 -> {
                        holder.setBackgroundResource(R.id.tvTip, R.drawable.main_solid_ff4caf50_r_2)
                            .setText(R.id.tvTip, "${item.mainNumber}km后保养")
                            .setTextColor(R.id.tvTip, ColorUtils.getColor(R.color.color_white))
                    }

                    1 -> {
                        holder.setBackgroundResource(R.id.tvTip, R.drawable.main_solid_fbe738_r_2)
                            .setText(R.id.tvTip, "${item.mainNumber}km后保养")
                            .setTextColor(R.id.tvTip, ColorUtils.getColor(R.color.color_white))
                    }

                    2 -> {
                        holder.setBackgroundResource(R.id.tvTip, R.drawable.main_solid_f44336_r_2)
                            .setText(R.id.tvTip, "已延期${item.mainNumber}km")
                            .setTextColor(R.id.tvTip, ColorUtils.getColor(R.color.color_white))
                    }

                    3 -> {
                        holder.setText(R.id.tvTip, "已完成")
                            .setBackgroundResource(R.id.tvTip, R.drawable.main_solid_blue_r_2)
                            .setTextColor(R.id.tvTip, ColorUtils.getColor(R.color.color_white))
                    }
                    4 -> {
                        holder.setText(R.id.tvTip, "延期完成")
                            .setBackgroundResource(R.id.tvTip, R.drawable.main_solid_f44336_r_2)
                            .setTextColor(R.id.tvTip, ColorUtils.getColor(R.color.color_white))
                    }
                }
            } else {
                // Same five-way maiStatus mapping as the km branch above, differing only in the h
                // suffix.
                when (item.maiStatus) {
                    0 -> {
                        holder.setBackgroundResource(R.id.tvTip, R.drawable.main_solid_ff4caf50_r_2)
                            .setText(R.id.tvTip, "${item.mainNumber}h后保养")
                            .setTextColor(R.id.tvTip, ColorUtils.getColor(R.color.color_white))
                    }

                    1 -> {
                        holder.setBackgroundResource(R.id.tvTip, R.drawable.main_solid_fbe738_r_2)
                            .setText(R.id.tvTip, "${item.mainNumber}h后保养")
                            .setTextColor(R.id.tvTip, ColorUtils.getColor(R.color.color_white))
                    }

                    2 -> {
                        holder.setBackgroundResource(R.id.tvTip, R.drawable.main_solid_f44336_r_2)
                            .setText(R.id.tvTip, "已延期${item.mainNumber}h")
                            .setTextColor(R.id.tvTip, ColorUtils.getColor(R.color.color_white))
                    }

                    3 -> {
                        holder.setText(R.id.tvTip, "已完成")
                            .setBackgroundResource(R.id.tvTip, R.drawable.main_solid_blue_r_2)
                            .setTextColor(R.id.tvTip, ColorUtils.getColor(R.color.color_white))
                    }
                    4 -> {
                        holder.setText(R.id.tvTip, "延期完成")
                            .setBackgroundResource(R.id.tvTip, R.drawable.main_solid_f44336_r_2)
                            .setTextColor(R.id.tvTip, ColorUtils.getColor(R.color.color_white))
                    }
                }
            }
        }

    }

    /**
     * Registers tvDealMaintain so the adapter's child-click listener fires when it is tapped. The
     * view is only visible for items whose canDoit is not "1".
     */
    init {
        addChildClickViewIds(R.id.tvDealMaintain)
    }
}
