/*
 * A bottom popup that lets the user pick a time granularity (day, month or year, types 1 to 3) and
 * one block from the supplied list, then hands both back through the callback. The constructor
 * copies the starting selection into fields. onCreate flags the matching entries as chosen and
 * builds two tag flow layouts whose adapters draw chosen tags highlighted. Tag clicks rewrite the
 * fields and the isChoose flags, then redraw. The confirm button checks both selections before
 * calling onClickPositiveBtn and dismissing, and showDialog must be used to display it through
 * XPopup.
 */
package com.dordalin.module_monitor.widget

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.CommonBean
import com.dordalin.module_monitor.bean.node.BlockBean
import com.dordalin.module_monitor.listener.DialogOperationCallback
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_utils.util.ColorUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_xpopup.XPopup
import com.drarerix.lib_xpopup.core.BottomPopupView
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

class TongjiChartSettingsDialog(
    context: Context,
    dataType: Int,
    blockID: String,
    blockName: String,
    blockList: ArrayList<BlockBean>,
    private var operationCallback: DialogOperationCallback? = null
) : BottomPopupView(context) {

    /**
     * Built in init with types 1, 2 and 3 at positions 0, 1 and 2; the click handler relies on
     * that order.
     */
    lateinit var dataTypeDatas: ArrayList<CommonBean>
    /**
     * -1 means no granularity chosen yet; the confirm button refuses to proceed while it stays -1.
     */
    private var dataType: Int = -1
    private var blockID: String = ""
    private var blockName: String = ""
    var blockList: ArrayList<BlockBean> = ArrayList()

    init {
        val dataTypeDatas = ArrayList<CommonBean>().apply {
            add(CommonBean(false, "日").apply { type = 1 })
            add(CommonBean(false, "月").apply { type = 2 })
            add(CommonBean(false, "年").apply { type = 3 })
        }
        this.dataTypeDatas = dataTypeDatas
        this.dataType = dataType
        this.blockID = blockID
        this.blockName = blockName
        // The caller's list is then kept by reference, not copied, so setting isChoose here
        // changes the caller's BlockBean objects too.
        this.blockList.clear()
        this.blockList = blockList
    }

    override fun getImplLayoutId(): Int {
        return R.layout.main_tongji_chart_settings_dialog_layout
    }

    override fun onCreate() {
        // Only the first entry whose type equals the incoming dataType is flagged; a value outside
        // 1 to 3 highlights no tag.
        dataTypeDatas.firstOrNull { it.type == dataType }?.isChoose = true
        blockList.firstOrNull { it.id == blockID }?.isChoose = true
        findViewById<TagFlowLayout>(R.id.dataTypeFlowLayout)?.let {
            it.adapter = object : TagAdapter<CommonBean>(dataTypeDatas) {
                override fun getView(parent: FlowLayout, position: Int, t: CommonBean): TextView {
                    val tagView =
                        LayoutInflater.from(context).inflate(R.layout.main_item_view_flow_layout, null) as TextView
                    if (dataTypeDatas[position].isChoose) {
                        tagView.setBackgroundResource(R.drawable.main_solid_blue_20)
                        tagView.setTextColor(ColorUtils.getColor(R.color.color_white))
                    } else {
                        tagView.setBackgroundResource(R.drawable.main_solid_f8f8f8_20)
                        tagView.setTextColor(ColorUtils.getColor(R.color.color_666666))
                    }
                    tagView.text = dataTypeDatas[position].name
                    return tagView
                }
            }
        }
        // The list is a single choice: each tap clears every flag and sets one.
        findViewById<TagFlowLayout>(R.id.dataTypeFlowLayout)?.setOnTagClickListener { view, position, parent ->
            dataType = position + 1
            for (i in 0 until dataTypeDatas.size) {
                dataTypeDatas[i].isChoose = false
            }
            dataTypeDatas[position].isChoose = true
            val tfl = findViewById<TagFlowLayout>(R.id.dataTypeFlowLayout)
            // notifyDataChanged makes the adapter call getView again, so the colours follow the
            // updated isChoose flags.
            tfl?.adapter?.notifyDataChanged()
            true
        }
        findViewById<TagFlowLayout>(R.id.blockNameFlowLayout)?.let {
            it.adapter = object : TagAdapter<BlockBean>(blockList) {
                override fun getView(parent: FlowLayout, position: Int, t: BlockBean): TextView {
                    val tagView =
                        LayoutInflater.from(context).inflate(R.layout.main_item_view_flow_layout, null) as TextView
                    if (blockList[position].isChoose) {
                        tagView.setBackgroundResource(R.drawable.main_solid_blue_20)
                        tagView.setTextColor(ColorUtils.getColor(R.color.color_white))
                    } else {
                        tagView.setBackgroundResource(R.drawable.main_solid_f8f8f8_20)
                        tagView.setTextColor(ColorUtils.getColor(R.color.color_666666))
                    }
                    tagView.text = blockList[position].name
                    return tagView
                }
            }
        }
        findViewById<TagFlowLayout>(R.id.blockNameFlowLayout)?.setOnTagClickListener { view, position, parent ->
            blockID = blockList[position].id
            blockName = blockList[position].name
            for (i in 0 until blockList.size) {
                blockList[i].isChoose = false
            }
            blockList[position].isChoose = true
            val tfl = findViewById<TagFlowLayout>(R.id.blockNameFlowLayout)
            tfl?.adapter?.notifyDataChanged()
            return@setOnTagClickListener true
        }
        findViewById<TextView>(R.id.dismissDialog)?.setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tvPositive)?.setOnClickListener {
            if (dataType == -1) {
                "请选择数据类型".toastTipMiddle()
                return@setOnClickListener
            }
            // An empty blockID means no block was preset or tapped.
            if (StringUtils.isEmpty(blockID)) {
                "请选择区块名字".toastTipMiddle()
                return@setOnClickListener
            }
            operationCallback?.onClickPositiveBtn(dataType, blockID, blockName)
            dismiss()
        }
    }

    /**
     * Wraps this view in an XPopup so that the popup lifecycle runs onCreate.
     */
    fun showDialog() {
        XPopup.Builder(context).asCustom(this).show()
    }
}
