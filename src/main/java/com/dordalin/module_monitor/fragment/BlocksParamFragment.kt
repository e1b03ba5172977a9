/*
 * Shows the real-time parameter list for the one SubSystemBean handed in through newInstance. The
 * bean travels in the fragment arguments, is read back in initEvents and given to the adapter.
 * requestData then queries the view model with it after putting the EmptyLayout into loading
 * state. Each JSON array posted to blockParamJson replaces all rows. onError chooses between the
 * error page, a toast and the empty page depending on whether rows are already shown.
 */
package com.dordalin.module_monitor.fragment

import android.os.Bundle
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.BlocksParamRealTimeAdapter
import com.dordalin.module_monitor.bean.SubSystemBean
import com.dordalin.module_monitor.vm.BlocksParamViewModel
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_refreshlayout.EmptyLayout
import io.reactivex.rxjava3.disposables.Disposable
import org.json.JSONArray
import org.json.JSONObject

class BlocksParamFragment : BaseVMFragment<BlocksParamViewModel>() {

    companion object {

        private const val SUB_SYSTEM_BEAN = "sub_system_bean"

        @JvmStatic
        fun newInstance(subSystemBean: SubSystemBean): BlocksParamFragment {
            return BlocksParamFragment().apply {
                arguments = Bundle().apply {
                    // Stored as Serializable in the arguments so the bean survives fragment
                    // recreation; initEvents reads it back with the same key.
                    putSerializable(SUB_SYSTEM_BEAN, subSystemBean)
                }
            }
        }
    }

    private var subSystemBean: SubSystemBean? = null

    private var mAdapter: BlocksParamRealTimeAdapter? = null

    private var timerDisposable: Disposable? = null

    override fun initEvents() {
        subSystemBean =
            arguments?.getSerializable(SUB_SYSTEM_BEAN) as SubSystemBean?

        view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.apply {
            mAdapter = BlocksParamRealTimeAdapter(arrayListOf())
            mAdapter?.run {
                // With no bean, the adapter gets no bean and no click listener; return@run leaves
                // only the run block, so the adapter is still attached below.
                subSystemBean?.let {
                    setSubSystemBean(it)
                    setOnItemClickListener { adapter, view, position ->

                    }
                } ?: return@run
            }
            setAdapter(mAdapter)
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
        // The query runs only when a bean was found in the arguments.
        subSystemBean?.run {
            mViewModel.querySystemParamCode(this)
        } ?: return
    }

    override fun observe() {
        mViewModel.blockParamJson.observe(this) {
            mAdapter?.run {
                data?.clear()
            }
            var listData = arrayListOf<JSONObject>()

            // Each element must be a JSON object; org.json throws on anything else.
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
            BlocksParamViewModel.QUERY_FAILED -> {
                // A failure with rows already on screen only shows a toast and keeps them; with no
                // rows it shows the error page.
                if ((mAdapter?.data?.size ?: 0) == 0)
                    view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showError(errorMsg)
                else
                    errorMsg.toastTipMiddle()
            }
            BlocksParamViewModel.QUERY_EMPTY -> {
                if ((mAdapter?.data?.size ?: 0) == 0)
                    view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showEmpty()
            }
        }
    }

    private fun destroyTimer() {
        timerDisposable?.let {
            // Disposes only a live subscription, then clears the field so a repeat call does
            // nothing.
            if (!it.isDisposed) it.dispose()
            timerDisposable = null
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.m_blocks_param_fragment
    }

    override fun viewModelClass(): Class<BlocksParamViewModel> {
        return BlocksParamViewModel::class.java
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
