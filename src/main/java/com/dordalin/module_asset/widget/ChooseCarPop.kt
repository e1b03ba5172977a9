/*
 * Shows a half-screen bottom sheet of cars taken from the shared AssetConstants.carAssetList,
 * filters them as the user types, and passes the tapped car to the listener before dismissing
 * itself. onCreate creates the adapter empty inside the recyclerView block, registers the search
 * watcher, then loads the full list; the watcher and click handler reach the data only through
 * mAdapter. showDialog wraps this instance in an XPopup builder and shows it.
 */
package com.dordalin.module_asset.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordalin.module_asset.R
import com.dordalin.module_asset.adapter.CarDisplayAdapter
import com.dordalin.module_asset.bean.AssetBeanSub
import com.dordalin.module_asset.constants.AssetConstants
import com.drarerix.lib_utils.util.ScreenUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_xpopup.XPopup
import com.drarerix.lib_xpopup.core.BottomPopupView
import com.drarerix.lib_xpopup.enums.PopupAnimation

class ChooseCarPop(context: Context,val listener:OnChooseCarCallBack):BottomPopupView(context) {

    /**
     * 数据列表 Adapter
     */
    private var mAdapter: CarDisplayAdapter?=null

    override fun getImplLayoutId(): Int =R.layout.bottom_pop_choose_car
    /**
     * Half of the app screen height, truncated to an Int; 2340 px gives 1170 px.
     */
    override fun getPopupHeight()= (ScreenUtils.getAppScreenHeight()*0.5).toInt()

    override fun onCreate() {

        //车辆列表
        findViewById<RecyclerView>(R.id.recyclerView)?.apply {
            //设置布局管理器
            layoutManager = LinearLayoutManager(context)
            //adapter
            mAdapter=CarDisplayAdapter(ArrayList()).apply {
                setOnItemClickListener { adapter, _, position ->
                    val asset=adapter.data[position] as AssetBeanSub
                    listener.onChoose(asset)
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
                    // A cleared box restores every car; the shared list is read again on each
                    // edit, so changes made to it elsewhere show up at the next keystroke.
                    if(StringUtils.isEmpty(s)){
                        mAdapter?.data?.clear()
                        mAdapter?.addData(AssetConstants.carAssetList)
                        mAdapter?.notifyDataSetChanged()
                    }else{
                        var matches=AssetConstants.carAssetList.filter {   it.name.contains(s.toString()) }
                        // When nothing matches, the list is cleared and left empty rather than
                        // falling back to all cars.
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
        mAdapter?.addData(AssetConstants.carAssetList)
    }

    fun showDialog() {
        // Builds a new popup configuration on each call, scaling and fading in from the centre.
        XPopup.Builder(context)
            .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
            .asCustom(this)
            .show()
    }
}
