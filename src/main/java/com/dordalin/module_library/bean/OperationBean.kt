/*
 * Names one operation with its icon resource, and its red count starts at zero.
 */
package com.dordalin.module_library.bean

class OperationBean (var name: String, var iconResID: Int){
    var redNumber = 0
}
