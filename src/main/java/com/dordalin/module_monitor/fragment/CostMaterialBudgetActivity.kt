/*
 * Shows a project's package cost budget as a refreshable list with a formatted grand total. jump
 * puts the project into the intent, and initEvents reads it back. initEvents then sets up the
 * adapter and the EmptyLayout's refresh and retry callbacks, and calls requestData to ask the view
 * model for the data. Results arrive through observe, which replaces the whole list. onError
 * chooses between a full-page error and a toast, depending on whether rows are already on screen.
 */
package com.dordalin.module_monitor.fragment

import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.CostMaterialBudgetAdapter
import com.dordalin.module_monitor.bean.CostMaterialBudgetBean
import com.dordalin.module_monitor.vm.CostMaterialBudgetViewModel
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import java.math.BigDecimal
import java.text.DecimalFormat

/**
 * 物料成本预算
 */
class CostMaterialBudgetActivity : BaseVmActivity<CostMaterialBudgetViewModel>() {

    /**
     * Created in initEvents only when the layout contains the emptyLayout view. requestData,
     * observe and onError all use its row count to choose between the loading, empty and error
     * states.
     */
    private var mAdapter: CostMaterialBudgetAdapter? = null
    /**
     * Project read back from the intent; requestData sends no request while this is null.
     */
    private var proBean: ProBean? = null

    override fun getLayoutResId() = R.layout.main_fragment_cost_material_budget


    override fun initEvents() {
        proBean = intent?.getSerializableExtra(PRO_BEAN) as? ProBean
        val view = findViewById<TextView>(R.id.tvTotal)
        // Shows the project name until observe writes the budget total into the same view.
        view?.text = proBean?.projectName.orEmpty()
        val emptyLayout = findViewById<EmptyLayout>(R.id.emptyLayout)
        emptyLayout?.let {
            val adapter = CostMaterialBudgetAdapter(arrayListOf())
            adapter.setOnItemClickListener { adapter, _, position ->
                val bean = adapter.data[position] as CostMaterialBudgetBean
            }
            mAdapter = adapter
            it.setAdapter(mAdapter)
            it.setMode(1)
            it.setErrorClickListener {
                requestData()
            }
            // Pull-to-refresh and load-more both reload the whole list, because the results are
            // not paged.
            it.setOnRefreshListener(object : MaterialRefreshListener {
                override fun onRefresh() {
                   requestData()
                }

                override fun onRefreshLoadMore() {
                    requestData()
                }

            })
        }


        requestData()
    }


    //请求数据
    private fun requestData() {
        // The loading page appears only when there are no rows, so a refresh keeps existing rows
        // visible. If mAdapter is null, the size is null rather than 0, so no loading page is
        // shown.
        if (mAdapter?.data?.size == 0) {
            findViewById<EmptyLayout>(R.id.emptyLayout)?.showLoading()
        }
        mViewModel.costMaterialList(proBean?: return)
    }

    override fun observe() {
        // Each result replaces the rows instead of appending to them, so repeated refreshes never
        // duplicate entries.
        mViewModel.costMaterialBudgetBean.observe(this) {
            val view = findViewById<TextView>(R.id.tvTotal)
            view?.text = "总物料成本预算 ${formatPrice(BigDecimal(it.total))}元"
            mAdapter?.data?.clear()
            mAdapter?.addData(it.dataList)
            if ((mAdapter?.data?.size ?: 0) == 0) {
                findViewById<EmptyLayout>(R.id.emptyLayout)?.showEmpty()
            } else {
                findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
            }

            findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
            // No more data is set after every result, so load-more does not fetch the same full
            // list again.
            findViewById<EmptyLayout>(R.id.emptyLayout)?.getPullToRefreshView()?.setNoMoreData(true)
        }
    }


    override fun onError(errorState: Int, errorMsg: String) {
        // Only list-query failures are handled here; any other error state is ignored.
        if (errorState != CostMaterialBudgetViewModel.QUERY_LIST_FAILED) return
        // With no rows, the error page is shown, and tapping it retries through requestData. With
        // rows, the old list stays visible and the message is shown as a toast.
        if ((mAdapter?.data?.size ?: 0) == 0) {
            findViewById<EmptyLayout>(R.id.emptyLayout)?.showError(errorMsg)
        } else {
            findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
            findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
            errorMsg.toastFailedMiddle()
        }
    }

    override fun viewModelClass(): Class<CostMaterialBudgetViewModel> {
        return CostMaterialBudgetViewModel::class.java
    }

    /**
     * 格式化价格
     */
    fun formatPrice(price: BigDecimal): String {
        // Always shows two decimals with grouping, e.g. 1234567.5 becomes 1,234,567.50 and 0
        // becomes 0.00. DecimalFormat rounds half-even by default and uses the device locale's
        // separators.
        val df = DecimalFormat("#,##0.00")
        return df.format(price)
    }

    companion object {
        /**
         * Key shared by jump and initEvents; both must use this same string.
         */
        private const val PRO_BEAN = "pro_bean"

        @JvmStatic
        fun jump(context: Context, proBean: ProBean) {
            val intent = Intent(context, CostMaterialBudgetActivity::class.java)
            intent.putExtra(PRO_BEAN, proBean)
            context.startActivity(intent)
        }

    }
}
