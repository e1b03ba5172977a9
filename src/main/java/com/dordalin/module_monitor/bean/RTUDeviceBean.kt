/*
 * Serializable device record built only through its constructor, holding coordinates as Doubles
 * and a nested asset.
 */
package com.dordalin.module_monitor.bean

import com.dordalin.module_library.bean.ServerFileBean
import java.io.Serializable
import java.util.ArrayList

/**
 * simId, online and fileList may be null; asset is a required RTUAssetBean, itself Serializable.
 */
class RTUDeviceBean(
    var id: String,
    var alarm: String,//报警
    var simId: String?,//simId
    var deviceCode: String,//终端ID
    var status: String,//状态
    var lat: Double,
    var lng: Double,
    var online: String?,//在线状态
    var stationName: String,//站点
    var assetCode: String,//资产编码
    var fileList: ArrayList<ServerFileBean>?,
    var asset: RTUAssetBean
) : Serializable
