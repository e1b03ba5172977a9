/*
 * Shows the material cost breakdown and total cost for one project, supplied as a serialized
 * ProBean argument. newInstance packs the bean, and initEvents unpacks it, sets up the adapter and
 * refresh listeners, then requests data. Refresh and load-more both repeat the same unpaged
 * request. observe replaces the whole list on each response and always disables further loading.
 */
package com.dordalin.module_monitor.activity

import android.os.Bundle
import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.ExecuteMaterialAdapter
import com.dordalin.module_monitor.vm.ExecuteMaterialViewModel
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import kotlinx.android.synthetic.main.main_execute_material_fragment.*
import java.math.BigDecimal
import java.text.DecimalFormat

class ExecuteMaterialFragment : BaseVMFragment<ExecuteMaterialViewModel>() {

    private var proBean : ProBean? = null
    private var mAdapter: ExecuteMaterialAdapter? = null
    companion object {
        const val PRO_BEAN = "pro_bean"
        @JvmStatic
        fun newInstance(proBean: ProBean): ExecuteMaterialFragment {
            val fragment = ExecuteMaterialFragment()
            val args = Bundle()
            args.putSerializable(PRO_BEAN, proBean)
            fragment.arguments = args
            return fragment
        }
    }

    override fun initEvents() {
        // The safe cast yields null when the argument is missing or of another type; requestData
        // then silently skips every request.
        proBean = arguments?.getSerializable(PRO_BEAN) as? ProBean

        emptyLayout?.let {
            mAdapter = ExecuteMaterialAdapter(ArrayList())
            it.setAdapter(mAdapter)
            it.setMode(1)
            it.setErrorClickListener {
                requestData()
            }
            it.setOnRefreshListener(object : MaterialRefreshListener {
                override fun onRefresh() {
                    requestData()
                }

                override fun onRefreshLoadMore() {
                    requestData()
                }
            })
        }

        setOnClickListener(
            R.id.tvConfirm
        )
        requestData()
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_execute_material_fragment
    }

    override fun observe() {
        getMViewModel().bean.observe(this) {
            tvTotal?.text = "总成本 ${formatPrice(BigDecimal(it.realCost))}元"
            mAdapter?.data?.clear()
            // A null costValueTotals is treated as an empty list, which leads to the empty view.
            mAdapter?.addData(it.costValueTotals?: ArrayList())
            if (mAdapter?.data?.size == 0) {
                emptyLayout?.showEmpty()
            } else {
                emptyLayout?.showView()
            }

            emptyLayout?.onRefreshComplete()
            // Each response carries the full list, so load-more is switched off after every
            // update.
            emptyLayout?.pullToRefreshView?.setNoMoreData(true)
        }
    }

    private fun requestData() {
        // When proBean is null, the elvis operator returns from requestData before the view model
        // is called.
        getMViewModel().executeMaterial(proBean?:return)

    }
    fun formatPrice(price: BigDecimal): String {
        // The pattern always gives two decimals with grouping, so 1234.5 becomes "1,234.50" and 0
        // becomes "0.00". Separators follow the default locale.
        val decimalFormat = DecimalFormat("#,##0.00")
        return decimalFormat.format(price)
    }
    override fun onSuccess(successState: Int, successMsg: String) {

    }

    override fun viewModelClass(): Class<ExecuteMaterialViewModel> = ExecuteMaterialViewModel::class.java

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
