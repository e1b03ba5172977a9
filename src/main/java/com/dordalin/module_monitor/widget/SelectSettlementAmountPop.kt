/*
 * Shows a bottom popup, 90% of the app screen height, listing the given settlement items and
 * handing back the ones the user ticked. onCreate fills a fresh adapter with the constructor list
 * and wires the close and confirm buttons. The confirm handler reads each item's isChoose flag
 * from the adapter's data, so the selection is held on the bean objects themselves.
 */
package com.dordalin.module_monitor.widget

import android.content.Context
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.SelectSettlementAmountAdapter
import com.dordalin.module_monitor.bean.SettlementListBean
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_utils.util.ScreenUtils
import com.drarerix.lib_xpopup.base.BaseBottomPopView

/**
 * 结算数量选择弹窗
 */
class SelectSettlementAmountPop(
    context: Context,
    val list: ArrayList<SettlementListBean>,
    val callBack: OnChooseAmountListener? = null
) : BaseBottomPopView(context) {

    private var mAdapter: SelectSettlementAmountAdapter? = null

    override fun getImplLayoutId(): Int {
        return R.layout.bottom_pop_select_settlement_amount
    }

    /**
     * 选中结算项后的回调
     */
    interface OnChooseAmountListener {
        fun onChoose(list: ArrayList<SettlementListBean>)
    }

    override fun getPopupHeight(): Int {
        return (ScreenUtils.getAppScreenHeight() * 0.9).toInt()
    }

    override fun onCreate() {
        findViewById<RecyclerView>(R.id.recyclerView)?.run {
            layoutManager = LinearLayoutManager(context)
            mAdapter = SelectSettlementAmountAdapter(ArrayList())
            adapter = mAdapter
        }
        mAdapter?.addData(list)
        findViewById<TextView>(R.id.dismissDialog)?.setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tvConfirm)?.setOnClickListener {
            val chosenList = ArrayList<SettlementListBean>()
            (mAdapter?.data as? ArrayList<SettlementListBean>)?.forEach {
                if (it.isChoose) {
                    chosenList.add(it)
                }
            }
            // With nothing selected, a toast asks the user to choose first and the popup stays
            // open. Otherwise the callback receives the chosen items and then the popup closes.
            if (chosenList.isEmpty()) {
                "请先选择产值".toastTipMiddle()
                return@setOnClickListener
            }
            callBack?.onChoose(chosenList)
            dismiss()
        }
    }

}
