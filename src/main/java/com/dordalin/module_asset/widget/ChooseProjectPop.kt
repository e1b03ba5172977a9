/*
 * Shows a half-screen bottom popup that lists AssetConstants.projectList and narrows it as the
 * user types in the search box. onCreate wires the RecyclerView and adapter, then the text
 * watcher, and fills the full list last. A tap reports the bean at that row of the current,
 * possibly filtered, list to listener and dismisses. showDialog hands this view to XPopup to
 * display it.
 */
package com.dordalin.module_asset.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordalin.module_asset.R
import com.dordalin.module_asset.adapter.ProjectDisplayAdapter
import com.dordalin.module_asset.constants.AssetConstants
import com.dordalin.module_library.bean.ProBean
import com.drarerix.lib_utils.util.ScreenUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_xpopup.XPopup
import com.drarerix.lib_xpopup.core.BottomPopupView
import com.drarerix.lib_xpopup.enums.PopupAnimation

/**
 * Bottom popup listing the projects from AssetConstants.projectList, narrowed by the search
 * box; tapping one reports it to listener and closes the popup.
 */
class ChooseProjectPop(context: Context, val listener: OnChooseProjectCallBack) : BottomPopupView(context) {

    /**
     * Created in onCreate. If R.id.recyclerView is not found it stays null, and every later
     * adapter call in this class does nothing.
     */
    private var mAdapter: ProjectDisplayAdapter? = null

    override fun getImplLayoutId(): Int {
        return R.layout.bottom_pop_choose_car
    }

    override fun getPopupHeight(): Int {
        // Fixed at half the app screen height, e.g. 1920 px gives 960, whatever the number of
        // rows.
        return (ScreenUtils.getAppScreenHeight() * 0.5).toInt()
    }

    override fun onCreate() {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView?.let {
            it.layoutManager = LinearLayoutManager(recyclerView.context)
            // Starts empty; the full project list is added at the end of onCreate.
            mAdapter = ProjectDisplayAdapter(ArrayList())
            //设置项目信息栏监听事件
            mAdapter?.setOnItemClickListener { adapter, _, position ->
                val adapterData = adapter.data
                // position indexes the adapter's current data, not projectList, so after filtering
                // the bean comes from the narrowed list.
                val proBean = adapterData[position] as ProBean
                listener.onChoose(proBean)
                // Dismissal follows the callback, so the listener runs while the popup is still
                // attached.
                dismiss()
            }

            recyclerView.adapter = mAdapter
        }

        val tvKeyword = findViewById<EditText>(R.id.etSearchKeyword)
        tvKeyword?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(p0: Editable?) {
                // Cleared text restores every project, undoing any earlier filter.
                if (StringUtils.isEmpty(p0)) {
                    mAdapter?.data?.clear()
                    mAdapter?.addData(AssetConstants.projectList)
                    mAdapter?.notifyDataSetChanged()
                } else {
                    // contains is case-sensitive by default, so "Site" matches "North Site" but
                    // "site" does not.
                    val newList = AssetConstants.projectList.filter { it.projectName.contains(p0.toString()) }
                    // With no matches the list is emptied rather than kept at its last state.
                    if (newList.isEmpty()) {
                        mAdapter?.data?.clear()
                        mAdapter?.notifyDataSetChanged()
                    } else {
                        mAdapter?.data?.clear()
                        mAdapter?.addData(newList)
                        mAdapter?.notifyDataSetChanged()
                    }
                }
            }
        })

        // Runs after the watcher is set, so the popup opens with all projects until a keyword is
        // typed.
        mAdapter?.addData(AssetConstants.projectList)
    }

    fun showDialog() {
        // Builds the popup on each call with a scale-and-fade animation and shows this instance.
        XPopup.Builder(context)
            .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
            .asCustom(this)
            .show()
    }

}
