/*
 * Shows a paged, pull-to-refresh list of login user records. newInstance packs department, query
 * type, user id and a data-source bean into the arguments, and initEvents reads them back, wires
 * the adapter into the EmptyLayout and asks for a refresh. Each refresh or load-more sets pageNum
 * and calls the view model. observe then applies the actionUserDataList result, clearing on page
 * one and appending otherwise.
 */
package com.dordalin.module_monitor.action_ana.system_login

import android.os.Bundle
import android.view.View
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.action_ana.ActionUserDataBean
import com.dordalin.module_monitor.action_ana.UserDataSourceBean
import com.dordalin.module_monitor.vm.LoginInfoUserDataViewModel
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener

class SystemLoginUserDataFragment : BaseVMFragment<LoginInfoUserDataViewModel>(){

    private var actionUserDataAdapter: SystemLoginUserDataAdapter? = null

    private var bean: UserDataSourceBean ?= null
    /**
     * Page index starting at 1. It is reset on pull-down refresh and incremented on load-more, so
     * observe can tell a fresh first page from an appended one.
     */
    private var pageNum: Int = 1
    private var deptId = ""
    private var qoType = ""
    private var userId = ""

    override fun initEvents() {
        val args = arguments
        if (args != null) {

            // as? gives null if the entry is missing or of another type; with a null bean, observe
            // never adds rows to the list.
            bean = args.getSerializable(USER_DATA_SOURCE_BEAN) as? UserDataSourceBean
            deptId = args.getString(DEPT_ID) ?: ""
            qoType = args.getString(QO_TYPE) ?: ""
            userId = args.getString(USER_ID) ?: ""
        }
        // findViewById needs the inflated view; if it is absent, no adapter or listeners are set.
        val emptyLayout = getView()?.findViewById<EmptyLayout>(R.id.emptyLayout)

        if (emptyLayout != null) {
            val adapter = SystemLoginUserDataAdapter(arrayListOf())

            adapter.setOnItemClickListener { adapter, _, position ->
                val item = adapter.data[position] as ActionUserDataBean
            }
            actionUserDataAdapter = adapter

            emptyLayout.setAdapter(adapter)
            emptyLayout.setErrorClickListener { requestData() }
            emptyLayout.setMode(1)
            emptyLayout.setOnRefreshListener(object : MaterialRefreshListener {
                override fun onRefresh() {
                    pageNum = 1
                    requestData()

                }

                override fun onRefreshLoadMore() {
                    // Incremented before the request so the call fetches the following page.
                    pageNum++
                    requestData()

                }
            })
        }
        // Asks the refresh view to refresh as soon as setup is done, so the first page loads
        // without user input.
        getView()?.findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.autoRefresh()

    }


    /**
     * Sends the current filters and pageNum only; bean is not passed and only decides, in observe,
     * whether rows are shown.
     */
    private fun requestData() {
        mViewModel.requestData(
            deptId,qoType,userId,pageNum
        )
    }

    companion object {
        const val DEPT_ID = "dept_id"
        const val QO_TYPE = "qo_type"
        const val USER_ID = "user_id"
        const val USER_DATA_SOURCE_BEAN = "user_data_source_bean"

        @JvmStatic
        fun newInstance(deptId:String, qoType: String, userId:String, bean: UserDataSourceBean): SystemLoginUserDataFragment {
            val fragment = SystemLoginUserDataFragment()
            val args = Bundle()
            args.putSerializable(USER_DATA_SOURCE_BEAN, bean)
            args.putString(DEPT_ID, deptId)
            args.putString(QO_TYPE, qoType)
            args.putString(USER_ID, userId)
            fragment.arguments = args
            return fragment
        }
    }


    override fun getLayoutResId(): Int = R.layout.main_fragment_system_login_user_data

    override fun viewModelClass(): Class<LoginInfoUserDataViewModel> = LoginInfoUserDataViewModel::class.java

    override fun observe() {
        mViewModel.actionUserDataList.observe(this) {

            // Rows are added only for this source code; for any other source the list is left
            // unchanged, but the no-more-data flag and refresh completion below still run.
            if (bean?.sourceCode == "dlcs") {

                // Page 1 replaces the list: after loading pages 1 to 3, a refresh clears all those
                // rows before adding the new first page.
                if (pageNum == 1) {
                    actionUserDataAdapter?.data?.clear()
                }



                actionUserDataAdapter?.addData(it)
                val size = actionUserDataAdapter?.data?.size ?: 0
                if (size == 0) {
                    getView()?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showEmpty()
                } else {
                    getView()?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
                }
            }

            // A page shorter than 20 items means there is nothing more to load
            if (it.size < 20) {
                // For example, a page of 12 items turns load-more off, while a page of 20 keeps it
                // on.
                getView()?.findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(true)
            } else {
                getView()?.findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(false)
            }

            // Stops the refresh or load-more indicator on every result, whatever the source code.
            getView()?.findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()

        }
    }


    override fun onError(errorState: Int, errorMsg: String) {
    }

    public override fun onSingleClick(view: View) {
        when (view.id) {


               else -> {

            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
