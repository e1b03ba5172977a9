/*
 * Shows a half-screen bottom sheet of candidate approvers from checkPersonList, filters them by
 * nickname as the user types, and reports the tapped user to the listener as a CheckPersonBean
 * before dismissing. onCreate builds an empty adapter in the recyclerView block, adds the search
 * watcher, and finally loads the whole list; both the watcher and the click handler act only
 * through mAdapter. showDialog presents this instance through XPopup.
 */
package com.dordalin.module_asset.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordalin.module_asset.R
import com.dordalin.module_asset.adapter.CheckPersonAdapter
import com.dordalin.module_asset.bean.CheckPersonBean
import com.dordalin.module_library.bean.UserBean
import com.drarerix.lib_utils.util.ScreenUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_xpopup.XPopup
import com.drarerix.lib_xpopup.core.BottomPopupView
import com.drarerix.lib_xpopup.enums.PopupAnimation

/**
 *  选择审批人
 */
class ChooseCheckPersonPop(context: Context,val checkPersonList:ArrayList<UserBean>,val listener:OnChooseCheckPersonCallBack):BottomPopupView(context) {

    /**
     * 数据列表 Adapter
     */
    private var mAdapter: CheckPersonAdapter?=null

    override fun getImplLayoutId(): Int=R.layout.bottom_pop_choose_check_person
    /**
     * Half the app screen height; 1600 px gives 800 px.
     */
    override fun getPopupHeight()= (ScreenUtils.getAppScreenHeight()*0.5).toInt()

    override fun onCreate() {

        //审批人列表
        findViewById<RecyclerView>(R.id.recyclerView)?.apply {
            //设置布局管理器
            layoutManager = LinearLayoutManager(context)
            //adapter
            mAdapter=CheckPersonAdapter(ArrayList()).apply {
                setOnItemClickListener { adapter, _, position ->
                    val user=adapter.data[position] as UserBean
                    // A null nickName or missing dept becomes an empty string, so the callback
                    // receives empty text instead of null for name and department.
                    listener.onChoose(CheckPersonBean(user.userId, user.nickName ?: "", user.dept?.deptName ?: ""))
                    dismiss()
                }
            }
            this.adapter = mAdapter
        }

        findViewById<EditText>(R.id.etSearchKeyword)?.apply {
            this.addTextChangedListener(object :TextWatcher{
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    if(StringUtils.isEmpty(s)){
                        mAdapter?.data?.clear()
                        mAdapter?.addData(checkPersonList)
                        mAdapter?.notifyDataSetChanged()
                    }else{
                        // A null nickname is treated as "", which contains no non-empty keyword,
                        // so such users are listed only while the box is empty; matching is
                        // case-sensitive.
                        var matches=checkPersonList.filter { (it.nickName ?: "").contains(s.toString()) }
                        if(matches.isNullOrEmpty()){
                            mAdapter?.data?.clear()
                            mAdapter?.notifyDataSetChanged()
                        }else{
                            mAdapter?.data?.clear()
                            mAdapter?.addData(matches)
                            mAdapter?.notifyDataSetChanged()
                        }
                    }
                }
            })
        }
        // Loads the full list once the watcher is in place; later edits replace it with filtered
        // results.
        mAdapter?.addData(checkPersonList)
    }

    fun showDialog() {
        // Shows with a scale-and-fade animation from the centre; each call starts a fresh builder.
        XPopup.Builder(context)
            .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
            .asCustom(this)
            .show()
    }
}
