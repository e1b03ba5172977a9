/*
 * Shows a project's cost breakdown. The fragment is built with a ProBean in its arguments, reads
 * it back in initEvents, routes the EmptyLayout's refresh, load-more and error-retry actions to
 * one request, and asks the view model for data. When the view model's bean emits, observe writes
 * the formatted total cost and replaces the whole adapter list. It then switches the layout
 * between its empty and content states. No page number is sent, so every action reloads the same
 * full result.
 */
package com.dordalin.module_monitor.activity

import android.os.Bundle
import android.widget.TextView

import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.ExecuteQiJianAdapter
import com.dordalin.module_monitor.vm.ExecuteQiJianViewModel
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener

import java.math.BigDecimal
import java.text.DecimalFormat

class ExecuteQiJianFragment : BaseVMFragment<ExecuteQiJianViewModel>() {

    private var mAdapter: ExecuteQiJianAdapter? = null
    private var proBean: ProBean? = null

    companion object {
        const val PRO_BEAN = "pro_bean"

        @JvmStatic
        fun newInstance(proBean: ProBean) =
            ExecuteQiJianFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(PRO_BEAN, proBean)
                }
            }
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_execute_qijian_fragment
    }

    override fun viewModelClass(): Class<ExecuteQiJianViewModel> {
        return ExecuteQiJianViewModel::class.java
    }

    override fun initEvents() {
        // The safe cast yields null instead of throwing when the argument is missing or of another
        // type; requestData then sends nothing.
        proBean = arguments?.getSerializable(PRO_BEAN) as? ProBean
        view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.let {
            mAdapter = ExecuteQiJianAdapter(ArrayList())
            it.setAdapter(mAdapter)
            it.setMode(1)
            it.setErrorClickListener { requestData() }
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

    override fun observe() {
        mViewModel.bean.observe(this) {
            // A null realCost is read as "0", so the label shows 0.00; a non-numeric string would
            // make the BigDecimal constructor throw.
            view?.findViewById<TextView>(R.id.tvTotal)?.let { tv ->
                tv.text = "总成本 ${formatPrice(
                    BigDecimal(it.realCost ?: "0")
                )}元"
            }
            // Clearing before adding makes each emission replace the list rather than append to
            // it, so repeated refreshes never duplicate rows.
            mAdapter?.data?.clear()
            mAdapter?.addData(it.costValueTotals ?: ArrayList())
            if (mAdapter?.data?.size ?: 0 == 0) {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showEmpty()
            } else {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
            }
            view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
            // Load-more is turned off after every result because the whole list arrives in one
            // response.
            view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView
                ?.setNoMoreData(true)
        }
    }

    override fun onSuccess(successState: Int, successMsg: String) {

    }

    private fun requestData() {
        // Returns without a request when no ProBean was passed.
        mViewModel.executeQiJian(proBean ?: return)
    }

    fun formatPrice(price: BigDecimal): String {
        // Groups thousands and keeps exactly two decimals, using the default locale's symbols; for
        // example, 1234567.5 becomes "1,234,567.50" and 0 becomes "0.00".
        val df = DecimalFormat("#,##0.00")
        return df.format(price)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
