/*
 * Shows a bottom popup listing the given users for multiple choice, with an optional name search.
 * The adapter starts with the whole list, and each search replaces the adapter's data with the
 * users whose nickName contains the keyword. Confirm collects the users whose isChoose is set and
 * hands them to OnChooseCallback.onChooseUser, then dismisses. Call showPopView to display it.
 */
package com.dordalin.module_monitor.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordalin.module_library.bean.UserBean
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.MulChooseAdapter
import com.dordalin.module_monitor.listener.OnChooseCallback
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_utils.util.ScreenUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_xpopup.XPopup
import com.drarerix.lib_xpopup.core.BottomPopupView

/**
 * 多选弹窗
 * @param context 上下文
 * @param isHasSearch 是否带搜索，默认有
 * @param isViewMode 是否是View模式，默认是
 */
class CommonMulChoosePop(
    context: Context,
    var isHasSearch: Boolean=true,
    var isViewMode: Boolean=true,
    private val list:ArrayList<UserBean>,
    private val onChooseCallback: OnChooseCallback
): BottomPopupView(context) {

    /**
     * Created in onCreate and null until then.
     */
    private var mAdapter:MulChooseAdapter?=null

    override fun getImplLayoutId(): Int {
        return R.layout.main_common_mul_choose_pop
    }

    override fun getPopupHeight(): Int {
        // Fixes the popup height at 90% of the app screen height.
        return (ScreenUtils.getAppScreenHeight()*0.9).toInt()
    }

    override fun onCreate() {
        findViewById<TextView>(R.id.dismissDialog)?.setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.tvConfirm)?.setOnClickListener {
            // Filters the full list rather than the adapter data, so checked users hidden by a
            // search are still returned.
            val mList=list.filter {
                it.isChoose
            }
            // An empty selection shows a toast and leaves the popup open.
            if (mList.isEmpty()){
                "请选择人员".toastTipMiddle()
                return@setOnClickListener
            }
            // Unlike the member popup, the callback runs before dismiss.
            onChooseCallback.onChooseUser(ArrayList(mList))
            dismiss()
        }

        findViewById<RecyclerView>(R.id.rv)?.let {
            it.layoutManager=LinearLayoutManager(it.context,RecyclerView.VERTICAL,false)
            mAdapter= MulChooseAdapter(ArrayList())
            mAdapter?.setOnItemClickListener { adapter, _, position ->
            }
            it.adapter=mAdapter
            mAdapter?.addData(list)
        }

        // Search appears only when it is enabled and there are more than ten users, so a list of
        // 10 gets no search box.
        if (isHasSearch&&list.size>10){
            findViewById<EditText>(R.id.etSearchKeyword)?.visibility=View.VISIBLE
            findViewById<EditText>(R.id.etSearchKeyword)?.addTextChangedListener(object :TextWatcher{
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    // Users with a null nickName never match, and the match is case-sensitive.
                    if (!StringUtils.isEmpty(s)){
                        val keyword=s as CharSequence
                        mAdapter?.data?.clear()
                        // The adapter data is edited in place, so notifyDataSetChanged is needed
                        // to redraw the list.
                        mAdapter?.data?.addAll(list.filter {
                            it.nickName?.contains(keyword)==true
                        })
                        mAdapter?.notifyDataSetChanged()
                    }else{
                        mAdapter?.data?.clear()
                        mAdapter?.data?.addAll(list)
                        mAdapter?.notifyDataSetChanged()
                    }
                }

            })
        }
    }

    fun showPopView(){
        // View mode follows isViewMode, with no drag, no keyboard opening and no shifting for the
        // keyboard.
        XPopup.Builder(context)
            .isViewMode(isViewMode)
            .enableDrag(false)
            .autoOpenSoftInput(false)
            .moveUpToKeyboard(false)
            .asCustom(this).show()
    }
}
