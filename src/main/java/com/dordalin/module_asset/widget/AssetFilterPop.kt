/*
 * Bottom popup that filters assets by state, type, own-goods flag and project, and reports the
 * full filter on every change. Each of the two tag lists starts with a selected 全部 entry and keeps
 * a single selection through the beans' isChoose flags, which the adapters read to colour the
 * tags. Every handler updates one of four private fields and then calls callBack, which passes all
 * four current values to the listener and dismisses the popup, so one tap applies one change and
 * closes it.
 */
package com.dordalin.module_asset.widget

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView

import com.dordalin.module_asset.R
import com.dordalin.module_asset.constants.AssetConstants
import com.dordalin.module_library.bean.DataDictBean
import com.dordalin.module_library.bean.ProBean
import com.drarerix.lib_utils.util.ColorUtils
import com.drarerix.lib_xpopup.CommonDialogUtils
import com.drarerix.lib_xpopup.base.BaseBottomPopView
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

/**
 * 资产筛选对话框
 */
class AssetFilterPop(
    val mContext: Context,
    val operationListener: OnOperationListener,
    val list: ArrayList<ProBean>
) :
    BaseBottomPopView(mContext) {

    override fun getImplLayoutId(): Int = R.layout.u_bottom_asset_filter_pop_layout

    /**
     * Built in init, before onCreate wires the adapters; index 0 is the added 全部 entry, so a tag
     * position maps directly onto this list.
     */
    lateinit var assetStateBeanList: ArrayList<DataDictBean>
    lateinit var assetTypeList: ArrayList<DataDictBean>
    private var status: String = ""
    private var category: String = ""
    /**
     * Own-goods flag sent as text: "1" for rbYes and "0" for rbNo; it starts at "0".
     */
    private var mygoods: String = "0"
    /**
     * Id of the chosen project, or empty when none was chosen or the choice was cleared.
     */
    private var searchProjectIds: String = ""

    init {
        assetStateBeanList = ArrayList<DataDictBean>().apply {
            val selectAll = DataDictBean().apply {
                dictLabel = "全部"
                isChoose = true
            }
            add(selectAll)
            addAll(AssetConstants.assetStateBeanList)
        }

        assetTypeList = ArrayList<DataDictBean>().apply {
            val selectAll = DataDictBean().apply {
                dictLabel = "全部"
                isChoose = true
            }
            add(selectAll)
            addAll(AssetConstants.assetTypeList)
        }
    }


    interface OnOperationListener {
        fun onOperation(status: String, category: String, mygoods: String, searchProjectIds: String)
    }

    override fun onCreate() {
        findViewById<TagFlowLayout?>(R.id.assetStateFlowLayout)?.adapter =
            object : TagAdapter<DataDictBean>(assetStateBeanList) {
                override fun getView(
                    parent: FlowLayout?,
                    position: Int,
                    t: DataDictBean?
                ): TextView {
                    val item = LayoutInflater.from(context)
                        .inflate(R.layout.main_item_view_asset_state_flow_layout, null) as TextView

                    // Colour comes from the bean's isChoose flag rather than the adapter's own
                    // selection state, so the click handler must update the flags and then ask for
                    // a redraw.
                    if (assetStateBeanList[position].isChoose) {
                        item.setBackgroundResource(R.drawable.main_solid_blue_20)
                        item.setTextColor(ColorUtils.getColor(R.color.color_white))
                    } else {
                        item.setBackgroundResource(R.drawable.main_solid_f8f8f8_20)
                        item.setTextColor(ColorUtils.getColor(R.color.color_666666))
                    }

                    item.text = assetStateBeanList[position].dictLabel
                    return item
                }

            }


        // Clears every flag and marks the tapped one, leaving exactly one highlighted state;
        // tapping position 2, for example, selects the second entry taken from AssetConstants.
        findViewById<TagFlowLayout?>(R.id.assetStateFlowLayout)?.setOnTagClickListener { view, position, parent ->
            assetStateBeanList.forEach {
                it.isChoose = false
            }
            assetStateBeanList[position].isChoose = true
            // notifyDataChanged rebuilds the tags so getView recolours them from the new flags.
            findViewById<TagFlowLayout?>(R.id.assetStateFlowLayout)?.adapter?.notifyDataChanged()
            status = assetStateBeanList[position].dictValue
            callBack()
            // Returning true consumes the tag click.
            true
        }

        findViewById<TagFlowLayout?>(R.id.assetTypeFlowLayout)?.adapter =
            object : TagAdapter<DataDictBean>(assetTypeList) {
                override fun getView(
                    parent: FlowLayout?,
                    position: Int,
                    t: DataDictBean?
                ): TextView {
                    val item = LayoutInflater.from(context)
                        .inflate(R.layout.main_item_view_asset_state_flow_layout, null) as TextView

                    if (assetTypeList[position].isChoose) {
                        item.setBackgroundResource(R.drawable.main_solid_blue_20)
                        item.setTextColor(ColorUtils.getColor(R.color.color_white))
                    } else {
                        item.setBackgroundResource(R.drawable.main_solid_f8f8f8_20)
                        item.setTextColor(ColorUtils.getColor(R.color.color_666666))
                    }

                    item.text = assetTypeList[position].dictLabel
                    return item
                }

            }


        // Same single-choice scheme as the state tags, but it feeds category instead of status.
        findViewById<TagFlowLayout?>(R.id.assetTypeFlowLayout)?.setOnTagClickListener { view, position, parent ->
            assetTypeList.forEach {
                it.isChoose = false
            }
            assetTypeList[position].isChoose = true
            findViewById<TagFlowLayout?>(R.id.assetTypeFlowLayout)?.adapter?.notifyDataChanged()
            category = assetTypeList[position].dictValue
            callBack()
            true
        }

        // Only the two known ids change mygoods; any other checked id leaves it unchanged and does
        // not call back.
        findViewById<RadioGroup?>(R.id.rgChoose)?.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rbYes -> {
                    mygoods = "1"
                    callBack()
                }
                R.id.rbNo -> {
                    mygoods = "0"
                    callBack()
                }
            }
        }

        findViewById<TextView>(R.id.tvMyPro)?.setOnClickListener {
            // Names are listed in the order of list, so the picked position indexes straight back
            // into list for its id.
            val array = list.map {
                it.projectName
            }.toTypedArray()


            CommonDialogUtils.showBottomListPop(
                mContext, "请选择", array, -1
            ) { position, text ->
                findViewById<TextView>(R.id.tvMyPro)?.text = text
                searchProjectIds = list[position].id
                callBack()
            }
        }

        // Resets the project label and id, then reports, which sends the filter without a project.
        findViewById<ImageView>(R.id.ivClose)?.setOnClickListener {
            findViewById<TextView>(R.id.tvMyPro)?.text = "请选择"
            searchProjectIds = ""
            callBack()
        }
    }

    /**
     * Sends all four fields, not just the one that changed, so the listener receives the complete
     * current filter; dismiss follows, closing the popup after each report.
     */
    private fun callBack() {
        operationListener.onOperation(status, category, mygoods, searchProjectIds)
        dismiss()
    }
}
