package com.dordalin.module_asset.bean

import com.dordalin.module_library.bean.ServerFileBean
import java.io.Serializable

/**
 * Only id has a default, so every other field must be passed. Quantity, price and money are
 * strings, so callers parse before doing any arithmetic.
 */
class FuelBean(
    var id: String = "",/**id */
    var fuelQuantity:String,/**加油数量 */
    var fuelPrice: String,/**加油单价 */
    var fuelMoney: String,/**加油金额 */
    var oilCode: String,/**使用卡号 */
    var oilCompany: String,/**加油公司*/
    var fuelTime: String,/**加油时间 */
    var oilBalance: String,/**加油后油箱余量（L） */
    var startPic: ArrayList<ServerFileBean>,/**加油前公里数照片 */
    var centerPic: ArrayList<ServerFileBean>,/**公里数与加油量合照 （当）*/
    var endPic: ArrayList<ServerFileBean>,/** 加油后公里数照片 */
    var ticketPic:ArrayList<ServerFileBean>/** 加油小票照片 */
): Serializable{

}
