/*
 * Binds DataResponseParser to PostBean for PlanConfirmRepository.userPost responses.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.PostBean

class UserPostParser :DataResponseParser<PostBean>(){

}
