package com.drarerix.lib_base.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.drarerix.lib_base.bean.ResultBean
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.net.errorMsg
import com.drarerix.lib_utils.util.StringUtils
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

open class BaseViewModel : ViewModel() {
    val successResultTip: MutableLiveData<ResultBean> by lazy { MutableLiveData<ResultBean>() }

    val errorResultTip: MutableLiveData<ResultBean> by lazy { MutableLiveData<ResultBean>() }

    val showLoadingWithTip: MutableLiveData<String> by lazy { MutableLiveData<String>() }

    val showLoading: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    val hideLoading: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    protected fun launch(
        showLoadingWithTip: String = "",
        showLoading: Boolean = true,
        block: suspend CoroutineScope.() -> Unit,
        error: (suspend (Throwable) -> Unit)? = null,
        cancel: (suspend (Throwable) -> Unit)? = null,
        showErrorToast: Boolean = true
    ): Job {
        // viewModelScope runs on the main dispatcher, so the LiveData writes below need no
        // posting; the job is cancelled when the ViewModel is cleared.
        return viewModelScope.launch {
            try {
                // The loader is shown inside try, so finally hides it even when block throws or
                // the job is cancelled.
                showLoading(showLoadingWithTip, showLoading)
                block()
            } catch (e: Throwable) {
                // Cancellation goes only to cancel, with no toast, so leaving the screen shows no
                // error.
                if (e is CancellationException) {
                    cancel?.invoke(e)
                } else {
                    if (showErrorToast) {
                        e.errorMsg.toastFailedMiddle()
                    }
                    error?.invoke(e)
                }
            } finally {
                hideLoading(showLoadingWithTip, showLoading)
            }
        }
    }

    /**
     * 取消任务
     */
    protected fun cancelJob(job: Job?) {
        // Does nothing for a null job or one that has already finished or been cancelled.
        if (job != null && job.isActive && !job.isCompleted && !job.isCancelled) {
            job.cancel()
        }
    }

    /**
     * 打开loading
     */
    private fun showLoading(showLoadingWithTip: String, showLoading: Boolean) {
        // A non-empty tip wins over the flag. With an empty tip and showLoading false, nothing is
        // shown.
        if (!StringUtils.isEmpty(showLoadingWithTip)) {
            this.showLoadingWithTip.value = showLoadingWithTip
        } else if (showLoading) {
            this.showLoading.value = true
        }
    }

    /**
     * 关闭loading
     */
    private fun hideLoading(showLoadingWithTip: String, showLoading: Boolean) {
        // Uses the same condition as showLoading, so hideLoading is sent only when a loader was
        // shown.
        if (!StringUtils.isEmpty(showLoadingWithTip)) {
            this.hideLoading.value = true
        } else if (showLoading) {
            this.hideLoading.value = true
        }
    }

    /**
     * 把错误的请求结果发送到ui
     */
    fun postErrorValue(errorState: Int, errorMessage: String) {
        errorResultTip.value = ResultBean(
            state = errorState,
            tipMessage = errorMessage
        )
    }

    protected fun postErrorValue(errorState: Int) {
        errorResultTip.value = ResultBean(
            state = errorState,
            tipMessage = ""
        )
    }

    /**
     * 把成功的请求结果发送到ui
     */
    fun postSuccessValue(successState: Int, successMessage: String) {
        successResultTip.value = ResultBean(
            state = successState,
            tipMessage = successMessage
        )
    }

    fun postSuccessValue(successState: Int) {
        successResultTip.value = ResultBean(
            state = successState,
            tipMessage = ""
        )
    }
}
