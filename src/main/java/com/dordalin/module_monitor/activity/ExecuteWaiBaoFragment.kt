/*
 * Shows one ProBean project's cost rows with a formatted total, using the realCost and
 * costValueTotals fields of what the view model posts. newInstance stores the bean in the
 * arguments. initEvents reads it back, puts an adapter into the EmptyLayout, sends error taps,
 * pull-to-refresh and load-more to requestData, and then makes the first request. observe draws
 * each bean the view model publishes in bean.
 */
package com.dordalin.module_monitor.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.TextView

import androidx.lifecycle.Observer

import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.ExecuteWaiBaoAdapter
import com.dordalin.module_monitor.vm.ExecuteWaiBaoViewModel
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener

import java.math.BigDecimal
import java.text.DecimalFormat

import kotlin.jvm.JvmStatic

class ExecuteWaiBaoFragment : BaseVMFragment<ExecuteWaiBaoViewModel>() {

    /**
     * Read from the arguments in initEvents; while it is null, requestData asks for nothing.
     */
    private var proBean: ProBean? = null

    /**
     * Created only when the layout holds an EmptyLayout, otherwise it stays null and every later
     * use skips it through safe calls.
     */
    private var mAdapter: ExecuteWaiBaoAdapter? = null

    companion object {

        const val PRO_BEAN = "pro_bean"

        @JvmStatic
        fun newInstance(proBean: ProBean) =
            ExecuteWaiBaoFragment().apply {
                // The bean is stored under PRO_BEAN in the arguments bundle, which initEvents
                // reads back with the same key.
                arguments = Bundle().apply {
                    putSerializable(PRO_BEAN, proBean)
                }
            }
    }

    override fun initEvents() {
        proBean = arguments?.getSerializable(PRO_BEAN) as? ProBean
        val emptyLayout = view?.findViewById<EmptyLayout>(R.id.emptyLayout)
        if (emptyLayout != null) {
            // Starts empty; observe fills it.
            mAdapter = ExecuteWaiBaoAdapter(arrayListOf())
            emptyLayout.setAdapter(mAdapter)
            emptyLayout.setMode(1)
            emptyLayout.setErrorClickListener {
                requestData()
            }
            // Refresh and load-more both fetch the whole list again, because observe replaces the
            // rows instead of appending.
            emptyLayout.setOnRefreshListener(object : MaterialRefreshListener {
                override fun onRefresh() {
                    requestData()
                }

                override fun onRefreshLoadMore() {
                    requestData()
                }

            })
        }
        setOnClickListener(R.id.tvConfirm)
        requestData()
    }

    @SuppressLint("SetTextI18n")
    override fun observe() {
        mViewModel.bean.observe(this, Observer {
            // A null realCost is treated as "0", so the label reads 总成本 0.00元.
            view?.findViewById<TextView>(R.id.tvTotal)?.text = "总成本 ${formatPrice(BigDecimal(it.realCost ?: "0"))}元"
            // Clearing before adding makes each emission replace the rows.
            mAdapter?.data?.clear()
            mAdapter?.addData(it.costValueTotals ?: arrayListOf())
            // Elvis binds tighter than ==, so a null adapter counts as empty.
            if (mAdapter?.data?.size ?: 0 == 0) {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showEmpty()
            } else {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
            }
            view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
            // Load-more is turned off after each result, since one response carries the full list.
            view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.getPullToRefreshView()
                ?.setNoMoreData(true)
        })
    }

    private fun requestData() {
        // Without a bean it returns before calling the view model.
        mViewModel.executeWaiBao(proBean ?: return)
    }

    override fun getLayoutResId() = R.layout.main_execute_waibao_fragment

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun viewModelClass(): Class<ExecuteWaiBaoViewModel> = ExecuteWaiBaoViewModel::class.java

    fun formatPrice(price: BigDecimal): String {
        // Two decimals with grouping, so 1234.5 gives "1,234.50" in an English locale.
        val formatter = DecimalFormat("#,##0.00")
        return formatter.format(price)
    }

    override fun onSuccess(successState: Int, successMsg: String) {

    }


}
