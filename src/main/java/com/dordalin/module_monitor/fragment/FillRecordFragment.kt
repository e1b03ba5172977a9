/*
 * Shows a project's paged list of fill records, with a button to add a new fill record and, for
 * users with manager permission, a filter for which records are listed. The project and permission
 * arrive as arguments and are read in initEvents, which also wires the list, its refresh callbacks
 * and the clicks. Each load goes through requestData into the view model with the current project
 * id, pageNum and type, and the result comes back through the observer or onError. pageNum and
 * type are shared by the refresh callbacks, the filter popup and both result handlers.
 */
package com.dordalin.module_monitor.fragment

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.ProFillRecordAdapter
import com.dordalin.module_monitor.bean.FillBean
import com.dordalin.module_monitor.listener.OnChooseQueryOrderTypeCallback
import com.dordalin.module_monitor.project_manage.FillActivity
import com.dordalin.module_monitor.project_manage.ProFillRecordActivity
import com.dordalin.module_monitor.vm.ProFillRecordViewModel
import com.dordalin.module_monitor.widget.CustomPartShadowSubPopupView
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.utils.Bus
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import com.drarerix.lib_xpopup.XPopup

/**
 * Fragment whose data loading is driven by the base class's lazyLoadData, with results delivered
 * by the view model's LiveData.
 */
class FillRecordFragment : BaseVMFragment<ProFillRecordViewModel>() {

    /**
     * Read from the arguments in initEvents; while null, item clicks and the fill button do
     * nothing, and requests use an empty project id.
     */
    private var proBean: ProBean? = null

    private var mAdapter: ProFillRecordAdapter? = null

    /**
     * Filter code sent with every request; the popup sets it to "1" or "4", and it starts as "1".
     */
    private var type: String = "1"

    /**
     * One-based page index; only page 1 replaces the list, and any later page is appended.
     */
    private var pageNum: Int = 1

    companion object {
        @JvmStatic
        fun newInstance(proBean: ProBean, hasManagerPermission: Boolean) =
            FillRecordFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("pro_bean", proBean)
                    // The flag is stored with putSerializable and read back in initEvents with
                    // getBoolean, defaulting to false.
                    putSerializable("has_manager_permission", hasManagerPermission)
                }
            }
    }

    private var hasManagePermission = false

    /**
     * Looks views up through view, so it must run after the fragment's view exists, or every
     * lookup here is skipped.
     */
    override fun initEvents() {
        proBean = arguments?.getSerializable("pro_bean") as? ProBean
        hasManagePermission =
            arguments?.getBoolean("has_manager_permission", false) ?: false
        if (hasManagePermission) {
            view?.findViewById<RelativeLayout>(R.id.llSearchType)?.visibility =
                View.VISIBLE
        } else {
            view?.findViewById<RelativeLayout>(R.id.llSearchType)?.visibility =
                View.GONE
        }
        view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.apply {
            val recordAdapter = ProFillRecordAdapter(arrayListOf()).apply {
                // Opens the detail screen for the tapped record, passing the project, the record
                // id and the permission flag on.
                setOnItemClickListener { adapter, view, position ->
                    val item = adapter.data[position] as FillBean
                    val context = mContext ?: return@setOnItemClickListener
                    val bean = proBean ?: return@setOnItemClickListener
                    ProFillRecordActivity.jump(
                        context,
                        bean,
                        item.id,
                        hasManagePermission
                    )
                }
            }
            mAdapter = recordAdapter
            setAdapter(recordAdapter)
            setMode(1)
            setErrorClickListener { requestData() }
            setOnRefreshListener(object : MaterialRefreshListener {
                override fun onRefresh() {
                    // Pull-to-refresh starts again from the first page, so the observer clears the
                    // old rows.
                    pageNum = 1
                    requestData()
                }

                override fun onRefreshLoadMore() {
                    // Load-more moves to the next page; if that page fails, onError steps back so
                    // the same page is retried.
                    pageNum++
                    requestData()
                }
            })
        }
        // Any post on this bus key starts the list's auto refresh while this fragment is alive.
        Bus.observe<String>(this, "refresh_appeal_deal_list") {
            view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.autoRefresh()
        }
        view?.findViewById<TextView>(R.id.tvProName)?.text = proBean?.projectName ?: ""
        setOnClickListener(R.id.tvFill, R.id.llSearchType)
    }

    override fun lazyLoadData() {
        requestData()
    }

    private fun requestData() {
        // The loading view shows only for a first-page load into an empty list, so a refresh of
        // shown rows keeps them visible.
        if (pageNum == 1) {
            val data: List<FillBean>? = mAdapter?.data
            if (mAdapter != null && data != null && data.size == 0) {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showLoading()
            }
        }
        mViewModel.fillRecordList(proBean?.id ?: "", pageNum, type)
    }

    override fun observe() {
        mViewModel.fillRecordList.observe(this, {
            // Page 1 replaces the rows, and later pages append. For example, 20 rows plus a page
            // of 7 gives 27.
            if (pageNum == 1) mAdapter?.data?.clear()
            mAdapter?.addData(it)
            if ((mAdapter?.data?.size ?: 0) == 0) view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showEmpty() else view?.findViewById<EmptyLayout>(
                R.id.emptyLayout
            )?.showView()
            view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
            // A page shorter than 20 items means there is nothing more to load
            if (it.size < 20) {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(
                    true
                )
            } else {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(
                    false
                )
            }
        })
    }

    override fun onError(errorState: Int, errorMsg: String) {
        // Rolls back the load-more increment for any error, so pageNum points at the last page
        // that loaded. Page 1 is never lowered.
        if (pageNum > 1) pageNum--
        if (errorState == ProFillRecordViewModel.QUERY_LIST_FAILED) {
            // With no rows, the error shows in place of the list, and its retry calls requestData.
            // With rows, they stay and a toast shows the message.
            if ((mAdapter?.data?.size ?: 0) == 0) {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)
                    ?.showError(errorMsg)
            } else {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
                errorMsg.toastFailedMiddle()
            }
            view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
        }
    }

    override fun viewModelClass(): Class<ProFillRecordViewModel> =
        ProFillRecordViewModel::class.java

    override fun getLayoutResId(): Int = R.layout.main_fragment_pro_fill_record

    override fun onSingleClick(view: View) {
        when (view.id) {
            R.id.tvFill -> {
                val context = mContext ?: return
                val bean = proBean ?: return
                FillActivity.jump(context, bean)
            }
            R.id.llSearchType -> {
                showPartShadow(requireView().findViewById<RelativeLayout>(R.id.llSearchType) as View)
            }
        }
    }

    private fun showPartShadow(v: View) {
        // Builds the popup only when mContext is set, and otherwise returns with nothing shown.
        XPopup.Builder(mContext ?: return)
            .atView(v)
            .isClickThrough(false)
            .isCenterHorizontal(true)
            .autoOpenSoftInput(false).asCustom(
                CustomPartShadowSubPopupView(mContext ?: return).also {
                    it.setOnChooseQueryOrderTypeCallback(object :
                        OnChooseQueryOrderTypeCallback() {
                        override fun onChooseOrderType(tag: String, tagString: String) {
                            // One label selects type "1" and the other type "4". Any other label
                            // leaves type unchanged but still updates the label and reloads.
                            when (tagString) {
                                "我发起的" -> {
                                    type = "1"
                                }
                                "全部" -> {
                                    type = "4"
                                }
                            }
                            view?.findViewById<TextView>(R.id.tvSearchType)?.text =
                                tagString
                            // Changing the filter reloads from page 1, so the observer replaces
                            // the rows instead of appending them.
                            pageNum = 1
                            requestData()
                        }
                    })
                }
            ).show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
