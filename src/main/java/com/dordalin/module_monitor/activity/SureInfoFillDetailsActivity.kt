/*
 * Shows the details of one fill record. jump puts a FillBean into the intent, and initEvents reads
 * it back. initEvents then gives each of the three RecyclerViews a vertical list with an empty
 * adapter and asks the view model for the record's details by the bean's id. When fillBean emits,
 * observe writes the header fields into text views and passes the work-day, outcome and income
 * lists to the adapters. The adapter fields are only set in initEvents, so the addData calls do
 * something only if they run after it.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.IncomeAdapter
import com.dordalin.module_monitor.adapter.OutcomeAdapter
import com.dordalin.module_monitor.adapter.WorkDayAdapter
import com.dordalin.module_monitor.bean.FillBean
import com.dordalin.module_monitor.vm.SureInfoFillDetailsViewModel
import com.drarerix.lib_base.base.BaseVmActivity

class SureInfoFillDetailsActivity : BaseVmActivity<SureInfoFillDetailsViewModel>() {

    companion object {
        /**
         * 填报记录bean
         * */
        private const val FILL_BEAN = "fill_bean"

        @JvmStatic
        fun jump(
            context: Context,
            bean: FillBean
        ) {
            // The bean travels as a Serializable extra and is read back with getSerializableExtra
            // under the same FILL_BEAN key.
            val intent = Intent(context, SureInfoFillDetailsActivity::class.java)
            intent.putExtra(FILL_BEAN, bean)
            context.startActivity(intent)
        }

    }

    private var bean: FillBean? = null

    private var workDayAdapter: WorkDayAdapter? = null

    private var outcomeAdapter: OutcomeAdapter? = null

    private var incomeAdapter: IncomeAdapter? = null

    
    override fun initEvents() {

        // The safe cast gives null when the extra is missing or of another type; requestData then
        // sends an empty id.
        bean = intent?.getSerializableExtra(FILL_BEAN) as? FillBean

        // Each list block runs only if its view exists in the layout; if the view is absent, its
        // adapter field stays null.
        findViewById<RecyclerView>(R.id.rvWorkDay)?.apply {
            layoutManager = LinearLayoutManager(this@SureInfoFillDetailsActivity)
            workDayAdapter = WorkDayAdapter(mutableListOf())
            adapter = workDayAdapter
        }

        findViewById<RecyclerView>(R.id.rvOutcome)?.apply {
            layoutManager = LinearLayoutManager(this@SureInfoFillDetailsActivity)
            outcomeAdapter = OutcomeAdapter(mutableListOf())
            adapter = outcomeAdapter
        }

        findViewById<RecyclerView>(R.id.rvIncome)?.apply {
            layoutManager = LinearLayoutManager(this@SureInfoFillDetailsActivity)
            incomeAdapter = IncomeAdapter(mutableListOf())
            adapter = incomeAdapter
        }

        requestData()
    }

    private fun requestData(){
        // The id comes from the intent's bean, not from the fillBean the view model later emits.
        mViewModel.sureInfoFillDetails(bean?.id ?: "")
    }

    override fun observe() {
        mViewModel.fillBean.observe(this){
            findViewById<TextView>(R.id.tvProjectName)?.apply {
                text = it.projectName
            }
            findViewById<TextView>(R.id.tvUserName)?.apply {
                text = it.userName
            }
            findViewById<TextView>(R.id.tvCreateTime)?.apply {
                text = it.createTime
            }
            findViewById<TextView>(R.id.tvFillDate)?.apply {
                // Keeps only the text before the first space, so a date-time value shows just its
                // date part; a value with no space is shown whole.
                text = it.fillDate.split(" ")[0]
            }
            // The null-safe calls skip any list whose RecyclerView was not found in initEvents.
            workDayAdapter?.addData(it.proIncomWorkLists)
            outcomeAdapter?.addData(it.proOutcomeFillLists)
            incomeAdapter?.addData(it.proIncomeFillList)
        }
    }

    override fun getLayoutResId(): Int = R.layout.main_activity_sure_info_fill_details

    override fun viewModelClass(): Class<SureInfoFillDetailsViewModel> = SureInfoFillDetailsViewModel::class.java

    override fun onError(errorState: Int, errorMsg: String) {

    }

    override fun onSuccess(successState: Int, successMsg: String) {
            
    }
}
