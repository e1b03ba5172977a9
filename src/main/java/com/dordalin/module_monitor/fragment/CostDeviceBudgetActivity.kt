/*
 * Shows the device cost budget list and its total for one project, passed in as a ProBean extra
 * through jump. The list is not paged: initial load, refresh and load-more all call requestData,
 * which asks the view model for the whole list of that project. Each result replaces the adapter
 * contents, disables further loading and fills the total text.
 */
package com.dordalin.module_monitor.fragment

import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.lifecycle.Observer
import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.CostDeviceBudgetAdapter
import com.dordalin.module_monitor.bean.CostWorkBudgetBean
import com.dordalin.module_monitor.bean.CostWorkBudgetTotalBean
import com.dordalin.module_monitor.vm.CostDeviceBudgetViewModel
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import java.math.BigDecimal
import java.text.DecimalFormat

class CostDeviceBudgetActivity : BaseVmActivity<CostDeviceBudgetViewModel>() {

    private var mAdapter: CostDeviceBudgetAdapter? = null

    private var proBean: ProBean? = null

    companion object {
        /**
         * Intent extra key shared by jump and initEvents.
         */
        private const val PRO_BEAN = "pro_bean"
        @JvmStatic
        fun jump(context: Context,proBean: ProBean){
            val intent = Intent(context, CostDeviceBudgetActivity::class.java)
            intent.putExtra(PRO_BEAN,proBean)
            context.startActivity(intent)
        }
    }

    override fun initEvents() {
        // The as? cast gives null when the extra is absent or of another type; requestData then
        // makes no request.
        proBean = intent?.getSerializableExtra(PRO_BEAN) as? ProBean
        findViewById<EmptyLayout>(R.id.emptyLayout)?.apply {
            mAdapter = CostDeviceBudgetAdapter(arrayListOf<CostWorkBudgetBean>())
            mAdapter!!.setOnItemClickListener { adapter, _, position ->
                val data = adapter.data[position] as CostWorkBudgetBean
            }
            setAdapter(mAdapter)
            setMode(1)
            setErrorClickListener {
                requestData()
            }
            setOnRefreshListener(object : MaterialRefreshListener {
                override fun onRefresh() {
                    requestData()
                }

                override fun onRefreshLoadMore() {
                    requestData()
                }
            })
        }
        // Loads at once after the views are wired instead of waiting for a user pull.
        requestData()
    }

    override fun getLayoutResId(): Int = R.layout.main_fragment_cost_device_budget

    private fun requestData() {
        // Loading is shown only while there are no rows, so a refresh over existing data keeps
        // them on screen.
        if (mAdapter?.data?.size == 0){
            findViewById<EmptyLayout>(R.id.emptyLayout)?.showLoading()
        }

        // No request is made without a project.
        mViewModel.costDeviceList(proBean?: return)
    }

    override fun viewModelClass(): Class<CostDeviceBudgetViewModel> = CostDeviceBudgetViewModel::class.java

    override fun observe() {
        mViewModel.costWorkBudgetTotalBean.observe(this, Observer<CostWorkBudgetTotalBean>{
            // Every result replaces the list, since the response holds all rows.
            mAdapter?.data?.clear()
            mAdapter?.addData(it.dataList)
            if (mAdapter?.data?.size?: 0 == 0) {
                findViewById<EmptyLayout>(R.id.emptyLayout)?.showEmpty()
            } else {
                findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
            }

            findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
            // Load-more is always turned off because one response carries the entire list.
            findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(true)
            findViewById<TextView>(R.id.tvTotal)?.text = "总成本 ${formatPrice(BigDecimal(it.total))}元"
        })
    }

    /**
     * List errors show the error page when nothing is loaded, or a toast while keeping current
     * rows; the refresh indicator is stopped for every error state.
     */
    override fun onError(errorState: Int, errorMsg: String) {
        if (errorState == CostDeviceBudgetViewModel.QUERY_LIST_FAILED) {
            if (mAdapter?.data?.size?: 0 == 0) {
                findViewById<EmptyLayout>(R.id.emptyLayout)?.showError(errorMsg)
            }else{
                findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
                errorMsg.toastFailedMiddle()
            }
        }
        findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
    }

    /**
     * The pattern groups thousands and fixes two decimals with at least one integer digit, e.g.
     * 1234567.5 becomes "1,234,567.50" and 0 becomes "0.00"; rounding is DecimalFormat's default
     * half-even and separators follow the default locale.
     */
    fun formatPrice(price: BigDecimal): String {
        return DecimalFormat("#,##0.00").format(price)
    }
}
