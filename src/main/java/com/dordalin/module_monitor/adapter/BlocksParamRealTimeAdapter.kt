/*
 * For each block's JSON object, shows the block name and a nested two-column grid of parameter
 * name/value pairs. The pairs come from subSystemBean, whose comma-separated dataNames and
 * dataCodes are matched by index, and each code is used as a key into the block's JSON.
 * setSubSystemBean must be called before any row is bound, because reading the lateinit field
 * before then throws.
 */
package com.dordalin.module_monitor.adapter

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.SubSystemBean
import com.dordalin.module_monitor.bean.TongjiParamBean
import com.dordalin.module_monitor.widget.SpaceItemDecoration
import com.drarerix.lib_utils.util.SizeUtils
import org.json.JSONObject

class BlocksParamRealTimeAdapter(data: MutableList<JSONObject>) :
    BaseQuickAdapter<JSONObject, BaseViewHolder>(R.layout.main_item_blocks_param_real_time, data) {

    private lateinit var subSystemBean: SubSystemBean

    fun setSubSystemBean(subSystemBean: SubSystemBean) {
        this.subSystemBean = subSystemBean
    }

    override fun convert(helper: BaseViewHolder, item: JSONObject) {
        helper.setText(R.id.tvBlockName, item.optString("blockName"))
        // The names drive the loop, so dataCodes needs at least as many entries as dataNames or
        // the indexing throws. Example: names "Temp,Pressure" with codes "t,p" give (Temp, value
        // of "t") and (Pressure, value of "p"). A missing key gives "".
        val dataCodes = subSystemBean.dataCodes.split(",")
        val dataNames = subSystemBean.dataNames.split(",")
        val paramList = ArrayList<TongjiParamBean>()
        val dataNameSize = dataNames.size
        for (i in 0 until dataNameSize){
            val name = dataNames[i]
            val code = dataCodes[i]
            val value = item.optString(code)
            paramList.add(TongjiParamBean(name, value))
        }
        val mRecyclerView = helper.getView<RecyclerView>(R.id.recyclerView)
        mRecyclerView.isClickable = false
        mRecyclerView.layoutManager = GridLayoutManager(mRecyclerView.context,2)

        // A fresh inner adapter is created on every bind and replaces the one on the recycled
        // view.
        val mAdapter = HomeRealTimeAdapter(ArrayList<TongjiParamBean>().toMutableList())

        val divider = SizeUtils.dp2px(1F)
        // 复用的条目只添加一次间距
        if (mRecyclerView.itemDecorationCount == 0) {
            mRecyclerView.addItemDecoration(SpaceItemDecoration(divider,divider,0,0
            ,0,0,headerLayoutCount))
        }


        // 将触摸事件交给条目视图处理
        // 如果没有这行代码,RecyclerView可能会优先消费触摸事件
        mRecyclerView.setOnTouchListener { _, event ->
            helper.itemView.onTouchEvent(event)
        }

        mRecyclerView.adapter = mAdapter
        mAdapter.data.clear()
        mAdapter.addData(paramList)
    }
}
