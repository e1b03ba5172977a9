/*
 * Holds one chat message as a mutable bean: packet header values, sender and target, content,
 * media sizes and a large set of ins work-order and station fields. It implements MultiItemEntity,
 * so a multi-item adapter reads itemType, which simply returns packageType, to pick a row layout,
 * and it implements Serializable so the whole object can go through Java serialization. The
 * companion constants name the packageType values 0–10 and 77, plus a separate 99xx series of
 * group and operation codes.
 */
package com.dordalin.module_monitor.chat

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.drarerix.lib_utils.util.StringUtils
import java.io.Serializable

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding, removing
 * or retyping a field changes it, and instances serialized before the change can then no longer be
 * read back.
 */
class MessageBean : MultiItemEntity, Serializable {
    /**
     * version, code and packageType start at -1 rather than 0 because 0 is TYPE_HEART; a bean
     * whose packageType was never set therefore matches no TYPE constant instead of looking like a
     * heartbeat.
     */
    var version = -1 //版本号
    var code = -1 //错误码
    var packageType = -1 //消息类型
    var pos = 0 //消息在聊天界面的位置
    var status = 0 //是否读取
    /**
     * This is true only when code equals ChatConstants.client_send_message_response, so a freshly
     * built bean with code -1 counts as unsuccessful unless that constant is also -1.
     */
    val isCodeSuccess: Boolean
        get() = code == ChatConstants.client_send_message_response
    var timestamp: Long = 0 //时间戳

    var msgFlagTime: Long = 0

    var sendId: String = "" //发送人

    var sendName: String = "" //发送人

  var clientMsgId: String = "" //消息id

    var chatId: String = "" //群聊或指定人

    var chatName: String = ""

    var chatType: String = "0" //会话类型 (0:单聊 1:群聊)

    /**
     * The getter replaces the stored value with a fixed default address whenever
     * StringUtils.isEmpty reports it empty, so reading avatar can return something different from
     * what was assigned.
     */
    var avatar: String? = ""
        get() = //头像为空时返回默认地址
            if (StringUtils.isEmpty(field)) "https://1234"  else field

    var msgNeedRead: String = ""

    var msgDeviceId: String = "" //发送设备id

    var msgBlockId: String = "" //msg block id

    var msgInfo: String = "" //消息体的内容

    var msgBusinessId: String = ""
    var url: String = "" //公用，多媒体封包的url

    var preUrl: String = ""

    var insName: String = "" //ins名称

    var insType: String = "" //ins类型

    var insImportance: String = "" //ins紧急程度

    var insText: String = "" //ins主体内容

    var insModel: Int = 0 //ins_model

    var insNowUserId: String = "" //当前节点处理人

    var firstUserId: String = "" //第一个节点处理人

    var insHandleIds: String? = "" //ins处理人id

    var insNowUserName: String = "" //当前节点处理人名称

    var managerId: String = "" //下发人id

    var managerName: String = "" //下发人姓名

    var finishId: String = "" //完成人id

    var finishName: String? = "" //完成人姓名

    var insCopy: String? = "" //ins抄送人

    var insNode: String? = "00" //ins进行到的当前状态

    var insRunningState: String = "" //ins在OproAPP是否化脱离状态  0正常 1脱轨 2已脱轨处理

    var msgStationId: String? = "" //station id

    var msgStationName: String? = "" //station 名称

    var msgWellId: String? = "" //额外化工字段

    var msgWellName: String? = "" //额外化工字段

    var insStationName: String? = "" //站场名称

    var insStationId: String? = "" //站场id

    var insDeviceNumber: String? = "" //设备编号

    var insAssetCode: String? = "" //资产编号

    var insAssetName: String? = "" //设备名称

    var insAssetSpec: String? = "" //设备规格

    var insAssetMakerCode: String? = "" //厂家编号

    var msgCraftId: String = "" //公用，工艺id

    var oldClientMsgId: String = ""

    var remark: String = "" //备注

    var userId: String = ""


    var receiveId: String = ""

    var revocation_msg: String = "" //撤销的消息ID

    var revocation_msg_type: Int = -1 //撤销的消息类型，1 撤销单条消息，2 撤销全部消息


    var oproUserIds: String = ""
    var width: Int = 0  //视频宽
    var height: Int = 0 //视频高
    var objSize: String? = ""//视频大小
    /**
     * This is nullable even though it starts at 0, so callers must still handle null after
     * deserialization or an explicit null assignment.
     */
    var objTime: Long? = 0L //视频时长
    var groupType: String = "0"
    var refObj: String = ""
    var sendDevice: String = ""
    var localFilePath = ""//离线视频文件路径

    var isShowFanYiText = false

    var fanYiText = ""


    var insOrderId: String = ""

    override val itemType: Int
        get() = packageType

    companion object {
        //心跳包
        const val TYPE_HEART: Int = 0

        //文字消息
        const val TYPE_TEXT: Int = 1

        //图片消息
        const val TYPE_IMAGE: Int = 2

        //文件消息
        const val TYPE_FILE: Int = 3

        //视频消息
        const val TYPE_VIDEO: Int = 4

        //ins 消息节点
        const val TYPE_INS: Int = 5

        //语音文件
        const val TYPE_VOICE: Int = 6

        //消息体内容是个json，包含的内容是根据引用得不同会有不同得内容
        const val TYPE_REF: Int = 7

        // 消息撤销
        const val TYPE_RECOVER: Int = 8

        const val TYPE_RESEND: Int = 9

        const val TYPE_TOKEN_INVALID: Int = 10

        const val TYPE_TIP: Int = 77

        /**
         * These 99xx codes sit in the same numeric series as TYPE_OPERATION_RECORD (9902), which
         * is declared below them, and they are far outside the 0–77 packet type range.
         */
        const val ADD_USER: Int = 9904
        const val REMOVE_USER: Int = 9905
        const val QUIT_GROUP: Int = 9906
        const val REVOCATION: Int = 9903
        const val FORBID: Int = 9907
        const val UN_FORBID: Int = 9908
        const val ADD_ADMIN: Int = 9909
        const val CANCEL_ADMIN: Int = 9910
        const val NO_REFRESH: Int = 9911

        //额外字段，用于告知收信客户端该消息为操作记录消息
        const val TYPE_OPERATION_RECORD: Int = 9902
    }
}
