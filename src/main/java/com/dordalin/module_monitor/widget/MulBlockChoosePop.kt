/*
 * Shows a bottom popup that lists every block for multi-selection and returns the chosen ones
 * through OnChooseCallback. The adapter is given the same BlockBean objects held in allBlockList,
 * so on Done the isChoose flag is read straight from those beans. An empty selection shows a toast
 * and keeps the popup open. Otherwise the popup is dismissed and the selected beans are passed to
 * onChooseBlock.
 */
package com.dordalin.module_monitor.widget

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.MulBlockChooseAdapter
import com.dordalin.module_monitor.bean.node.BlockBean
import com.dordalin.module_monitor.listener.OnChooseCallback
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_utils.util.ScreenUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_xpopup.XPopup
import com.drarerix.lib_xpopup.core.BottomPopupView
import kotlinx.android.synthetic.main.main_mul_block_choose.view.*

/**
 * des:多选板块选择
 */
class MulBlockChoosePop(
    context: Context,
    private val allBlockList: ArrayList<BlockBean>,
    /**
     * 已选择的板块ids
     */
    private val choosedBlockIds: String = "",
    private val callback: OnChooseCallback
) :
    BottomPopupView(context) {

    private var mAdapter: MulBlockChooseAdapter? = null

    override fun getImplLayoutId(): Int {
        return R.layout.main_mul_block_choose
    }

    override fun getMaxHeight(): Int {
        return (ScreenUtils.getAppScreenHeight() * 0.9).toInt()
    }

    override fun onCreate() {
        // A non-empty choosedBlockIds changes only the title text; the ids are not otherwise used
        // here.
        if (!StringUtils.isEmpty( choosedBlockIds)){
            tvTitle?.text="关联区块只能新增"
        }
        userRV?.let {
            it.layoutManager = LinearLayoutManager(it.context, RecyclerView.VERTICAL, false)
            mAdapter = MulBlockChooseAdapter(mutableListOf())
            it.adapter = mAdapter
            mAdapter?.addData(allBlockList)
        }

        btnDone?.setOnClickListener {
            val list:ArrayList<BlockBean> = ArrayList() //选中的对象
            // Collects the selected beans in their order in allBlockList.
            allBlockList.forEach {
                if (it.isChoose)
                list.add(it)
            }
            // With nothing selected, the popup stays open and the callback is not called.
            if (list.isEmpty()){
                "请选择".toastTipMiddle()
                return@setOnClickListener
            }
            // The popup is dismissed before the callback receives the list.
            dismiss()
            callback.onChooseBlock(list)
        }
        ivDismissDialog?.setOnClickListener { dismiss() }
    }

    fun showPopView() {
        // Opens in view mode with dragging off and no keyboard-driven moving or focusing.
        XPopup.Builder(context)
            .isViewMode(true)
            .enableDrag(false)
            .moveUpToKeyboard(false)
            .autoFocusEditText(false)
            .asCustom(this)
            .show()
    }
}
