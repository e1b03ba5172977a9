/*
 * Queries RedDotBean entries for the current user with one suspending form post. It sends the ID
 * from UserInfoStore and parses the reply through toResponse into a BaseListBean.
 */
package com.dordalin.module_asset.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.base.BaseListBean
import com.dordalin.module_library.bean.RedDotBean
import com.dordalin.module_library.store.UserInfoStore
import rxhttp.RxHttp
import rxhttp.await
import rxhttp.toResponse

class MyMaintainRecordRepository {

    /**
     * 查询任务相关数据
     */
    suspend fun queryAllNum(): BaseListBean<RedDotBean> {
        return RxHttp.postForm(HttpConstants.base_url + "supplies/cheftyasset/config/assetinfo/queryAllNum")
            .add("userId", UserInfoStore.getUserID())
            .toResponse<BaseListBean<RedDotBean>>()
            .await()
    }

}
