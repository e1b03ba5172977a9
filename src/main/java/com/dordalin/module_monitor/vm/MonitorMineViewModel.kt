/*
 * Changes the user's avatar and checks sign-in status through MonitorMineRepository. The avatar
 * change runs as one coroutine: upload the image, then update the profile with the returned url,
 * then post edit_avatar_success with that url. The sign check stores its result in judgeSignBean.
 * Both error handlers are empty.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_monitor.bean.JudgeSignBean
import com.dordalin.module_monitor.rep.MonitorMineRepository
import com.drarerix.lib_base.base.BaseViewModel

class MonitorMineViewModel :BaseViewModel(){

    private val rep:MonitorMineRepository by lazy { MonitorMineRepository() }

    val judgeSignBean=MutableLiveData<JudgeSignBean>()

    //修改个人头像
    fun editHeadImage(imagePath:String){
        // The order matters because the profile update needs the url from the upload. If the
        // upload throws, the profile is never updated.
        launch("正在上传...",block = {
            //先上传图片 再用返回的地址更新头像
            val fileBean= rep.uploadImage(imagePath)
            rep.userProFile(fileBean.url)
            postSuccessValue(edit_avatar_success,fileBean.url)
        },error = {

        },isShowLoading = true)
    }

    //判断我是否已经签到
    fun judgeSign(){
        launch(isShowErrorToast = true,block = {
            val bean= rep.judgeIsSign()
            judgeSignBean.value=bean
        },error = {

        },isShowLoading = true)
    }

    companion object{
        const val edit_avatar_success=0//更换头像成功
        const val get_my_meeting_count_success=1//获取我的会议成功
    }
}
