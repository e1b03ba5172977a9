/*
 * Lets the user pick several wells from a block → station → well tree and opens
 * ZhuJiDetailsActivity with them. The tree is cached in MonitorConstants.nodeList. initEvents
 * shows the cache if it has entries and otherwise asks MulChooseViewModel for it. observe turns
 * the flat response into the tree, writes it to the cache and fills the adapter. The right
 * title-bar action reads the selection back from that same cache, not from the adapter.
 */
package com.dordalin.module_monitor.activity

import com.chad.library.adapter.base.entity.node.BaseNode
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.node.NodeSectionAdapter
import com.dordalin.module_monitor.bean.node.BlockBean
import com.dordalin.module_monitor.bean.node.RootFooterNode
import com.dordalin.module_monitor.bean.node.WellBean
import com.dordalin.module_monitor.bean.node.WellStationBean
import com.dordalin.module_monitor.constants.MonitorConstants
import com.dordalin.module_monitor.vm.MulChooseViewModel
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_base.widget.TitleBarView
import com.drarerix.lib_refreshlayout.EmptyLayout

/**
 * 多选
 */
class MulChooseActivity : BaseVmActivity<MulChooseViewModel>() {

    private lateinit var mAdapter: NodeSectionAdapter
    /**
     * Rebuilt on every confirm tap, so it only holds the wells ticked at that moment.
     */
    private var chooseList = arrayListOf<WellBean>()

    override fun viewModelClass(): Class<MulChooseViewModel> = MulChooseViewModel::class.java

    override fun getLayoutResId(): Int {
        return R.layout.main_mul_choose_operation_activity
    }

    override fun initEvents() {
        findViewById<TitleBarView>(R.id.titleBar)?.apply {
            setOnRightTextClickListener {
                chooseList.clear()
                // Walks all three levels of the cached tree and collects each node at the third
                // level whose isChooseZhuji is set.
                MonitorConstants.nodeList.forEach { root ->
                    root.childNode?.forEach { station ->
                        station.childNode?.forEach { wellBean ->
                            if ((wellBean as WellBean).isChooseZhuji) {
                                chooseList.add(wellBean)
                            }
                        }
                    }
                }
                // With nothing ticked, a toast is shown and the detail screen is not opened.
                if (chooseList.isEmpty()) {
                    "请选择井".toastTipMiddle()
                    return@setOnRightTextClickListener
                }

                // The whole selection is passed along with the value 0.
                ZhuJiDetailsActivity.jump(this@MulChooseActivity, chooseList, 0)

            }
        }

        findViewById<EmptyLayout>(R.id.emptyLayout)?.run {
            mAdapter = NodeSectionAdapter(true,false)
            setAdapter(mAdapter)
            setErrorClickListener {
                requestData()
            }
            setMode(0)
        }

        // A non-empty cache is reused without a request. An empty one triggers a load.
        if (MonitorConstants.nodeList.isNotEmpty()){
            mAdapter.setList(MonitorConstants.nodeList)
        }else{
            requestData()
        }
    }

    override fun observe() {
        mViewModel.treeList.observe(this) {
            // Type "2" entries become the roots. The type "3" and type "4" entries are matched to
            // them below through pid.
            val list = it.filter { it.type == "2" }
            // The cache is replaced only when the response has at least one root. Otherwise the
            // entries already there stay.
            if (list.isNotEmpty()) {
                MonitorConstants.nodeList.clear()
            }
            list.forEach { parent ->
                val root = BlockBean().apply {
                    name = parent.name
                    id = parent.id
                    code = parent.code
                    pid = parent.pid
                    runningStatus = parent.runningStatus
                    type = parent.type
                    isExpanded = false
                }


                // Type "3" entries whose pid equals the root's id are used as the station nodes as
                // they are.
                val children = it.filter { parent.id == it.pid && it.type == "3" }
                children.forEachIndexed { firstIndex, secondParent ->
                    val firstNodes = it.filter { secondParent.id == it.pid && it.type == "4" }
                    val wellNodes = arrayListOf<BaseNode>()
                    firstNodes.forEachIndexed { thirdIndex, thirdParent ->
                        val wellItem = WellBean().apply {
                            name = thirdParent.name
                            id = thirdParent.id
                            code = thirdParent.code
                            pid = thirdParent.pid
                            runningStatus = thirdParent.runningStatus
                            type = thirdParent.type
                            subSystem = thirdParent.subSystem
                            alone = thirdParent.alone
                            // Marks the first well of each station.
                            if (thirdIndex==0){
                                firstOne = true
                            }

                            // Only the last well of the last station in the block gets lastOne.
                            // Example: with 2 stations holding 3 wells each, only station 1, well
                            // 2 is flagged.
                            if (firstIndex==children.size-1&&thirdIndex==firstNodes.size-1){
                                lastOne = true
                            }else{
                                lastOne = false
                            }

                        }
                        wellNodes.add(wellItem)
                    }
                    secondParent.setChildNode(wellNodes)
                    // A station gets lastOne only when it is the block's last station and has no
                    // wells. Otherwise its last well carries the flag.
                    if (firstIndex==children.size-1){
                        if (secondParent.childNode?.size==0){

                            secondParent.lastOne = true
                        }else{
                            secondParent.lastOne = false
                        }
                    }else{
                        secondParent.lastOne = false
                    }
                }


                root.setChildNode(children)
                MonitorConstants.nodeList.add(root)
            }

            // The empty check runs before the footer is added, so a tree with only a footer still
            // counts as empty.
            if (MonitorConstants.nodeList.size == 0) {
                findViewById<EmptyLayout>(R.id.emptyLayout)?.showEmpty()
            } else {
                findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
            }
            // The footer node is added after all the roots, as the adapter's final entry.
            MonitorConstants.nodeList.add(RootFooterNode())
            mAdapter.setList(MonitorConstants.nodeList)
            // The whole tree arrives in one response, so loading more is turned off.
            findViewById<EmptyLayout>(R.id.emptyLayout)?.getPullToRefreshView()
                ?.setNoMoreData(true)
        }
    }

    /**
     * 数据
     */
    private fun requestData() {
        // The loading view appears only when nothing is shown yet, so a retry does not blank an
        // existing list.
        if (mAdapter.data.size == 0) {
            findViewById<EmptyLayout>(R.id.emptyLayout)?.showLoading()
        }
        mViewModel.queryListCurWells()
    }

    override fun onError(errorState: Int, errorMsg: String) {
        // Only a failed well query switches to the error view, whose click calls requestData
        // again. Other error states are ignored here.
        if (errorState == MulChooseViewModel.QUERY_WELLS_FAILED) {
            findViewById<EmptyLayout>(R.id.emptyLayout)?.showError(errorMsg)
        }


    }



}
