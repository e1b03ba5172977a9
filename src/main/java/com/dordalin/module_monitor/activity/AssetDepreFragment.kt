/*
 * Displays a cost summary for one ProBean: a formatted total and a list of cost entries held by an
 * adapter inside an EmptyLayout. The bean comes in through the fragment arguments set by
 * newInstance and is read back in initEvents. Each reload path (first load, pull to refresh,
 * load-more and error retry) goes through requestData to the view model. observe renders each bean
 * the view model publishes, and since nothing is paged, each response replaces the whole list.
 */
package com.dordalin.module_monitor.activity

import android.os.Bundle
import android.widget.TextView

import androidx.lifecycle.Observer

import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.AssetDepreAdapter
import com.dordalin.module_monitor.vm.AssetDepreViewModel
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener

import java.math.BigDecimal
import java.text.DecimalFormat

class AssetDepreFragment : BaseVMFragment<AssetDepreViewModel>() {
    private var mAdapter: AssetDepreAdapter? = null
    /**
     * Stays null when the arguments hold no ProBean, and then requestData sends nothing, so the
     * screen never leaves its initial state.
     */
    private var proBean: ProBean? = null

    companion object {
        const val PRO_BEAN = "pro_bean"

        @JvmStatic
        fun newInstance(proBean: ProBean) = AssetDepreFragment().apply {
            arguments = Bundle().apply {
                putSerializable(PRO_BEAN, proBean)
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_asset_depre_fragment
    }

    override fun initEvents() {
        proBean = arguments?.getSerializable(PRO_BEAN) as? ProBean

        view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.apply {
            val adapter = AssetDepreAdapter(arrayListOf())
            mAdapter = adapter
            setAdapter(adapter)
            setMode(1)
            setErrorClickListener {
                requestData()
            }
            setOnRefreshListener(object : MaterialRefreshListener {
                override fun onRefresh() {
                    requestData()
                }

                // Load-more repeats the full request because the data is not paged, and observe
                // switches load-more off after each result.
                override fun onRefreshLoadMore() {
                    requestData()
                }
            })
        }
        setOnClickListener(R.id.tvConfirm)
        requestData()
    }

    override fun observe() {
        mViewModel.bean.observe(this, Observer { bean ->
            view?.findViewById<TextView>(R.id.tvTotal)?.apply {
                // A null realCost shows as 0.00, while a realCost string that is not a plain
                // decimal number makes the BigDecimal constructor throw.
                text = "总成本 ${formatPrice(BigDecimal(bean.realCost ?: "0"))}元"
            }
            // Clearing before adding replaces the previous result instead of appending to it.
            mAdapter?.data?.clear()
            mAdapter?.addData(bean.costValueTotals ?: arrayListOf())
            if ((mAdapter?.data?.size ?: 0) == 0) {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showEmpty()
            } else {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
            }
            view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
            view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(
                true
            )
        })
    }

    private fun requestData() {
        proBean?.let {
            mViewModel.assetDepre(it)
        }
    }

    override fun onSuccess(successState: Int, successMsg: String) {

    }

    override fun viewModelClass(): Class<AssetDepreViewModel> {
        return AssetDepreViewModel::class.java
    }

    /**
     * Groups thousands and keeps two decimals, so 1234567.5 becomes 1,234,567.50 and 0 becomes
     * 0.00. It rounds half-even, so 2.345 gives 2.34, and the separators follow the default
     * locale.
     */
    fun formatPrice(price: BigDecimal): String {
        val decimalFormat = DecimalFormat("#,##0.00")
        return decimalFormat.format(price)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
