/*
 * Shows a paged, pull-to-refresh list of settlement rows for one project inside a bottom sheet,
 * where the user ticks rows and confirms them. Each request goes through the view model with the
 * current page number, and the view model's settlement list feeds back into the adapter. The
 * pageNum field is shared by requestData and observe: page 1 replaces the list, while later pages
 * append to it. Confirm passes only ticked rows to the listener and then dismisses the sheet.
 */
package com.dordalin.module_monitor.widget

import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.SelectSettlementAmountAdapter
import com.dordalin.module_monitor.bean.SettlementListBean
import com.dordalin.module_monitor.vm.SelectSchemeViewModel
import com.drarerix.lib_base.base.BaseVMBottomSheetDialogFragment
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener

class SelectSchemeBottomDialog(val proId:String,val callBack:OnChooseAmountListener? = null) : BaseVMBottomSheetDialogFragment<SelectSchemeViewModel>() {


    private var mAdapter:SelectSettlementAmountAdapter? = null
    /**
     * Set before each request and read again when the response arrives, so it must still hold the
     * requested page at that point.
     */
    private var pageNum = 1
    private var incomeType = ""
    private var incomeTypeName = ""
    private var checkStatus = ""
    private var fillTimeStart = ""
    private var fillTimeEnd = ""

    interface OnChooseAmountListener{

        fun onChoose(l:ArrayList<SettlementListBean>)

    }


    override fun viewModelClass(): Class<SelectSchemeViewModel> = SelectSchemeViewModel::class.java

    override fun getLayoutResId(): Int = R.layout.bottom_pop_select_scheme_bottom_dialog

    override fun initEvents() {
        requireView().findViewById<EmptyLayout>(R.id.emptyLayout)?.run {
            mAdapter = SelectSettlementAmountAdapter(arrayListOf())
            // Item clicks are intentionally ignored
            mAdapter?.setOnItemClickListener { _, _, _ ->
            }
            setAdapter(mAdapter!!)
            setErrorClickListener { requestData() }
            setMode(1)
            setOnRefreshListener(object :MaterialRefreshListener{
                override fun onRefresh() {
                    pageNum = 1
                    requestData()
                }

                // The page is raised before the request, so the observer treats the result as an
                // append, for example page 2 adds its rows after the 20 from page 1.
                override fun onRefreshLoadMore() {
                    pageNum++
                    requestData()
                }
            })
            listView.isNestedScrollingEnabled = false
        }

        requireView().findViewById<TextView>(R.id.dismissDialog)?.setOnClickListener {
            dismiss()
        }
        requireView().findViewById<ImageView>(R.id.ivDismissDialog)?.setOnClickListener {
            dismiss()
        }
        // A row is selected when its isChoose flag is set. If the adapter data is not an
        // ArrayList, the cast falls back to an empty list and the toast below is shown.
        requireView().findViewById<TextView>(R.id.tvConfirm)?.setOnClickListener {
            val chooseList = arrayListOf<SettlementListBean>()
            (mAdapter?.data as? ArrayList<SettlementListBean> ?: arrayListOf()).forEach {
                if (it.isChoose){
                    chooseList.add(it)
                }
            }
            // With nothing ticked, a toast is shown and the sheet stays open without calling back.
            if (chooseList.isNullOrEmpty()){
                "请先选择产值".toastTipMiddle()
                return@setOnClickListener
            }
            callBack?.onChoose(chooseList)
            dismiss()
        }
        // The first load runs only after the adapter and listeners are attached, so its result has
        // somewhere to land.
        requestData()
        // This sets the flag on rows already loaded. Rows from pages loaded later keep the flag
        // the adapter gives them.
        requireView().findViewById<CheckBox>(R.id.cbAllChoose)?.setOnCheckedChangeListener { buttonView, isChecked ->
            (mAdapter?.data ?: arrayListOf()).forEach {
                it.isChoose = isChecked
            }
            mAdapter?.notifyDataSetChanged()

        }
    }

    private fun requestData() {
        // The loading state appears only for a first page with nothing shown yet. A
        // pull-to-refresh over existing rows keeps them visible until the new data replaces them.
        if (pageNum == 1){
            if (mAdapter?.data?.isEmpty() == true){
                requireView().findViewById<EmptyLayout>(R.id.emptyLayout)?.showLoading()
            }
        }

        mViewModel.selectIncomeFillInProject(
          pageNum,
          proId,
          incomeType,
          checkStatus,
          fillTimeStart,
          fillTimeEnd)
    }

    override fun observe() {
        mViewModel.settlementList.observe(this){
            if (pageNum == 1){
                mAdapter?.data?.clear()
            }
            mAdapter?.addData(it)
            // The empty view depends on the total rows held after merging, not on the size of the
            // last page.
            if ((mAdapter?.data?.size?:0) == 0){
                requireView().findViewById<EmptyLayout>(R.id.emptyLayout)?.showEmpty()
            }else{
                requireView().findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
            }
            requireView().findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()

            // The check uses the last page, so no more data is flagged
            // whenever that page returns fewer than 20 rows.
            if ((it?.size?:0) < 20){
                requireView().findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(true)
            }else{
                requireView().findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(false)
            }
        }

    }

    override fun isCanDrag(): Boolean {
        return false
    }

}
