/*
 * Runs coroutine requests in viewModelScope and reports their progress and results to the UI
 * through five LiveData fields. Each launch overload ends in the first one. It folds its many
 * alias parameters into one tip text, one loading flag, one toast flag, one request block and two
 * handler chains. It then shows the loader, runs the block, routes any throwable to the cancel or
 * error handlers and finally hides the loader. postErrorValue and postSuccessValue wrap a state
 * and message in a ResultBean, which the activities below turn into onError and onSuccess calls.
 */
package com.drarerix.lib_base.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.drarerix.lib_base.bean.ResultBean
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.net.errorMsg
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

open class BaseViewModel : ViewModel() {
    /**
     * Each LiveData is created lazily on first access. Setting .value must happen on the main
     * thread, as LiveData.setValue requires.
     */
    val successResultTip: MutableLiveData<ResultBean> by lazy { MutableLiveData<ResultBean>() }

    val errorResultTip: MutableLiveData<ResultBean> by lazy { MutableLiveData<ResultBean>() }

    /**
     * Receives the tip text only when launch has a non-empty one; showLoading gets true only when
     * there is no such text.
     */
    val showLoadingWithTip: MutableLiveData<String> by lazy { MutableLiveData<String>() }

    val showLoading: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    /**
     * launch posts true here after every run that showed the loader, whether it showed it with
     * text or with the flag.
     */
    val hideLoading: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    /**
     * Runs the request block. A non-empty tip text, else the loading flag, shows the loader, which
     * is hidden afterwards. A failure is toasted (unless a toast flag is false) and handed to the
     * error handler and then to failed; a cancellation goes only to cancel.
     *
     * Callers name the parameters in several ways; each group below is one parameter:
     * - tip text: showLoadingWithTip, msg, loadingTip, loadingMsg, loadingMessage, loadingStr,
     *   loadMsg, tipMsg, message, dialogMessage, showLoadingMessage, toastTitle;
     * - loading flag (any false leaves the loader off): showLoading and the Boolean names from
     *   isShowLoading to cancelable;
     * - error toast flag (any false drops the toast): showErrorToast and the Boolean names from
     *   isShowErrorToast to isError; isShowToastLong also makes the toast long;
     * - request block: block to onOriginResult, the last, which also takes a trailing lambda;
     * - error handler: error to limitMainErr; cancel handler: cancel, cancelFunc.
     */
    protected fun launch(
        showLoadingWithTip: String? = "", showLoading: Boolean = true, block: LaunchBlock = null,
        error: LaunchError = null, cancel: LaunchError = null, showErrorToast: Boolean = true,
        isShowErrorToast: Boolean = showErrorToast,
        msg: String? = showLoadingWithTip, loadingTip: String? = msg, loadingMsg: String? = loadingTip,
        loadingMessage: String? = loadingMsg, loadingStr: String? = loadingMessage,
        loadMsg: String? = loadingStr, tipMsg: String? = loadMsg, message: String? = tipMsg,
        dialogMessage: String? = message, showLoadingMessage: String? = dialogMessage,
        toastTitle: String? = showLoadingMessage,
        isShowLoading: Boolean = true, isShowDialog: Boolean = true, showDialog: Boolean = true,
        loading: Boolean = true, isLoading: Boolean = true, isShow: Boolean = true,
        autoLoading: Boolean = true, handleLoading: Boolean = true, hasLoadingDialog: Boolean = true,
        isShowDiaLog: Boolean = true, tipContent: Boolean = true, callDialogDismiss: Boolean = true,
        needIntercept: Boolean = true, isHideLoading: Boolean = true,
        shouldHideLoading: Boolean = true, canShowProcess: Boolean = true, isLog: Boolean = true,
        loadingCancel: Boolean = true, showCancelLoadingDialog: Boolean = true,
        cancelable: Boolean = true,
        isShowError: Boolean = true, showError: Boolean = true, isShowErrorMsg: Boolean = true,
        isShowToast: Boolean = true, showToast: Boolean = true, showErrorMsg: Boolean = true,
        isErrorToast: Boolean = true, isToastError: Boolean = true, isToast: Boolean = true,
        canShowError: Boolean = true, hasErrorDialog: Boolean = true, showWaitDialog: Boolean = true,
        isOnlineOperate: Boolean = true, reqNow: Boolean = true, fromList: Boolean = true,
        isCheckLogin: Boolean = true, isNeedCheckLogin: Boolean = true, needLogin: Boolean = true,
        isSync: Boolean = true, isCreate: Boolean = true, isRefresh: Boolean = true,
        isStatueLayout: Boolean = true, showLayout: Boolean = true, needDelay: Boolean = true,
        isNeedShow: Boolean = true, isCatchError: Boolean = true, isCheckNetwork: Boolean = true,
        netWorkCheck: Boolean = true, listen: Boolean = true, autoFinish: Boolean = true,
        undo: Boolean = true, dismissDialog: Boolean = true, sendLoading: Boolean = true,
        inLimitMainStatus: Boolean = true, throwException: Boolean = true,
        isShowNetError: Boolean = true, showSuccessToast: Boolean = true,
        cancelToast: Boolean = true, isError: Boolean = true, isShowToastLong: Boolean? = null,
        cancelFunc: LaunchError = cancel, failed: LaunchError = null,
        onError: LaunchError = error, errorBlock: LaunchError = onError,
        catchBlock: LaunchError = errorBlock, onFailed: LaunchError = catchBlock,
        blockCatch: LaunchError = onFailed, doError: LaunchError = blockCatch,
        throwable: LaunchError = doError, failBack: LaunchError = throwable,
        onErrCallBack: LaunchError = failBack, loadErr: LaunchError = onErrCallBack,
        specialCalalEx: LaunchError = loadErr, finally: LaunchError = specialCalalEx,
        limitMainErr: LaunchError = finally,
        tryBlock: LaunchBlock = block, request: LaunchBlock = tryBlock,
        requestBlock: LaunchBlock = request, onRequest: LaunchBlock = requestBlock,
        blockTry: LaunchBlock = onRequest, doWork: LaunchBlock = blockTry,
        doRequest: LaunchBlock = doWork, load: LaunchBlock = doRequest, main: LaunchBlock = load,
        success: LaunchBlock = main, call: LaunchBlock = success, function: LaunchBlock = call,
        loadRsp: LaunchBlock = function, send: LaunchBlock = loadRsp,
        successHandle: LaunchBlock = send, finish: LaunchBlock = successHandle,
        onOriginResult: LaunchBlock = finish
    ): Job {
        // toastTitle ends the default chain that starts at showLoadingWithTip, so the passed name
        // nearest toastTitle wins: showLoadingWithTip = "A" with message = "B" gives tip "B".
        // Passing nothing gives "", leaving the choice to load.
        val tip = toastTitle
        // Every loading flag must be true, so a single false, such as cancelable = false, turns
        // the loader off for this call.
        val load = showLoading && isShowLoading && isShowDialog && showDialog && loading &&
            isLoading && isShow && autoLoading && handleLoading && hasLoadingDialog &&
            isShowDiaLog && tipContent && callDialogDismiss && needIntercept && isHideLoading &&
            shouldHideLoading && canShowProcess && isLog && loadingCancel &&
            showCancelLoadingDialog && cancelable
        // The toast needs all these flags true and isShowToastLong not false. Null (the default)
        // or true allow it, while false drops it.
        val toast = isShowErrorToast && isShowError && showError && isShowErrorMsg && isShowToast &&
            showToast && showErrorMsg && isErrorToast && isToastError && isToast && canShowError &&
            hasErrorDialog && showWaitDialog && isOnlineOperate && reqNow && fromList &&
            isCheckLogin && isNeedCheckLogin && needLogin && isSync && isCreate && isRefresh &&
            isStatueLayout && showLayout && needDelay && isNeedShow && isCatchError &&
            isCheckNetwork && netWorkCheck && listen && autoFinish && undo && dismissDialog &&
            sendLoading && inLimitMainStatus && throwException && isShowNetError &&
            showSuccessToast && cancelToast && isError && isShowToastLong != false
        // viewModelScope cancels this job when the ViewModel is cleared and runs on the main
        // dispatcher, so showLoading and hideLoading can set LiveData values directly.
        return viewModelScope.launch {
            try {
                // Sits inside try, so the finally below hides the loader even when the block
                // throws.
                showLoading(tip, load)
                // onOriginResult ends the request chain that starts at block, so a trailing lambda
                // or any block name lands here. When all are null nothing runs, and the job
                // completes after showing and hiding the loader.
                onOriginResult?.invoke(this)
            } catch (e: Throwable) {
                // Coroutine cancellation throws this type, because Kotlin's CancellationException
                // is an alias of it on the JVM. It reaches only cancelFunc, with no toast and no
                // error handlers.
                if (e is CancellationException) {
                    cancelFunc?.invoke(e)
                } else {
                    if (toast) {
                        // isShowToastLong == true maps null to a short toast and true to a long
                        // one.
                        e.errorMsg.toastFailedMiddle(isShowToastLong == true)
                    }
                    // limitMainErr ends the chain from error through onError and finally, so it
                    // holds the passed name nearest to it. failed is separate and runs after it,
                    // so a caller can set both.
                    limitMainErr?.invoke(e)
                    failed?.invoke(e)
                }
            } finally {
                // Runs after success, failure and cancellation alike, with the same tip and load
                // that showed the loader, so every show is followed by one hideLoading post.
                hideLoading(tip, load)
            }
        }
    }

    /** The request block first: launch({ ... }, { error }, showErrorToast, ...). */
    protected fun launch(
        first: suspend CoroutineScope.() -> Unit, error: LaunchError = null,
        showErrorToast: Boolean = true, isShowLoading: Boolean = true, isShowDialog: Boolean = true,
        isLoading: Boolean = true, showDialog: Boolean = true, before: LaunchError = error,
        normalBottom: Boolean = true, isSuccessToast: Boolean = true
    ): Job = launch(null, isShowLoading && isShowDialog && isLoading && showDialog, first, before,
        null, showErrorToast && normalBottom && isSuccessToast)

    /** The request block, then the loading flag: launch({ ... }, false, { error }). */
    protected fun launch(
        first: suspend CoroutineScope.() -> Unit, showLoading: Boolean, error: LaunchError = null,
        showDialog: Boolean = true
    ): Job = launch(null, showLoading && showDialog, first, error)

    /**
     * 取消任务
     */
    protected fun cancelJob(job: Job?) {
        // isActive is false once a job has completed or been cancelled, so a null, finished or
        // already cancelled job is left alone.
        if (job != null && job.isActive && !job.isCompleted && !job.isCancelled) {
            // The running block sees this as a CancellationException, which launch hands to
            // cancelFunc, and its finally still hides the loader.
            job.cancel()
        }
    }

    /**
     * 打开loading
     */
    private fun showLoading(showLoadingWithTip: String?, showLoading: Boolean) {
        // A non-empty text wins over the flag: "Loading" with the flag false still posts the text.
        // A tip of "" or null with the flag true posts true to showLoading, and with the flag
        // false posts nothing.
        if (!showLoadingWithTip.isNullOrEmpty()) {
            this.showLoadingWithTip.value = showLoadingWithTip
        } else if (showLoading) {
            this.showLoading.value = true
        }
    }

    /**
     * 关闭loading
     */
    private fun hideLoading(showLoadingWithTip: String?, showLoading: Boolean) {
        // Takes the same branches as showLoading, so hideLoading is posted exactly when something
        // was shown; "" with the flag false posts nothing.
        if (!showLoadingWithTip.isNullOrEmpty()) {
            this.hideLoading.value = true
        } else if (showLoading) {
            this.hideLoading.value = true
        }
    }

    /**
     * 把错误的请求结果发送到ui
     */
    fun postErrorValue(code: Int, msg: String) {
        // An observer that is not active when this is set receives only the latest value once it
        // becomes active.
        errorResultTip.value = ResultBean(
            state = code,
            tipMessage = msg
        )
    }

    /**
     * Posts the state with an empty tipMessage, so onError receives "".
     */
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
        // Feeds successResultTip under the same main-thread rule, and the activities route it to
        // onSuccess.
        successResultTip.value = ResultBean(
            state = successState,
            tipMessage = successMessage
        )
    }

    /**
     * Posts the state with an empty tipMessage, so onSuccess receives "".
     */
    fun postSuccessValue(successState: Int) {
        successResultTip.value = ResultBean(
            state = successState,
            tipMessage = ""
        )
    }
}
