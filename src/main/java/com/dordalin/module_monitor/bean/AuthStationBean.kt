/*
 * Wraps one non-null, mutable ArrayList of String keys and nothing else.
 */
package com.dordalin.module_monitor.bean

import java.util.ArrayList

class AuthStationBean(
    var checkedKeys: ArrayList<String>
)
