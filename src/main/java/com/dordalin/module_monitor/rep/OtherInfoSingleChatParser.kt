/*
 * Fixes DataResponseParser to MessageRecordBean for OtherInfoRepository.singleChat.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.MessageRecordBean

class OtherInfoSingleChatParser : DataResponseParser<MessageRecordBean>()
