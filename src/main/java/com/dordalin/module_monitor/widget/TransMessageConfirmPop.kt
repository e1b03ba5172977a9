/*
 * Shows a centered confirmation dialog before forwarding an existing chat message to the chat
 * described by recordBean. The dialog previews the target's avatar and name, plus the message
 * content chosen by its packageType. On confirm, the same packageType decides how PackagingUtils
 * rebuilds a fresh outgoing MessageBean from the original's fields and the current user's avatar.
 * When isCurrentChatPage is true, that message is posted on the "update_chat_page_data"
 * LiveEventBus channel; otherwise it is serialized with GsonUtils and sent through
 * WebSocketManager. Callers construct the view and call showPopView, and XPopup then calls
 * onCreate to bind the views and listeners.
 */
package com.dordalin.module_monitor.widget

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.MessageAdapter
import com.dordalin.module_monitor.bean.MessageRecordBean
import com.dordalin.module_monitor.chat.MessageBean
import com.dordalin.module_monitor.chat.PackagingUtils
import com.dordalin.module_monitor.chat.WebSocketManager
import com.dordalin.module_monitor.listener.OnTransMessageCallback
import com.dordalin.module_monitor.utils.ImageViewUtils
import com.drarerix.imageloader.glide.GlideManager
import com.drarerix.lib_base.manager.ActivityManager
import com.drarerix.lib_media.video.PlayUtils
import com.drarerix.lib_utils.util.DocFileUtils
import com.drarerix.lib_utils.util.GsonUtils
import com.drarerix.lib_utils.util.ScreenUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_xpopup.DragPhotoViewUtils
import com.drarerix.lib_xpopup.XPopup
import com.drarerix.lib_xpopup.core.CenterPopupView
import com.drarerix.lib_xpopup.enums.PopupAnimation

/**
 * All inputs are fixed at construction. filePath is read only by the file preview's click handler,
 * and its empty default makes that tap do nothing.
 */
@SuppressLint("ViewConstructor")
class TransMessageConfirmPop(
    context: Context,
    var messageBean:MessageBean,
    var recordBean:MessageRecordBean,
    var isCurrentChatPage: Boolean = false,
    var callBack: OnTransMessageCallback,
    var filePath:String = ""
) : CenterPopupView(context) {
    /**
     * Read once when the popup is constructed, so every message built on confirm carries the
     * avatar stored at that moment, even if UserInfoStore changes while the dialog is open.
     */
    private var curUserAvatar = UserInfoStore.avatar

    override fun getImplLayoutId(): Int {
        return R.layout.main_trans_meassge_pop_layout
    }
    /**
     * Caps the dialog at 80% of the app screen width, truncated to an Int; for example, a
     * 1080-pixel-wide screen gives 864.
     */
    override fun getMaxWidth(): Int {
        return (ScreenUtils.getAppScreenWidth() * 0.8).toInt()
    }

    override fun onCreate() {
        // When chatType is "1", both drawable arguments use the group head image; any other value,
        // including null, uses the single-user head image.
        GlideManager.loadRound(context,recordBean.groupLogo?:"https://1234",3,
            findViewById(R.id.ivHeadImage),
            if (recordBean.chatType == "1"){
                R.drawable.u_chat_group_head_image
            }else{
                R.drawable.u_head_image
            },
            if (recordBean.chatType == "1"){
                R.drawable.u_chat_group_head_image
            }else{
                R.drawable.u_head_image
            },
        )
        findViewById<TextView>(R.id.tvToUserName)?.text = recordBean.chatName
        // Fills only the content view that matches packageType. Types 1, 7 and 8 all show msgInfo
        // as plain text, and any other value leaves every content view as the layout defines it.
        when(messageBean.packageType){
            1->{
                findViewById<TextView>(R.id.tvTypeText)?.text = messageBean.msgInfo
            }
            //文件
            3->{
                findViewById<TextView>(R.id.tvTypeFile)?.text = messageBean.msgInfo
                // Opening the document needs a non-empty filePath; with the default empty string
                // the tap is ignored.
                findViewById<TextView>(R.id.tvTypeFile)?.setOnClickListener {
                    if(!StringUtils.isEmpty(filePath)){
                        DocFileUtils.openDocFile(ActivityManager.getInstance().getTopActivity(),filePath)
                    }
                }
            }
            //视频
            4->{
                // The play overlay is made visible only for video, and the thumbnail is loaded
                // from preUrl rather than from url.
                findViewById<RelativeLayout>(R.id.rlPlay)?.visibility = View.VISIBLE
                ImageViewUtils.setImageViewLayoutParamsSub(findViewById(R.id.ivVideoPreImage),messageBean.width,messageBean.height,150,250)
                GlideManager.loadRound(context,messageBean.preUrl,3,findViewById(R.id.ivVideoPreImage))
                // The cast requires the top activity to be a FragmentActivity, otherwise it
                // throws. The video request carries the current token as a Bearer Authorization
                // header when it is on the app's server (MessageAdapter.bearerFor).
                findViewById<ImageView>(R.id.ivVideoPreImage)?.setOnClickListener {
                    //播放视频
                    PlayUtils.playVideo(messageBean.url,(ActivityManager.getInstance().getTopActivity() as FragmentActivity).supportFragmentManager,"Authorization",MessageAdapter.bearerFor(messageBean.url, UserInfoStore.token))
                }
            }
            //图片
            2->{
                ImageViewUtils.setImageViewLayoutParamsSub(findViewById(R.id.ivTypeImage),
                    messageBean.width,messageBean.height,150,250)

                GlideManager.loadRound(context,messageBean.url,3,findViewById(R.id.ivTypeImage))

                // Tapping opens a draggable photo view of the original url, with the save button
                // turned off.
                findViewById<ImageView>(R.id.ivTypeImage)?.setOnClickListener {
                    DragPhotoViewUtils.showSingleDragPhotoView(context,findViewById(R.id.ivTypeImage),messageBean.url,isShowSaveBtn = false)
                }
            }
            7->{
                findViewById<TextView>(R.id.tvTypeText)?.text = messageBean.msgInfo

            }
            8->{
                findViewById<TextView>(R.id.tvTypeText)?.text = messageBean.msgInfo

            }
        }
        // Cancelling only closes the dialog; callBack.onDismiss is not called on this path.
        findViewById<TextView>(R.id.tvDismissDialog)?.setOnClickListener {
            dismiss()
        }
        // Confirm rebuilds the message using the same packageType mapping as the preview, and each
        // packaging call gets false and two nulls as its last arguments. A packageType not listed
        // here sends nothing but still runs the callback and dismissal below.
        findViewById<TextView>(R.id.tvConfirm)?.setOnClickListener {
            when(messageBean.packageType){
                //文本
                1->{
                    val  textMessage = PackagingUtils.packageTextMessageBean(
                        messageBean.msgInfo,
                        recordBean ,
                        curUserAvatar,
                        "",
                        false,
                        null,
                        null
                    )

                    // Exactly one delivery path runs: the event bus when the current chat page is
                    // open, otherwise a JSON frame written to the socket here.
                    if(isCurrentChatPage){
                        LiveEventBus.get("update_chat_page_data", MessageBean::class.java).post(textMessage)
                    }else{
                        WebSocketManager.getInstance().sendMessage(GsonUtils.toJson(textMessage))
                    }
                }
                //图片
                2->{
                    // The packaging helpers take a ServerFileBean, so the file's name, id, preview
                    // url and url are copied back from the original message. For images, the size
                    // and dimensions are passed as separate arguments instead of being set on the
                    // bean.
                    val serverFile = ServerFileBean()
                    serverFile.fileName = messageBean.msgInfo
                    serverFile.ossId = messageBean.msgBusinessId
                    serverFile.preUrl = messageBean.preUrl
                    serverFile.url = messageBean.url

                    val  imageMessage = PackagingUtils.packageImageMessageBean(
                        serverFile,
                        recordBean ,
                        curUserAvatar,
                        messageBean.width,
                        messageBean.height,
                        messageBean.objSize,
                        false,
                        null,
                        null
                    )
                    if(isCurrentChatPage){
                        LiveEventBus.get("update_chat_page_data", MessageBean::class.java).post(imageMessage)
                    }else{
                        WebSocketManager.getInstance().sendMessage(GsonUtils.toJson(imageMessage))
                    }
                }
                //文件
                3->{
                    val serverFile = ServerFileBean()
                    serverFile.fileName = messageBean.msgInfo
                    serverFile.ossId = messageBean.msgBusinessId
                    serverFile.preUrl = messageBean.preUrl
                    serverFile.url = messageBean.url
                    // Unlike the image branch, the file's objSize travels on the bean itself.
                    serverFile.objSize = messageBean.objSize

                    val  fileMessage = PackagingUtils.packageFileMessageBean(
                        serverFile,
                        recordBean ,
                        curUserAvatar,
                        false,
                        null,
                        null
                    )
                    if(isCurrentChatPage){
                        LiveEventBus.get("update_chat_page_data", MessageBean::class.java).post(fileMessage)
                    }else{
                        WebSocketManager.getInstance().sendMessage(GsonUtils.toJson(fileMessage))
                    }
                }
                //视频
                4->{
                    // Video copies the most fields onto the bean, adding width, height, objSize
                    // and objTime to the four shared ones.
                    val serverFile = ServerFileBean()
                    serverFile.fileName = messageBean.msgInfo
                    serverFile.ossId = messageBean.msgBusinessId
                    serverFile.preUrl = messageBean.preUrl
                    serverFile.url = messageBean.url
                    serverFile.width = messageBean.width
                    serverFile.height = messageBean.height
                    serverFile.objSize = messageBean.objSize
                    serverFile.objTime = messageBean.objTime

                    val  videoMessage = PackagingUtils.packageVideoMessageBean(
                        serverFile,
                        recordBean ,
                        curUserAvatar,
                        false,
                        null,
                        null
                    )

                    if(isCurrentChatPage){
                        LiveEventBus.get("update_chat_page_data", MessageBean::class.java).post(videoMessage)
                    }else{
                        WebSocketManager.getInstance().sendMessage(GsonUtils.toJson(videoMessage))
                    }
                }
                // Type 7 is forwarded as a plain text message built from msgInfo, exactly like
                // type 1.
                7->{
                    val  textMessage = PackagingUtils.packageTextMessageBean(
                        messageBean.msgInfo,
                        recordBean ,
                        curUserAvatar,
                        "",
                        false,
                        null,
                        null
                    )

                    if(isCurrentChatPage){
                        LiveEventBus.get("update_chat_page_data", MessageBean::class.java).post(textMessage)
                    }else{
                        WebSocketManager.getInstance().sendMessage(GsonUtils.toJson(textMessage))
                    }
                }
                // Type 8 takes the same text path as types 1 and 7.
                8->{
                    val  textMessage = PackagingUtils.packageTextMessageBean(
                        messageBean.msgInfo,
                        recordBean ,
                        curUserAvatar,
                        "",
                        false,
                        null,
                        null
                    )

                    if(isCurrentChatPage){
                        LiveEventBus.get("update_chat_page_data", MessageBean::class.java).post(textMessage)
                    }else{
                        WebSocketManager.getInstance().sendMessage(GsonUtils.toJson(textMessage))
                    }
                }
            }
            // The caller is notified before the popup closes, and only after a confirm.
            callBack.onDismiss()
            dismiss()
        }
    }

    /**
     * Back presses and outside touches are disabled, so the dialog closes only through its two
     * buttons. Edit-text autofocus is off, and the popup scales and fades in from the center.
     */
    fun showPopView(){
        XPopup.Builder(context).autoFocusEditText(false)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
            .asCustom(this).show()
    }
}
