/*
 * Shows one ProBean project's rows together with a total cost, taken from the timeValueTotals and
 * realTCost fields of what the view model posts. newInstance puts the bean into the arguments.
 * initEvents restores it, attaches an empty adapter to the EmptyLayout, routes error taps, refresh
 * and load-more to requestData, and then loads once. requestData shows the loading state only
 * while no rows are shown. observe then swaps in the new rows, picks the empty or list view and
 * ends the refresh.
 */
package com.dordalin.module_monitor.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.TextView

import androidx.lifecycle.Observer

import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.ExecuteWorkUserAdapter
import com.dordalin.module_monitor.vm.ExecuteWorkUserViewModel
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener

import java.math.BigDecimal
import java.text.DecimalFormat

import kotlin.jvm.JvmStatic

class ExecuteWorkUserFragment : BaseVMFragment<ExecuteWorkUserViewModel>() {

    /**
     * Restored in initEvents; a missing or wrongly typed argument leaves it null and blocks every
     * request.
     */
    private var proBean: ProBean? = null

    /**
     * Non-null only when initEvents found the EmptyLayout.
     */
    private var mAdapter: ExecuteWorkUserAdapter? = null

    companion object {

        const val PRO_BEAN = "pro_bean"

        @JvmStatic
        fun newInstance(proBean: ProBean) =
            ExecuteWorkUserFragment().apply {
                // The same PRO_BEAN key is used to read the bean back in initEvents.
                arguments = Bundle().apply {
                    putSerializable(PRO_BEAN, proBean)
                }
            }
    }

    override fun initEvents() {
        proBean = arguments?.getSerializable(PRO_BEAN) as? ProBean
        val emptyLayout = view?.findViewById<EmptyLayout>(R.id.emptyLayout)
        if (emptyLayout != null) {
            mAdapter = ExecuteWorkUserAdapter(arrayListOf())
            emptyLayout.setAdapter(mAdapter)
            emptyLayout.setMode(1)
            emptyLayout.setErrorClickListener {
                requestData()
            }
            // Both callbacks reload everything, matching observe's replace-all update.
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
        // The first fetch happens once the callbacks are in place.
        requestData()
    }

    @SuppressLint("SetTextI18n")
    override fun observe() {
        mViewModel.bean.observe(this, Observer {
            view?.findViewById<TextView>(R.id.tvTotal)?.text =
                "总成本 ${formatPrice(BigDecimal(it.realTCost))}元"
            // Old rows are dropped so that a refresh never duplicates them.
            mAdapter?.data?.clear()
            mAdapter?.addData(it.timeValueTotals)
            // (size ?: 0) == 0, so an absent adapter is also treated as empty.
            if (mAdapter?.data?.size ?: 0 == 0) {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showEmpty()
            } else {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
            }
            view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
            // Paging is switched off after each response.
            view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.getPullToRefreshView()
                ?.setNoMoreData(true)
        })
    }

    private fun requestData() {
        // Only an empty list gets the loading view, so a refresh over existing rows keeps them
        // visible; a null adapter yields null here, not 0, so no loading view is shown.
        if (mAdapter?.data?.size == 0) {
            view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showLoading()
        }
        // Without a bean nothing is requested, and the loading view stays up.
        mViewModel.executeWorkUser(proBean ?: return)
    }

    override fun getLayoutResId() = R.layout.main_execute_work_user_fragment

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun viewModelClass(): Class<ExecuteWorkUserViewModel> = ExecuteWorkUserViewModel::class.java

    fun formatPrice(price: BigDecimal): String {
        // Rounds to two places with thousands grouping, so 0 gives "0.00".
        val formatter = DecimalFormat("#,##0.00")
        return formatter.format(price)
    }

    override fun onSuccess(successState: Int, successMsg: String) {

    }


}
