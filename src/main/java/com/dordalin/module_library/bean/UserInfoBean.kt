/*
 * Pairs a permissions string with the UserBean it belongs to.
 */
package com.dordalin.module_library.bean

class UserInfoBean (
        var permissions: String, var user: UserBean
){
}
