/*
 * Shows a refreshable list of control parameters for one WellBean, optionally narrowed by a system
 * type, and lets the user write a new value to any row. initEvents reads the arguments, sets the
 * title, wires the adapter and refresh callbacks, then calls requestData, which asks
 * ControlListViewModel.queryParamList; rows come back through the controlParamList observer in
 * observe. Tapping a row's tvSetValue opens a dialog chosen by valueType and valueTypeDetail, and
 * its callback passes a plain or comma-joined string to mViewModel.setValue. When the view model
 * reports SET_VALUE_SUCCESS, onSuccess writes the result into the row saved in
 * currentClickPosition and turns keys or indexes back into labels from booleanJson or
 * dropdownJson. The shared fields pageNum, isShowSyncToast and currentClickPosition carry each
 * request's context through to the code that handles its response.
 */
package com.dordalin.module_monitor.fragment

import android.view.View
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.ControlAdapter
import com.dordalin.module_monitor.bean.ControlParamBean
import com.dordalin.module_monitor.bean.KeyValueBean
import com.dordalin.module_monitor.bean.node.WellBean
import com.dordalin.module_monitor.constants.MonitorConstants
import com.dordalin.module_monitor.listener.ControlOperationCallback
import com.dordalin.module_monitor.vm.ControlListViewModel
import com.dordalin.module_monitor.widget.BoolDialog
import com.dordalin.module_monitor.widget.BoolDropDialog
import com.dordalin.module_monitor.widget.BoolIntDialog
import com.dordalin.module_monitor.widget.DropBoolDialog
import com.dordalin.module_monitor.widget.DropIntDialog
import com.dordalin.module_monitor.widget.IntBoolDialog
import com.dordalin.module_monitor.widget.IntDropDialog
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.ext.toastSuccessMiddle
import com.drarerix.lib_base.widget.TitleBarView
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import com.drarerix.lib_utils.util.LogUtils
import com.drarerix.lib_xpopup.CommonDialogUtils
import com.drarerix.lib_xpopup.XPopup

class ControlListFragment : BaseVMFragment<ControlListViewModel>() {

    /**
     * Set to true only by the title bar's right text, the sync action, and read by the list
     * observer to show a success toast. Every other request path resets it to false, so a later
     * refresh, load-more or retry does not repeat the toast.
     */
    private var isShowSyncToast = false
    /**
     * Stays null if the layout has no emptyLayout; all later uses go through ?. and then do
     * nothing.
     */
    private var mAdapter: ControlAdapter? = null
    private var wellBean: WellBean? = null
    /**
     * A value of 1 makes the list observer clear the rows before adding new ones, and larger
     * values append. requestData does not pass it to the view model; it only decides the clearing
     * and whether the full-screen loading view appears.
     */
    private var pageNum = 1
    /**
     * Adapter position of the last row whose set-value button was tapped, or -1 before any tap.
     * onSuccess writes into whatever row sits at this index when the result arrives, so a reload
     * between the tap and the result changes which row is updated.
     */
    private var currentClickPosition = -1

    /**
     * Passed unchanged to queryParamList as the filter, and an empty string when the argument is
     * absent.
     */
    private var currentSystemType = ""
    /**
     * Used only in the title text and defaults to the same label when the argument is missing.
     */
    private var currentSystemTypeName = "全部"

    override fun getLayoutResId(): Int {
        return R.layout.main_control_list_fragment
    }

    override fun viewModelClass(): Class<ControlListViewModel> {
        return ControlListViewModel::class.java
    }

    override fun initEvents() {
        // A missing argument gives null here, and requestData then returns without querying.
        wellBean = arguments?.getSerializable(WELL_BEAN) as WellBean?
        currentSystemType = arguments?.getString("systemType", "") ?: ""
        currentSystemTypeName = arguments?.getString("systemTypeName", "全部") ?: "全部"
        LogUtils.e(" currentSystemType = $currentSystemType  currentSystemTypeName = $currentSystemTypeName")
        // Type "3" and type "4" put the well name and the system type name before a console
        // suffix. Any other type, including a null wellBean, gets the generic title.
        if (wellBean?.type == "3") {
            view?.findViewById<TitleBarView>(R.id.titleBar)?.setTitleText(
                wellBean?.name + "(${currentSystemTypeName})" + "(场站控制台)"
            )
        } else if (wellBean?.type == "4") {
            view?.findViewById<TitleBarView>(R.id.titleBar)?.setTitleText(
                wellBean?.name + "(${currentSystemTypeName})" + "(井控制台)"
            )
        } else {
            view?.findViewById<TitleBarView>(R.id.titleBar)?.setTitleText(
                "控制台"
            )
        }
        // The sync action reloads from the first page with the toast enabled and is the only
        // caller that passes isSync = true.
        view?.findViewById<TitleBarView>(R.id.titleBar)?.setOnRightTextClickListener {
            pageNum = 1
            isShowSyncToast = true
            requestData(true)
        }

        // The adapter, the retry handler and the refresh listeners are set up only when the layout
        // contains this view.
        view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.apply {
            val adapter = ControlAdapter(ArrayList())
            // The position is stored before any dialog opens, so onSuccess can find the row later.
            // Rows with a valueType other than "1", "2", "3" or "9", or with an unknown detail
            // code under "9", do nothing when tapped.
            adapter.setOnItemChildClickListener { baseQuickAdapter, view, position ->
                val bean = baseQuickAdapter.data[position] as ControlParamBean
                currentClickPosition = position
                when (view.id) {
                    R.id.tvSetValue -> {
                        when (bean.valueType) {
                            "1" -> {
                                showInputDialog(bean)
                            }
                            "2" -> {
                                //值类型为2的时候 转化布尔类型数据
                                showBoolDialog(bean)
                            }
                            "3" -> {
                                showDropDialog(bean)
                            }
                            "9" -> {
                                // Each composite dialog reports two parts, and its callback joins
                                // them with a comma in the order the detail code names. For
                                // example, "0901" sends the boolean part first and the integer
                                // part second.
                                when (bean.valueTypeDetail) {
                                    "0901" -> {
                                        //布尔+整数
                                        showBoolIntDialog(bean)
                                    }
                                    "0902" -> {
                                        //整数+布尔
                                        showIntBoolDialog(bean)
                                    }
                                    "0903" -> {
                                        //布尔+下拉
                                        showBoolDropDialog(bean)
                                    }
                                    "0904" -> {
                                        //下拉+布尔
                                        showDropBoolDialog(bean)
                                    }
                                    "0905" -> {
                                        //整数+下拉
                                        showIntDropDialog(bean)
                                    }
                                    "0906" -> {
                                        //下拉+整数
                                        showDropIntDialog(bean)
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Kept so that requestData, the observers, onSuccess and onError can reach the row
            // list.
            mAdapter = adapter
            setAdapter(adapter)
            // Retry from the error view reloads without the toast and keeps pageNum unchanged, so
            // it repeats whichever page was last requested.
            setErrorClickListener {
                isShowSyncToast = false
                requestData(false)
            }
            mode = 1
            setOnRefreshListener(object : MaterialRefreshListener {
                override fun onRefresh() {
                    pageNum = 1
                    isShowSyncToast = false
                    requestData(false)
                }

                // Load-more increments pageNum, so the observer appends the next result instead of
                // replacing the rows.
                override fun onRefreshLoadMore() {
                    pageNum++
                    isShowSyncToast = false
                    requestData(false)
                }
            })
        }
        // Initial load on first setup, with no toast.
        isShowSyncToast = false
        requestData(false)
    }

    private fun requestData(isSync: Boolean) {
        // The full-screen loading view appears only for a first-page request while no rows are
        // shown, so a refresh keeps the existing rows visible. If mAdapter is null, the comparison
        // is null == 0, which is false, and no loading view appears.
        if (pageNum == 1 && mAdapter?.data?.size == 0) {
            view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showLoading()
        }
        // With no wellBean the method returns here and sends no query.
        mViewModel.queryParamList(wellBean ?: return, currentSystemType, isSync = isSync)
    }

    private fun showInputDialog(bean: ControlParamBean) {
        // Looks up the first unit dictionary entry whose dictValue equals the row's unitType. With
        // no match the label is empty and the title shows empty brackets.
        val unitLabel = MonitorConstants.controlUnitList.firstOrNull {
            it.dictValue == bean.unitType
        }?.dictLabel ?: ""
        // The field starts with the current display value, and the confirmed text goes to setValue
        // exactly as typed. For valueType "1", onSuccess later copies successMsg straight into
        // setShowValue.
        XPopup.Builder(context)
            .asInputConfirm("设值",
                bean.paramName + "（${unitLabel}）",
                bean.setShowValue, "请输入您想要设定的值"
            ) { text ->
                mViewModel.setValue(bean, text)

            }
            .show()
    }

    private fun showBoolDialog(bean: ControlParamBean) {
        val dropdownJson = bean.booleanJson
        // The anonymous TypeToken subclass keeps the generic List<KeyValueBean?> type at runtime
        // so Gson can build the list.
        val turnsType = object : TypeToken<List<KeyValueBean?>?>() {}.type
        val jsonList =
            Gson().fromJson<List<KeyValueBean?>>(dropdownJson.orEmpty(), turnsType) ?: emptyList()

        // More than two entries use the list picker and send the picked index; two or fewer use
        // BoolDialog. A setValue that is not an Int marks no row as checked.
        if (jsonList.size > 2) {
            mContext?.let { context ->
                CommonDialogUtils.showCenterListWithCheckPop(
                    context,
                    data = jsonList.map { it?.v ?: "" }.toTypedArray(),
                    checkedPosition = bean.setValue.toIntOrNull() ?: -1
                ) { i, _ ->
                    mViewModel.setValue(bean, "$i")
                }
            }
        } else {
            mContext?.let { context ->
                BoolDialog(context, bean, object : ControlOperationCallback {
                    override fun onBool(value: String) {
                        mViewModel.setValue(bean, value)
                    }
                }).showDialog()
            }
        }

    }


    /**
     * The picked position, not the entry's key, is sent as the value; picking the third entry
     * sends "2". onSuccess for valueType "3" reads the label back by that index.
     */
    private fun showDropDialog(bean: ControlParamBean) {
        val dropdownJson = bean.dropdownJson
        val turnsType = object : TypeToken<List<KeyValueBean?>?>() {}.type
        val jsonList =
            Gson().fromJson<List<KeyValueBean?>>(dropdownJson, turnsType) ?: emptyList()
        // Nothing opens when the fragment has no context.
        context?.let { context ->
            CommonDialogUtils.showCenterListWithCheckPop(
                context,
                data = jsonList.map { it?.v ?: "" }.toTypedArray(),
                checkedPosition = bean.setValue.toIntOrNull() ?: -1
            ) { i, _ ->
                mViewModel.setValue(bean, "$i")
            }
        }
    }

    /**
     * Each composite helper overrides only the ControlOperationCallback method that its dialog
     * calls, and it sends the two parts as "first,second" in the dialog's order.
     */
    private fun showBoolIntDialog(bean: ControlParamBean) {
        context?.let {
            BoolIntDialog(it, bean, object : ControlOperationCallback {
                override fun onBoolInt(bool: String, value: String) {
                    mViewModel.setValue(bean, "$bool,$value")
                }
            }).showDialog()
        }
    }

    /**
     * Sends the integer part first and the boolean key second, the order that onSuccess uses for
     * "0902".
     */
    private fun showIntBoolDialog(bean: ControlParamBean) {
        context?.let {
            IntBoolDialog(it, bean, object : ControlOperationCallback {
                override fun onIntBool(value: String, bool: String) {
                    mViewModel.setValue(bean, "$value,$bool")
                }
            }).showDialog()
        }
    }

    private fun showBoolDropDialog(bean: ControlParamBean) {
        context?.let {
            BoolDropDialog(it, bean, object : ControlOperationCallback {
                override fun onBoolDrop(bool: String, drop: String) {
                    // onSuccess for "0903" looks up the drop part by key in dropdownJson, while
                    // "3", "0905" and "0906" read it by index.
                    mViewModel.setValue(bean, "$bool,$drop")
                }
            }).showDialog()
        }
    }

    private fun showDropBoolDialog(bean: ControlParamBean) {
        context?.let {
            DropBoolDialog(it, bean, object : ControlOperationCallback {
                override fun onDropBool(drop: String, bool: String) {
                    // onSuccess for "0904" looks up both parts by key, the drop part in
                    // dropdownJson and the boolean part in booleanJson.
                    mViewModel.setValue(bean, "$drop,$bool")
                }
            }).showDialog()
        }
    }

    private fun showIntDropDialog(bean: ControlParamBean) {
        context?.let {
            IntDropDialog(it, bean, object : ControlOperationCallback {
                // onSuccess for "0905" reads the second part as an index into dropdownJson.
                override fun onIntDrop(s: String, drop: String) {
                    mViewModel.setValue(bean, "$s,$drop")
                }
            }).showDialog()
        }
    }

    private fun showDropIntDialog(bean: ControlParamBean) {
        context?.let {
            DropIntDialog(it, bean, object : ControlOperationCallback {
                // onSuccess for "0906" reads the first part as an index into dropdownJson and
                // shows the second part as sent.
                override fun onDropInt(drop: String, s: String) {
                    mViewModel.setValue(bean, "$drop,$s")
                }
            }).showDialog()
        }
    }

    override fun observe() {
        // The page number of the last request decides between replacing and appending the rows.
        // The sync action is hidden, with INVISIBLE so it keeps its space, whenever the list ends
        // up empty, and is shown again once there are rows.
        mViewModel.controlParamList.observe(this) {
            if (pageNum == 1) mAdapter?.data?.clear()
            mAdapter?.addData(it)
            if ((mAdapter?.data?.size ?: 0) == 0) {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showEmpty()
                view?.findViewById<TitleBarView>(R.id.titleBar)?.setRightTextVisibility(
                    View.INVISIBLE
                )
            } else {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
                view?.findViewById<TitleBarView>(R.id.titleBar)?.setRightTextVisibility(
                    View.VISIBLE
                )
            }
            // Only a delivery started by the sync action shows the toast.
            if (isShowSyncToast) {
                "同步成功".toastSuccessMiddle()
            }
            // Ends the refresh or load-more indicator. The no-more-data flag is set after every
            // delivery, whatever the size of the page.
            view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
            view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(
                true
            )
        }
        // The show and hide tags are separate LiveData values, and a false value on either one is
        // ignored.
        mViewModel.showLoadingTag.observe(this) {
            if (it) {
                showLoading("正在操作...", true)
            }
        }
        mViewModel.hideLoadingTag.observe(this) {
            if (it) {
                hideLoading()
            }
        }
    }

    /**
     * Only SET_VALUE_SUCCESS is handled. successMsg is parsed in the same forms the dialog
     * callbacks send to setValue: a single value, or "first,second" for valueType "9".
     */
    override fun onSuccess(successState: Int, successMsg: String) {
        if (successState == ControlListViewModel.SET_VALUE_SUCCESS) {
            "设值成功".toastSuccessMiddle()
            // With no row tapped yet, only the toast appears.
            if (currentClickPosition != -1) {
                // Despite its name, this holds the row's ControlParamBean, not the adapter.
                val adapter = mAdapter?.data?.get(currentClickPosition) ?: return
                when (adapter.valueType) {
                    "1" -> {
                        // Plain input rows show the returned text as it is.
                        adapter.setShowValue = successMsg
                        mAdapter?.notifyItemChanged(currentClickPosition)
                    }
                    "2" -> {
                        val booleanList = Gson().fromJson<List<KeyValueBean?>>(
                            adapter.booleanJson,
                            object : TypeToken<List<KeyValueBean?>?>() {}.type
                        )
                        adapter.setValue = successMsg
                        // With more than two entries successMsg is the picked index, as sent by
                        // the list picker; otherwise it must equal one of the keys in booleanJson,
                        // because first() throws when no entry matches. The index or key is then
                        // swapped for its label in the row.
                        adapter.setShowValue = if (booleanList.size > 2) {
                            booleanList.getOrNull(successMsg.toIntOrNull() ?: -1)?.v ?: ""
                        } else {
                            booleanList.first { (it?.k ?: "") == successMsg }?.v ?: ""
                        }
                        mAdapter?.notifyItemChanged(currentClickPosition)
                    }
                    "3" -> {
                        val turnBeanList = Gson().fromJson<List<KeyValueBean?>>(
                            adapter.dropdownJson,
                            object : TypeToken<List<KeyValueBean?>?>() {}.type
                        )
                        adapter.setValue = successMsg
                        // successMsg is read as a list index. For example, "2" stores "2" in
                        // setValue and shows the label of the third dropdownJson entry.
                        adapter.setShowValue = turnBeanList[successMsg.toInt()]?.v ?: ""
                        mAdapter?.notifyItemChanged(currentClickPosition)
                    }
                    "9" -> {
                        when (adapter.valueTypeDetail) {
                            "0901" -> {
                                //布尔+整数
                                val booleanList = Gson().fromJson<List<KeyValueBean?>>(
                                    adapter.booleanJson,
                                    object : TypeToken<List<KeyValueBean?>?>() {}.type
                                )
                                // The value is split on commas, and only the first two parts are
                                // read. setValue keeps the whole string, so any extra parts stay
                                // stored but are not shown. For "0901", the first part is swapped
                                // for its label from booleanJson by key, and the second part is
                                // shown as typed, giving "label,12" for an input of "key,12".
                                val p1 = successMsg.split(",")[0]
                                val p2 = successMsg.split(",")[1]
                                adapter.setValue = successMsg
                                adapter.setShowValue =
                                    (booleanList.first { (it?.k ?: "") == p1 }?.v ?: "") + "," + p2
                                mAdapter?.notifyItemChanged(currentClickPosition)
                            }
                            "0902" -> {
                                //整数+布尔
                                val p1 = successMsg.split(",")[0]
                                // "0902" is the mirror of "0901": the integer part comes first as
                                // typed, and the boolean key second is swapped for its label.
                                val p2 = successMsg.split(",")[1]
                                val booleanList = Gson().fromJson<List<KeyValueBean?>>(
                                    adapter.booleanJson,
                                    object : TypeToken<List<KeyValueBean?>?>() {}.type
                                )
                                adapter.setValue = successMsg
                                adapter.setShowValue =
                                    p1 + "," + (booleanList.first { (it?.k ?: "") == p2 }?.v ?: "")
                                mAdapter?.notifyItemChanged(currentClickPosition)
                            }
                            "0903" -> {
                                //布尔+下拉
                                val turnBeanList = Gson().fromJson<List<KeyValueBean?>>(
                                    adapter.dropdownJson,
                                    object : TypeToken<List<KeyValueBean?>?>() {}.type
                                )
                                val booleanList = Gson().fromJson<List<KeyValueBean?>>(
                                    adapter.booleanJson,
                                    object : TypeToken<List<KeyValueBean?>?>() {}.type
                                )
                                val p1 = successMsg.split(",")[0]
                                val p2 = successMsg.split(",")[1]
                                adapter.setValue = successMsg
                                // For "0903", both parts are matched by key, the first against
                                // booleanJson and the second against dropdownJson, and both labels
                                // are shown joined with a comma.
                                adapter.setShowValue =
                                    (booleanList.first { (it?.k ?: "") == p1 }?.v ?: "") + "," + (turnBeanList.first {
                                        (it?.k ?: "") == p2
                                    }?.v ?: "")
                                mAdapter?.notifyItemChanged(currentClickPosition)
                            }
                            "0904" -> {
                                //下拉+布尔
                                val turnBeanList = Gson().fromJson<List<KeyValueBean?>>(
                                    adapter.dropdownJson,
                                    object : TypeToken<List<KeyValueBean?>?>() {}.type
                                )
                                val booleanList = Gson().fromJson<List<KeyValueBean?>>(
                                    adapter.booleanJson,
                                    object : TypeToken<List<KeyValueBean?>?>() {}.type
                                )
                                val p1 = successMsg.split(",")[0]
                                val p2 = successMsg.split(",")[1]
                                adapter.setValue = successMsg
                                // For "0904", the first part is matched by key in dropdownJson and
                                // the second by key in booleanJson.
                                adapter.setShowValue =
                                    (turnBeanList.first { (it?.k ?: "") == p1 }?.v ?: "") + "," + (booleanList.first { (it?.k ?: "") == p2 }?.v
                                        ?: "")
                                mAdapter?.notifyItemChanged(currentClickPosition)
                            }
                            "0905" -> {
                                //整数+下拉
                                val p1 = successMsg.split(",")[0]
                                val p2 = successMsg.split(",")[1]
                                val turnBeanList = Gson().fromJson<List<KeyValueBean?>>(
                                    adapter.dropdownJson,
                                    object : TypeToken<List<KeyValueBean?>?>() {}.type
                                )
                                adapter.setValue = successMsg
                                adapter.setShowValue =
                                    p1 + "," + (turnBeanList[p2.toInt()]?.v ?: "")
                                mAdapter?.notifyItemChanged(currentClickPosition)
                            }
                            "0906" -> {
                                //下拉+整数
                                val p1 = successMsg.split(",")[0]
                                val p2 = successMsg.split(",")[1]
                                val turnBeanList = Gson().fromJson<List<KeyValueBean?>>(
                                    adapter.dropdownJson,
                                    object : TypeToken<List<KeyValueBean?>?>() {}.type
                                )
                                adapter.setValue = successMsg
                                // For "0906", the first part is an index into dropdownJson and the
                                // second is shown as typed. "1,7" shows the label at position 1,
                                // then ",7".
                                adapter.setShowValue =
                                    (turnBeanList[p1.toInt()]?.v ?: "") + "," + p2
                                mAdapter?.notifyItemChanged(currentClickPosition)
                            }
                        }
                    }
                }
            }

        }
    }


    /**
     * Only a failed list query is handled in this method, and other error states are ignored here.
     * With no rows, the error view and its retry handler appear; with rows already shown, they
     * stay visible and the message appears as a toast.
     */
    override fun onError(errorState: Int, errorMsg: String) {
        if (errorState == ControlListViewModel.QUERY_PARAM_LIST_FAILED) {
            if ((mAdapter?.data?.size ?: 0) == 0) {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showError(errorMsg)
            } else {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
                errorMsg.toastFailedMiddle()
            }
            // Ends the refresh or load-more indicator in both cases, so the pull view does not
            // keep spinning after a failure.
            view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Key under which initEvents reads the Serializable WellBean from the fragment's
         * arguments.
         */
        const val WELL_BEAN = "well_bean"
    }

}
