/*
 * Bottom sheet listing the shared block, station and well tree from MonitorConstants.nodeList so
 * the user can tick wells, then returning the ticked wells to a ZhuJiChooseOperationCallback. The
 * init block collapses every block except those holding wellID and works out that well's row in
 * the flattened list. initEvents binds the tree to a NodeSectionAdapter, scrolls to that row on
 * first show, and on confirm collects each WellBean whose isChooseZhuji is set. The tree is
 * global, so the expansion flags set here stay on the shared nodes after the sheet closes.
 */
package com.dordalin.module_monitor.widget

import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.node.NodeSectionAdapter
import com.dordalin.module_monitor.bean.node.BlockBean
import com.dordalin.module_monitor.bean.node.WellBean
import com.dordalin.module_monitor.bean.node.WellStationBean
import com.dordalin.module_monitor.constants.MonitorConstants
import com.dordalin.module_monitor.listener.ZhuJiChooseOperationCallback
import com.drarerix.lib_base.base.BaseBottomSheetDialogFragment
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_utils.util.LogUtils
import com.drarerix.lib_utils.util.ScreenUtils

class ZhuJiWellChooseDialog(
    private val wellID: String = "",
    private var callBack: ZhuJiChooseOperationCallback? = null
) : BaseBottomSheetDialogFragment() {
    // Section数据 适配器
    private lateinit var mAdapter: NodeSectionAdapter

    // 选中数据
    private val chooseList = ArrayList<WellBean>()

    // 第一次显示
    private var isFirstShow = true

    // 当前选中区块
    private var currentIndex = -1

    /**
     * Every BlockBean is collapsed, then any block holding a well whose id or pid equals wellID is
     * expanded. currentIndex ends as the index of the last such block, or -1 if none matches.
     */
    init {
        var index = 0
        MonitorConstants.nodeList.forEach { node ->
            if (node is BlockBean) {
                node.isExpanded = false
            }
            node.childNode?.forEach { node1 ->
                node1.childNode?.forEach { node2 ->
                    if ((node2 as WellBean).id == wellID || node2.pid == wellID) {
                        currentIndex = index
                        (node as BlockBean)?.isExpanded = true
                    }
                }
            }
            index++
        }
        // 计算wellID在展开列表中的位置
        if (currentIndex != -1) {
            // Turns the block index into a flat row position: each station and each well under the
            // block adds one, and counting stops at the row whose id or pid equals wellID.
            // Example: a block at index 2 whose first station has three non-matching wells, with a
            // match on the second station itself, gives 2 + 1 + 3 + 1 = 6.
            MonitorConstants.nodeList[currentIndex].childNode?.let { stations ->
                loop@ for (node2 in stations) {
                    currentIndex++;
                    if ((node2 as WellStationBean).id == wellID || node2.pid == wellID) break@loop // 跳出
                    for (node3 in node2.childNode.orEmpty()) {
                        currentIndex++;
                        if ((node3 as WellBean).id == wellID || node3.pid == wellID) break@loop // 跳出
                    }
                }
            }
        }
    }

    /**
     * 初始化事件
     */
    override fun initEvents() {
        // 关闭弹出
        requireView().findViewById<ImageView?>(R.id.ivDismissDialog)?.setOnClickListener { dismiss() }

        // 取消
        requireView().findViewById<TextView?>(R.id.tvCancel)?.setOnClickListener { dismiss() }

        // 提交 判断是否包含主计井
        requireView().findViewById<TextView?>(R.id.tvConfirm)?.setOnClickListener {
            // Cleared first so that repeated taps rebuild the list instead of appending
            // duplicates.
            chooseList.clear()
            // Reads the choice flags from the same shared node objects the adapter shows, across
            // all blocks whether expanded or not.
            MonitorConstants.nodeList.forEach { node ->
                node.childNode?.forEach { node1 ->
                    node1.childNode?.forEach { node2 ->
                        val wellBean = node2 as WellBean
                        if (wellBean.isChooseZhuji) {
                            chooseList.add(wellBean)
                        }
                    }
                }
            }
            // When nothing is chosen, the toast shows and the sheet stays open.
            if (chooseList.isEmpty()) {
                "请选择井".toastTipMiddle()
                return@setOnClickListener
            }
            dismiss()
            callBack?.onChoose(chooseList)
        }

        requireView().findViewById<RecyclerView?>(R.id.recyclerView)?.let {
            // The adapter is given the shared nodeList itself, so the expansion set in init
            // decides which rows appear.
            it.setNestedScrollingEnabled(false)
            it.layoutManager = LinearLayoutManager(mContext)
            mAdapter = NodeSectionAdapter(true, false)
            it.adapter = mAdapter
            mAdapter.setList(MonitorConstants.nodeList)
        }

        // The scroll happens once per dialog instance; isFirstShow keeps later calls of initEvents
        // from jumping back to the well.
        if (currentIndex != -1) {
            LogUtils.e("currentBlockIndex = $currentIndex")
            // 首次显示时滚动到当前井
            if (isFirstShow) {
                requireView().findViewById<RecyclerView?>(R.id.recyclerView)
                    ?.scrollToPosition(currentIndex)
                isFirstShow = false
            }
        }
    }

    /**
     * 获取布局id
     */
    override fun getLayoutResId() = R.layout.main_zhu_ji_well_choose_dialog_layout

    /**
     * 固定高度
     */
    override fun getDialogHeight() = (ScreenUtils.getAppScreenHeight() * 0.9).toInt()

}
