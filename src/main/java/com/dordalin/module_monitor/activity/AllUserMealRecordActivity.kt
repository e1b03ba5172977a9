/*
 * Lists meal records handed over by the caller and titles the screen with their fill date. jump
 * puts the ArrayList and the date into the intent, and initEvents reads them back. It then wires
 * an EmptyLayout to a MealRecordAdapter and shows the passed list straight away. The refresh and
 * load-more listeners move pageNum and call requestData. onError chooses between a full error view
 * and a toast, depending on whether the adapter already holds rows.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.MealRecordAdapter
import com.dordalin.module_monitor.bean.MealRecordBean
import com.dordalin.module_monitor.vm.OwnProcessViewModel
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.widget.TitleBarView
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import com.drarerix.lib_utils.util.StringUtils

class AllUserMealRecordActivity : BaseVmActivity<OwnProcessViewModel>() {

    override fun getLayoutResId(): Int = R.layout.main_activity_all_user_meal_record


    private var mAdapter: MealRecordAdapter?= null
    /**
     * Assigned only in initEvents from the intent extra.
     */
    private lateinit var list: java.util.ArrayList<MealRecordBean>

    override fun viewModelClass(): Class<OwnProcessViewModel> = OwnProcessViewModel::class.java

    override fun observe() {
        mViewModel.apply {
        }
    }

    override fun initEvents() {
        // This is a non-null cast, so a missing extra throws here. jump always supplies the extra.
        list = intent?.getSerializableExtra(MEAL_RECORD_LIST) as java.util.ArrayList<MealRecordBean>
        val str = intent?.getStringExtra(FILL_DATE) ?: ""

        // When the date is empty, the layout's own title is left unchanged.
        if (!StringUtils.isEmpty(str)) {
            findViewById<TitleBarView>(R.id.titleBar)?.setTitleText("($str)报餐记录")
        }

        findViewById<EmptyLayout>(R.id.emptyLayout)?.let {
            mAdapter = MealRecordAdapter(ArrayList())
            it.setAdapter(mAdapter)
            it.setMode(0)
            it.setErrorClickListener {
                requestData()
            }
            it.setOnRefreshListener(object : MaterialRefreshListener {
                override fun onRefresh() {
                    // A pull-to-refresh goes back to page 1.
                    pageNum = 1
                    requestData()
                }

                override fun onRefreshLoadMore() {
                    // The page number is incremented before the request, so requestData sees the
                    // next page. For example, it moves from 1 to 2 on the first load-more.
                    ++pageNum
                    requestData()
                }
            })
        }
        // The caller's records appear before any request is made.
        mAdapter?.addData(list)
        requestData()
    }

    private fun requestData() {

    }

    override fun onSuccess(successState: Int, successMsg: String) {
    }

    companion object {
        private const val MEAL_RECORD_LIST = "meal_record_list"
        private const val FILL_DATE = "fill_date"
        @JvmStatic
        fun jump(context: Context, list: java.util.ArrayList<MealRecordBean>, fillDate: String) {
            val intent = Intent(context, AllUserMealRecordActivity::class.java)
            intent.putExtra(MEAL_RECORD_LIST, list)
            intent.putExtra(FILL_DATE, fillDate)
            context.startActivity(intent)
        }
    }

    override fun onError(errorState: Int, errorMsg: String) {
        when (errorState) {
            OwnProcessViewModel.QUERY_LIST_FAILED -> {
                // A null adapter counts as empty. With no rows, the error view is shown, and its
                // click listener retries through requestData. With rows, they stay visible and the
                // message goes to a toast.
                if ((mAdapter?.data?.size ?: 0) == 0) {
                    findViewById<EmptyLayout>(R.id.emptyLayout)?.showError(errorMsg)
                } else {
                    findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
                    errorMsg.toastFailedMiddle()
                }
                // Ends the refresh or load-more indicator in both branches.
                findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
            }
        }
    }

    /**
     * Declared below its uses but initialised at construction, so it already holds 1 when
     * initEvents runs.
     */
    private var pageNum = 1
}
