/*
 * Screen for choosing which well stations another user is granted. It reads the target user from
 * the intent and asks the view model for the station tree. Type "3" entries are grouped under
 * their type "2" parent blocks. It then loads the user's existing grants and pre-ticks the
 * matching stations before filling the list. The two loads run in sequence: the tree observer
 * starts the grant lookup, and only the grant observer hands nodes to the adapter. Tapping the
 * title bar's right text collects the ticked stations and, after confirmation, sends them to
 * grantWellStation; a success result opens a dialog that leads to MonitorMainActivity.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import com.dordalin.module_library.bean.UserBean
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.node.NodeSectionAdapter
import com.dordalin.module_monitor.bean.node.BlockBean
import com.dordalin.module_monitor.bean.node.RootFooterNode
import com.dordalin.module_monitor.bean.node.WellStationBean
import com.dordalin.module_monitor.vm.WellStationAuthMulChooseViewModel
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_xpopup.CommonDialogUtils
import kotlinx.android.synthetic.main.main_mul_choose_well_station_auth_activity.*

/**
 *
 *  场站授权多选
 *
 */
class WellStationAuthMulChooseActivity : BaseVmActivity<WellStationAuthMulChooseViewModel>() {
    private lateinit var mAdapter: NodeSectionAdapter
    private lateinit var userBean: UserBean
    // Rebuilt from scratch on each right-text tap, so it holds only the stations ticked at that
    // moment.
    private var chooseList = arrayListOf<WellStationBean>()

    override fun viewModelClass(): Class<WellStationAuthMulChooseViewModel> {
        return WellStationAuthMulChooseViewModel::class.java
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_mul_choose_well_station_auth_activity
    }

    override fun initEvents() {
        // Requires a UserBean under USER_BEAN, as jump supplies; the cast throws if it is absent.
        userBean = intent?.getSerializableExtra(USER_BEAN) as UserBean
        mViewModel.nodeList.clear()

        titleBar?.setTitleText("场站授权（${userBean.nickName}）")
        titleBar?.setOnRightTextClickListener {
            chooseList.clear()
            // Walks every block's children and casts each to WellStationBean, so block children
            // must be of that type.
            mViewModel.nodeList.forEach {
                val child = it.childNode?: arrayListOf()
                child.forEach { childItem ->
                    if ((childItem as WellStationBean).isChooseStationAuth) {
                        chooseList.add(childItem)
                    }
                }
            }

            if (chooseList.isEmpty()) {
                "请选择要授权的场站".toastTipMiddle()
            } else {
                showConfirmDialog()
            }
        }

        emptyLayout?.run {
            // Created before the first queryListCurWells call, which reads mAdapter.data.
            mAdapter = NodeSectionAdapter(false, true)
            setAdapter(mAdapter)
            setErrorClickListener {
                queryListCurWells()
            }
            setMode(0)
        }

        queryListCurWells()
    }

    override fun observe() {

        mViewModel.treeList.observe(this) {
            // Example: items {id 1, type "2"} and {pid 1, type "3"} give one collapsed block with
            // one child; a type "3" item whose pid matches no type "2" id is left out.
            val bigList = it.filter { big ->
                big.type == "2"
            }
            if (bigList.isNotEmpty()) {
                mViewModel.nodeList.clear()
            }

            bigList.forEach { big ->

                mViewModel.nodeList.add(
                    BlockBean().apply {
                        name = big.name
                        id = big.id
                        code = big.code
                        pid = big.pid
                        runningStatus = big.runningStatus
                        type = big.type
                        isExpanded = false
                        setChildNode(it.filter { small ->
                            big.id == small.pid && small.type == "3"
                        })
                    }
                )
            }
            // The footer node goes after all blocks and has no station children.
            mViewModel.nodeList.add(RootFooterNode())


            // 场站授权回填
            loadUserStations()
        }

        mViewModel.authStationBean.observe(this) {
            // checkedKeys holds ids of stations already granted; a matching child is ticked, and
            // nothing here clears a tick.
            mViewModel.nodeList.forEach { big ->
                val child = big.childNode?: arrayListOf()
                child.forEach { small ->
                    small as WellStationBean
                    val selectIndex = it.checkedKeys.indexOfFirst { well ->
                        well == small.id
                    }
                    if (selectIndex != -1) {
                        small.isChooseStationAuth = true
                    }
                }
            }
            mAdapter.setList(mViewModel.nodeList)

            if (mViewModel.nodeList.size == 0) {
                emptyLayout?.showEmpty()
            } else {
                emptyLayout?.showView()
            }
            // The whole tree arrives in one response, so pull-to-refresh is told there is nothing
            // further to load.
            emptyLayout?.pullToRefreshView?.setNoMoreData(true)
        }
    }

    private fun queryListCurWells() {
        // The loading view appears only when the list is empty; a retry with data keeps the
        // current list visible.
        if (mAdapter.data.size == 0) {
            emptyLayout?.showLoading()
        }
        mViewModel.queryListCurWells()
    }

    /**
     *  授权用户查询我的场站
     */
    private fun loadUserStations() {
        mViewModel.loadUserStations(userBean)
    }

    override fun onError(errorState: Int, errorMsg: String) {
        // Only a failed tree load switches to the error view, whose click retries the query.
        if (errorState == WellStationAuthMulChooseViewModel.QUERY_WELLS_FAILED) {
            emptyLayout?.showError(errorMsg)
        }
    }

    override fun onSuccess(successState: Int, successMsg: String) {
        when (successState) {
            WellStationAuthMulChooseViewModel.AUTH_SUCCESS -> {
                showTipDialog()
            }
        }
    }

    /**
     *  显示授权提示框
     */
    private fun showConfirmDialog() {
        val sb = StringBuffer()
        // Example: stations A and B give "A,B," and the trailing comma is then removed, giving
        // "A,B".
        chooseList.forEach {
            sb.append("${it.name},")
        }

        if (sb.endsWith(",")) {
            sb.deleteCharAt(sb.length - 1)
        }

        CommonDialogUtils.showConfirmDialog(
            context = this,
            title = "提示",
            content = "请确认是否授权勾选的场站？（$sb）",
            onConfirmFun = {
                mViewModel.grantWellStation(userBean, chooseList)
            }
        )
    }

    /**
     *  显示授权成功后提示框
     */
    private fun showTipDialog() {

        CommonDialogUtils.showConfirmDialog(
            context = this,
            title = "提示",
            content = "授权成功！请告知被授权人重新登录app即可查看相关场站。",
            confirmText = "确定",
            isShowCancelButton = false,
            onConfirmFun = {
                startActivity(MonitorMainActivity::class.java)
            }
        )
    }

    companion object {
        /**
         * Shared key between jump, which writes the extra, and initEvents, which reads it.
         */
        const val USER_BEAN = "user_bean"

        @JvmStatic
        fun jump(context: Context, userBean: UserBean) {
            Intent(context, WellStationAuthMulChooseActivity::class.java).apply {
                putExtra(USER_BEAN, userBean)
            }.run {
                context.startActivity(this)
            }
        }
    }
}
