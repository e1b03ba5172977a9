package com.dordalin.module_monitor.rep

import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.PostBean

/**
 *effect :用户岗位配置数据解析类
 */
class UserPostDataParser : DataResponseParser<PostBean>(){}
