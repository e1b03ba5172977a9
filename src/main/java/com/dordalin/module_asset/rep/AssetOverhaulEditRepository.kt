/*
 * Supports creating and editing an overhaul record. userList supplies the people to pick from, and
 * loadBaseForAdd fetches prefilled base data for an asset. addMaintain copies the caller's media
 * and part lists into the bean and posts the bean as the request body. The same method serves both
 * add and edit: an empty bean id selects the add endpoint, and any other id selects the edit
 * endpoint.
 */
package com.dordalin.module_asset.rep

import com.dordalin.module_asset.bean.OverhaulEditBean
import com.dordalin.module_asset.constants.AssetApiService
import com.dordalin.module_asset.bean.PartBean
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.bean.UserBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_library.net.ResponseParser
import com.dordalin.module_library.net.RowResponseParser
import com.drarerix.lib_utils.util.StringUtils
import rxhttp.RxHttp
import rxhttp.toParser
import java.util.ArrayList

class AssetOverhaulEditRepository {
    suspend fun userList(): ArrayList<UserBean> {
        // The page size and department id are fixed, so at most the first 999 users of department
        // 101 are returned.
        return RxHttp.get(HttpConstants.base_url + "system/user/list")
            .add("pageNum", 1)
            .add("pageSize", 999)
            .add("deptId", 101)
            .toParser(object : RowResponseParser<ArrayList<UserBean>>() {})
            .await()
    }

    suspend fun loadBaseForAdd(assetsId: String): OverhaulEditBean? {
        return RxHttp.get(HttpConstants.base_url + "supplies/heftyasset/task/overhaul/loadBaseForAdd/$assetsId")
            .toParser(object : DataResponseParser<OverhaulEditBean>() {})
            .await()
    }

    suspend fun addMaintain(
        maintainEditBean: OverhaulEditBean,
        picList: ArrayList<ServerFileBean>,
        videoList: ArrayList<ServerFileBean>,
        errorPicList: ArrayList<ServerFileBean>,
        errorVideoList: ArrayList<ServerFileBean>,
        oldPartList: List<PartBean>,
        newPartList: List<PartBean>
    ) {
        // The lists are emptied before they are refilled, so calling this again on the same bean,
        // for example on a retry, does not duplicate entries. Afterwards each list mirrors its
        // argument exactly. Note that the caller's bean is changed in place.
        maintainEditBean.firPictureIds.clear()
        maintainEditBean.firVideoIds.clear()
        maintainEditBean.pictureIds.clear()
        maintainEditBean.videoIds.clear()
        maintainEditBean.partsVOList.clear()
        maintainEditBean.otherPartsVOList.clear()
        for (i in picList.indices) {
            maintainEditBean.firPictureIds.add(picList[i])
        }
        for (i in videoList.indices) {
            maintainEditBean.firVideoIds.add(videoList[i])
        }
        for (i in errorPicList.indices) {
            maintainEditBean.pictureIds.add(errorPicList[i])
        }
        for (i in errorVideoList.indices) {
            maintainEditBean.videoIds.add(errorVideoList[i])
        }
        for (i in oldPartList.indices) {
            // This writes into the caller's PartBean objects, so old parts keep partId set to
            // their id after the call returns.
            oldPartList[i].partId = oldPartList[i].id
            maintainEditBean.partsVOList.add(oldPartList[i])
        }
        for (i in newPartList.indices) {
            maintainEditBean.otherPartsVOList.add(newPartList[i])
        }
        // The response is parsed as a String and then thrown away. The method returns Unit, so
        // success is known only by await not throwing.
        RxHttp.postBody(HttpConstants.base_url + if (StringUtils.isEmpty(maintainEditBean.id)) AssetApiService.ADD_MAINTAIN else AssetApiService.EDIT_MAINTAIN)
            .setBody(maintainEditBean)
            .toParser(object : ResponseParser<String>() {})
            .await()
        return
    }
}
