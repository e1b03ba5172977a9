/*
 * Binds public message rows: the title, a reformatted creation time and the content, whose
 * decoding and line limit depend on the message type.
 */
package com.dordalin.module_monitor.adapter

import android.text.TextUtils
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.PublicMsgBean
import com.drarerix.lib_utils.util.EncodeUtils
import com.drarerix.lib_utils.util.TimeUtils

class PublicMsgAdapter(data: MutableList<PublicMsgBean>) :
    BaseQuickAdapter<PublicMsgBean, BaseViewHolder>(R.layout.u_item_public_msg,data){

    override fun convert(holder: BaseViewHolder, item: PublicMsgBean) {
        // createTime is parsed to milliseconds by TimeUtils.string2Millis and printed again as
        // MM/dd HH:mm, so the row shows only month, day, hour and minute.
        holder.setText(R.id.tvTitle,item.title)
            .setText(R.id.tvCreateTime, TimeUtils.millis2String(TimeUtils.string2Millis(item.createTime),"MM/dd HH:mm"))
        val view:TextView = holder.getView(R.id.tvContent)
        // Type "1" content is HTML-decoded before display and capped at 2 lines; types "2" and "3"
        // are shown as given at 6 and 10 lines; each case ends cut-off text with an ellipsis.
        when(item.type){
            "1"->{
                view.text = EncodeUtils.htmlDecode(item.content)
                view.maxLines = 2
                view.ellipsize = TextUtils.TruncateAt.END
            }
            "2"->{
                holder.setText(R.id.tvContent,item.content)
                view.maxLines = 6
                view.ellipsize = TextUtils.TruncateAt.END
            }
            "3"->{
                holder.setText(R.id.tvContent,item.content)
                view.maxLines = 10
                view.ellipsize = TextUtils.TruncateAt.END
            }

        }

    }

}
