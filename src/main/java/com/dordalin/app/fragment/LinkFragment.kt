/*
 * Shows a paged list inside an EmptyLayout backed by a WarningAdapter. initEvents builds the
 * adapter with an empty list, then wires error retry, pull-to-refresh and load-more to
 * requestData. It looks the layout up through view, so it must run after the view exists.
 */
package com.dordalin.app.fragment

import com.dordalin.app.R
import com.dordalin.app.vm.LinkViewModel
import com.dordalin.module_monitor.adapter.WarningAdapter
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener

class LinkFragment : BaseVMFragment<LinkViewModel>() {


    // 当前页号
    private var pageNum = 1

    // 适配器
    private var mAdapter: WarningAdapter? = null

    override fun getLayoutResId() = R.layout.fragment_link

    override fun initEvents() {
        view?.findViewById<EmptyLayout?>(R.id.emptyLayout)?.let {
            mAdapter = WarningAdapter(arrayListOf())
            it.adapter = mAdapter
            // A retry after an error keeps the current pageNum instead of resetting it.
            it.setErrorClickListener {
                requestData()
            }
            it.setMode(1)
            it.setOnRefreshListener(object : MaterialRefreshListener {
                override fun onRefresh() {
                    // A refresh always starts over from page 1.
                    pageNum = 1
                    requestData()
                }

                override fun onRefreshLoadMore() {
                    // The page advances before the request; for example, the first load-more moves
                    // pageNum from 1 to 2.
                    pageNum++
                    requestData()
                }

            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun viewModelClass() = LinkViewModel::class.java

    private fun requestData() {
    }

}
