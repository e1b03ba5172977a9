/*
 * Shows one RaterBean taken from the fragment arguments: its name and total score go in header
 * text views, and a list holds the entries the view model returns for its groupTaskId. newInstance
 * puts the bean in the arguments. initEvents reads it, fills the header and sets up the
 * RecyclerView, then requests data. observe replaces the list with each result.
 */
package com.dordalin.module_monitor.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.PersonalRaterDoneAdapter
import com.dordalin.module_monitor.bean.RaterBean
import com.dordalin.module_monitor.vm.PersonalRaterDoneViewModel
import com.drarerix.lib_base.base.BaseVMFragment
import java.math.BigDecimal
import java.util.ArrayList

@SuppressLint("SetTextI18n")
class PersonalRaterDoneFragment : BaseVMFragment<PersonalRaterDoneViewModel>() {
    private var raterBean: RaterBean? = null
    private var mAdapter: PersonalRaterDoneAdapter? = null

    companion object {

        private const val RATER_BEAN = "rater_bean"

        @JvmStatic
        fun newInstance(raterBean: RaterBean): PersonalRaterDoneFragment {
            val fragment = PersonalRaterDoneFragment()
            val bundle = Bundle()
            bundle.putSerializable(RATER_BEAN, raterBean)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initEvents() {
        // A missing argument or one of another type leaves raterBean null.
        raterBean = arguments?.getSerializable(RATER_BEAN) as? RaterBean

        this.view?.findViewById<TextView?>(R.id.tvGroupTaskName)?.text =
            raterBean?.groupTaskName

        // The !! throws if raterBean or ratersScore is null; stripTrailingZeros with toPlainString
        // prints e.g. 85.50 as 85.5 and 90.0 as 90, never in exponent form.
        this.view?.findViewById<TextView?>(R.id.tvRatersScore)?.text =
            "总评分：" + BigDecimal(raterBean?.ratersScore!!).stripTrailingZeros().toPlainString()

        val recycler = this.view?.findViewById<RecyclerView>(R.id.recycler)
        recycler?.let {
            // A null mContext returns from initEvents entirely, so no adapter is set and no
            // request is made.
            it.layoutManager = LinearLayoutManager(mContext ?: return)

            val emptyList = ArrayList<RaterBean>()
            mAdapter = PersonalRaterDoneAdapter(emptyList)
            mAdapter?.setOnItemChildClickListener { _, _, _ ->  }
            it.adapter = mAdapter
        }

        requestData()
    }

    private fun requestData() {
        // Falls back to an empty id when the bean or its groupTaskId is null.
        mViewModel.taskRaterDetails(raterBean?.groupTaskId?: "")
    }

    override fun observe() {
        mViewModel.raterList.observe(this) { list ->
            mAdapter?.data?.clear()
            mAdapter?.addData(list)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_fragment_personal_rater_done
    }

    override fun viewModelClass(): Class<PersonalRaterDoneViewModel> {
        return PersonalRaterDoneViewModel::class.java
    }

    override fun onError(errorState: Int, errorMsg: String) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
