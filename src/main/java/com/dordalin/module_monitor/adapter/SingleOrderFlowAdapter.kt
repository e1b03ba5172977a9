/*
 * Binds each operation record in an order's flow: user, action, time, remark, a coloured tag
 * chosen by operCome, and attachments parsed from the JSON in userFileIds. The attachments split
 * into an image grid and a file list. Taps on the overhaul, AI-analysis and AI-result buttons are
 * registered as child clicks, so whoever listens for the adapter's child clicks handles them.
 * Attachment taps go to OnClickDocListener. convert reads isCanAiAna, so the caller must call
 * setCanAiAna before rows bind, or refresh them afterwards, for the change to show.
 */
package com.dordalin.module_monitor.adapter

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.R.id
import com.dordalin.module_monitor.bean.OrderOperationBean
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_pic.adapter.NetImageAdapter
import com.drarerix.lib_utils.util.ColorUtils
import com.drarerix.lib_utils.util.FileUtils
import com.drarerix.lib_utils.util.GsonUtils
import com.drarerix.lib_utils.util.SizeUtils
import com.drarerix.lib_xpopup.DragPhotoViewUtils

class SingleOrderFlowAdapter(data: MutableList<OrderOperationBean>) :
    BaseQuickAdapter<OrderOperationBean, BaseViewHolder>(R.layout.main_item_single_order_flow, data) {

    private var isCanAiAna = false

    init {
        // Registering the ids routes their taps to the adapter's child-click listener rather than
        // the item-click listener.
        addChildClickViewIds(id.tvCheckOverhaul, id.tvAIAna,id.tvCheckAiResult)
    }

    fun setCanAiAna(canAiAna: Boolean){
        isCanAiAna = canAiAna
    }
    override fun convert(holder: BaseViewHolder, item: OrderOperationBean) {
        // The AI result button shows only when aiCheckFileList is non-null and non-empty.
        if (item.aiCheckFileList==null||item.aiCheckFileList!!.isEmpty()){
            holder.setGone(id.tvCheckAiResult,true)
        }else{
            holder.setGone(id.tvCheckAiResult,false)
        }
        holder.setText(id.tvUserName, item.userName)
            .setText(id.tvOperation, item.userOperation)
            .setText(id.tvUpdateTime, item.updateTime?:"")
            .setText(id.tvRemark, item.remark?:"")

        // The overhaul button shows only when the remark contains a fixed phrase; a null remark is
        // treated as empty and hides it.
        if ((item.remark?:"").contains("填写维修单")) {
            holder.setGone(id.tvCheckOverhaul, false)
        } else {
            holder.setGone(id.tvCheckOverhaul, true)
        }
        // Values "1" to "4" each set the label, text colour and background together, since
        // recycled views keep whatever was set last. Any other value hides the tag.
        when (item.operCome) {
            "1" -> {
                holder.setGone(id.tvAppend, false)
                holder.setText(id.tvAppend, "追加")
                holder.setTextColor(
                    id.tvAppend,
                    ColorUtils.getColor(R.color.color_white)
                )
                holder.setBackgroundResource(id.tvAppend, R.drawable.m_solid_r_5_zhuijia)
            }
            "2" -> {
                holder.setGone(id.tvAppend, false)
                holder.setText(id.tvAppend, "批注")
                holder.setTextColor(
                    id.tvAppend,
                    ColorUtils.getColor(R.color.color_primary)
                )
                holder.setBackgroundResource(id.tvAppend, R.drawable.m_stroke_r_5_pizhu)
            }
            "3" -> {
                holder.setGone(id.tvAppend, false)
                holder.setText(id.tvAppend, "驳回")
                holder.setTextColor(
                    id.tvAppend,
                    ColorUtils.getColor(R.color.color_white)
                )
                holder.setBackgroundResource(id.tvAppend, R.drawable.m_solid_r_5_bohui)
            }
            "4" -> {
                holder.setGone(id.tvAppend, false)
                holder.setText(id.tvAppend, "自动验收")
                holder.setTextColor(
                    id.tvAppend,
                    ColorUtils.getColor(R.color.color_white)
                )
                holder.setBackgroundResource(
                    id.tvAppend,
                    R.drawable.m_solid_r_5_zidongyanshou
                )
            }
            else -> {
                holder.setGone(id.tvAppend, true)
            }
        }

        val recyclerViewNetImage = holder.getView<RecyclerView>(id.recyclerViewNetImage)
        val recyclerViewFile = holder.getView<RecyclerView>(id.recyclerViewFile)
        val list = GsonUtils.fromJson<List<ServerFileBean>?>(
            item.userFileIds ?: "",
            GsonUtils.getListType(ServerFileBean::class.java)
        )
        // AI analysis is offered only when there are document attachments
        if (list!=null&&isCanAiAna){
            // The checks are case-sensitive suffix matches on the URL, so for example "a.PDF" does
            // not count as a document here.
            val docFiles = list.filter {
                it.url.endsWith("pdf")||it.url.endsWith("doc")||it.url.endsWith("docx")
            }
            if (docFiles.isNotEmpty()){
                holder.setGone(id.tvAIAna,false)
            }else{
                holder.setGone(id.tvAIAna,true)
            }
        }else{
            holder.setGone(id.tvAIAna,true)
        }
        // With no parsed list, both the image grid and the file section are hidden.
        if (list != null) {
            val imageList = list.filter {
                FileUtils.isImage(it.url)
            }
            // imageUrls keeps the order of imageList, so a grid position indexes both lists.
            val imageUrls = imageList.map {
                it.url
            }
            if (imageList.isEmpty()) {
                recyclerViewNetImage.visibility = View.GONE
            } else {
                recyclerViewNetImage.visibility = View.VISIBLE
                // Each bind builds a new image adapter, here given the size of 120dp converted to
                // pixels.
                val imageAdapter = NetImageAdapter(
                    mutableListOf(),
                    SizeUtils.dp2px(120f)
                )
                // The tap opens the drag viewer over all of this row's image URLs, starting at the
                // tapped position, then reports the same image's bean to toCheckImageDetails.
                imageAdapter.setOnItemClickListener { _, view, position ->
                    DragPhotoViewUtils.showDragPhotoView(
                        imageAdapter.context,
                        view as ImageView,
                        position,
                        imageUrls,
                        null,
                        null,
                        false,
                        true
                    )
                    l?.toCheckImageDetails(imageList[position])
                }
                recyclerViewNetImage.adapter = imageAdapter
                imageAdapter.addData(imageUrls)
            }
            // Every attachment that is not an image goes to the file list, including types that
            // cannot be opened.
            val fileList = list.filter {
                !FileUtils.isImage(it.url)
            }
            if (fileList.isEmpty()) {
                holder.setGone(id.llFile, true)
            } else {
                holder.setGone(id.llFile, false)

                val fileAdapter = FileAdapter(mutableListOf())
                // Documents and videos go to toDetails, and other types show a toast.
                // toCheckFileDetails is called after either branch, so it fires for every tap,
                // even on unsupported types.
                fileAdapter.setOnItemClickListener { adapter, _, position ->
                    val fileBean = adapter.data[position] as ServerFileBean
                    if (FileUtils.isDocFile(fileBean.url)) {
                        l?.toDetails(fileBean)
                    } else if (FileUtils.isVideo(fileBean.url)) {
                        l?.toDetails(fileBean)
                    } else {
                        "暂不支持打开此类型的文件".toastTipMiddle()
                    }

                    l?.toCheckFileDetails(fileBean)
                }
                recyclerViewFile.layoutManager = LinearLayoutManager(recyclerViewFile.context)
                recyclerViewFile.adapter = fileAdapter
                fileAdapter.addData(fileList)
            }
        } else {
            recyclerViewNetImage.visibility = View.GONE
            holder.setGone(id.llFile, true)
        }
    }

    interface OnClickDocListener {
        fun toDetails(bean: ServerFileBean)
        fun toCheckImageDetails(bean: ServerFileBean)
        fun toCheckFileDetails(bean: ServerFileBean)
    }

    /**
     * While null, attachment taps still open the image viewer or show the toast, but no callbacks
     * fire.
     */
    private var l: OnClickDocListener? = null

    fun setOnClickDocListener(l: OnClickDocListener) {
        this.l = l
    }
}
