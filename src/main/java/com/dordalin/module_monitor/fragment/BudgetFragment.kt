/*
 * Shows a project's budget summary. The fragment reads a serialized ProBean from its arguments,
 * shows the project name, and asks BudgetViewModel to load figures for that project. When the view
 * model's dataBean emits, each entry label is rewritten with a member count or an amount formatted
 * to two decimals. Tapping an entry opens a detail screen for the same project. The income entry
 * instead opens IncomeBudgetFragment through CommonActivity, passing the bean in a new Bundle.
 */
package com.dordalin.module_monitor.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.IncomeBudgetFragment
import com.dordalin.module_monitor.vm.BudgetViewModel
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.base.CommonActivity
import java.math.BigDecimal
import java.text.DecimalFormat

/**
 * 预算
 */
class BudgetFragment: BaseVMFragment<BudgetViewModel>() {
    //项目的bean
    private var proBean: ProBean? = null

    override fun viewModelClass(): Class<BudgetViewModel> {
        return BudgetViewModel::class.java
    }

    override fun initEvents() {
        // The safe cast yields null when the argument is missing or has another type. In that case
        // no load is requested, and only the income entry still navigates.
        proBean = arguments?.getSerializable(PRO_BEAN) as? ProBean
        view?.findViewById<TextView>(R.id.tvProName)?.let {
            // Shows an empty name when the bean or its name is null.
            it.text = proBean?.projectName?:""
        }

        // Each id registered here has a matching branch in onSingleClick.
        setOnClickListener(R.id.tvProTeam)
        setOnClickListener(R.id.tvWorkUserBudget)
        setOnClickListener(R.id.tvCostDeviceBudget)
        setOnClickListener(R.id.tvCostMaterialBudget)
        setOnClickListener(R.id.tvCostReimbursement)
        setOnClickListener(R.id.tvCostPackageBudget)
        setOnClickListener(R.id.tvIncomeBudget)
    }

    override fun lazyLoadData() {
        proBean?.apply {
            // Skipped entirely while proBean is null.
            getMViewModel().appJudgecount(this)
        }
    }

    override fun observe() {
        // Every label is rebuilt from the same emitted bean, so a single emission refreshes all
        // seven entries.
        getMViewModel().dataBean.observe(this) {
            view?.findViewById<TextView>(R.id.tvProTeam)?.let { tv ->
                tv.text = "项目成员(${it.userNum}人)"
            }
            view?.findViewById<TextView>(R.id.tvIncomeBudget)?.let { tv ->
                tv.text = "产值预算(${formatPrice(BigDecimal(it.outputValue))}元)"
            }
            view?.findViewById<TextView>(R.id.tvWorkUserBudget)?.let { tv ->
                tv.text = "人力成本(${formatPrice(BigDecimal(it.userCost))}元)"
            }
            view?.findViewById<TextView>(R.id.tvCostDeviceBudget)?.let { tv ->
                tv.text = "固定资产折旧(${formatPrice(BigDecimal(it.outDeviceCost))}元)"
            }
            view?.findViewById<TextView>(R.id.tvCostMaterialBudget)?.let { tv ->
                tv.text = "物料成本(${formatPrice(BigDecimal(it.outMaterialCost))}元)"
            }
            view?.findViewById<TextView>(R.id.tvCostPackageBudget)?.let { tv ->
                tv.text = "外包工程服务(${formatPrice(BigDecimal(it.outsourceCost))}元)"
            }
            view?.findViewById<TextView>(R.id.tvCostReimbursement)?.let { tv ->
                tv.text = "期间费用(${formatPrice(BigDecimal(it.outPeriodCost))}元)"
            }
        }
    }


    override fun onSingleClick(view: View) {
        when(view.id) {
            R.id.tvProTeam -> {
                // Navigation needs both a context and a bean; if either is null, the tap does
                // nothing.
                mContext?.let { context->
                    proBean?.let {
                        ProTeamActivity.jump(context, it)
                    }
                }
            }
            R.id.tvWorkUserBudget -> {
                mContext?.let { context->
                    proBean?.let {
                        WorkUserBudgetActivity.jump(context, it)
                    }
                }
            }
            R.id.tvCostDeviceBudget -> {
                mContext?.let { context->
                    proBean?.let {
                        CostDeviceBudgetActivity.jump(context, it)
                    }
                }
            }
            R.id.tvCostMaterialBudget -> {
                mContext?.let { context->
                    proBean?.let {
                        CostMaterialBudgetActivity.jump(context, it)
                    }
                }
            }
            R.id.tvCostPackageBudget -> {
                mContext?.let { context->
                    proBean?.let {
                        CostPackageBudgetActivity.jump(context, it)
                    }
                }
            }
            R.id.tvCostReimbursement -> {
                mContext?.let { context->
                    proBean?.let {
                        CostReimbursementBudgetActivity.jump(context, it)
                    }
                }
            }
            R.id.tvIncomeBudget -> {
                // Unlike the other branches, the bean is put into the bundle even when it is null.
                val b = Bundle()
                b.putSerializable(PRO_BEAN, proBean)
                CommonActivity.startNewFragment(mContext as FragmentActivity?, IncomeBudgetFragment::class.java, b)
            }
        }
    }


    override fun getLayoutResId(): Int {
        return R.layout.main_fragment_budget
    }

    /**
     * 格式化价格，保留两位小数
     */
    fun formatPrice(price: BigDecimal): String {
        // The pattern gives grouping commas, at least one integer digit and exactly two decimals,
        // so zero becomes "0.00". DecimalFormat rounds half-even by default: 2.345 becomes "2.34"
        // and 2.355 becomes "2.36".
        val df = DecimalFormat("#,##0.00")
        return df.format(price)
    }

    companion object {
        /**
         * The same key is used by newInstance, initEvents and the income bundle, so all three must
         * agree.
         */
        private const val PRO_BEAN = "pro_bean"//项目bean的参数key

        @JvmStatic
        fun newInstance(proBean: ProBean): BudgetFragment {
            // The bean travels in the fragment's arguments rather than a field, so initEvents can
            // read it back from there.
            val fragment = BudgetFragment()
            val args = Bundle()
            args.putSerializable(PRO_BEAN, proBean)
            fragment.arguments = args
            return fragment
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
