/*
 * Builds outgoing chat messages as MessageBean objects. packageBaseMessageBean fills the fields
 * all messages share: the sender from UserInfoStore, a fresh client message id, timestamps and the
 * chat taken from the current record. Each other builder calls it with its own package type and
 * then adds the fields for that type. The types used are 0 for the heartbeat, 1 text, 2 image, 3
 * file, 4 video, 5 work order, 7 reply and 8 recover. Only the heartbeat is turned into JSON here;
 * the other builders return the bean to the caller.
 */
package com.dordalin.module_monitor.chat;

import com.dordalin.module_library.bean.ServerFileBean;
import com.dordalin.module_library.store.UserInfoStore;
import com.dordalin.module_monitor.bean.CommonWellBean;
import com.dordalin.module_monitor.bean.MessageRecordBean;
import com.dordalin.module_monitor.bean.OrderBean;
import com.drarerix.lib_utils.util.CloneUtils;
import com.drarerix.lib_utils.util.GsonUtils;
import com.drarerix.lib_utils.util.StringUtils;
import com.drarerix.lib_utils.util.TimeUtils;

import java.util.UUID;

/**
 * Stateless helpers: every method is static and creates a new bean on each call.
 */
public class PackagingUtils {

    /**
     * 构造基础消息对象
     */
    public static MessageBean packageBaseMessageBean(int code,
                                                     int packageType,
                                                     MessageRecordBean currentRecordBean,
                                                     String avatar,
                                                     boolean isOverTime,
                                                     CommonWellBean curStationBean,
                                                     CommonWellBean curWellBean) {
        // All callers in this class pass client_send_message as the code; version and read status
        // always start at 0.
        MessageBean baseBean = new MessageBean();
        baseBean.setVersion(0);//版本
        baseBean.setCode(code);//编码
        baseBean.setPackageType(packageType);//类型，1：文本 2:图片 3:文件 4:视频 5:工单
        baseBean.setTimestamp(TimeUtils.getNowMills());//消息时间戳（毫秒）
        // Flagged messages get the current time as flag time, others get 0. The clock is read
        // again here, so the flag time can differ from the timestamp by a few milliseconds.
        if (isOverTime) {
            baseBean.setMsgFlagTime(TimeUtils.getNowMills());//定时感叹号消息
        }else{
            baseBean.setMsgFlagTime(0L);
        }
        baseBean.setStatus(0);//读取状态，默认0
        // The record is optional; without it, as for the heartbeat, chat id, type and name are
        // left unset.
        if (currentRecordBean != null) {
            baseBean.setChatId(currentRecordBean.getChatId());//会话id
            baseBean.setChatType(currentRecordBean.getChatType());//单聊还是群聊
            baseBean.setChatName(currentRecordBean.getChatName());//会话名字
        }
        baseBean.setSendId(UserInfoStore.INSTANCE.getUserID());//发送者id
        baseBean.setSendDevice("app");//发送设备
        baseBean.setMsgNeedRead("1");//判断是否需要阅读回执 1为需要，0为不需要
        // A 36-character random UUID with its 4 hyphens removed leaves 32 hex characters, giving
        // each message its own client id.
        baseBean.setClientMsgId(UUID.randomUUID().toString().replaceAll("-", ""));//客户端生成唯一消息ID，uuid随机数

        // A blank avatar leaves the bean's default value in place instead of overwriting it.
        if(!StringUtils.isEmpty(avatar)){
            baseBean.setAvatar(avatar);
        }

        baseBean.setSendName(UserInfoStore.INSTANCE.getNickName());
        // Work orders (type 5) skip the current station and well, because packageOrderMessageBean
        // takes them from the order itself.
        if(packageType != 5){
            if(curStationBean != null){
                baseBean.setMsgStationName(curStationBean.getName());
                baseBean.setMsgStationId(curStationBean.getSubID());
            }
            if(curWellBean != null){
                baseBean.setMsgWellName(curWellBean.getName());
                baseBean.setMsgWellId(curWellBean.getSubID());
            }

        }

        return baseBean;
    }

    /**
     * 构造ping
     */
    public static String packageHeartIntervalBeanStr(){
        // The heartbeat has type 0, no chat record and no station or well, and passing true gives
        // it a nonzero flag time. Gson turns it into the JSON string returned.
        MessageBean baseBean = packageBaseMessageBean(ChatConstants.client_send_message,0,null,"",true, null, null);
        return GsonUtils.toJson(baseBean);
    }


    /**
     * 构造基础文本消息对象
     */
    public static MessageBean packageTextMessageBean(String content,
                                                     MessageRecordBean currentRecordBean,
                                                     String avatar,
                                                     String destIds,
                                                     boolean isOverTime,
                                                     CommonWellBean curStationBean,
                                                     CommonWellBean curWellBean) {
        // Content and mentions are set after the shared fields, so the base builder cannot
        // overwrite them.
        MessageBean baseBean = packageBaseMessageBean(ChatConstants.client_send_message,1,currentRecordBean,avatar,isOverTime, curStationBean, curWellBean);
        baseBean.setMsgInfo(content);//消息文本
        baseBean.setOproUserIds(destIds);//@用户id，用逗号隔开,"all"为所有人
        return baseBean;
    }

    /**
     * 构造图片消息对象
     */
    public static MessageBean packageImageMessageBean(ServerFileBean serverFileBean,
                                                      MessageRecordBean currentRecordBean,
                                                      String avatar,
                                                      int width,
                                                      int height,
                                                      String size,
                                                      boolean isOverTime,
                                                      CommonWellBean curStationBean,
                                                      CommonWellBean curWellBean) {
        // Unlike video, the image's width, height and size come from the arguments rather than
        // from serverFileBean; msgInfo holds the file name.
        MessageBean baseBean = packageBaseMessageBean(ChatConstants.client_send_message,2,currentRecordBean,avatar,isOverTime, curStationBean, curWellBean);
        baseBean.setMsgInfo(serverFileBean.getFileName());//消息文本
        baseBean.setMsgBusinessId(serverFileBean.getOssId());//业务Id
        baseBean.setPreUrl(serverFileBean.getPreUrl());
        baseBean.setUrl(serverFileBean.getUrl());
        baseBean.setWidth(width);
        baseBean.setHeight(height);
        baseBean.setObjSize(size);
        return baseBean;
    }

    /**
     * 构造视频消息对象
     */
    public static MessageBean packageVideoMessageBean(ServerFileBean serverFileBean,
                                                      MessageRecordBean currentRecordBean,
                                                      String avatar,
                                                      boolean isOverTime,
                                                      CommonWellBean curStationBean,
                                                      CommonWellBean curWellBean) {
        // Video takes its dimensions, size and duration from the uploaded file record.
        MessageBean baseBean = packageBaseMessageBean(ChatConstants.client_send_message,4,currentRecordBean,avatar,isOverTime, curStationBean, curWellBean);
        baseBean.setMsgInfo(serverFileBean.getFileName());
        baseBean.setMsgBusinessId(serverFileBean.getOssId());//业务Id
        baseBean.setPreUrl(serverFileBean.getPreUrl()); // 缩略图地址
        baseBean.setUrl(serverFileBean.getUrl());
        baseBean.setWidth(serverFileBean.getWidth());// 宽
        baseBean.setHeight(serverFileBean.getHeight()); // 高
        baseBean.setObjSize(serverFileBean.getObjSize());// 文件大小
        baseBean.setObjTime(serverFileBean.getObjTime());// 视频时长
        return baseBean;
    }

    /**
     * 构造文件消息对象
     */
    public static MessageBean packageFileMessageBean(ServerFileBean serverFileBean,
                                                     MessageRecordBean currentRecordBean,
                                                     String avatar,
                                                     boolean isOverTime,
                                                     CommonWellBean curStationBean,
                                                     CommonWellBean curWellBean) {
        // A file message carries name, ids, both urls and size, but no dimensions or duration.
        MessageBean baseBean = packageBaseMessageBean(ChatConstants.client_send_message,3,currentRecordBean,avatar,isOverTime, curStationBean, curWellBean);
        baseBean.setMsgInfo(serverFileBean.getFileName());
        baseBean.setMsgBusinessId(serverFileBean.getOssId());//业务Id
        baseBean.setPreUrl(serverFileBean.getPreUrl()); // 缩略图地址
        baseBean.setUrl(serverFileBean.getUrl());
        baseBean.setObjSize(serverFileBean.getObjSize());// 文件大小
        return baseBean;
    }

    /**
     * 构造任务工单对象
     */
    public static MessageBean packageOrderMessageBean(OrderBean orderBean,
                                                      MessageRecordBean currentRecordBean,
                                                      String avatar,
                                                      boolean isOverTime,
                                                      CommonWellBean curStationBean,
                                                      CommonWellBean curWellBean) {
        // Here currentRecordBean and its group type must be non-null, since both are dereferenced
        // below, whereas the base builder accepts a null record.
        MessageBean baseBean = packageBaseMessageBean(ChatConstants.client_send_message,5,currentRecordBean,avatar,isOverTime, curStationBean, curWellBean);
        // The summary text joins the order name and text with a dash, so name "Pump" and text
        // "leak" give "Pump-leak".
        baseBean.setMsgInfo(orderBean.getInsName() + "-" + orderBean.getInsText());
        baseBean.setInsName(orderBean.getInsName());
        baseBean.setInsType(orderBean.getInsType());
        baseBean.setInsImportance(orderBean.getInsImportance());
        baseBean.setInsText(orderBean.getInsText());
        baseBean.setInsModel(orderBean.getInsModel());
        baseBean.setInsNowUserId(orderBean.getInsNowUserId());
        baseBean.setInsNowUserName(orderBean.getInsNowUserName());
        baseBean.setFirstUserId(orderBean.getFirstUserId());
        // Optional order fields are copied only when non-empty, so blank values keep the bean's
        // defaults.
        if(!StringUtils.isEmpty(orderBean.getInsHandleIds())){
            baseBean.setInsHandleIds(orderBean.getInsHandleIds());
        }
        baseBean.setManagerId(orderBean.getManagerId());
        if(!StringUtils.isEmpty(orderBean.getManagerName())){
            baseBean.setManagerName(orderBean.getManagerName());
        }
        if(!StringUtils.isEmpty(orderBean.getInsCopy())){
            baseBean.setInsCopy(orderBean.getInsCopy());
        }
        baseBean.setInsNode(orderBean.getInsNode());
        baseBean.setInsRunningState(orderBean.getInsRunningState());
        baseBean.setGroupType(currentRecordBean.getGroupType());

        // Station and well come from the order, which is why the base builder skips them for type
        // 5.
        baseBean.setMsgStationName(orderBean.getInsStationName());
        baseBean.setMsgStationId(orderBean.getInsStationId());

        baseBean.setMsgWellName(orderBean.getInsWellName());
        baseBean.setMsgWellId(orderBean.getInsWellId());

        // Group type "0" also adds the block, craft and device ids, plus the station and asset
        // details of the order.
        if(currentRecordBean.getGroupType().equals("0")){
            baseBean.setMsgBlockId(orderBean.getInsBlockId());
            baseBean.setMsgCraftId(orderBean.getInsCraftId());
            baseBean.setMsgDeviceId(orderBean.getInsDeviceId());
            baseBean.setMsgStationId(orderBean.getInsStationId());
            baseBean.setMsgWellId(orderBean.getInsWellId());

            baseBean.setInsStationId(orderBean.getInsStationId());
            baseBean.setInsStationName(orderBean.getInsStationName());
            baseBean.setInsDeviceNumber(orderBean.getInsDeviceNumber());
            baseBean.setInsAssetCode(orderBean.getInsAssetCode());
            baseBean.setInsAssetName(orderBean.getInsAssetName());
            baseBean.setInsAssetSpec(orderBean.getInsAssetSpec());
            baseBean.setInsAssetMakerCode(orderBean.getInsAssetMakerCode());
        }
        // The business id ties the message to the order it announces.
        baseBean.setMsgBusinessId(orderBean.getInsOrderId());//业务Id
        return baseBean;
    }

    /**
     * 构造消息回复对象
     */
    public static MessageBean packageRefMessageBean(String content,
                                                    MessageRecordBean currentRecordBean,
                                                    String avatar,
                                                    String destIds,
                                                    MessageBean replyMessage,
                                                    boolean isOverTime,
                                                    CommonWellBean curStationBean,
                                                    CommonWellBean curWellBean) {
        // A type 7 reply stores the quoted message as a JSON string in refObj.
        MessageBean baseBean = packageBaseMessageBean(ChatConstants.client_send_message,7,currentRecordBean,avatar,isOverTime, curStationBean, curWellBean);
        baseBean.setMsgInfo(content);//消息文本
        baseBean.setOproUserIds(destIds);//@用户id，用逗号隔开,"all"为所有人
        // replyMessage must be non-null here. When the quoted message is itself a reply, a deep
        // clone with its refObj cleared is serialized, so the earlier quote is not carried along
        // and the caller's bean stays unchanged. Any other message is serialized whole.
        if(replyMessage.getPackageType() == 7){
            MessageBean refMessageBean = CloneUtils.deepClone(replyMessage, MessageBean.class);
            refMessageBean.setRefObj("");
            baseBean.setRefObj(GsonUtils.toJson(refMessageBean));
        }else{
            baseBean.setRefObj(GsonUtils.toJson(replyMessage));
        }

        // The quoted message's station and well replace those the base builder took from the
        // current selection.
        if(replyMessage != null){
            baseBean.setMsgStationName(replyMessage.getMsgStationName());
            baseBean.setMsgStationId(replyMessage.getMsgStationId());
        }

        if(replyMessage != null){
            baseBean.setMsgWellName(replyMessage.getMsgWellName());
            baseBean.setMsgWellId(replyMessage.getMsgWellId());
        }

        return baseBean;
    }

    /**
     * 构造恢复消息对象（类型8）
     */
    public static MessageBean packageRecoverMessageBean(String content,
                                                        MessageRecordBean currentRecordBean,
                                                        String avatar,
                                                        String destIds,
                                                        MessageBean replyMessage,
                                                        boolean isOverTime,
                                                        CommonWellBean curStationBean,
                                                        CommonWellBean curWellBean){
        // The target message is always deep-cloned and serialized with its own refObj cleared, so
        // replyMessage must be non-null and is never modified.
        MessageBean baseBean = packageBaseMessageBean(ChatConstants.client_send_message,8,currentRecordBean,avatar,isOverTime, curStationBean, curWellBean);
        baseBean.setMsgInfo(content);//消息文本
        baseBean.setOproUserIds(destIds);//@用户id，用逗号隔开,"all"为所有人

        MessageBean refMessageBean = CloneUtils.deepClone(replyMessage, MessageBean.class);
        refMessageBean.setRefObj("");
        baseBean.setRefObj(GsonUtils.toJson(refMessageBean));

        // The business id always points at the first message in a chain. Recovering message A
        // stores A's clientMsgId, and recovering that type 8 message copies the same id again
        // rather than using its own client id.
        if(replyMessage.getPackageType() == 8){
            baseBean.setMsgBusinessId(replyMessage.getMsgBusinessId());
        }else{
            baseBean.setMsgBusinessId(replyMessage.getClientMsgId());
        }
        // Station and well always come from the target message, overriding the values set by the
        // base builder.
        baseBean.setMsgStationName(replyMessage.getMsgStationName());
        baseBean.setMsgStationId(replyMessage.getMsgStationId());


        baseBean.setMsgWellName(replyMessage.getMsgWellName());
        baseBean.setMsgWellId(replyMessage.getMsgWellId());
        return baseBean;
    }
}
