/*
 * A bottom popup that shows the given messages in a list through RecoverMessageAdapter and closes
 * from its dismiss icon. The popup's height is capped at 95% of the app screen height.
 */
package com.dordalin.module_monitor.widget

import android.content.Context
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.RecoverMessageAdapter
import com.dordalin.module_monitor.chat.MessageBean
import com.drarerix.lib_utils.util.ScreenUtils
import com.drarerix.lib_xpopup.base.BaseBottomPopView

class RecoverListPop (context: Context,private val messageList:ArrayList<MessageBean>) : BaseBottomPopView(context) {

    override fun getImplLayoutId(): Int = R.layout.main_recover_list_pop_layout

    /**
     * The result is truncated to an int: for example, 2000 px gives 2000 * 0.95 = 1900 px.
     */
    override fun getMaxHeight(): Int = (ScreenUtils.getAppScreenHeight() * 0.95).toInt()

    override fun onCreate() {
        findViewById<ImageView>(R.id.ivDismissDialog)?.setOnClickListener {
            dismiss()
        }

        findViewById<RecyclerView>(R.id.recoverRV)?.apply {
            layoutManager = LinearLayoutManager(context)
            // The adapter starts empty and is attached before messageList is added through
            // addData.
            mAdapter = RecoverMessageAdapter(arrayListOf())
            adapter = mAdapter
            mAdapter?.addData(messageList)
        }
    }

    /**
     * Set only in onCreate and only when the RecyclerView is found, so the field can remain null.
     */
    private var mAdapter : RecoverMessageAdapter ?= null

}
