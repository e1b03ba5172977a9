/*
 * Binds each asset to a row showing its identity, location path, supplier data, warranty tag,
 * child asset count, maintenance day badge and state label. Three views are registered for child
 * clicks in init, so taps on them go to the host's child click listener. Maintenance status sets
 * the colour and visibility of the day badge. Status sets both the label text, looked up in
 * AssetConstants, and its background.
 */
package com.dordalin.module_asset.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_asset.R
import com.dordalin.module_asset.constants.AssetConstants
import com.dordalin.module_library.bean.AssetBean
import com.drarerix.lib_utils.util.StringUtils

class XZAssetAdapter(data: MutableList<AssetBean>) :
    BaseQuickAdapter<AssetBean, BaseViewHolder>(R.layout.main_item_xz_asset, data) {

    init {
        addChildClickViewIds(
            R.id.tvStateChange,
            R.id.tvAssetTransfer,
            R.id.ivMoreOperation
        )
    }

    override fun convert(holder: BaseViewHolder, item: AssetBean) {
        // A null allTime shows as "0" plus the hour suffix. The location line joins three nullable
        // names with slashes, each null becoming empty, so three nulls give "//". Supplier, maker
        // and maker code fall back to "--" when StringUtils.isEmpty holds. The warranty tag's text
        // and background both follow isTimeOut.
        holder.setText(R.id.tvDeviceNumber, item.code)
            .setText(R.id.tvDeviceName, item.name)
            .setText(R.id.tvWorkTotalTime, (item.allTime?: "0") + "小时")
            .setText(
                R.id.tvStationNameDeviceNameDeviceNo,
                "${item.stationName ?: ""}/${item.deviceName ?: ""}/${item.deviceNo ?: ""}"
            )
            .setText(R.id.tvDeviceModelType, item.spec)
            .setText(R.id.tvBelongTo, item.projectName)
            .setText(R.id.tvMinDays, item.minDay)
            .setText(R.id.tvSupplier,if(StringUtils.isEmpty(item.supplier)) "--" else item.supplier)
            .setText(R.id.tvMaker,if(StringUtils.isEmpty(item.maker)) "--" else item.maker)
            .setText(R.id.tvMakerCode,if(StringUtils.isEmpty(item.makerCode)) "--" else item.makerCode)
            .setText(R.id.tvAssetTimeOut, if (item.isTimeOut) "保修期外" else "保修期内")
            .setBackgroundResource(
                R.id.tvAssetTimeOut,
                if (item.isTimeOut) R.drawable.main_solid_f44336_r_2 else R.drawable.main_solid_blue_r_2
            )
        // Zero hides the count badge, and any other value is shown as text. Both branches set
        // visibility, so recycled rows are reset.
        if (item.childAssetNum == 0) {
            holder.setGone(R.id.tvChildAssetNum, true)
        } else {
            holder.setGone(R.id.tvChildAssetNum, false)
            holder.setText(R.id.tvChildAssetNum,"${item.childAssetNum}")
        }


        // Each known code sets a matching text colour and stroke background. A null or unknown
        // code greys the badge and hides it, so the minDay text set above is then not visible.
        when(item.maintStatus?:""){
            "0"->{
                holder.setTextColor(R.id.tvMinDays,Color.parseColor("#009688"))
                holder.setBackgroundResource(R.id.tvMinDays,R.drawable.main_stroke_r_2_009688)
                holder.setGone(R.id.tvMinDays,false)
            }
            "1"->{
                holder.setTextColor(R.id.tvMinDays,Color.parseColor("#ca8b2b"))
                holder.setBackgroundResource(R.id.tvMinDays,R.drawable.main_stroke_r_2_ca8b2b)
                holder.setGone(R.id.tvMinDays,false)
            }
            "2"->{
                holder.setTextColor(R.id.tvMinDays,Color.parseColor("#ca2011"))
                holder.setBackgroundResource(R.id.tvMinDays,R.drawable.main_stroke_r_2_ca2011)
                holder.setGone(R.id.tvMinDays,false)
            }
            else->{
                holder.setTextColor(R.id.tvMinDays,Color.parseColor("#999999"))
                holder.setBackgroundResource(R.id.tvMinDays,R.drawable.main_stroke_r_2_999999)
                holder.setGone(R.id.tvMinDays,true)
            }
        }

        // Label and background are chosen separately. An unknown status gives an empty label but
        // still gets the blue background, the same one used for "1".
        holder.setText(
            R.id.tvAssetState,
            AssetConstants.assetStateBeanList.find { it.dictValue == item.status }?.dictLabel ?: ""
        )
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
