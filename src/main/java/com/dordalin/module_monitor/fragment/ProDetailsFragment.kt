/*
 * Shows the details of one project, given as a serialized ProBean in the fragment arguments by
 * newInstance. initEvents reads that bean and wires the retry click. lazyLoadData then starts two
 * view-model requests keyed by the bean's id. observe binds both LiveData results to the layout:
 * the detail result fills the text fields and ends the loading state, and the overview result
 * fills six money figures through formatNumber. onError only turns the request_data_failed state
 * into an error view.
 */
package com.dordalin.module_monitor.fragment

import android.os.Bundle
import android.widget.TextView
import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.vm.ProDetailsViewModel
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_refreshlayout.EmptyLayout
import java.math.BigDecimal
import java.text.DecimalFormat
import kotlin.jvm.JvmStatic

class ProDetailsFragment : BaseVMFragment<ProDetailsViewModel>() {

    /**
     * Set once in initEvents; stays null if the argument is missing, and then both requests are
     * sent with an empty id.
     */
    private var proBean: ProBean? = null

    override fun initEvents() {
        // The safe cast gives null instead of throwing when the stored value is not a ProBean.
        proBean = arguments?.getSerializable(PRO_BEAN) as? ProBean

        view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.apply {
            setMode(0)
            // Retry repeats only the detail request; the overview request is not sent again.
            setErrorClickListener {
                requestData()
            }
        }
    }

    override fun lazyLoadData() {
        requestData()
        // This request has no loading state of its own; its result arrives separately on
        // masterOverviewBean.
        mViewModel.masterOverview(proBean?.id.orEmpty())
    }

    /*
    * 请求数据
    * */
    private fun requestData() {
        // Loading stays visible until the proBean observer calls showView or onError calls
        // showError.
        view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.apply {
            showLoading()
        }

        mViewModel.proDetails(proBean?.id.orEmpty())
    }

    private fun setData(bean: ProBean) {
        view?.findViewById<TextView>(R.id.tvProName)?.apply {
            text = bean.projectName
        }

        view?.findViewById<TextView>(R.id.tvBenefitDeptName)?.apply {
            // Missing names show "--", but a missing status name shows an empty string.
            text = bean.benefitDeptName ?: "--"
        }


        view?.findViewById<TextView>(R.id.tvManagerUserName)?.apply {
            text = bean.managerUserName ?: "--"
        }

        view?.findViewById<TextView>(R.id.tvProNodeName)?.apply {
            text = bean.proNodeName ?: "--"
        }

        view?.findViewById<TextView>(R.id.tvProStatusName)?.apply {
            text = bean.proStatusName ?: ""
        }

        view?.findViewById<TextView>(R.id.tvProSchedule)?.apply {
            // A schedule of 45 shows "45%", and a null schedule shows "0%".
            text = (bean.proSchedule ?: 0).toString() + "%"
        }

        view?.findViewById<TextView>(R.id.tvProType)?.apply {
            text = bean.projectTypeLabel
        }

        view?.findViewById<TextView>(R.id.tvEstablishmentTime)?.apply {
            text = bean.establishmentTime
        }

        view?.findViewById<TextView>(R.id.tvFinancialAffairsUserName)?.apply {
            text = bean.financialAffairsUserName
        }

        view?.findViewById<TextView>(R.id.tvCenterUserName)?.apply {
            text = bean.centerUserName
        }

        view?.findViewById<TextView>(R.id.tvBusinessName)?.apply {
            text = bean.businessName
        }

        view?.findViewById<TextView>(R.id.tvCrmProTypeName)?.apply {
            text = bean.crmProTypeName.orEmpty()
        }

        // Names are joined with a trailing comma, so users A and B give "A,B," and the trim below
        // gives "A,B".
        val userList = StringBuffer()
        bean.userList.forEach {
            userList.append(it.userName + ",")
        }

        // An empty user list leaves the buffer empty, and this check keeps deleteCharAt from
        // running on it.
        if (userList.endsWith(","))
            userList.deleteCharAt(userList.length - 1)

        view?.findViewById<TextView>(R.id.tvUserList)?.text = userList.toString()

    }

    override fun observe() {
        // Observers are tied to this fragment's lifecycle, so updates stop once it is destroyed.
        mViewModel.proBean.observe(this) {
            view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.apply {
                showView()
            }
            setData(it)
        }

        mViewModel.masterOverviewBean.observe(this) {
            view?.findViewById<TextView>(R.id.tvShijiChengBen)?.apply {
                text = formatNumber(it.actualCost).toString()
            }

            view?.findViewById<TextView>(R.id.tvYuSuanChengBen)?.apply {
                text = formatNumber(it.budgetCost).toString()
            }

            view?.findViewById<TextView>(R.id.tvShiJiChanZhi)?.apply {
                text = formatNumber(it.actualOutput).toString()
            }

            view?.findViewById<TextView>(R.id.tvYuSuanChanZhi)?.apply {
                text = formatNumber(it.budgetOutput).toString()
            }

            view?.findViewById<TextView>(R.id.tvShiJiLiRun)?.apply {
                text = formatNumber(it.actualProfit).toString()
            }

            view?.findViewById<TextView>(R.id.YuSuanLiRun)?.apply {
                text = formatNumber(it.budgetProfit).toString()
            }



        }
    }

    fun formatPrice(price: BigDecimal):String {
        // For example, 1234567.891 formats as "1,234,567.89"; zero gives "0.00".
        val df = DecimalFormat("#,##0.00")
        return df.format(price)
    }

    private fun formatNumber(value: Double): String {
        // Values of 10000 or more in size are shown in units of ten thousand, so 12345 gives
        // "1.23万元" and -25000 gives "-2.50万元", while 9999.5 gives "9999.50元".
        return if (value >= 10000 || value <= -10000) {
            // String.format uses the device's default locale, so the decimal separator can differ
            // between devices.
            String.format("%.2f万元", value / 10000)
        } else {
            String.format("%.2f元", value)
        }
    }


    /*
    * 错误回调事件
    *
    * @param errorState 错误类型
    * @param errorMsg 错误信息
    * */
    override fun onError(errorState: Int, errorMsg: String) {
        // Error states other than request_data_failed are ignored here.
        when (errorState) {
            ProDetailsViewModel.request_data_failed -> {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.apply {
                    showError(errorMsg)
                }
            }
        }
    }

    /*
    * 布局资源注册
    *
    * @return 布局资源Id
    * */
    override fun getLayoutResId(): Int = R.layout.main_pro_details_fragment

    /*
    * 实例化ViewModel
    *
    * @return ViewModel实例
    * */
    override fun viewModelClass(): Class<ProDetailsViewModel> = ProDetailsViewModel::class.java

    /*
    * View销毁
    *
    * */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val PRO_BEAN = "pro_bean"

        /*
        * 初始化
        *
        * */
        @JvmStatic
        fun newInstance(proBean: ProBean): ProDetailsFragment {
            // The bean goes into the arguments Bundle, so initEvents can read it again after the
            // fragment is recreated.
            return ProDetailsFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(PRO_BEAN, proBean)
                }
            }
        }
    }
}
