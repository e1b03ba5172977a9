/*
 * Shows the live monitoring screen as an expandable tree of areas, stations and wells, built from
 * the flat list that MonitorViewModel publishes in treeList. initEvents wires the refresh layout,
 * the title bar and the click targets, then starts the first load through requestData, which
 * passes the current anonymous flag to the well query. observe turns each result into nodes and
 * fills the adapter. It also rebuilds the shared MonitorConstants.nodeList copy and gathers the
 * wells whose subSystem contains "0710" for the dosing shortcut. onResume refreshes the event and
 * alarm counters shown as badges, and the extra menu entries depend on the permission values read
 * from UserInfoStore.
 */
package com.dordalin.module_monitor.fragment

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.chad.library.adapter.base.entity.node.BaseNode
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.LanYanBlockListActivity
import com.dordalin.module_monitor.activity.MulChooseActivity
import com.dordalin.module_monitor.activity.RTUWarningActivity
import com.dordalin.module_monitor.activity.SearchActivity
import com.dordalin.module_monitor.activity.ZhuJiDetailsActivity
import com.dordalin.module_monitor.adapter.node.NodeSectionAdapter
import com.dordalin.module_monitor.bean.EventWarningNumBean
import com.dordalin.module_monitor.bean.node.BlockBean
import com.dordalin.module_monitor.bean.node.RootFooterNode
import com.dordalin.module_monitor.bean.node.WellBean
import com.dordalin.module_monitor.bean.node.WellStationBean
import com.dordalin.module_monitor.constants.MonitorConstants
import com.dordalin.module_monitor.vm.MonitorViewModel
import com.drarerix.lib_base.base.BaseActivity
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.base.CommonActivity
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import com.drarerix.lib_utils.util.ClickUtils
import com.drarerix.lib_xpopup.CommonDialogUtils
import com.drarerix.lib_zxing.utils.ScanUtils
import kotlinx.android.synthetic.main.main_monitor_fragment.*

/**
 * Desc：实时监控
 */
class MonitorFragment : BaseVMFragment<MonitorViewModel>() {

    // Assigned only inside initEvents, and only when emptyLayout is present; requestData and the
    // treeList observer both read it, so they depend on initEvents having run first.
    private lateinit var mAdapter: NodeSectionAdapter // 树状结构的节点

    // Read once from UserInfoStore when the fragment is built; the "切换匿名" menu entry flips it
    // locally, saves it back, and every well query sends it.
    private var isAnonymous = UserInfoStore.anonymous
    // Read once when the fragment is built; the more-operations menu checks it with contains to
    // decide which optional entries to append.
    private var permissions = UserInfoStore.permission

    // Permission strings looked up in permissions; each one that is present adds one extra entry
    // to the more-operations popup.
    companion object {
        val rtu_permission = "monitor:actuator:index" // 执行器
        val anonymous_permission = "monitor:config:tree:change" // 匿名
        val lanYan_permission = "monitor:app:wellcurcount" // 数据监控
    }

    // Wells of type "4" whose subSystem contains "0710", cleared and refilled on every tree
    // update; "全选" hands this list to ZhuJiDetailsActivity, and when it is empty a toast is shown
    // instead.
    private val all0710WellList: ArrayList<WellBean> = ArrayList()

    /**
     * 初始化控件事件监听
     */
    override fun initEvents() {
        emptyLayout?.run {
            mAdapter = NodeSectionAdapter(false, false)
            this.setAdapter(mAdapter)
            // Tapping the error view retries the same query that pull-to-refresh runs.
            this.setErrorClickListener { requestData() }
            this.setMode(2)
            // Pull-to-refresh reloads the whole tree; load-more does nothing, because the observer
            // always marks the list as having no more data.
            this.setOnRefreshListener(object : MaterialRefreshListener {
                override fun onRefresh() {
                    requestData()
                }

                override fun onRefreshLoadMore() {

                }
            })
        }

        // onTriggerClick scrolls the list smoothly back to its first item; onBeforeTriggerClick
        // receives the running click count but does nothing with it.
        titleBar?.titleTextView?.setOnClickListener(object : ClickUtils.OnMultiClickListener(2) {

            override fun onTriggerClick(v: View)  {
                emptyLayout?.listView?.run { smoothScrollToPosition(0) }
            }

            override fun onBeforeTriggerClick(v: View, count: Int) {

            }
        })

        // Registers these views with the base fragment so that their taps reach onSingleClick.
        setOnClickListener(
                R.id.ivSearch, R.id.rlWarning, R.id.rlEvent, R.id.ivZhuJi, R.id.ivMoreOperation
        )

        // First load; because the adapter is still empty at this point, requestData also shows the
        // loading state.
        requestData()
    }

    // Dispatches on view id; the dosing, search, warning and event shortcuts here repeat entries
    // from the more-operations popup.
    override fun onSingleClick(view: View) {
        when (view.id) {
            R.id.ivZhuJi -> { // 注剂
                mContext?.let {
                    CommonDialogUtils.showCenterListWithCheckPop(
                            it,
                            "请选择查看方式（注剂）",
                            arrayOf(
                                    "多选",
                                    "全选"),
                            -1) { position, text ->
                        when (position) {
                            0 -> { // 多选
                                (mContext as? BaseActivity)?.startActivity(MulChooseActivity::class.java)
                            }
                            1 -> { // 全选
                                // Returns from the dialog callback only, so nothing is opened when
                                // no 0710 wells were found in the last tree update.
                                if (all0710WellList.isEmpty()) {
                                    "暂无小型化泡排的井供你选择".toastTipMiddle()
                                    return@showCenterListWithCheckPop
                                }
                                mContext?.let { ctx ->
                                    ZhuJiDetailsActivity.jump(ctx, all0710WellList, 1)
                                }
                            }
                        }
                    }
                }
            }
            R.id.ivSearch -> { // 搜索
                mContext?.let { SearchActivity.jump(it) }
            }
            // Opens WarningFragment inside CommonActivity with in_type set to 0; the event
            // shortcut below does the same with EventFragment.
            R.id.rlWarning -> { // 报警
                val bundle = Bundle()
                bundle.putInt("in_type", 0)
                CommonActivity.startNewFragment(activity, WarningFragment::class.java, bundle)
            }
            R.id.rlEvent -> { // 事件
                val bundle = Bundle()
                bundle.putInt("in_type", 0)
                CommonActivity.startNewFragment(activity, EventFragment::class.java, bundle)
            }
            R.id.ivMoreOperation -> { // 更多操作
                // textLists and iconLists are filled in parallel, so index i of one must always
                // match index i of the other; the optional entries are appended to both together.
                val textLists = arrayListOf<String>()
                textLists.add("搜索")
                textLists.add("扫一扫")
                textLists.add("注剂")

                val iconLists = arrayListOf<Int>()
                iconLists.add(R.drawable.icon_search)
                iconLists.add(R.drawable.code_scan_black)
                iconLists.add(R.drawable.icon_jiaru)

                // Each permission check appends one optional entry; with all three permissions the
                // popup has six entries, with none it has three.
                if (permissions.contains(rtu_permission)) {
                    textLists.add("执行器")
                    iconLists.add(R.drawable.icon_zhixingqi_warning)
                }

                if (permissions.contains(anonymous_permission)) {
                    textLists.add("切换匿名")
                    iconLists.add(R.drawable.icon_any_change)
                }

                if (permissions.contains(lanYan_permission)) {
                    textLists.add("数据监控")
                    iconLists.add(R.drawable.icon_monitor_lanyan)
                }

                mContext?.let {
                    // The selection callback switches on the entry text rather than on position,
                    // because positions shift depending on which optional entries were added.
                    CommonDialogUtils.showAttachListPop(
                            it,
                            ivMoreOperation,
                            textLists.toTypedArray(),
                            iconLists.toIntArray()) { position, text ->
                        when (text) {
                            "搜索" -> { // 搜索
                                mContext?.let { SearchActivity.jump(it) }
                            }
                            "扫一扫" -> {
                                (mContext as? Activity)?.let {
                                    // Starts scanning only when the context is an Activity;
                                    // otherwise the entry does nothing.
                                    ScanUtils.scan(
                                            it
                                    )
                                }
                            }
                            "注剂" -> {
                                mContext?.let {
                                    CommonDialogUtils.showCenterListWithCheckPop(
                                            it,
                                            "请选择查看方式（注剂）",
                                            arrayOf(
                                                    "多选",
                                                    "全选"),
                                            -1) { position, text ->
                                        when (position) {
                                            0 -> { // 多选
                                                (mContext as? BaseActivity)?.startActivity(MulChooseActivity::class.java)
                                            }
                                            1 -> { // 全选
                                                if (all0710WellList.isEmpty()) {
                                                    "暂无小型化泡排的井供你选择".toastTipMiddle()
                                                    return@showCenterListWithCheckPop
                                                }
                                                mContext?.let { ctx ->
                                                    ZhuJiDetailsActivity.jump(ctx, all0710WellList, 1)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            "执行器" -> {
                                mContext?.let { RTUWarningActivity.jump(it) }
                            }
                            "切换匿名" -> { // 切换匿名
                                // Toggles between "0" and "1"; any stored value other than "0"
                                // becomes "0".
                                isAnonymous = if (isAnonymous == "0") "1" else "0"
                                // Saves the new flag before reloading, so the query and later
                                // fragments see the same value.
                                UserInfoStore.run { saveAnonymous(isAnonymous) }
                                requestData()
                            }
                            "数据监控" -> {
                                mContext?.let { LanYanBlockListActivity.jump(it) }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the badges update after returning from the warning or event
        // screens.
        getMViewModel().run { queryEventWarningNumber() }
    }

    private fun requestData() {
        // The loading view appears only while the list is empty; a refresh over existing data
        // keeps the current list on screen.
        if (mAdapter.data.size == 0) {
            emptyLayout?.showLoading();
        }
        mViewModel?.run {
            queryListCurWells(isAnonymous)
        }
    }

    override fun observe() {
        mViewModel?.run {

            treeList.observe(
                    this@MonitorFragment,
                    Observer<ArrayList<WellStationBean>> { result ->
                        // 树状结构
                        val entities = result.run {
                            val items = ArrayList<BaseNode>()
                            // Type codes follow the inline comments: "2" is an area, "3" is a
                            // station and "4" is a well.
                            val blocks = this.filter { it.type == "2" } // 区域

                            // The shared node list is cleared only when at least one area arrives
                            // in this result.
                            if (blocks.isNotEmpty()) MonitorConstants.nodeList.clear()

                            blocks.forEach { block ->
                                // 树状结构
                                val blockNode = BlockBean().also { node ->
                                    node.run {
                                        name = block.name
                                        id = block.id
                                        code = block.code
                                        pid = block.pid
                                        runningStatus = block.runningStatus
                                        type = block.type
                                        isExpanded = false
                                    }
                                }

                                // Stations are the WellStationBean objects of the result whose pid
                                // equals the area id; they become tree nodes themselves instead of
                                // being copied.
                                val stations = this.filter {
                                    block.id == it.pid && it.type == "3" // 站点
                                }

                                val stationSize = stations.size
                                // 站点
                                for (index in stations.indices) {
                                    // For each station, the whole result is scanned again for
                                    // wells whose pid matches the station id.
                                    val wells = ArrayList<WellStationBean>().also { wells ->
                                        this.forEach wellForEach@{ well ->
                                            if (stations[index].id == well.pid && well.type == "4") { // 井
                                                wells.add(well)
                                            }
                                        }
                                    }

                                    val wellEntities = ArrayList<BaseNode>().also { nodes ->
                                        // 井
                                        for (truePos in wells.indices) {
                                            val wellNode = WellBean().also { node ->
                                                node.run {
                                                    name = wells[truePos].name
                                                    id = wells[truePos].id
                                                    code = wells[truePos].code
                                                    pid = wells[truePos].pid
                                                    runningStatus = wells[truePos].runningStatus
                                                    type = wells[truePos].type

                                                    this.subSystem = wells[truePos].subSystem ?: ""
                                                    alone = wells[truePos].alone
                                                    qjValue = wells[truePos].qjValue
                                                    plValue = wells[truePos].plValue
                                                    ppValue = wells[truePos].ppValue
                                                    fdValue = wells[truePos].fdValue
                                                    dqbValue = wells[truePos].dqbValue
                                                    sscValue = wells[truePos].sscValue

                                                    // firstOne is set only on the first well of each
                                                    // station; every other well keeps whatever value
                                                    // WellBean starts with.
                                                    if (truePos == 0) firstOne = true

                                                    // True only for the last well of the last station in
                                                    // this area; for example, with 2 stations and 3
                                                    // wells in the second, only the well at index 1,
                                                    // truePos 2 is marked.
                                                    lastOne = index == stationSize - 1 && truePos == wells.size - 1
                                                }
                                                nodes.add(node)
                                            }
                                        }
                                    }

                                    // Every station gets its child list, even when it is empty,
                                    // which the lastOne check below depends on.
                                    stations[index].setChildNode(wellEntities)

                                    // 最后一个站点下没有井时，站点本身标记为最后一项
                                    tailrec fun setLastOne(station: BaseNode, index: Int, line: Int) {
                                        if (line == index && station.childNode?.size == 0) {
                                            stations[index].lastOne = true
                                            return
                                        }
                                        stations[index].lastOne = false
                                        return
                                    }
                                    setLastOne(stations[index], index, stationSize - 1)
                                }
                                // The adapter tree and nodeList share these same station objects.
                                blockNode.setChildNode(stations)
                                items.add(blockNode)

                                // A second area node with the same fields is built for the shared
                                // list; its child list is a new ArrayList, but it holds the same
                                // station instances.
                                MonitorConstants.nodeList.add(
                                        BlockBean().also { node ->
                                            node.run {
                                                name = block.name
                                                id = block.id
                                                code = block.code
                                                pid = block.pid
                                                runningStatus = block.runningStatus
                                                type = block.type
                                                isExpanded = false
                                            }
                                            node.setChildNode(ArrayList<BaseNode>(stations))
                                        }
                                )
                            }
                            return@run items
                        }

                        // The empty check runs before the footer is appended, since the footer
                        // would make the size at least 1.
                        if (entities.size == 0) emptyLayout?.showEmpty() else emptyLayout?.showView()
                        // 加入尾巴布局
                        entities.add(RootFooterNode())
                        // The shared list also ends with a footer node, keeping its layout in line
                        // with the adapter's.
                        MonitorConstants.nodeList.add(RootFooterNode())
                        mAdapter.setList(entities)
                        // 设置是否有更多数据的标识，true表示没有更多数据
                        emptyLayout?.pullToRefreshView?.run {
                            // Marks the list as having no more data after every update, which
                            // matches the empty onRefreshLoadMore.
                            setNoMoreData(true)
                        }

                        // Walks the shared list area by station by well; nodes with a null child
                        // list are skipped by the let calls.
                        all0710WellList.clear()
                        for (block in MonitorConstants.nodeList) {
                            (if (block.childNode == null) ArrayList<BaseNode>() else block.childNode)?.let { stations ->
                                for (station in stations) {
                                    if (station.childNode == null) ArrayList<BaseNode>() else station?.childNode?.let { wells ->
                                        for (well in wells) {
                                            (well as WellBean).let { theWell ->
                                                if (theWell.subSystem.contains("0710") && theWell.type == "4") all0710WellList.add(
                                                        theWell
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    })

            // Each badge is hidden when its count is 0 and otherwise shows the number, for example
            // an alarmsNum of 5 shows "5".
            eventWarningNumBean.observe(this@MonitorFragment, Observer<EventWarningNumBean> { data ->
                // 事件
                if (data.eventsNum == 0) {
                    tvEventNumber?.visibility = View.GONE
                } else {
                    tvEventNumber?.visibility = View.VISIBLE
                    tvEventNumber?.text = data.eventsNum.toString()
                }
                // 报警
                if (data.alarmsNum == 0) {
                    tvWarningNumber?.visibility = View.GONE
                } else {
                    tvWarningNumber?.visibility = View.VISIBLE
                    tvWarningNumber?.text = data.alarmsNum.toString()
                }
            })
        }
    }

    override fun onError(errorState: Int, errorMsg: String) {
        // Only a failed well query switches to the error page with its message; other error states
        // leave the view unchanged.
        if (errorState == MonitorViewModel.QUERY_WELLS_FAILED) emptyLayout?.showError(errorMsg)
    }

    override fun getLayoutResId(): Int = R.layout.main_monitor_fragment

    override fun viewModelClass(): Class<MonitorViewModel> = MonitorViewModel::class.java

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
