package com.dordalin.module_light.bean

/** One named figure of a chart series. */
class NameValueBean(var name: String?, var value: String?)
