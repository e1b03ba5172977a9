/*
 * Bottom sheet that lets the user narrow the given task list by keyword and pick one task.
 * initEvents puts a TaskAdapter into the EmptyLayout, fills it with the whole list, and attaches a
 * text watcher that replaces the adapter's rows with the matching tasks on every edit. Tapping a
 * row passes that bean to the listener and closes the sheet.
 */
package com.dordalin.module_monitor.widget

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.TaskAdapter
import com.dordalin.module_monitor.bean.ProPlanBean
import com.drarerix.lib_base.base.BaseBottomSheetDialogFragment
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_utils.util.ScreenUtils
import com.drarerix.lib_utils.util.StringUtils

/**
 * @param list 数据列表
 */
class TaskSearchBottomDialog(
    val list:ArrayList<ProPlanBean>,
    val listener:OnChooseTaskListener): BaseBottomSheetDialogFragment() {
    private var pageNum = 1

    private var mAdapter: TaskAdapter? = null

    override fun getLayoutResId(): Int {
        return R.layout.bottom_task_search
    }

    /**
     * Divides before multiplying, so the height is rounded down to a multiple of 3, e.g. 2001 / 4
     * = 500, times 3 = 1500.
     */
    override fun getDialogHeight(): Int {
        return ScreenUtils.getAppScreenHeight() / 4 *3
    }

    override fun initEvents() {
        view?.apply {
            findViewById<EmptyLayout>(R.id.emptyLayout)?.let {
                // The adapter is only created when the EmptyLayout is found; otherwise mAdapter
                // stays null and every later adapter call is skipped.
                mAdapter = TaskAdapter(ArrayList())
                mAdapter?.setOnItemClickListener{ adapter, view, position ->
                    val bean = adapter.data[position] as ProPlanBean
                    listener.onChooseTask(bean)
                    dismiss()
                }
                it.setAdapter(mAdapter)
                it.setErrorClickListener { }
                it.setMode(0)
                it.listView.isNestedScrollingEnabled = false
            }
            findViewById<EditText>(R.id.etSearchKeyword)?.addTextChangedListener(object :
                TextWatcher{
                override fun beforeTextChanged(
                    p0: CharSequence?,
                    p1: Int,
                    p2: Int,
                    p3: Int
                ) {
                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // Clearing the keyword restores every task from list.
                    if (StringUtils.isEmpty(s)){
                        mAdapter?.data?.clear()
                        mAdapter?.addData(list)
                        mAdapter?.notifyDataSetChanged()
                    }else{
                        mAdapter?.data?.clear()
                        // Matching is case-sensitive; a null taskContent counts as an empty
                        // string, so only taskName can match that task.
                        mAdapter?.addData(list.filter { it.taskName.contains(s.toString()) || (it.taskContent ?: "").contains(s.toString()) })
                        mAdapter?.notifyDataSetChanged()
                    }
                    // Runs after each edit, so an empty result switches the EmptyLayout to its
                    // empty state and any match switches back to the list.
                    if (mAdapter?.data?.isEmpty() == true){
                        findViewById<EmptyLayout>(R.id.emptyLayout)?.showEmpty()
                    }else{
                        findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
                    }
                }

            })
            findViewById<ImageView>(R.id.ivDismissDialog)?.setOnClickListener {
                dismiss()
            }
            // Initial fill before any typing, so the sheet opens showing every task.
            mAdapter?.data?.clear()
            mAdapter?.addData(list)
        }
    }

    override fun isCanDrag(): Boolean {
        return false
    }

}
