/*
 * Bottom sheet that pages through AnnBean items loaded by CarAnnViewModel and opens a detail sheet
 * for a tapped item. pageNum is shared state: the refresh listener sets or increments it,
 * requestData sends it to carAnnList, and the annList observer reads it again to decide whether to
 * replace or append the adapter data. The confirm button passes its own view to the optional
 * callBack before dismissing.
 */
package com.dordalin.module_monitor.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.CarAnnAdapter
import com.dordalin.module_monitor.bean.AnnBean
import com.dordalin.module_monitor.vm.CarAnnViewModel
import com.drarerix.lib_base.base.BaseVMBottomSheetDialogFragment
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener

class CarAnnBottomDialog(val callBack: View.OnClickListener? = null) : BaseVMBottomSheetDialogFragment<CarAnnViewModel>() {

    private var mAdapter: CarAnnAdapter? = null

    /**
     * A 1-based page index that is read when results arrive, not captured with the request.
     */
    private var pageNum = 1

    override fun getLayoutResId(): Int {
        return R.layout.bottom_car_ann_bottom_dialog
    }

    override fun viewModelClass(): Class<CarAnnViewModel> {
        return CarAnnViewModel::class.java
    }

    override fun initEvents() {
        requireView().findViewById<EmptyLayout?>(R.id.emptyLayout)?.apply {
            mAdapter = CarAnnAdapter(arrayListOf()).apply {
                this.setOnItemClickListener { adapter, _, position ->
                    val bean = adapter.data[position] as AnnBean
                    val dialog = CarAnnDetailsBottomDialog(bean)
                    dialog.show(childFragmentManager, true)
                }
            }

            this.setAdapter(mAdapter)

            this.setErrorClickListener {
                requestData()
            }
            this.setMode(1)
            this.setOnRefreshListener(object : MaterialRefreshListener {
                override fun onRefresh() {
                    // Pull-to-refresh restarts at page 1, so the next result replaces the list.
                    pageNum = 1
                    requestData()
                }

                override fun onRefreshLoadMore() {
                    // Load-more advances the page before requesting; after pages 1 and 2, the next
                    // call asks for page 3, and its items are appended.
                    pageNum++
                    requestData()
                }
            })

            this.listView.isNestedScrollingEnabled = false
        }

        requireView().findViewById<TextView?>(R.id.dismissDialog)?.apply {
            this.setOnClickListener {
                this@CarAnnBottomDialog.dismiss()
            }
        }

        requireView().findViewById<ImageView?>(R.id.ivDismissDialog)?.apply {
            this.setOnClickListener {
                this@CarAnnBottomDialog.dismiss()
            }
        }

        requireView().findViewById<TextView?>(R.id.tvConfirm)?.apply {
            this.setOnClickListener {
                (callBack?.onClick(this@apply))
                this@CarAnnBottomDialog.dismiss()
            }
        }

        requestData()
    }

    private fun requestData() {
        if (pageNum == 1) {
            // The loading view is shown only for a first-page request while the list is empty, so
            // refreshing an already filled list keeps its rows visible.
            if (mAdapter?.data?.isEmpty() == true) {
                requireView().findViewById<EmptyLayout?>(R.id.emptyLayout)?.showLoading()
            }
        }
        mViewModel.carAnnList(pageNum)
    }

    override fun observe() {
        mViewModel.annList.observe(this) {
            if (pageNum == 1) {
                mAdapter?.data?.clear()
            }
            mAdapter?.addData(it)

            val mSize = mAdapter?.data?.size ?: 0

            requireView().findViewById<EmptyLayout?>(R.id.emptyLayout)?.apply {
                // Emptiness is judged on the whole accumulated list, not on the latest page alone.
                if (mSize == 0) {
                    this.showEmpty()
                } else {
                    this.showView()
                }

                this.onRefreshComplete()

                // a page shorter than 20 items is the last one
                this.pullToRefreshView?.setNoMoreData(it.size < 20)
            }
        }
    }

    override fun isCanDrag() = false
}
