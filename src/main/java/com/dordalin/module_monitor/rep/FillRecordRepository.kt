/*
 * Handles attendance make-up records: uploading a proof image, posting a make-up entry, and
 * listing the current user's punch records for a date. Each call suspends in await() until the
 * parsed response arrives or an error is thrown. The list request reads the user id from
 * UserInfoStore at call time and fixes groupId to 1.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.bean.AttendanceBean
import rxhttp.RxHttp
import rxhttp.await
import rxhttp.toParser

class FillRecordRepository {


    /**
     * Sends the file at imagePath as the multipart form field 'file' and parses the reply into a
     * ServerFileBean.
     */
    suspend fun uploadImage(imagePath: String): ServerFileBean =
        RxHttp.postForm(HttpConstants.base_url + "resource/oss/uploadImg")
            .addFile("file", imagePath)
            .toParser(object : DataResponseParser<ServerFileBean>() {})
            .await()


    /**
     * Posts all five strings as JSON fields without any checks here, so empty values reach the
     * server unchanged. The result is the parsed string data.
     */
    suspend fun fillRecord(
        fillDate: String,
        attendKind: String,
        fillTime: String,
        fillReason: String,
        fillImg: String,
    ): String =
        RxHttp.postJson(HttpConstants.base_url + "perform/attendance/fillRecord")
            .add("fillDate", fillDate)
            .add("attendKind", attendKind)
            .add("fillTime", fillTime)
            .add("fillReason", fillReason)
            .add("fillImg", fillImg)
            .toParser(object : DataResponseParser<String>() {})
            .await()


    // 打卡记录列表
    suspend fun attendanceList(date: String): ArrayList<AttendanceBean> =
        RxHttp.get(HttpConstants.base_url + "perform/attendance/flow/getUserAttendRecord")
            .add("groupId", "1")
            .add("userId", UserInfoStore.userID)
            .add("date", date)
            .toParser(object : DataResponseParser<ArrayList<AttendanceBean>>() {})
            .await()


}
