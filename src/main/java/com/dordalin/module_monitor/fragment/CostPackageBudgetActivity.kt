/*
 * Shows a project's package cost budget as a refreshable list headed by a formatted total. jump
 * passes the project through the intent, and initEvents restores it, wires the adapter, refresh
 * and retry callbacks, and starts the first load. observe replaces the rows whenever the view
 * model publishes a result. onError keeps existing rows and shows a toast, or shows an error page
 * with retry when the list is empty.
 */
package com.dordalin.module_monitor.fragment

import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.CostPackageBudgetAdapter
import com.dordalin.module_monitor.bean.CostPackageBudgetBean
import com.dordalin.module_monitor.vm.CostPackageBudgetViewModel
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import java.math.BigDecimal
import java.text.DecimalFormat

/**
 * 包干成本预算
 */
class CostPackageBudgetActivity : BaseVmActivity<CostPackageBudgetViewModel>() {

    /**
     * Null until initEvents finds the emptyLayout view; its row count decides every state switch
     * in requestData, observe and onError.
     */
    private var mAdapter: CostPackageBudgetAdapter? = null
    /**
     * Project taken from the intent; requestData returns without a request when this is null.
     */
    private var proBean: ProBean? = null

    override fun getLayoutResId() = R.layout.main_fragment_cost_package_budget


    override fun initEvents() {
        proBean = intent?.getSerializableExtra(PRO_BEAN) as? ProBean
        val emptyLayout = findViewById<EmptyLayout>(R.id.emptyLayout)
        emptyLayout?.let {
            val adapter = CostPackageBudgetAdapter(arrayListOf())
            adapter.setOnItemClickListener { adapter, _, position ->
                val bean = adapter.data[position] as CostPackageBudgetBean
            }
            mAdapter = adapter
            it.setAdapter(mAdapter)
            it.setMode(1)
            it.setErrorClickListener {
                requestData()
            }
            // Both refresh and load-more call the same full reload, because there is no page
            // parameter.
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
        // The loading page is shown only while the list is empty, so refreshing a filled list
        // keeps its rows in place.
        if (mAdapter?.data?.size == 0) {
            findViewById<EmptyLayout>(R.id.emptyLayout)?.showLoading()
        }
        mViewModel.costPackageBudgetList(proBean?: return)
    }

    override fun observe() {
        // Clears the rows before adding the new ones, so the list always matches the latest result
        // exactly.
        mViewModel.costPackageBudgetBean.observe(this) {
            val view = findViewById<TextView>(R.id.tvTotal)
            // tvTotal stays as laid out until the first result arrives here.
            view?.text = "总成本 ${formatPrice(BigDecimal(it.total))}元"
            mAdapter?.data?.clear()
            mAdapter?.addData(it.dataList)
            if ((mAdapter?.data?.size ?: 0) == 0) {
                findViewById<EmptyLayout>(R.id.emptyLayout)?.showEmpty()
            } else {
                findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
            }

            findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
            // Set after every result so that load-more never triggers a second fetch of the same
            // complete list.
            findViewById<EmptyLayout>(R.id.emptyLayout)?.getPullToRefreshView()?.setNoMoreData(true)
        }
    }


    override fun onError(errorState: Int, errorMsg: String) {
        // Only list-query failures change the screen here.
        if (errorState != CostPackageBudgetViewModel.QUERY_LIST_FAILED) return
        // An empty list turns into an error page whose tap calls requestData; a filled list stays
        // visible, and the message is shown as a toast.
        if ((mAdapter?.data?.size ?: 0) == 0) {
            findViewById<EmptyLayout>(R.id.emptyLayout)?.showError(errorMsg)
        } else {
            findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
            errorMsg.toastFailedMiddle()
            findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
        }
    }

    override fun viewModelClass(): Class<CostPackageBudgetViewModel> {
        return CostPackageBudgetViewModel::class.java
    }

    /**
     * 格式化价格
     */
    fun formatPrice(price: BigDecimal): String {
        // For example, 98765.432 gives 98,765.43, and 0.125 gives 0.12 because DecimalFormat
        // rounds half-even by default; separators follow the device locale.
        val df = DecimalFormat("#,##0.00")
        return df.format(price)
    }

    companion object {
        /**
         * Must match between jump, which writes the extra, and initEvents, which reads it.
         */
        private const val PRO_BEAN = "pro_bean"

        @JvmStatic
        fun jump(context: Context, proBean: ProBean) {
            val intent = Intent(context, CostPackageBudgetActivity::class.java)
            intent.putExtra(PRO_BEAN, proBean)
            context.startActivity(intent)
        }

    }
}
