/*
 * Searches the user list by nickname within the department id read from UserInfoStore at call
 * time, twenty results per page.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.UserBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_library.store.UserInfoStore
import rxhttp.RxHttp
import rxhttp.await
import rxhttp.toParser

class UserChooseRepository {


    suspend fun userList(
        nickName:String,
        pageNum:Int
    ):ArrayList<UserBean>{
        return RxHttp.get(HttpConstants.base_url+"system/user/list").let {
            // status is always sent as 0, so only users with that status value are requested.
            it.add("status",0)
            it.add("nickName",nickName)
            it.add("pageNum",pageNum)
            it.add("deptId", UserInfoStore.getDeptID())
            it.add("pageSize",20)
            it.toParser<RowResponseParser<ArrayList<UserBean>>>().await()
        }

    }
}
