/*
 * Wraps four suspending server calls for signing in and loading the signed-in user's data. Each
 * call is built on the shared base URL and awaited through a response parser. The anonymous parser
 * subclass keeps its generic type argument in its superclass signature, so the type survives
 * erasure. Login sends a JSON POST, while the other three are GETs with no parameters, and the
 * calls share no state.
 */
package com.dordalin.app.rep

import com.dordalin.module_library.bean.TokenBean
import com.dordalin.module_library.bean.UserInfoBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_library.net.RowResponseParser
import rxhttp.RxHttp
import rxhttp.toParser

class LoginRepository {

    /**
     *  账号密码登录 （android）
     */
    suspend fun login(username:String,password:String,androidID:String) : TokenBean{
        return RxHttp.postJson(HttpConstants.base_url +"auth/appLogin")
            .apply {
                // 非调试模式下才附带设备标识
                if(!AppConstants.isDebug){
                    // Outside debug builds the device id joins the JSON body, while in debug
                    // builds the body carries only username and password.
                    add("android",androidID)
                }
            }
            .add("username",username)
            .add("password",password)
            .toParser(object : DataResponseParser<TokenBean>(){}).await()
    }

    /**
     *  获取用户信息
     */
    suspend fun getUserInfo() : UserInfoBean{
        return RxHttp.get(HttpConstants.base_url +"system/user/getInfo")
            .toParser(object : DataResponseParser<UserInfoBean>(){}).await()
    }

    /**
     *  获取手机端用户填写的表单信息
     */
    suspend fun configList() : String{
        return RxHttp.get(HttpConstants.base_url +"system/apply/config/list")
            .toParser(object : RowResponseParser<String>(){}).await()
    }

    /**
     *  获取是我否是部门负责人
     */
    suspend fun checkIsDeptLeader() : ArrayList<String> {
        return RxHttp.get(HttpConstants.base_url +"system/user/checkIsDeptLeader")
            .toParser(object : DataResponseParser<ArrayList<String>>(){}).await()
    }

}
