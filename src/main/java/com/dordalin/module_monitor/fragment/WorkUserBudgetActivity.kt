/*
 * Shows a cost summary for one project. It takes a ProBean from the launch intent and gives two
 * lists empty adapters. It then asks WorkUserBudgetViewModel to load both the summary and the
 * cost-work list. The observers in observe() write the totals into text views and replace each
 * adapter's rows with what the view model emits.
 */
package com.dordalin.module_monitor.fragment

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.CostWorkBudgetAdapter
import com.dordalin.module_monitor.adapter.WorkUserTotalBudgetAdapter
import com.dordalin.module_monitor.vm.WorkUserBudgetViewModel
import com.drarerix.lib_base.base.BaseVmActivity
import java.math.BigDecimal
import java.text.DecimalFormat

// 项目成本页面
class WorkUserBudgetActivity : BaseVmActivity<WorkUserBudgetViewModel>() {

    /**
     * Stays null when the intent lacks the extra or holds another type, and then requestData sends
     * no request.
     */
    private var proBean: ProBean? = null
    private var mAdapter: WorkUserTotalBudgetAdapter?=null
    private var mAdapter2: CostWorkBudgetAdapter?=null
    override fun initEvents() {

        // The `as?` cast gives null instead of throwing when the extra is not a ProBean.
        proBean= intent?.getSerializableExtra(PRO_BEAN) as? ProBean
        findViewById<RecyclerView>(R.id.rvProCostWorkVoList)?.apply {
            layoutManager=LinearLayoutManager(this@WorkUserBudgetActivity)
            // Both adapters start empty and are created here, so observers that fire before this
            // step skip their updates through the `?.` calls.
            mAdapter = WorkUserTotalBudgetAdapter(ArrayList())
            adapter=mAdapter
        }
        findViewById<RecyclerView>(R.id.rvCostWork)?.apply {
            layoutManager=LinearLayoutManager(this@WorkUserBudgetActivity)
            mAdapter2 = CostWorkBudgetAdapter(ArrayList())
            adapter=mAdapter2
        }

        requestData()

    }

    private fun requestData() {
        // The elvis `return` leaves before either call when proBean is null, so the two requests
        // are sent together or not at all.
        mViewModel.workUserSum(proBean?:return)
        mViewModel.costWorkAllList(proBean?:return)
    }

    override fun observe() {
        mViewModel.workUserSumBean.observe(this){
            // 总成本额
            findViewById<TextView>(R.id.tvTotalMoneyNum)?.text=   "总成本："+formatPrice(BigDecimal(it.totalMoneyNum))
            // 总工时
            findViewById<TextView>(R.id.tvTotalWorkNum)?.text=   "总工时："+ it.totalWorkNum
            // 总人数
            findViewById<TextView>(R.id.tvTotalUserNumber)?.text=   "总人数："+it.totalUserNumber
            // The backing list is cleared before adding, so each emission replaces the rows
            // instead of appending duplicates.
            mAdapter?.data?.clear()
            mAdapter?.addData(it.proCostWorkVoList)

        }
        mViewModel.costWorkList.observe(this){
            // This observer uses the same clear-then-add step, so the second list shows only the
            // latest emitted list.
            mAdapter2?.data?.clear()
            mAdapter2?.addData(it)
        }



    }

    override fun onSingleClick(view: View) {
        when(view.id){

        }
    }

    /**
     * The pattern groups thousands and always keeps two decimals, so 1234567.5 becomes
     * "1,234,567.50" and 0 becomes "0.00".
     */
    fun formatPrice(price: BigDecimal): String {
        // 格式化价格到两位小数
        val df = DecimalFormat("#,##0.00")
        return df.format(price)
    }

    override fun viewModelClass(): Class<WorkUserBudgetViewModel> {
        return WorkUserBudgetViewModel::class.java
    }

    override fun getLayoutResId(): Int {
      return R.layout.main_fragment_work_user_budget
    }

    override fun onError(errorState: Int, errorMsg: String) {

    }

    /**
     * jump() stores the ProBean under PRO_BEAN, which is the same key initEvents reads, and then
     * starts this activity from the given context.
     */
    companion object{
        private const val PRO_BEAN="pro_bean"
        @JvmStatic
        fun jump(context: Context, proBean: ProBean) {
            val intent= Intent(context,WorkUserBudgetActivity::class.java)
            intent.putExtra(PRO_BEAN,proBean)
            context.startActivity(intent)
        }
    }
}
