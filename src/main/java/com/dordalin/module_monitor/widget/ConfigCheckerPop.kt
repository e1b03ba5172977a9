/*
 * Edits the checker and the second users for one process in a bottom sheet, starting from the
 * values passed in. Tapping the checker field opens a CommonSingleChoosePop over the nickNames of
 * checkList. Tapping the second-user field opens a CommonMulChoosePop. Their callbacks overwrite
 * checker, secondUserIdList and secondUserNames, and the confirm button reads these fields.
 * Confirm requires both a checker and at least one second user, then passes them to
 * OnChooseChecker and dismisses.
 */
package com.dordalin.module_monitor.widget

import android.content.Context
import android.widget.TextView
import com.dordalin.module_library.bean.UserBean
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.listener.OnChooseCallback
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_base.manager.ActivityManager
import com.drarerix.lib_utils.util.ScreenUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_xpopup.XPopup
import com.drarerix.lib_xpopup.core.BottomPopupView

class ConfigCheckerPop(
    context: Context,
    val processName: String,
    val checkUserName: String,
    val checkUserId: String,
    var secondUserIdList: ArrayList<String>,
    var secondUserNames: String,
    val checkList: ArrayList<UserBean>,
    val callBack: OnChooseChecker
) :
    BottomPopupView(context) {

    /**
     * Receives the confirmed checker together with the second users' ids and their comma-joined
     * names.
     */
    interface OnChooseChecker {
        fun onChooseChecker(
            checker: UserBean,
            secondUserList: ArrayList<String>,
            secondUserNames: String
        )
    }

    override fun getImplLayoutId(): Int {
        return R.layout.main_config_checker_pop_layout
    }

    /**
     * Stays null until it is prefilled from the constructor or picked in the single-choice popup;
     * confirm refuses to proceed while it is null.
     */
    private var checker: UserBean? = null

    override fun getPopupHeight(): Int {
        return (ScreenUtils.getScreenHeight() * 0.9).toInt()
    }

    override fun onCreate() {
        // Prefill needs both name and id. If only the name is given, the field shows it, but
        // checker stays null and confirm still asks for a choice.
        if (!StringUtils.isEmpty(checkUserName) && !StringUtils.isEmpty(checkUserId)) {
            checker = UserBean()
            checker?.userId = checkUserId
            checker?.nickName = checkUserName
        }

        findViewById<TextView>(R.id.tvConfigChecker)?.let {
            it.text = if (StringUtils.isEmpty(checkUserName)) "请选择" else checkUserName
        }

        findViewById<TextView>(R.id.tvSecondUserName)?.let {
            it.text = if (StringUtils.isEmpty(secondUserNames)) "请选择" else secondUserNames
        }

        findViewById<TextView>(R.id.tvProcessName)?.let {
            it.text = processName
        }

        findViewById<TextView>(R.id.tvConfigChecker)?.setOnClickListener {
            // The names keep checkList's order, so pos from the callback indexes checkList
            // directly. A null nickName becomes an empty entry rather than being dropped.
            CommonSingleChoosePop(ActivityManager.getInstance().topActivity as Context,
                isHasSearch = true,
                list = ArrayList(checkList.map { it.nickName ?: "" }),
                onChooseCallback = object : OnChooseCallback() {
                    override fun onChoose(text: String, pos: Int) {
                        findViewById<TextView>(R.id.tvConfigChecker)?.text = text
                        checker = checkList[pos]
                    }

                }).showPopView()
        }
        findViewById<TextView>(R.id.tvSecondUserName)?.setOnClickListener {
            CommonMulChoosePop(ActivityManager.getInstance().topActivity as Context,
                true,
                list = checkList,
                onChooseCallback = object : OnChooseCallback() {
                    override fun onChooseUser(list: ArrayList<UserBean>) {
                        // Names are joined with commas and the trailing comma is removed, so users
                        // A and B give "A,B". An empty selection gives an empty string and an
                        // empty id list, which confirm rejects.
                        val sb = StringBuffer()
                        val secondUserIdList = arrayListOf<String>()
                        list.forEach {
                            sb.append(it.nickName).append(",")
                            secondUserIdList.add(it.userId)
                        }
                        if (sb.endsWith(",")) {
                            sb.deleteCharAt(sb.length - 1)
                        }
                        findViewById<TextView>(R.id.tvSecondUserName)?.text = "$sb"
                        // The fields are replaced rather than merged, so only the latest
                        // multi-choice selection is submitted.
                        this@ConfigCheckerPop.secondUserIdList = secondUserIdList
                        this@ConfigCheckerPop.secondUserNames = "$sb"
                    }
                }).showPopView()
        }

        findViewById<TextView>(R.id.tvDissmissDialog)?.setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.tvPositive)?.setOnClickListener {
            // Checks run in order, so a missing checker is reported before missing second users.
            if (checker == null) {
                "请选择检验人".toastTipMiddle()
                return@setOnClickListener
            }
            if (secondUserIdList.isEmpty()) {
                "请选择协同人".toastTipMiddle()
                return@setOnClickListener
            }
            // checker is known to be non-null here because of the check above.
            callBack.onChooseChecker(checker!!, secondUserIdList, secondUserNames)
            dismiss()
        }
    }

    fun showSubPopView() {
        // View mode is always true here, unlike CommonSingleChoosePop, which takes it from a
        // constructor flag.
        XPopup.Builder(context)
            .isViewMode(true)
            .enableDrag(false)
            .autoOpenSoftInput(false)
            .moveUpToKeyboard(false)
            .asCustom(this)
            .show()
    }
}
