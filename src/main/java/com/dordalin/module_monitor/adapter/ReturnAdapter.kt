/*
 * Binds each invoice row into an editable return form: read-only task fields, an amount input, an
 * end-of-project radio choice, a selection checkbox and a nested list of attached files. User
 * edits write straight back into the same InvoiceListBean, so the adapter's data list is the form
 * state that callers read later. The listener is told after every amount edit or checkbox change
 * and is asked to open a tapped file. Because holders are recycled, each view's old listener is
 * detached before the new row is bound, and a fresh one is attached afterwards.
 */
package com.dordalin.module_monitor.adapter

import android.text.Editable
import android.text.TextWatcher
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.InvoiceListBean
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_utils.util.FileUtils
import com.drarerix.lib_utils.util.GsonUtils
import com.drarerix.lib_utils.util.StringUtils
import java.math.BigDecimal

class ReturnAdapter(data:MutableList<InvoiceListBean>)
    :BaseQuickAdapter<InvoiceListBean,BaseViewHolder>(R.layout.main_item_return,data) {

    /**
     * When this is null, edits still update the beans, but nothing is notified.
     */
    var l:OnAmountChangeListener?=null


    override fun convert(holder: BaseViewHolder, item: InvoiceListBean) {
         holder.setText(R.id.tvTaskCode,item.taskCode)
             .setText(R.id.tvTaskName,item.taskName)
             .setText(R.id.tvExecContent,item.execContent)
             .setText(R.id.tvTaskResponsibleName,item.taskResponsibleName)
             .setText(R.id.tvExecTime,item.execTime)
             .setText(R.id.tvInvoiceExecAmount,BigDecimal(item.invoiceExecAmount?:"0").stripTrailingZeros().toPlainString())
             .setText(R.id.tvUseAmount,BigDecimal(item.useAmount?:"0").stripTrailingZeros().toPlainString())
             .setText(R.id.tvContractName,item.contractName?:"--")

        //填报金额  默认是0
        val et = holder.getView<EditText>(R.id.etItemAmount)
        (et.getTag(R.id.etItemAmount) as? TextWatcher)?.let { et.removeTextChangedListener(it) }
        // The watcher removed just above was attached by an earlier bind of this EditText. Without
        // that removal, a recycled field would keep writing into the previous row's bean. This new
        // watcher captures the current item.
        val watcher = object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(amount: Editable?) {
                // Every text change is normalized and stored. Clearing the field stores "0", and
                // typing "12.30" stores "12.3". The text shown in the field itself is left
                // unchanged.
                item.itemAmount = assignValue(amount?.toString()?:"")
                l?.onAmountChange()
            }
        }
        et.addTextChangedListener(watcher)
        // Stored under the field's own ID so that the next bind of this view can find and remove
        // it.
        et.setTag(R.id.etItemAmount, watcher)
        //项目是否结束
        val rg = holder.getView<RadioGroup>(R.id.rgEndType)
        // The old listener still holds the previous row's item. Without clearing it, check() would
        // write this row's choice into that other bean.
        rg.setOnCheckedChangeListener(null)
        when (item.endType) {
            "1" -> rg.check(R.id.rbYes)
            "0" -> rg.check(R.id.rbNo)
            else -> rg.clearCheck()
        }
        // Only the two radio IDs write endType. A cleared group reports -1, which leaves the bean
        // unchanged.
        rg.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.rbYes){
                item.endType = "1"
            }else if (checkedId == R.id.rbNo){
                item.endType = "0"
            }
        }

        val cb = holder.getView<CheckBox>(R.id.cbChoose)
        // Same recycling guard as the radio group: setting isChecked must not reach a listener
        // bound to an earlier item.
        cb.setOnCheckedChangeListener(null)
        cb.isChecked = item.isChoose == true

        // Selection changes call onAmountChange too, not just amount edits.
        cb.setOnCheckedChangeListener { _, isChecked ->
            item.isChoose = isChecked
            l?.onAmountChange()
        }

        //附件
        val fileList = item.fileList
        //渲染
        val rvFiles = holder.getView<RecyclerView>(R.id.rvFiles)
        //不为空显示列表
        val dataList = GsonUtils.fromJson<MutableList<ServerFileBean>>(fileList?:"",GsonUtils.getListType(ServerFileBean::class.java))

        // fileList is a JSON array string. A null string, an empty array or a failed parse hides
        // the list. A new FileAdapter is created on every bind.
        if (dataList != null && dataList.isNotEmpty()){
            rvFiles.isVisible = true
            val adapter = FileAdapter(mutableListOf())
            adapter.setOnItemClickListener{fileAdapter,_,position->
                val fileBean = fileAdapter.data[position] as ServerFileBean
                // Images, documents and videos all go to the same toDetails callback. Any other
                // file type shows a toast instead.
                if (FileUtils.isImage(fileBean.url)) {
                    //查看图片
                    l?.toDetails(fileBean)
                }else if (FileUtils.isDocFile(fileBean.url)){
                    //查看文档
                    l?.toDetails(fileBean)
                } else if (FileUtils.isVideo(fileBean.url)){
                    //播放视频
                    l?.toDetails(fileBean)
                }else{
                    "暂不支持打开此类型的文件".toastTipMiddle()
                }
            }
            rvFiles.layoutManager = LinearLayoutManager(rvFiles.context)
            rvFiles.adapter = adapter

            adapter.addData(dataList)
        }else{
            rvFiles.isGone = true
        }
    }

    /**
     * onAmountChange fires after an amount edit or a selection change, and toDetails fires for a
     * tap on a supported file.
     */
    interface OnAmountChangeListener{
        fun onAmountChange()
        fun toDetails(bean:ServerFileBean)
    }

    fun setOnAmountChangeListener(l:OnAmountChangeListener){
        this.l = l
    }


    /**
     * Empty input gives "0". Text that is not a number also gives "0".
     */
    private fun assignValue(v:String):String{
        // For example, "5.000" becomes "5", "0.0" becomes "0", and "abc" becomes "0" through the
        // catch.
        if (StringUtils.isEmpty(v)) return "0"

        return try {
            BigDecimal(v).stripTrailingZeros().toPlainString()
        } catch (e: NumberFormatException) {
            "0"
        }
    }
}
