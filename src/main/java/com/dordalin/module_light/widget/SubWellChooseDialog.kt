/*
 * Bottom sheet that shows LightConstants.nodeList through a NodeSectionAdapter and returns the
 * tapped WellBean through the optional BottomDialogOperationCallback. initEvents wires up the
 * close button, the list, the click listener and then the data, in that order. Picking a station
 * or a well closes the sheet before the callback runs.
 */
package com.dordalin.module_light.widget

import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dordalin.module_light.R
import com.dordalin.module_light.adapter.node.NodeSectionAdapter
import com.dordalin.module_light.bean.WellBean
import com.dordalin.module_light.callback.BottomDialogOperationCallback
import com.dordalin.module_light.constants.LightConstants
import com.drarerix.lib_base.base.BaseBottomSheetDialogFragment
import com.drarerix.lib_utils.util.LogUtils
import com.drarerix.lib_utils.util.ScreenUtils

class SubWellChooseDialog(private var operationCallback:BottomDialogOperationCallback? = null) :BaseBottomSheetDialogFragment() {

    /**
     * Adapter position to jump to when the list first appears; -1 means no jump.
     */
    private var currentBlockIndex = -1
    private lateinit var mAdapter: NodeSectionAdapter
    /**
     * Limits that jump to one time, so a later run of initEvents leaves the user's scroll position
     * alone.
     */
    private var isFirstShow: Boolean = true

    override fun initEvents() {
        requireView().findViewById<ImageView>(R.id.ivDismissDialog)?.setOnClickListener {
            dismiss()
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.let {
            it.isNestedScrollingEnabled = false
            it.layoutManager = LinearLayoutManager(mContext)
            mAdapter = NodeSectionAdapter()
            mAdapter.clickNodeListener = object : NodeSectionAdapter.OnClickNodeListener {
                // Stations and wells follow the same path, so the receiver has to tell them apart
                // from the bean itself.
                override fun onClickStation(wellBean: WellBean) {
                    dismiss()
                    operationCallback?.onClickPositiveBtn(wellBean)
                }

                override fun onClickWell(wellBean: WellBean) {
                    dismiss()
                    operationCallback?.onClickPositiveBtn(wellBean)
                }
            }
            it.adapter = mAdapter
            mAdapter.setList(LightConstants.nodeList)
            if(currentBlockIndex != -1){
                LogUtils.e("currentBlockIndex = $currentBlockIndex")
                if(isFirstShow){
                    requireView().findViewById<RecyclerView>(R.id.recyclerView)?.scrollToPosition(currentBlockIndex)
                    isFirstShow = false
                }
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_sub_well_station_choose_dialog_layout
    }

    override fun getDialogHeight(): Int {
        // The sheet is 85% of the app screen height, e.g. 2000 px gives 1700.
        return (com.drarerix.lib_utils.util.ScreenUtils.getAppScreenHeight() * 0.85).toInt()
    }
}
