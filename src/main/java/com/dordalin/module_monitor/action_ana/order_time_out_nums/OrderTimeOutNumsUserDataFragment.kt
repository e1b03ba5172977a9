/*
 * Shows a paged list of orders for one department and user. The fragment reads its arguments in
 * initEvents, wires up the adapter and the refresh layout there, then triggers the first load.
 * pageNum is the shared state: refresh resets it, load more advances it, the observer uses it to
 * decide between replacing and appending rows, and onError steps it back after a failed page.
 * Tapping a row opens the order detail screen.
 */
package com.dordalin.module_monitor.action_ana.order_time_out_nums

import android.os.Bundle

import androidx.lifecycle.Observer

import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.action_ana.UserDataSourceBean
import com.dordalin.module_monitor.activity.OrderDetailsSubActivity
import com.dordalin.module_monitor.bean.OrderRecordBean
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_refreshlayout.MaterialRefreshListener

import kotlinx.android.synthetic.main.main_fragment_order_time_out_nums_user_data.*

import kotlin.jvm.JvmStatic

class OrderTimeOutNumsUserDataFragment :
    BaseVMFragment<OrderTimeOutNumsUserDataViewModel>() {

    companion object {

        const val USER_DATA_SOURCE_BEAN = "user_data_source_bean"
        const val DEPT_ID = "dept_id"
        const val QO_TYPE = "qo_type"
        const val USER_ID = "user_id"

        /**
         * The arguments go into a Bundle so they survive fragment recreation; initEvents reads
         * them back under the same keys.
         */
        @JvmStatic
        fun newInstance(deptId: String, qoType: String, userId: String, bean: UserDataSourceBean) =
            OrderTimeOutNumsUserDataFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(USER_DATA_SOURCE_BEAN, bean)
                    putString(DEPT_ID, deptId)
                    putString(QO_TYPE, qoType)
                    putString(USER_ID, userId)
                }
            }
    }

    private var bean: UserDataSourceBean? = null

    private var deptId = ""
    /**
     * Overwritten in initEvents, where a missing argument gives an empty string rather than this
     * default.
     */
    private var qoType = "2"
    /**
     * Nothing here changes it, so every request sends "0".
     */
    private var selfDept = "0"
    /**
     * One-based page index used by refresh, load more, the observer and onError.
     */
    private var pageNum = 1
    private var userId = ""


    //适配器
    private var mAdapter: OrderTimeOutNumsUserDataAdapter? = null

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_fragment_order_time_out_nums_user_data
    }

    override fun viewModelClass(): Class<OrderTimeOutNumsUserDataViewModel> {
        return OrderTimeOutNumsUserDataViewModel::class.java
    }

    override fun initEvents() {
        bean = arguments?.getSerializable(USER_DATA_SOURCE_BEAN) as? UserDataSourceBean
        deptId = arguments?.getString(DEPT_ID) ?: ""
        qoType = arguments?.getString(QO_TYPE) ?: ""
        userId = arguments?.getString(USER_ID) ?: ""


        // The adapter and the refresh listeners are set up only when the layout view exists; the
        // first load below runs either way.
        emptyLayout?.let {
            mAdapter =
                OrderTimeOutNumsUserDataAdapter(arrayListOf())
            mAdapter?.setOnItemClickListener { adapter, view, position ->
                val orderRecordBean = adapter.data[position] as OrderRecordBean
                mContext?.let {
                    val insOrderId = orderRecordBean.insOrderId ?: ""//指令订单id
                    // A missing groupType falls back to "1", and a missing order id is passed as
                    // an empty string.
                    val groupType = orderRecordBean.groupType ?: "1"
                    OrderDetailsSubActivity.jump(it, insOrderId, groupType, "")
                }
            }
            mAdapter?.setOnItemChildClickListener { adapter, view, position ->
                val orderRecordBean = adapter.data[position] as OrderRecordBean
            }
            it.setAdapter(mAdapter!!)
            // Retry reloads whatever page pageNum currently names.
            it.setErrorClickListener{
                requestData()
            }
            it.setMode(1)
            it.setOnRefreshListener(object : MaterialRefreshListener {
                override fun onRefresh() {
                    pageNum = 1
                    //加载数据
                    requestData()
                }

                override fun onRefreshLoadMore() {
                    // pageNum is advanced before the request. If the request fails, onError steps
                    // it back: page 3 failing leaves pageNum at 2, so the next load more asks for
                    // 3 again.
                    pageNum++
                    //加载数据
                    requestData()
                }
            })
        }
        //加载数据
        requestData()
    }

    private fun requestData() {
        mViewModel.orderTimeOutNumsList(deptId, qoType, selfDept, userId, pageNum)
    }


    override fun observe() {
        //数据成功返回
        mViewModel.orderList.observe(this, Observer {
            // Page 1 replaces the list, and later pages append to it.
            if (pageNum == 1) {
                mAdapter?.data?.clear()
            }
            mAdapter?.addData(it)
            val size = mAdapter?.data?.size ?: 0
            if (size == 0) {
                emptyLayout?.showEmpty()
            } else {
                emptyLayout?.showView()
            }
            // The repository asks for 20 rows, so a short page marks the end. With 35 rows, page 1
            // brings 20 and keeps load more on, and page 2 brings 15 and turns it off.
            if (it.size < 20) {  //20为设定的每页条数
                emptyLayout?.pullToRefreshView?.setNoMoreData(true)
            } else {
                emptyLayout?.pullToRefreshView?.setNoMoreData(false)
            }

            emptyLayout?.onRefreshComplete()
        })
    }

    override fun onError(errorState: Int, errorMsg: String) {
        when (errorState) {
            OrderTimeOutNumsUserDataViewModel.QUERY_LIST_FAILED -> {
                if (pageNum > 1) pageNum--
                //如果没有任何数据，界面显示错误状态
                val size = mAdapter?.data?.size ?: 0
                // With nothing shown, the error view offers a retry. With rows already shown, they
                // stay and only a toast reports the failure.
                if (size == 0) {
                    emptyLayout?.showError(errorMsg)
                } else {
                    emptyLayout?.showView()
                    errorMsg.toastFailedMiddle()
                }
                emptyLayout?.onRefreshComplete()
            }
            else -> {
            }
        }
    }
}
