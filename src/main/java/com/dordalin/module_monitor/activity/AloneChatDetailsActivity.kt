/*
 * Detail screen for a one-to-one chat whose one action opens that chat's history. jump stores a
 * MessageRecordBean and a ChatInfoBean in the intent. initEvents reads back the ChatInfoBean and
 * registers sbChatHistory for clicks, and onSingleClick reacts only to that id.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import android.view.View
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.ChatInfoBean
import com.dordalin.module_monitor.bean.MessageRecordBean
import com.dordalin.module_monitor.vm.AloneChatDetailsViewModel
import com.drarerix.lib_base.base.BaseVmActivity

class AloneChatDetailsActivity : BaseVmActivity<AloneChatDetailsViewModel>() {
    override fun getLayoutResId(): Int = R.layout.main_alone_chat_details_activity

    override fun viewModelClass(): Class<AloneChatDetailsViewModel> = AloneChatDetailsViewModel::class.java

    private var chatInfoBean: ChatInfoBean? =null
    override fun onSingleClick(view: View) {
        if (view.id == R.id.sbChatHistory) {
            // Without a ChatInfoBean the tap does nothing. The history screen is opened with null
            // as its third argument.
            ChatGroupHistoryActivity.jump(this, chatInfoBean?: return, null)
        }
    }
    override fun initEvents() {
        // The safe cast leaves chatInfoBean null when the extra is missing or of another type.
        chatInfoBean = intent?.getSerializableExtra(CHAT_INFO_BEAN) as? ChatInfoBean
        setOnClickListener(R.id.sbChatHistory)
    }

    companion object {
        private const val MESSAGE_RECORD_BEAN = "message_record_bean"
        private const val CHAT_INFO_BEAN = "chat_info_bean"
        @JvmStatic
        fun jump(context: Context, recordBean: MessageRecordBean, chatInfoBean: ChatInfoBean) {
            val intent = Intent(context, AloneChatDetailsActivity::class.java)
            intent.putExtra(MESSAGE_RECORD_BEAN, recordBean)
            intent.putExtra(CHAT_INFO_BEAN, chatInfoBean)
            context.startActivity(intent)
        }
    }
}
