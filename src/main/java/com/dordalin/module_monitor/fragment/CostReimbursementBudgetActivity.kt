/*
 * Shows one project's cost package budget as a single, unpaged list with a formatted total. The
 * project arrives as an intent extra, which `initEvents` reads before it wires the `EmptyLayout`
 * and asks for the first load. Pull-to-refresh, load-more and the error-retry tap all call
 * `requestData`, and each result from the view model replaces the whole list. `onError` picks
 * between a full error screen and a toast, depending on whether rows are already shown.
 */
package com.dordalin.module_monitor.fragment

import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.CostReimbursementBudgetAdapter
import com.dordalin.module_monitor.bean.CostPackageBudgetBean
import com.dordalin.module_monitor.vm.CostReimbursementBudgetViewModel
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import java.math.BigDecimal
import java.text.DecimalFormat

class CostReimbursementBudgetActivity : BaseVmActivity<CostReimbursementBudgetViewModel>() {
    private var proBean: ProBean? = null
    private var mAdapter: CostReimbursementBudgetAdapter? = null


    override fun initEvents() {
        // A missing extra, or one that is not a `ProBean`, leaves `proBean` null, and
        // `requestData` then returns before calling the view model.
        proBean = intent?.getSerializableExtra(PRO_BEAN) as? ProBean

        findViewById<EmptyLayout>(R.id.emptyLayout)?.apply {
            setAdapter(CostReimbursementBudgetAdapter(arrayListOf()).apply {
                mAdapter = this
                setOnItemClickListener { adapter, _, position ->
                    val item = adapter.data[position] as CostPackageBudgetBean
                }
            })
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

        requestData()
    }

    private fun requestData() {
        // The loading placeholder is shown only while the list is empty, so a refresh over
        // existing rows keeps them visible.
        if (mAdapter?.data?.size == 0) {
            findViewById<EmptyLayout>(R.id.emptyLayout)?.showLoading()
        }

        mViewModel.costPackageBudgetList(proBean ?: return)
    }

    override fun observe() {
        mViewModel.apply {
            costPackageBudgetTotalBean.observe(this@CostReimbursementBudgetActivity) {
                findViewById<TextView>(R.id.tvTotal)?.text =
                    "总成本 ${formatPrice(BigDecimal(it.total ?: "0"))}元"
                // Clearing before adding replaces the list outright, so refresh and load-more both
                // end with exactly the latest result.
                mAdapter?.data?.clear()
                mAdapter?.addData(it.dataList)

                if (mAdapter?.data?.size ?: 0 == 0) {
                    findViewById<EmptyLayout>(R.id.emptyLayout)?.showEmpty()
                } else {
                    findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
                }

                findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
                // Load-more is switched off after every result because the whole list comes back
                // in one response.
                findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(true)
            }
        }
    }

    /**
     * The pattern groups thousands and always shows two decimals: 1234.5 gives "1,234.50" and 0
     * gives "0.00". DecimalFormat rounds half-even by default, so 0.125 gives "0.12".
     */
    fun formatPrice(price: BigDecimal): String {
        val decimalFormat = DecimalFormat("#,##0.00")
        return decimalFormat.format(price)
    }

    override fun onError(errorState: Int, errorMsg: String) {
        // Error states other than a failed list query are ignored here.
        if (errorState == CostReimbursementBudgetViewModel.QUERY_LIST_FAILED) {
            // With no rows, the error screen lets the user tap to retry. With rows, they stay on
            // screen, the refresh spinner stops and the message is shown as a toast.
            if ((mAdapter?.data?.size ?: 0) == 0) {
                findViewById<EmptyLayout>(R.id.emptyLayout)?.showError(errorMsg)
            } else {
                findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
                findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
                errorMsg.toastFailedMiddle()
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_fragment_cost_reimbursement_budget
    }

    companion object {
        private const val PRO_BEAN = "pro_bean"

        /**
         * The extra is stored under the same key that `initEvents` reads back.
         */
        @JvmStatic
        fun jump(
            context: Context,
            proBean: ProBean,
        ) {
            val intent = Intent(context, CostReimbursementBudgetActivity::class.java).apply {
                putExtra(PRO_BEAN, proBean)
            }
            context.startActivity(intent)
        }
    }

    override fun viewModelClass(): Class<CostReimbursementBudgetViewModel> {
        return CostReimbursementBudgetViewModel::class.java
    }
}
