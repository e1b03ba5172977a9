/*
 * Shows per-block statistics for one of three data types, chosen from a drop-down on the title
 * bar. initEvents wires the title click and the list inside the EmptyLayout, and lazyLoadData
 * makes the first request. Each request puts the layout into loading state and asks the view model
 * to query by dataType. Results come back through the blockParamJson observer, which replaces the
 * rows, or through onError, which shows the error or empty page. Tapping a row opens the chart
 * screen with the current dataType and the row's block id and name.
 */
package com.dordalin.module_monitor.fragment

import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.TongjiBlockChartActivity
import com.dordalin.module_monitor.adapter.BlocksParamRealTimeAdapter
import com.dordalin.module_monitor.vm.BlocksDataViewModel
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.widget.TitleBarView
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_xpopup.CommonDialogUtils
import org.json.JSONArray
import org.json.JSONObject

class BlocksDataFragment : BaseVMFragment<BlocksDataViewModel>() {

    private var mAdapter: BlocksParamRealTimeAdapter? = null


    /**
     * One-based data type sent with every query and to the chart screen; the dialog maps list
     * positions 0, 1, 2 to 1, 2, 3 and preselects dataType - 1.
     */
    private var dataType = 1


    override fun initEvents() {
        view?.findViewById<TitleBarView>(R.id.titleBar)?.apply {
            titleTextView?.apply {
                setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_baseline_arrow_drop_down_24,
                    0
                )
                setOnClickListener {
                    showDataTypeDialog()
                }
            }
        }

        view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.apply {
            mAdapter = BlocksParamRealTimeAdapter(arrayListOf())
            mAdapter?.run {
                setOnItemClickListener { adapter, view, position ->
                    mContext?.run {
                        val blockId = (adapter.data[position] as JSONObject).optString("blockId")
                        val blockName = (adapter.data[position] as JSONObject).optString("blockName")
                        // Navigation happens only once the view model holds a systemBean; before
                        // that, taps do nothing.
                        mViewModel.systemBean?.let {
                            TongjiBlockChartActivity.jump(this, dataType, blockId,blockName, it)
                        }
                    }
                }
            }
            setAdapter(mAdapter)
            // Tapping the error page retries with whatever dataType is current.
            setErrorClickListener {
                requestData()
            }
            setMode(0)
        }
    }

    override fun lazyLoadData() {
        requestData()
    }

    private fun requestData() {
        view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showLoading()
        mViewModel.querySystemParamCode(dataType)
    }

    override fun observe() {
        mViewModel.blockParamJson.observe(this) {
            mAdapter?.run {
                // Without a systemBean the observer returns before touching the list, so old rows
                // and the loading state stay as they were.
                mViewModel.systemBean?.let {
                    setSubSystemBean(it)
                } ?: return@observe
            }
            mAdapter?.run {
                data?.clear()
            }
            var listData = arrayListOf<JSONObject>()

            // Each element must be a JSON object; org.json throws if the string is not an array or
            // an element is not an object.
            val array = JSONArray(it)
            for (i in 0 until array.length()) {
                val item = array.getJSONObject(i)
                listData.add(item)
            }

            mAdapter?.run {
                addData(listData)
            }
            view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
        }
    }

    override fun onError(errorState: Int, errorMsg: String) {
        when (errorState) {
            BlocksDataViewModel.QUERY_FAILED -> {
                // A failure always shows the error page, even when rows from an earlier query are
                // present.
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showError(errorMsg)
            }
            BlocksDataViewModel.QUERY_EMPTY -> {
                // An empty result keeps any rows already shown and shows the empty page only when
                // the list has none.
                if ((mAdapter?.data?.size ?: 0) == 0)
                    view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showEmpty()
            }
        }
    }

    private fun showDataTypeDialog() {
        mContext?.run {
            CommonDialogUtils.showCenterListWithCheckPop(this,
                "请选择数据类型",
                arrayOf("井况数据-日区块数据", "井况数据-月区块数据", "井况数据-年区块数据"),
                dataType - 1,
                { position, text ->
                    view?.findViewById<TitleBarView>(R.id.titleBar)?.apply {
                        setTitleText("统计(${text})")
                    }
                    // Picking the third entry (position 2) gives dataType 3, and the list reloads
                    // at once.
                    dataType = position + 1
                    requestData()
                })
        } ?: return

    }


    override fun getLayoutResId(): Int {
        return R.layout.main_blocks_data_fragment
    }

    override fun viewModelClass(): Class<BlocksDataViewModel> {
        return BlocksDataViewModel::class.java
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
