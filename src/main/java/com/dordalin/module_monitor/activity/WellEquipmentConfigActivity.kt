/*
 * Shows the paged list of equipment configuration entries for the one well passed in through the
 * launch intent, filtered by one device type at a time. initEvents wires the refresh layout so
 * that pull-to-refresh, load-more, error taps, restarts and filter changes all set pageNum and
 * call requestData. The view model answers through equipResultList, and observe either replaces or
 * extends the adapter's rows depending on pageNum. Failed list queries come back through onError,
 * which rolls back pageNum. Tapping a row opens the add/edit screen for that entry.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import android.view.View
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.EquipmentConfigAdapter
import com.dordalin.module_monitor.bean.EquipmentConfigBean
import com.dordalin.module_monitor.bean.WellEquipmentTypeBean
import com.dordalin.module_monitor.bean.node.WellBean
import com.dordalin.module_monitor.vm.WellEquipmentConfigViewModel
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.widget.TitleBarView
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import com.drarerix.lib_xpopup.CommonDialogUtils

/**
 *功能：井配置参数
 */
class WellEquipmentConfigActivity : BaseVmActivity<WellEquipmentConfigViewModel>() {

    private var wellBean: WellBean? = null
    private var pageNum = 1

    private var deviceTypeCheckPos = 0
    /**
     * Starts on the first type so that it matches deviceTypeCheckPos 0; the two must always point
     * at the same list entry.
     */
    private var deviceCode: String = equipmentTypeList[0].code

    companion object {
        private const val WELL_BEAN = "well_bean"
        /**
         * The filter dialog's item positions are indexes into this list, so the "which" it returns
         * maps straight back to an entry's code.
         */
        var equipmentTypeList = arrayListOf(
            WellEquipmentTypeBean("平台气举", "0856"),
            WellEquipmentTypeBean("流程气举", "0857"),
            WellEquipmentTypeBean("外输增压设备", "0854")
        )
        @JvmStatic
        fun jump(context: Context, wellBean: WellBean) {
            val intent = Intent(context, WellEquipmentConfigActivity::class.java)
            intent.putExtra(WELL_BEAN, wellBean)
            context.startActivity(intent)
        }
    }

    private var mAdapter: EquipmentConfigAdapter? = null

    override fun initEvents() {
        // If the extra is absent this is null, and requestData then returns without asking the
        // view model for anything.
        wellBean = intent.getSerializableExtra(WELL_BEAN) as WellBean?

        findViewById<TitleBarView>(R.id.titleBar)?.apply {
            setTitleText("（${wellBean?.name ?: ""}${if (wellBean?.type == "3") "场站" else "井"}）" + "井设备配置")
        }

        val power = UserInfoStore.getPermission()
        if (power.contains("platf:basedata:wellequipmentconfig:add") && wellBean?.type == "4") {
        }

        findViewById<EmptyLayout>(R.id.emptyLayout)?.let {
            mAdapter = EquipmentConfigAdapter(arrayListOf())
            // After the edit screen closes, onRestart reloads page 1, so any change shows up in
            // the list.
            mAdapter?.setOnItemClickListener { adapter, _, position ->
                val equipmentConfigBean = adapter.data[position] as EquipmentConfigBean
                AddOrEditWellEquipmentConfigActivity.jump(this, wellBean, equipmentConfigBean)
            }
            it.setErrorClickListener {
                //错误提示图片点击事件
                requestData()
            }
            it.onRefreshListener = object : MaterialRefreshListener {
                override fun onRefresh() {
                    pageNum = 1
                    requestData()
                }

                override fun onRefreshLoadMore() {
                    // pageNum is raised before the request; onError lowers it again if the load
                    // fails.
                    pageNum += 1
                    requestData()
                }

            }
            it.setMode(1)
            it.setAdapter(mAdapter)
            it.pullToRefreshView?.autoRefresh()
        }

        setOnClickListener(
            intArrayOf(R.id.ivfilter)
        )
    }

    override fun onRestart() {
        super.onRestart()
        pageNum = 1
        requestData()
    }

    private fun requestData() {
        // The full-screen loading state appears only for a first page with no rows yet, so a
        // refresh over existing rows keeps them visible.
        if (pageNum == 1 && mAdapter?.data?.size == 0) {
            findViewById<EmptyLayout>(R.id.emptyLayout)?.showLoading()
        }
        mViewModel.equipmentConfigList(
            pageNum, wellBean ?: return, deviceCode
        )
    }

    override fun observe() {
        mViewModel.equipResultList.observe(this) {
            // Page 1 replaces the rows, which covers refresh, restart and a filter change; any
            // later page appends to the rows already shown.
            if (pageNum == 1) {
                mAdapter?.data?.clear()
            }
            mAdapter?.addData(it)
            if ((mAdapter?.data?.size ?: 0) == 0) {
                findViewById<EmptyLayout>(R.id.emptyLayout)?.showEmpty()
            } else {
                findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
            }
            // Compares the size of the returned page: a page of fewer than 20 rows is the last one
            // and turns load-more off.
            if (it.size < 20) {
                findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(
                    true
                )
            } else {
                findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(
                    false
                )
            }
            findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
        }
    }

    override fun onSuccess(successState: Int, successMsg: String) {}

    override fun onError(errorState: Int, errorMsg: String) {
        // Only list query failures are handled here; other error states are ignored.
        if (errorState == WellEquipmentConfigViewModel.QUERY_FAILED) {//列表
            // This undoes the increment from load-more, so the next attempt asks for the same page
            // again. For example, if page 3 fails, pageNum drops back to 2 and the next load-more
            // requests page 3.
            if (pageNum > 1) {
                pageNum -= 1
            }
            // The error view, whose tap retries, replaces the list only when there is nothing to
            // show; otherwise a toast keeps the loaded rows visible.
            if (mAdapter?.data?.size == 0) {
                findViewById<EmptyLayout>(R.id.emptyLayout)?.showError(errorMsg)
            } else {
                errorMsg.toastFailedMiddle()
            }
            findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
        }
    }

    override fun onSingleClick(view: View) {
        when (view.id) {
            R.id.ivfilter -> {
                // Picking a type stores both its position and its code, then reloads from page 1,
                // so observe clears the previous type's rows.
                CommonDialogUtils.showBottomListPop(
                    this,
                    items = equipmentTypeList.map { it.name }.toTypedArray(),
                    checkedPosition = deviceTypeCheckPos,
                    actionSheetCallback = { which, _ ->
                        deviceTypeCheckPos = which
                        deviceCode = equipmentTypeList[which].code
                        pageNum = 1
                        requestData()
                    })
            }
        }
    }

    override fun getLayoutResId() = R.layout.main_activity_well_equipment_config

    override fun viewModelClass(): Class<WellEquipmentConfigViewModel> {
        return WellEquipmentConfigViewModel::class.java
    }
}
