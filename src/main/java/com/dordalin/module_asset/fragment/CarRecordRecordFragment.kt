/*
 * Shows a paged, pull-to-refresh list of car records and opens the edit screen for a tapped row.
 * Refresh, load-more, the error retry and the refresh_car_record_list bus event all set pageNum
 * and call requestData, which queries CarRecordViewModel with the host activity's keyword. observe
 * merges each returned page into the adapter according to pageNum, and onError rolls pageNum back
 * after a failed query.
 */
package com.dordalin.module_asset.fragment

import com.dordalin.module_asset.R
import com.dordalin.module_asset.activity.CarRecordEditActivity
import com.dordalin.module_asset.activity.MyCarRecordActivity
import com.dordalin.module_asset.adapter.CarRecordAdapter
import com.dordalin.module_asset.bean.CarRecordBean
import com.dordalin.module_asset.vm.CarRecordViewModel
import com.dordalin.module_library.constants.AppConstants
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.utils.Bus
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener

class CarRecordRecordFragment : BaseVMFragment<CarRecordViewModel>() {

    private var status: String = "0"

    var pageNum: Int = 1

    private var mAdapter: CarRecordAdapter? = null

    override fun getLayoutResId(): Int {
        return R.layout.car_record_fragment
    }

    override fun initEvents() {
        // No bundle gives an empty status, while a bundle without the key gives "0".
        status = getBundle()?.getString("status", "0") ?: ""
        view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.also { emptyLayout ->

            mAdapter = CarRecordAdapter(arrayListOf()).also {
                // When the fragment is detached and activity is null, the labelled return skips
                // the jump.
                it.setOnItemClickListener { adapter, _, position ->
                    CarRecordEditActivity.jump(activity ?: return@setOnItemClickListener, adapter.data[position] as CarRecordBean)
                }
            }

            emptyLayout.setAdapter(mAdapter!!)
            emptyLayout.setErrorClickListener {
                requestData()
            }
            emptyLayout.setMode(1)
            //下拉刷新以及上拉加载
            emptyLayout.setOnRefreshListener(object : MaterialRefreshListener {
                override fun onRefresh() {
                    pageNum = 1
                    //刷新
                    requestData()
                }

                override fun onRefreshLoadMore() {
                    // Raised before the request; onError lowers it again on a failed query, so the
                    // next load-more asks for the same page.
                    pageNum++
                    //加载
                    requestData()
                }
            })
        }


        // Reloads from the first page, so the list is cleared before new rows are added.
        Bus.observe<String>(this,"refresh_car_record_list"){
            pageNum = 1
            requestData()
        }
    }

    override fun lazyLoadData() {
        requestData()
    }

    fun requestData() {
        // Full-screen loading appears only for a first-page request into an empty list, so
        // refreshing a filled list keeps its rows visible.
        if (pageNum == 1 && mAdapter != null && mAdapter?.data?.size == 0) {
            view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showLoading()
        }

        // Outside MyCarRecordActivity the keyword is empty.
        mViewModel.queryRecord(pageNum, (mContext as? MyCarRecordActivity)?.getKeyword() ?: "")
    }

    override fun observe() {
        mViewModel.recordList.observe(this) {
            // pageNum still holds the requested page here: page 1 replaces the rows, later pages
            // append.
            if (pageNum == 1) {
                mAdapter?.data?.clear()
            }

            mAdapter?.addData(it)

            (mAdapter?.data?.size ?: 0).let { count ->
                if (count == 0) {
                    // The check counts all rows after merging, so an empty later page still shows
                    // the earlier rows.
                    view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showEmpty()
                } else {
                    view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
                }

                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()

                // Load-more is disabled when the latest page returned fewer than 20 rows.
                if (it.size < AppConstants.PAGE_SIZE) {
                    view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(true)
                } else {
                    // A full page turns load-more back on after an earlier short page.
                    view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(false)
                }
            }
        }
    }

    override fun onError(errorState: Int, errorMsg: String) {


        // Only QUERY_FAILED changes the view; other errors leave the current state as it is.
        if (errorState == CarRecordViewModel.QUERY_FAILED) {
            // Example: page 3 fails, pageNum drops to 2, and the next load-more asks for 3 again;
            // page 1 is never lowered.
            if (pageNum > 1) {
                pageNum--
            }
            view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
            var size = 0

            if (mAdapter != null && mAdapter?.data != null) {
                size = mAdapter?.data?.size ?: 0
            }

            // With no rows the error view replaces the list and its retry calls requestData; with
            // rows already shown they stay and the message is only toasted.
            if (size == 0) {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showError(errorMsg)
            } else {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
                errorMsg.toastFailedMiddle()
            }
        }
    }

    override fun viewModelClass(): Class<CarRecordViewModel> {
        return CarRecordViewModel::class.java
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
