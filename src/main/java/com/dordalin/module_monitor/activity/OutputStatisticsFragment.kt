/*
 * Shows output-value statistics for the ProBean passed in the fragment arguments. initEvents
 * installs an adapter in the EmptyLayout, wires error-click, refresh and load-more all to
 * requestData, and then loads once. observe replaces the whole list with each outputStatisticsBean
 * result, shows the formatted total, switches between the empty and content views, and ends the
 * refresh with no more data. Because every result replaces the list, load-more re-sends the same
 * proBean request rather than paging.
 */
package com.dordalin.module_monitor.activity

import android.os.Bundle
import android.widget.TextView

import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.OutputStatisticsAdapter
import com.dordalin.module_monitor.vm.OutputStatisticsViewModel
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener

import java.math.BigDecimal
import java.text.DecimalFormat

import kotlin.jvm.JvmStatic

class OutputStatisticsFragment : BaseVMFragment<OutputStatisticsViewModel>() {
    private var mAdapter: OutputStatisticsAdapter? = null
    private var proBean: ProBean? = null
    override fun viewModelClass(): Class<OutputStatisticsViewModel> {
        return OutputStatisticsViewModel::class.java
    }

    override fun initEvents() {
        // Null when the fragment is not created through newInstance, and in that case requestData
        // never sends a request.
        proBean = arguments?.getSerializable(PRO_BEAN) as? ProBean
        val mLayout =
            view?.findViewById<EmptyLayout>(R.id.emptyLayout)
        mLayout?.let {
            mAdapter = OutputStatisticsAdapter(ArrayList())
            mLayout.setAdapter(mAdapter)
            mLayout.setMode(1)
            mLayout.setErrorClickListener {
                requestData()
            }
            mLayout.setOnRefreshListener(object :
                MaterialRefreshListener {
                override fun onRefresh() {
                    requestData()
                }

                // Load-more runs the same request. The observer clears the list first, so rows are
                // not duplicated.
                override fun onRefreshLoadMore() {
                    requestData()
                }
            })
        }
        setOnClickListener(R.id.tvConfirm)


        requestData()
    }

    override fun observe() {
        mViewModel.outputStatisticsBean.observe(this) {
            view?.findViewById<TextView>(R.id.tvTotal)?.text =
                "实际总产值 ${formatPrice(BigDecimal(it.realOut))}元"
            // Clearing before adding makes each emission replace the list, not extend it.
            mAdapter?.data?.clear()
            mAdapter?.addData(it.outputValueTotals)
            if ((mAdapter?.data?.size ?: 0) == 0) {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)
                    ?.showEmpty()
            } else {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)
                    ?.showView()
            }

            view?.findViewById<EmptyLayout>(R.id.emptyLayout)
                ?.onRefreshComplete()

            // Set after every load because a single response carries all rows.
            view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(true)
        }
    }

    private fun requestData() {
        // The loading view appears only while the list is empty, so a refresh keeps the existing
        // rows visible. A null adapter gives a null size, which skips this step.
        if (mAdapter?.data?.size == 0) {
            view?.findViewById<EmptyLayout>(R.id.emptyLayout)
                ?.showLoading()
        }
        // Returns without a request when proBean is null, even if the loading view was just shown.
        mViewModel.outputStatistics(proBean ?: return)
    }

    override fun getLayoutResId(): Int = R.layout.main_output_statistics_fragment

    fun formatPrice(price: BigDecimal): String {
        val df = DecimalFormat("#,###.00")
        return df.format(price)
    }

    override fun onSuccess(successState: Int, successMsg: String) {
    }

    companion object {
        const val PRO_BEAN = "pro_bean"

        /**
         * Stores proBean under PRO_BEAN, which initEvents reads back.
         */
        @JvmStatic
        fun newInstance(proBean: ProBean): OutputStatisticsFragment {
            return OutputStatisticsFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(PRO_BEAN, proBean)
                }
            }
        }

    }

}
