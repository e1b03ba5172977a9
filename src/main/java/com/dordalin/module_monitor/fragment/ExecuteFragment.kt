/*
 * Shows one project's execution summary as a grid of labelled tiles and opens a detail screen for
 * whichever tile is tapped. The project arrives as a serialized ProBean in the fragment arguments
 * and is read in initEvents. lazyLoadData then asks ExecuteViewModel for the counts, so it depends
 * on initEvents having run first. The observer writes each total into its tile label and keeps the
 * latest result. The schedule tile later forwards that result's speed. Every click branch hands
 * the same project on to the screen it opens.
 */
package com.dordalin.module_monitor.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.AssetDepreFragment
import com.dordalin.module_monitor.activity.ExecuteMaterialFragment
import com.dordalin.module_monitor.activity.ExecuteQiJianFragment
import com.dordalin.module_monitor.activity.ExecuteScheduleFragment
import com.dordalin.module_monitor.activity.ExecuteWaiBaoFragment
import com.dordalin.module_monitor.activity.ExecuteWorkUserFragment
import com.dordalin.module_monitor.activity.MasterCustomerFragment
import com.dordalin.module_monitor.activity.OutputStatisticsFragment
import com.dordalin.module_monitor.bean.AppExecuteOrBudgetDataBean
import com.dordalin.module_monitor.vm.ExecuteViewModel
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.base.CommonActivity
import java.math.BigDecimal
import java.text.DecimalFormat

class ExecuteFragment : BaseVMFragment<ExecuteViewModel>() {
    companion object {
        /**
         * Bundle key for the project, used both by newInstance and by every detail screen opened
         * from onSingleClick, so those screens read the project under this same key.
         */
        const val PRO_BEAN = "pro_bean"

        @JvmStatic
        fun newInstance(proBean: ProBean) : ExecuteFragment {
            val fragment = ExecuteFragment()
            val bundle = Bundle()
            bundle.putSerializable(PRO_BEAN, proBean)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var proBean: ProBean? = null
    override fun initEvents() {
        // The safe cast leaves proBean null when the argument is absent or not a ProBean; the name
        // then shows blank and lazyLoadData skips the request.
        proBean = arguments?.getSerializable(PRO_BEAN) as? ProBean
        view?.findViewById<TextView>(R.id.tvProName)?.text = proBean?.projectName?:""
        // Registers the tiles with the base class click handling, which routes taps on exactly
        // these ids to onSingleClick.
        setOnClickListener(
            R.id.tvProTeam,R.id.tvMasterCustomer,R.id.tvOutPutStatistics,
            R.id.tvSchedule,R.id.tvWorkUserCost,R.id.tvAssetDepreciation,
            R.id.tvExecuteMaterial,R.id.tvWaiBao,R.id.tvQiJian,
            R.id.tvUpdateRecord,R.id.tvProFiles,R.id.tvDanger
        )
    }
    override fun getLayoutResId(): Int {
        return R.layout.main_fragment_execute
    }

    override fun lazyLoadData() {
        // Without a project no request is made, so the tile labels keep their layout text.
        val proBean = proBean ?: return
        getMViewModel().appExecuteCount(proBean)
    }


    /**
     * Every branch except the team tile opens a fragment hosted by CommonActivity with a fresh
     * bundle holding the project; the team tile starts ExecuteProTeamActivity instead.
     */
    override fun onSingleClick(view: View) {
        when (view.id) {
            R.id.tvProTeam -> {
                // This branch returns quietly when the context or project is missing, whereas the
                // other branches pass the project on even if it is null.
                val mContext =getMContext()?: return
                val proBean = proBean ?: return
                ExecuteProTeamActivity.jump(mContext,proBean)
            }
            R.id.tvMasterCustomer ->{
                val mContext =getMContext() as FragmentActivity
                val bundle = Bundle()
                bundle.putSerializable(ExecuteFragment.PRO_BEAN, this.proBean)
                CommonActivity.startNewFragment(mContext, MasterCustomerFragment::class.java, bundle)
            }
            R.id.tvSchedule -> {
                val mContext =getMContext() as FragmentActivity
                val bundle = Bundle()
                bundle.putSerializable(PRO_BEAN, this.proBean)
                // Speed comes from the last observed result; if the tile is tapped before any
                // result has arrived, the string "0" is sent instead.
                bundle.putSerializable("pro_speed", appExecuteDataBean?.speed?:"0")
                CommonActivity.startNewFragment(mContext, ExecuteScheduleFragment::class.java, bundle)
            }
            R.id.tvOutPutStatistics -> {
                val mContext =getMContext() as FragmentActivity
                val bundle = Bundle()
                bundle.putSerializable(PRO_BEAN, this.proBean)
                CommonActivity.startNewFragment(mContext, OutputStatisticsFragment::class.java, bundle)
            }
            R.id.tvWorkUserCost -> {
                val mContext =getMContext() as FragmentActivity
                val bundle = Bundle()
                bundle.putSerializable(PRO_BEAN, this.proBean)
                CommonActivity.startNewFragment(mContext, ExecuteWorkUserFragment::class.java, bundle)
            }
            R.id.tvAssetDepreciation -> {
                val mContext =getMContext() as FragmentActivity
                val bundle = Bundle()
                bundle.putSerializable(PRO_BEAN, this.proBean)
                CommonActivity.startNewFragment(mContext, AssetDepreFragment::class.java, bundle)
            }
            R.id.tvExecuteMaterial -> {
                val mContext =getMContext() as FragmentActivity
                val bundle = Bundle()
                bundle.putSerializable(PRO_BEAN, this.proBean)
                CommonActivity.startNewFragment(mContext, ExecuteMaterialFragment::class.java, bundle)
            }
            R.id.tvWaiBao -> {
                val mContext =getMContext() as FragmentActivity
                val bundle = Bundle()
                bundle.putSerializable(PRO_BEAN, this.proBean)
                CommonActivity.startNewFragment(mContext, ExecuteWaiBaoFragment::class.java, bundle)
            }
            R.id.tvQiJian -> {
                val mContext =getMContext() as FragmentActivity
                val bundle = Bundle()
                bundle.putSerializable(PRO_BEAN, this.proBean)
                CommonActivity.startNewFragment(mContext, ExecuteQiJianFragment::class.java, bundle)
            }
            R.id.tvDanger -> {
                val mContext =getMContext() as FragmentActivity
                val bundle = Bundle()
                bundle.putSerializable(PRO_BEAN, this.proBean)
                CommonActivity.startNewFragment(mContext, DangerFragment::class.java, bundle)
            }
            R.id.tvUpdateRecord -> {
                val mContext =getMContext() as FragmentActivity
                val bundle = Bundle()
                bundle.putSerializable(PRO_BEAN, this.proBean)
                CommonActivity.startNewFragment(mContext, UpdateRecordFragment::class.java, bundle)
            }
            R.id.tvProFiles -> {
                val mContext =getMContext() as FragmentActivity
                val bundle = Bundle()
                bundle.putSerializable(PRO_BEAN, this.proBean)
                CommonActivity.startNewFragment(mContext, ProFilesFragment::class.java, bundle)
            }

        }

    }

    /**
     * Latest counts from the view model, null until the observer first fires; onSingleClick reads
     * it for the schedule tile.
     */
    private var appExecuteDataBean:AppExecuteOrBudgetDataBean? = null

    override fun observe() {
        getMViewModel().appExecuteDataBean.observe(this){
            this.appExecuteDataBean = it
             // Each label embeds a value in fixed text, e.g. a userNum of 12 gives the team tile a
             // count of 12 inside the parentheses.
             view?.findViewById<TextView>(R.id.tvProTeam)?.text = "项目成员(${it.userNum}人)"

            // A null speed is shown as 0 rather than the word null.
            view?.findViewById<TextView>(R.id.tvSchedule)?.text = "进度(${it.speed?:0}%)"

            // Money values are wrapped in BigDecimal before formatting, e.g. 1234567.5 is shown as
            // 1,234,567.50.
            view?.findViewById<TextView>(R.id.tvOutPutStatistics)?.text = "产值(${formatPrice(
                BigDecimal(it.outputValue)
            )}元)"

            view?.findViewById<TextView>(R.id.tvWorkUserCost)?.text = "人力成本(${formatPrice(
                BigDecimal(it.userCost)
            )}元)"

            view?.findViewById<TextView>(R.id.tvAssetDepreciation)?.text = "固定资产折旧(${formatPrice(
                BigDecimal(it.outDeviceCost)
            )}元)"

            view?.findViewById<TextView>(R.id.tvExecuteMaterial)?.text = "物料成本(${formatPrice(
                BigDecimal(it.outMaterialCost)
            )}元)"

            view?.findViewById<TextView>(R.id.tvWaiBao)?.text = "外包工程服务(${formatPrice(
                BigDecimal(it.outsourceCost)
            )}元)"

            view?.findViewById<TextView>(R.id.tvQiJian)?.text = "期间费用(${formatPrice(
                BigDecimal(it.outPeriodCost)
            )}元)"
        }
    }

    override fun viewModelClass() = ExecuteViewModel::class.java

    /**
     * The pattern "#,##0.00" groups integer digits in threes, keeps at least one integer digit and
     * always shows two decimals, so 0.5 becomes "0.50" and 1234567.891 becomes "1,234,567.89"; the
     * separator symbols follow the device's default locale.
     */
    fun formatPrice(price: BigDecimal): String {
        val formattedNumber: String = DecimalFormat("#,##0.00")
            .format(price)
        return formattedNumber
    }
}
