/*
 * Binds an AssetBean to an asset card. The card shows code, name, total hours, a station/device
 * path, spec, project, and supplier, maker and factory number with "--" placeholders. It adds a
 * warranty badge, a child-asset count, a maintenance-days badge coloured by maintStatus and a
 * status badge coloured by status. The status text comes from AssetConstants.assetStateBeanList,
 * so it stays empty until that list holds a matching dictValue. Taps on state change, transfer and
 * the more-operations icon reach the adapter's child click listener.
 */
package com.dordalin.module_asset.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_asset.R
import com.dordalin.module_asset.constants.AssetConstants
import com.dordalin.module_library.bean.AssetBean
import com.drarerix.lib_utils.util.StringUtils

/**
 * 资产adapter
 */
class AssetAdapter(data: MutableList<AssetBean>) : BaseQuickAdapter<AssetBean, BaseViewHolder>(R.layout.main_item_asset, data) {

    init {

        addChildClickViewIds(R.id.tvStateChange, R.id.tvAssetTransfer, R.id.ivMoreOperation)
    }

    override fun convert(holder: BaseViewHolder, item: AssetBean) {

        holder.setText(R.id.tvDeviceNumber, item.code)
                .setText(R.id.tvDeviceName, item.name)
                .setText(R.id.tvWorkTotalTime, (item.allTime ?: "0") + "小时") //总工作小时
                .setText(R.id.tvStationNameDeviceNameDeviceNo, (item.stationName ?: "") + "/" + (item.deviceName ?: "") + "/" + (item.deviceNo ?: "")) //站位名称/设备名称/设备编码
                .setText(R.id.tvDeviceModelType, item.spec)
                .setText(R.id.tvBelongTo, item.projectName)
                .setText(R.id.tvMinDays, item.minDay)
                .setText(R.id.tvSupplier, if (StringUtils.isEmpty(item.supplier)) "--" else item.supplier) //供应商
                .setText(R.id.tvMaker, if (StringUtils.isEmpty(item.maker)) "--" else item.maker) //制造商
                .setText(R.id.tvMakerCode, if (StringUtils.isEmpty(item.makerCode).not()) item.makerCode else "--") //出厂编号
                .setText(R.id.tvAssetTimeOut, if (item.isTimeOut) "保修期外" else "保修期内")
                .setBackgroundResource(R.id.tvAssetTimeOut, if (item.isTimeOut) R.drawable.main_solid_f44336_r_2 else R.drawable.main_solid_blue_r_2)


        // A count of zero hides the badge, and any other value is shown as its number. Both
        // branches set visibility so that recycled holders are reset.
        if (item.childAssetNum == 0) {
            holder.setGone(R.id.tvChildAssetNum, true)
        } else {
            holder.setGone(R.id.tvChildAssetNum, false)
            holder.setText(R.id.tvChildAssetNum, item.childAssetNum.toString())
        }


        // A null maintStatus is treated as "" and falls to the else branch, which hides tvMinDays.
        // Each of "0", "1" and "2" sets a matching text colour and stroke, and shows the badge
        // again in case a recycled holder had hidden it.
        when (item.maintStatus ?: "") {
            "0" -> {
                holder.setTextColor(R.id.tvMinDays, Color.parseColor("#009688"))
                holder.setBackgroundResource(R.id.tvMinDays, R.drawable.main_stroke_r_2_009688)
                holder.setGone(R.id.tvMinDays, false)
            }
            "1" -> {
                holder.setTextColor(R.id.tvMinDays, Color.parseColor("#ca8b2b"))
                holder.setBackgroundResource(R.id.tvMinDays, R.drawable.main_stroke_r_2_ca8b2b)
                holder.setGone(R.id.tvMinDays, false)
            }
            "2" -> {
                holder.setTextColor(R.id.tvMinDays, Color.parseColor("#ca2011"))
                holder.setBackgroundResource(R.id.tvMinDays, R.drawable.main_stroke_r_2_ca2011)
                holder.setGone(R.id.tvMinDays, false)
            }
            else -> {
                holder.setTextColor(R.id.tvMinDays, Color.parseColor("#999999"))
                holder.setBackgroundResource(R.id.tvMinDays, R.drawable.main_stroke_r_2_999999)
                holder.setGone(R.id.tvMinDays, true)
            }
        }

        // An unmatched or null status gives an empty label, while the background below still falls
        // back to blue.
        holder.setText(R.id.tvAssetState, AssetConstants.assetStateBeanList.find { it.dictValue == item.status }?.dictLabel ?: "")
        // "0" to "4" each map to their own filled background. Any other status, including null,
        // reuses the blue background of "1".
        when (item.status) {
            "0" -> {
                holder.setBackgroundResource(R.id.tvAssetState, R.drawable.main_solid_green_r_2)
            }
            "1" -> {
                holder.setBackgroundResource(R.id.tvAssetState, R.drawable.main_solid_blue_r_2)
            }
            "2" -> {
                holder.setBackgroundResource(R.id.tvAssetState, R.drawable.main_solid_red_r_2)
            }
            "3" -> {
                holder.setBackgroundResource(R.id.tvAssetState, R.drawable.main_solid_bf_r_2)
            }

            "4" -> {
                holder.setBackgroundResource(R.id.tvAssetState, R.drawable.main_solid_bq_r_2)
            }
            else -> {
                holder.setBackgroundResource(R.id.tvAssetState, R.drawable.main_solid_blue_r_2)
            }
        }
    }
}
