package com.dordalin.module_monitor.rep

import com.dordalin.module_library.base.BaseRowBean
import com.dordalin.module_monitor.bean.SureInfoBean

import java.util.ArrayList

import rxhttp.wrapper.parse.SimpleParser

/**
 *effect :待阅数据解析器
 */
class SureInfoListParser : SimpleParser<BaseRowBean<ArrayList<SureInfoBean>>>(){}
