/*
 * Fixes DataResponseParser to MemberSubBean for OtherInfoRepository.getUserInfo.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.MemberSubBean

class OtherInfoUserParser : DataResponseParser<MemberSubBean>()
