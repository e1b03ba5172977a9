/*
 * Shows a paged list of warnings in one of two modes, read from the fragment arguments: current
 * warnings, or the history of one well within a chosen time range. initEvents reads the arguments,
 * wires the list adapter, the refresh and load-more callbacks, the item buttons and the dialogs,
 * then makes the first request. requestData asks WarningViewModel for the page in pageNum. Results
 * come back through observe, and action results through onSuccess and onError. pageNum, the time
 * range and wellBean are shared state that each path resets or rolls back before the next request.
 */
package com.dordalin.module_monitor.fragment

import android.view.View
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.WarningAdapter
import com.dordalin.module_monitor.bean.WarningBean
import com.dordalin.module_monitor.bean.node.WellBean
import com.dordalin.module_monitor.listener.BottomDialogOperationCallback
import com.dordalin.module_monitor.listener.DialogOperationCallback
import com.dordalin.module_monitor.vm.WarningViewModel
import com.dordalin.module_monitor.widget.SubWellChooseDialog
import com.dordalin.module_monitor.widget.TimeChooseDialog
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.base.CommonActivity
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.ext.toastSuccessMiddle
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import com.drarerix.lib_utils.util.TimeUtils
import com.drarerix.lib_xpopup.CommonDialogUtils
import kotlinx.android.synthetic.main.main_warning_fragment.*

class WarningFragment : BaseVMFragment<WarningViewModel>() {

    // 0 selects the current-warning query. 1 selects the history query for wellBean, and also
    // shows the time filter button and the well chooser on the title.
    private var inType = 0

    private var mAdapter: WarningAdapter? = null

    private var wellBean: WellBean? = null
    private var wellChooseDialog: SubWellChooseDialog? = null
    // default range: the last 30 days
    var startMills: Long = TimeUtils.getNowMills() - 2592000000L
    var endMills: Long = TimeUtils.getNowMills()
    private var rangeTime: String = ""
    var pageNum = 1
    // The well's position in the chooser list, defaulting to -1. It is given to
    // SubWellChooseDialog and replaced when another well is picked.
    var currentIndex = -1
    override fun initEvents() {
        inType = arguments?.getInt(IN_TYPE, 0) ?: 0
        wellBean = arguments?.getSerializable(WELL_BEAN) as WellBean?
        currentIndex = arguments?.getInt(CURRENT_INDEX) ?: -1
        if (inType == 1) {
            ivMoreOperation?.apply {
                visibility = View.VISIBLE
            }
            titleBar?.apply {
                setTitleText("${wellBean?.name}(报警)")
            }
            // Replaces the title set just above with one that depends on the well type.
            setTitleBarView()
            titleBar?.apply {
                titleTextView?.apply {
                    setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_baseline_arrow_drop_down_24,0)
                    setOnClickListener {
                        showWellChooseDialog()
                    }
                }
            }

        }
        // mAdapter is only created when emptyLayout exists, so every later adapter use goes
        // through ?. and does nothing without it.
        emptyLayout?.apply {
            mAdapter = WarningAdapter(mutableListOf())
            mAdapter!!.setInType(inType)
            setAdapter(mAdapter)
            setErrorClickListener(View.OnClickListener {
                requestData()
            })
            setMode(1)
            setOnRefreshListener(object : MaterialRefreshListener {
                override fun onRefresh() {
                    pageNum = 1
                    requestData()
                }

                // Advances the page before requesting it; if the query fails, onError steps
                // pageNum back so the next load-more asks for the same page again.
                override fun onRefreshLoadMore() {
                    pageNum++
                    requestData()
                }
            })
        }
        // Dispatches the buttons inside a row. "Know" sends status 1 straight away, while confirm
        // (status 2) and clear each ask the user first.
        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val warningBean = adapter.data[position] as WarningBean
            when(view.id){
                R.id.tvKnow ->{
                    getMViewModel().knowOrConfirm(warningBean.id,1)
                }
                R.id.tvConfirm->{
                    showConfirmDialog(warningBean)
                }
                R.id.tvClear ->{
                    showClearDialog(warningBean)
                }
            }
        }
        ivMoreOperation?.apply {
            setOnClickListener {
                // On a new range the page is reset to 1, and the pull-to-refresh view is asked to
                // refresh rather than calling requestData directly.
                val dialog = TimeChooseDialog(startMills,endMills,false,object : DialogOperationCallback(){
                    override fun onClickPositiveBtn(startMillSeconds: Long, endMillSeconds: Long) {
                        startMills = startMillSeconds
                        endMills = endMillSeconds
                        pageNum = 1
                        emptyLayout?.pullToRefreshView?.autoRefresh()
                    }
                })
                dialog.show(childFragmentManager,true)
            }
        }

        requestData()
    }

    private fun setTitleBarView() {
        if(wellBean?.type == "3"){
            titleBar?.apply {
                setTitleText("${wellBean?.name}(场站报警)")
            }
        }else if(wellBean?.type == "4"){
            titleBar?.apply {
                setTitleText("${wellBean?.name}(井报警)")
            }
        }else{
            titleBar?.apply {
                setTitleText("报警")
            }
        }
    }

    private fun showClearDialog(item:WarningBean) {
        val context = mContext ?: return
        CommonDialogUtils.showConfirmDialog(context,
            content = "确定要清除该报警吗？",
            positiveListener = {
                getMViewModel().clearAlarm(item.id)
            })
    }

    private fun showConfirmDialog(item:WarningBean) {
        val context = mContext ?: return
        CommonDialogUtils.showConfirmDialog(context,
            content = "确定要确认该报警吗？",
            positiveListener = {
                getMViewModel().knowOrConfirm(item.id,2)
            })
    }

    // Builds the request from pageNum and the current range. In mode 1 with no wellBean it returns
    // without sending anything.
    fun requestData() {
        //第一次刷新才显示Loading
        if (pageNum == 1 && mAdapter?.data?.size == 0) {
            emptyLayout?.showLoading()
        }
        // Only the history query uses this string: both ends are formatted and joined with " - ".
        rangeTime = "${TimeUtils.millis2String(startMills)} - ${TimeUtils.millis2String(endMills)}"
        if(inType == 0){
            getMViewModel().queryNewWarning(pageNum)
        }else if(inType == 1){
            getMViewModel().queryHistoryWarning(pageNum,rangeTime,wellBean ?: return)
        }
    }

    // Page 1 replaces the list and later pages append to it. A page of fewer than 20 items turns
    // load-more off: a reply of 7 items stops it, while a reply of 20 leaves it on. The refresh
    // indicator is stopped in either case.
    override fun observe() {
        getMViewModel().warningList.observe(this){
            if(pageNum == 1){
                mAdapter?.data?.clear()
                mAdapter?.notifyDataSetChanged()
            }
            mAdapter?.addData(it)
            val size = mAdapter?.data?.size ?: 0
            if(size == 0) emptyLayout?.showEmpty() else emptyLayout?.showView()
            if(it.size < 20){
                emptyLayout?.pullToRefreshView?.setNoMoreData(true)
            }else{
                emptyLayout?.pullToRefreshView?.setNoMoreData(false)
            }
            emptyLayout?.onRefreshComplete()
        }
    }



    // successMsg carries the id of the warning that was acted on. Its row is looked up, and
    // nothing more happens if it is no longer in the list.
    override fun onSuccess(successState: Int, successMsg: String) {
        when(successState){
            WarningViewModel.KNOW_SUCCESS    ->{
                "知晓成功".toastSuccessMiddle()
                val position = mAdapter?.data?.indexOfFirst { it.id == successMsg } ?: -1
                if(position == -1) return
                // "Know" keeps the row and redraws it with status 1.
                mAdapter?.data?.get(position)?.apply {
                    (mAdapter?.data?.get(position) as WarningBean).status = 1
                    mAdapter?.notifyItemChanged(position)
                }

            }
            // Confirm and clear both drop the row from the list instead of redrawing it.
            WarningViewModel.CONFIRM_SUCCESS    ->{
                "隐藏当次告警成功".toastSuccessMiddle()
                val position = mAdapter?.data?.indexOfFirst { it.id == successMsg } ?: -1
                if(position == -1) return
                mAdapter?.removeAt(position)
            }
             WarningViewModel.CLEAR_SUCCESS   ->{
                "延迟一小时告警成功".toastSuccessMiddle()
                val position = mAdapter?.data?.indexOfFirst { it.id == successMsg } ?: -1
                if(position == -1) return
                mAdapter?.removeAt(position)
            }
        }
    }

    // Only query failures are handled here. An empty list shows the error page, whose click
    // retries the request, while a non-empty list keeps its rows and shows a toast.
    override fun onError(errorState: Int, errorMsg: String) {
        if(errorState == WarningViewModel.QUERY_WARNING_FAILED){
            // Page 1 is never decremented below itself, so a failed refresh keeps pageNum at 1.
            if(pageNum > 1) pageNum--
            if(mAdapter?.data?.size == 0){
                emptyLayout?.showError(errorMsg)
            }else{
                errorMsg.toastFailedMiddle()
            }
            emptyLayout?.onRefreshComplete()
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_warning_fragment
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun viewModelClass() = WarningViewModel::class.java

    // The dialog is created once and reused. On reuse it is only given the current well id before
    // being shown again. Both branches cast mContext to CommonActivity, so the host activity must
    // be one.
    private fun showWellChooseDialog() {
        if(wellChooseDialog == null){
            wellChooseDialog = SubWellChooseDialog(currentIndex,wellBean?.id ?: "",object : BottomDialogOperationCallback(){
                override fun onClickPositiveBtn(well: WellBean, position: Int) {
                    // Picking the well already shown does nothing. Any other pick resets the
                    // range, the page, the list and the title before requesting again.
                    if((wellBean?.id ?: "") == well.id)  return
                    wellBean = well
                    currentIndex = position
                    startMills = TimeUtils.getNowMills() - 2592000000L
                    endMills = TimeUtils.getNowMills()
                    pageNum = 1
                    mAdapter?.data?.clear()
                    mAdapter?.notifyDataSetChanged()
                    setTitleBarView()
                    requestData()
                }
            }).apply {
                show(
                    (mContext as CommonActivity).supportFragmentManager,
                    true
                )
            }
        }else{
            wellChooseDialog?.setWellID(wellBean?.id ?: "")
            wellChooseDialog?.show(
                (mContext as CommonActivity).supportFragmentManager,
                true
            )
        }
    }

    // Argument keys read in initEvents: the mode, the Serializable WellBean, and the starting
    // chooser index.
    companion object {
        const val IN_TYPE = "in_type"
        const val WELL_BEAN = "well_bean"
        const val CURRENT_INDEX = "current_index"
    }
}
