/*
 * Shows a rater's completed group task: the task name, the total score and a list of detail rows.
 * The RaterBean arrives as a serialized argument, so the fragment must be built with newInstance.
 * initEvents fills the header from that bean, sets up the list and then asks the view model for
 * details by groupTaskId. Every raterList emission replaces the whole list.
 */
package com.dordalin.module_monitor.activity

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.GroupRaterDoneAdapter
import com.dordalin.module_monitor.bean.RaterBean
import com.dordalin.module_monitor.vm.GroupRaterDoneViewModel
import com.drarerix.lib_base.base.BaseVMFragment
import java.math.BigDecimal
import kotlin.jvm.JvmStatic

class GroupRaterDoneFragment : BaseVMFragment<GroupRaterDoneViewModel>() {


    private var mAdapter: GroupRaterDoneAdapter? = null
    private var raterBean: RaterBean? = null

    companion object {
        private const val RATER_BEAN = "rater_bean"
        @JvmStatic
        fun newInstance(raterBean: RaterBean): GroupRaterDoneFragment {
            val fragment = GroupRaterDoneFragment()
            val bundle = Bundle()
            bundle.putSerializable(RATER_BEAN, raterBean)
            fragment.arguments = bundle
            return fragment
        }
    }


    override fun viewModelClass(): Class<GroupRaterDoneViewModel> {
        return GroupRaterDoneViewModel::class.java
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_fragment_group_rater_done
    }

    override fun initEvents() {
        raterBean = arguments?.getSerializable(RATER_BEAN) as? RaterBean
        this.view?.findViewById<TextView>(R.id.tvGroupTaskName)?.apply {
            text = raterBean?.groupTaskName
        }
        this.view?.findViewById<TextView>(R.id.tvRatersScore)?.apply {
            // The score is trimmed for display, so "85.50" becomes "85.5" and "90.00" becomes
            // "90".
            text = "总评分：${BigDecimal(raterBean?.ratersScore).stripTrailingZeros().toPlainString()}"
        }
        this.view?.findViewById<RecyclerView>(R.id.recycler)?.apply {
            // Because apply is inline, a null mContext returns from initEvents itself, which skips
            // the adapter setup and the data request.
            layoutManager = LinearLayoutManager(mContext ?: return)
            mAdapter = GroupRaterDoneAdapter(arrayListOf()).apply {
                setOnItemChildClickListener { adapter, view, position -> }
            }
            adapter = mAdapter
        }
        requestData()
    }

    private fun requestData() {
        // A missing bean sends an empty task id.
        mViewModel.taskRaterDetails(raterBean?.groupTaskId ?:"")
    }

    override fun observe() {
        mViewModel.raterList.observe(this) {
            mAdapter?.data?.clear()
            mAdapter?.addData(it)
        }
    }

    /**
     * Errors from the view model are swallowed here and the screen does not change.
     */
    override fun onError(errorState: Int, errorMsg: String) {
    }

}
