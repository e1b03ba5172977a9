/*
 * Supports editing car records: fetching the last mileage for a code, uploading picture files,
 * submitting a record with its pictures and fuel entries, and listing oil cards for a car.
 * uploadFile returns ServerFileBean, the same type addCarRecord accepts for both picture lists.
 */
package com.dordalin.module_asset.rep

import android.net.Uri
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.utils.PictureFileUtils
import com.dordalin.module_asset.bean.CarRecordBean
import com.dordalin.module_asset.bean.FuelBean
import com.dordalin.module_asset.bean.OilCardBean
import com.dordalin.module_asset.constants.AssetApiService
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.drarerix.lib_base.application.BaseApplication
import rxhttp.RxHttp
import rxhttp.toParser

class CarRecordEditRepository {

    /**
     * code is appended directly to the path rather than sent as a query parameter.
     */
    suspend fun findLastMileage(code: String) =
        RxHttp.get(HttpConstants.base_url + AssetApiService.FIND_LAST_MILEAGE + code).toParser(object : DataResponseParser<Int>() {}).await()

    /**
     * Strings that PictureMimeType.isContent treats as content URIs are resolved to a file path
     * with the application context before upload. Any other string is used as a file path as it
     * is.
     */
    suspend fun uploadFile(originPath: String): ServerFileBean =
        RxHttp.postForm(HttpConstants.base_url + "resource/oss/uploadAll")
            .addFile(
              "file",
              if (PictureMimeType.isContent(originPath)) PictureFileUtils.getPath(
                BaseApplication.thisApplication,
                Uri.parse(originPath)
              ) else originPath
            ).toParser(object : DataResponseParser<ServerFileBean>() {}).await()

    /**
     * isConfirm selects CAR_RECORD_SAVE instead of CAR_RECORD_ADD.
     */
    suspend fun addCarRecord(carRecordBean: CarRecordBean, sureFiles: ArrayList<ServerFileBean>, backFiles: ArrayList<ServerFileBean>, fuelList: ArrayList<FuelBean>, isConfirm: Boolean) =
        RxHttp.postBody(if (isConfirm) HttpConstants.base_url + AssetApiService.CAR_RECORD_SAVE else HttpConstants.base_url + AssetApiService.CAR_RECORD_ADD)
            .setBody(carRecordBean.apply {
                this.surePicIdsList.clear()
                this.backPicIdsList.clear()
                this.fuelList.clear()
                this.surePicIdsList.addAll(sureFiles)
                this.backPicIdsList.addAll(backFiles)
                this.fuelList.addAll(fuelList)
            }).toParser(object : DataResponseParser<String>() {}).await()

    /**
     * carId is sent as a path segment, and the reply is parsed into a list of OilCardBean.
     */
    suspend fun queryCardList(carId: String) = RxHttp.get(HttpConstants.base_url + "supplies/assetOilCard/loadListByCar/$carId").toParser(object : DataResponseParser<ArrayList<OilCardBean>>() {}).await()
}
