/*
 * Shows a bottom sheet listing the shared MonitorConstants.nodeList tree of blocks, stations and
 * wells, and reports a tapped well or station through the operation callback. Construction runs
 * locateWell, which changes the shared tree: it collapses every block except the one containing
 * wellID and stores a row index in currentIndex. initEvents then gives the same tree to the
 * adapter and, on the first layout, smooth-scrolls toward that index.
 */
package com.dordalin.module_monitor.widget

import android.view.ViewTreeObserver
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.node.NodeSectionAdapter
import com.dordalin.module_monitor.bean.node.BlockBean
import com.dordalin.module_monitor.bean.node.WellBean
import com.dordalin.module_monitor.bean.node.WellStationBean
import com.dordalin.module_monitor.constants.MonitorConstants
import com.dordalin.module_monitor.listener.BottomDialogOperationCallback
import com.drarerix.lib_base.base.BaseBottomSheetDialogFragment
import com.drarerix.lib_utils.util.ScreenUtils

/**
 * 二级井站Dialog
 */
class SubWellChooseDialog constructor(
    subCurrentIndex: Int = 0,
    private var wellID: String = "",
    private var operationCallback: BottomDialogOperationCallback? = null
) : BaseBottomSheetDialogFragment() {
    private lateinit var mAdapter: NodeSectionAdapter
    private var isFirstShow = true
    private var currentIndex = 0

    /**
     * The fields above are initialised first, in declaration order, so currentIndex starts at 0
     * before locateWell writes to it. Placing this block above them would reset the result.
     */
    init {
        locateWell()
    }

    /**
     * In the first pass, a station or well matches when its id or pid equals wellID; its block is
     * expanded and the block index is stored, and the last matching block wins. The second pass
     * walks that block, adding 1 per station and per well until the match. Example: block index 1,
     * target is the second well under its first station, giving 1 + 1 + 1 + 1 = 4.
     */
    private fun locateWell() {
        var blockIndex = 0
        MonitorConstants.nodeList.forEach { block ->
            val isBlock = block is BlockBean
            if (isBlock) {
                (block as BlockBean).isExpanded = false
            }
            block.childNode?.forEach { station ->
                val tempStation = station as WellStationBean
                if (tempStation.id == wellID
                    || tempStation.pid == wellID
                ) {
                    currentIndex = blockIndex
                    if (isBlock) {
                        (block as BlockBean).isExpanded = true
                    }
                }
                station.childNode?.forEach { well ->
                    val tempWell = well as WellBean
                    if (tempWell.id == wellID || tempWell.pid == wellID) {
                        currentIndex = blockIndex
                        if (isBlock) {
                            (block as BlockBean).isExpanded = true
                        }
                    }
                }
            }
            blockIndex++
        }
        // An empty nodeList skips the count and leaves currentIndex at 0. With no match,
        // currentIndex is 0 and block 0 is counted to its end.
        if (MonitorConstants.nodeList.isNotEmpty()) {
            // 在当前区块内逐项累加下标，定位到目标井站所在位置
            MonitorConstants.nodeList[currentIndex].childNode?.forEach { station ->
                currentIndex++
                val tempStation = station as WellStationBean
                if (tempStation.id == wellID
                    || tempStation.pid == wellID
                ) {
                    // The forEach lambdas are inline, so this return leaves locateWell itself and
                    // stops the count at the match.
                    return
                }
                station.childNode?.forEach { well ->
                    currentIndex++
                    if ((well as WellBean).id == wellID || well.pid == wellID) {
                        return
                    }
                }
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_sub_well_station_choose_dialog_layout
    }

    override fun getDialogHeight(): Int {
        return (ScreenUtils.getAppScreenHeight() * 0.85).toInt()
    }

    override fun initEvents() {
        view!!.findViewById<ImageView>(R.id.ivDismissDialog)?.setOnClickListener {
            dismiss()
        }
        view!!.findViewById<RecyclerView>(R.id.recyclerView)?.run {
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(mContext)
            mAdapter = NodeSectionAdapter(false, false).apply {
                setClickNodeListener(object : NodeSectionAdapter.OnClickNodeListener {
                    override fun onClickWell(wellBean: WellBean, currentIndex: Int) {
                        // The sheet closes before the callback, which receives the clicked well
                        // and the adapter's index unchanged.
                        dismiss()
                        operationCallback?.onClickPositiveBtn(wellBean, currentIndex)
                    }

                    override fun onClickStation(wellBean: WellBean, currentIndex: Int) {
                        dismiss()
                        operationCallback?.onClickPositiveBtn(wellBean, currentIndex)
                    }
                })
            }
            adapter = mAdapter
            mAdapter.setList(MonitorConstants.nodeList)
            if (currentIndex != -1) {
                // isFirstShow restricts the scroll to the first time initEvents runs on this
                // instance.
                if (isFirstShow) {
                    this@SubWellChooseDialog.view!!.findViewById<RecyclerView>(R.id.recyclerView).viewTreeObserver.addOnGlobalLayoutListener(
                        object : ViewTreeObserver.OnGlobalLayoutListener {
                            // Visible rows are known only after layout. The listener removes
                            // itself, so it fires once.
                            override fun onGlobalLayout() {
                                this@SubWellChooseDialog.view!!.findViewById<RecyclerView>(R.id.recyclerView).viewTreeObserver
                                    .removeOnGlobalLayoutListener(this)
                                val firstVisibleItem =
                                    (this@SubWellChooseDialog.view!!.findViewById<RecyclerView>(R.id.recyclerView)
                                        ?.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition()
                                        ?: -1
                                val lastVisibleItem =
                                    (this@SubWellChooseDialog.view!!.findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition()
                                        ?: -1
                                // The scroll target adds half the visible rows so the target row
                                // ends up mid-screen rather than at the edge. With rows 0 to 9
                                // visible the count is 10, so index 4 scrolls to 9. Without a
                                // LinearLayoutManager both ends are -1, the count is 1, and the
                                // scroll goes to currentIndex itself.
                                val visibleItemCount = lastVisibleItem - firstVisibleItem + 1
                                this@SubWellChooseDialog.view!!.findViewById<RecyclerView>(R.id.recyclerView)
                                    ?.smoothScrollToPosition(currentIndex + visibleItemCount / 2)
                            }
                        })
                    isFirstShow = false
                }
            }
        }
    }

    /**
     * This only stores the id. The row index and block expansion were computed in init from the
     * constructor's wellID.
     */
    fun setWellID(wellID: String) {
        this.wellID = wellID
    }
}
