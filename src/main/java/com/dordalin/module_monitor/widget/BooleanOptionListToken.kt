package com.dordalin.module_monitor.widget

import com.google.gson.reflect.TypeToken
import com.dordalin.module_monitor.bean.KeyValueBean

import java.util.ArrayList

/**
 * 布尔选项列表token
 */
class BooleanOptionListToken : TypeToken<ArrayList<KeyValueBean>>(){}
