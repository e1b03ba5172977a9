/*
 * Works with the user-station permission endpoints: it lists the current wells, loads the stations
 * a user already holds, and sends a chosen set of stations as that user's grant. Each call is a
 * suspend function that waits on the RxHttp response and unwraps it with DataResponseParser.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.UserBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.AuthStationBean
import com.dordalin.module_monitor.bean.node.WellStationBean
import rxhttp.RxHttp
import rxhttp.await
import rxhttp.toParser

class WellStationAuthMulChooseRepository {

    suspend fun queryListCurWells():ArrayList<WellStationBean>{
        return RxHttp.get(HttpConstants.base_url + "system/common/listCurWells")
            .add("isAnonymous", "0")
            .toParser<ArrayList<WellStationBean>>(object :
                DataResponseParser<ArrayList<WellStationBean>>() {}).await()
    }



    //获取某个用户的所有井站权限
    suspend fun loadUserStations(userBean: UserBean) : AuthStationBean {
        return RxHttp.get(HttpConstants.base_url + "system/user/userStations")
            .add("userId", userBean.userId)
            .toParser<AuthStationBean>(object :
                DataResponseParser<AuthStationBean>() {}).await()
    }

    /**
     * Only the ids of the chosen stations are sent, as an array beside the user id in a JSON PUT;
     * an empty chooseList sends an empty array.
     */
    suspend fun grantWellStation(userBean: UserBean, chooseList: ArrayList<WellStationBean>): String {
        return RxHttp.putJson(HttpConstants.base_url + "system/user/userStationsScope")
            .add("userId",userBean.userId)
            .add("ids",chooseList.map { it.id }.toTypedArray())
            .toParser<String>(object : DataResponseParser<String>() {}).await()
    }
}
