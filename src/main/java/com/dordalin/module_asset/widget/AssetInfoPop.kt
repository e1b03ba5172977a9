/*
 * Bottom popup that shows a read-only detail sheet for one AssetBean, sized to four fifths of the
 * screen height. When the popup is created, onCreate runs setData once. setData copies bean fields
 * into the layout's TextViews and turns status, category and acquisition-way codes into display
 * labels through the AssetConstants dictionary lists. It also picks a status background drawable
 * and fills tvTotalDep from the product of dayDep and a project-time field chosen by
 * stopOldStatus. The bean is only read, never changed.
 */
package com.dordalin.module_asset.widget

import android.content.Context
import android.widget.TextView
import com.dordalin.module_asset.R
import com.dordalin.module_asset.constants.AssetConstants
import com.dordalin.module_library.bean.AssetBean
import com.drarerix.lib_utils.util.MathUtils
import com.drarerix.lib_utils.util.ScreenUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_xpopup.base.BaseBottomPopView

class AssetInfoPop(val mContext: Context,val assetBean:AssetBean):BaseBottomPopView(mContext) {
    override fun getImplLayoutId(): Int {
        return R.layout.u_bottom_parent_po_jo_pop_layout
    }

    override fun onCreate() {
        setData()
    }

    override fun getPopupHeight(): Int {
        // Division happens before multiplication in integer math, so a 2401 px screen gives 2401 /
        // 5 = 480, then 480 * 4 = 1920.
        return ScreenUtils.getScreenHeight() / 5 * 4
    }

    private fun setData(){
        findViewById<TextView>(R.id.tvAssetState)?.let {
            // Status matches on dictValue only, so an unknown or null status finds no entry and
            // the label becomes an empty string.
            it.text = AssetConstants.assetStateBeanList.firstOrNull {
                it.dictValue == assetBean.status
            }?.dictLabel ?: ""
        }
        // The background is chosen by the raw status code, whether or not the label lookup above
        // succeeded. Any code outside "0" to "4", including null, gets the same drawable as "1".
        when(assetBean.status){
            "0"->findViewById<TextView>(R.id.tvAssetState).setBackgroundResource(R.drawable.main_solid_green_r_2)
            "1"->findViewById<TextView>(R.id.tvAssetState).setBackgroundResource(R.drawable.main_solid_blue_r_2)
            "2"->findViewById<TextView>(R.id.tvAssetState).setBackgroundResource(R.drawable.main_solid_red_r_2)
            "3"->findViewById<TextView>(R.id.tvAssetState).setBackgroundResource(R.drawable.main_solid_bf_r_2)
            "4"->findViewById<TextView>(R.id.tvAssetState).setBackgroundResource(R.drawable.main_solid_bq_r_2)
            else->findViewById<TextView>(R.id.tvAssetState).setBackgroundResource(R.drawable.main_solid_blue_r_2)
        }
        findViewById<TextView>(R.id.tvAssetCode)?.let {
            it.text = assetBean.code
        }
        findViewById<TextView>(R.id.tvAssetName)?.let {
            it.text = assetBean.name
        }
        findViewById<TextView>(R.id.tvAssetSpec)?.let {
            it.text = assetBean.spec
        }
        findViewById<TextView>(R.id.tvAssetType)?.let {
            it.text = AssetConstants.assetTypeList.firstOrNull {
                // Category may hold either the dictionary code or its label, so both are compared
                // and the label is displayed either way; no match yields an empty string.
                it.dictValue == assetBean.category || it.dictLabel == assetBean.category
            }?.dictLabel ?: ""
        }
        findViewById<TextView>(R.id.tvFactoryCode)?.let {
            it.text = assetBean.makerCode
        }
        findViewById<TextView>(R.id.tvSupplier)?.let {
            it.text = assetBean.supplier
        }
        findViewById<TextView>(R.id.tvDeviceProduce)?.let {
            it.text = assetBean.maker
        }
        findViewById<TextView>(R.id.tvDeviceTime)?.let {
            it.text = assetBean.useYears?:""

        }
        findViewById<TextView>(R.id.tvEntryDate)?.let {
            it.text = assetBean.entryDate

        }
        findViewById<TextView>(R.id.tvDeviceGetType)?.let {
            it.text = AssetConstants.assetGetWayList.firstOrNull {
                it.dictValue == assetBean.getWay || it.dictLabel == assetBean.getWay
            }?.dictLabel ?: ""
        }
        findViewById<TextView>(R.id.tvDeviceMadeDate)?.let {
            it.text = assetBean.madeDate

        }
        findViewById<TextView>(R.id.tvProjectAllocateTime)?.let {
            it.text = assetBean.projectAllocateTime

        }
        findViewById<TextView>(R.id.tvDayDep)?.let {
            it.text = assetBean.dayDep?: ""

        }
        findViewById<TextView>(R.id.tvWorkTotalTime)?.let {
            // The unit suffix is appended even when allTime is null, so a missing value shows the
            // suffix alone.
            it.text = (assetBean.allTime?: "")+"小时"

        }
        findViewById<TextView>(R.id.tvQueryProject)?.let {
            it.text = assetBean.projectName?: ""

        }
        findViewById<TextView>(R.id.tvProNumber)?.let {
            it.text = assetBean.projectCode?: ""

        }
        findViewById<TextView>(R.id.tvBelongTo)?.let {
            it.text = assetBean.deptName?: ""

        }
        findViewById<TextView>(R.id.tvProManager)?.let {
            it.text = assetBean.mangerName?: ""

        }
        // When stopOldStatus is "1" the multiplier is stopCurProjectTime, otherwise
        // curProjectTime. tvTotalDep is only written when dayDep and the chosen time are both
        // non-empty; otherwise it keeps whatever the layout defines.
        if (assetBean.stopOldStatus == "1"){
            if (!StringUtils.isEmpty(assetBean.dayDep?:"")&&!StringUtils.isEmpty(assetBean.stopCurProjectTime?:"")){
                val numberMultiply = MathUtils.numberMultiply(
                    assetBean.dayDep?:"",
                    assetBean.stopCurProjectTime?:""
                )
                findViewById<TextView>(R.id.tvTotalDep)?.let {
                    // toPlainString renders the product without exponent notation.
                    it.text = numberMultiply.toPlainString()
                }
            }
        }else{
            if (!StringUtils.isEmpty(assetBean.dayDep?:"")&&!StringUtils.isEmpty(assetBean.curProjectTime?:"")){
                val numberMultiply = MathUtils.numberMultiply(
                    assetBean.dayDep?:"",
                    assetBean.curProjectTime?:""
                )
                findViewById<TextView>(R.id.tvTotalDep)?.let {
                    it.text = numberMultiply.toPlainString()
                }
            }
        }

    }
}
