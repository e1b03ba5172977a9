/*
 * Pairs a string key with an integer value, defaulting to empty and zero.
 */
package com.dordalin.module_monitor.bean

class UserCountListBean {
    /**
     * value : 1
     * key : education（1学历，2学位，3学科专业）
     */

    var value :Int = 0
    var key :String = ""
}
