/*
 * Shows a paged list of income budget entries for the ProBean passed in the arguments. It also
 * shows a headline with the formatted budget total. initEvents reads the bean, connects the
 * EmptyLayout's adapter, retry and refresh callbacks, and requests the first page, while
 * lazyLoadData asks for the total separately. pageNum is shared state: refresh resets it to 1,
 * load-more increments it, and the list observer reads it to decide whether a result replaces or
 * extends the adapter's data.
 */
package com.dordalin.module_monitor.activity

import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.Observer
import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.IncomeBudgetAdapter
import com.dordalin.module_monitor.vm.IncomeBudgetViewModel
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import java.math.BigDecimal
import java.text.DecimalFormat

class IncomeBudgetFragment:BaseVMFragment<IncomeBudgetViewModel>() {

    private var mAdapter:IncomeBudgetAdapter?=null
    /**
     * Page being requested. It starts at 1, so the first result replaces the list instead of
     * appending to it.
     */
    private var pageNum:Int=1

    private var proBean:ProBean?=null

    override fun getLayoutResId(): Int = R.layout.main_income_budget_fragment

    override fun onSuccess(successState: Int, successMsg: String) {
    }

    override fun viewModelClass(): Class<IncomeBudgetViewModel> = IncomeBudgetViewModel::class.java

    override fun initEvents() {
        // Null when the fragment was not built through newInstance, in which case requestData and
        // lazyLoadData send no request.
        proBean=arguments?.getSerializable(PRO_BEAN) as? ProBean
        view?.findViewById<EmptyLayout?>(R.id.emptyLayout)?.apply {

            mAdapter=IncomeBudgetAdapter(arrayListOf())

            setAdapter(mAdapter)

            setMode(1)

            // Retry keeps the current pageNum rather than resetting it.
            setErrorClickListener {
                requestData()
            }

            setOnRefreshListener(object :MaterialRefreshListener {
                override fun onRefresh() {
                    pageNum=1
                    requestData()
                }

                override fun onRefreshLoadMore() {
                    pageNum++
                    requestData()
                }

            })

        }

        requestData()

    }

    override fun lazyLoadData() {
        proBean?.let { mViewModel.allIncomeBudget(it) }
    }

    override fun observe() {
        mViewModel.list.observe(this, Observer { list->

            if(pageNum==1){
                // A first-page result replaces the existing rows, so a pull-to-refresh does not
                // stack a second copy under what is already shown.
                mAdapter?.data?.clear()
            }

            mAdapter?.addData(list)

            // The empty state follows the adapter's total, not this page, so a short or empty
            // later page keeps the list visible.
            val size=mAdapter?.data?.size ?: 0

            if(size==0){

                view?.findViewById<EmptyLayout?>(R.id.emptyLayout)?.showEmpty()

            }else{

                view?.findViewById<EmptyLayout?>(R.id.emptyLayout)?.showView()

            }

            view?.findViewById<EmptyLayout?>(R.id.emptyLayout)?.onRefreshComplete()

            // fewer than a full page of 20 means there is nothing more to load
            if(list.size < 20){
                view?.findViewById<EmptyLayout?>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(true)
            }else{
                view?.findViewById<EmptyLayout?>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(false)
            }

        })

        mViewModel.allIncomeBudget.observe(this, Observer { incomeBudget->

            view?.findViewById<TextView?>(R.id.tvAllIncomeBudget)?.apply {

                text ="预算总产值 ${formatPrice(BigDecimal(incomeBudget))}元"

            }

        })

    }

    /**
     * 保留两位小数，使用千位符分组
     */
    fun formatPrice(price: BigDecimal): String {
        // Comma grouping every three digits, at least one integer digit and exactly two decimals,
        // so 0.5 becomes 0.50 and 1234567.891 becomes 1,234,567.89.
        val pattern="#,##0.00"

        val df = DecimalFormat(pattern)

        val formattedPrice = df.format(price)

        return formattedPrice
    }

    private fun requestData(){

        val size=mAdapter?.data?.size

        // The full-screen loading state appears only for a first page into an empty list, so
        // refreshes and load-more keep the current rows on screen. If mAdapter is null, size is
        // null and this check fails.
        if(pageNum==1&&size==0){
            view?.findViewById<EmptyLayout?>(R.id.emptyLayout)?.showLoading()
        }

        proBean?.let { mViewModel.incomeBudget(it,pageNum) }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object{

        const val PRO_BEAN:String="pro_bean"

        /**
         * Stores the ProBean under PRO_BEAN so initEvents can read it back.
         */
        @JvmStatic fun newInstance(proBean: ProBean):IncomeBudgetFragment{

            val fragment=IncomeBudgetFragment()

            val bundle=Bundle()

            bundle.putSerializable(PRO_BEAN,proBean)

            fragment.arguments=bundle

            return fragment

        }

    }

}
