/*
 * Hosts the app's main screen: a bottom navigation bar whose tabs depend on the user's stored
 * permissions, with one fragment per tab switched by hiding and showing. `initEvents` first reads
 * the permission flags, then `setMenuItemCount` builds the menu from them, and only after that can
 * `initViewPage` create the fragment map and pick a starting tab; `showFragment` needs that map to
 * exist. Chat socket messages arrive through `msgObserver` into `dealReceiveMsg`, which refreshes
 * unread badges, raises notifications or forces a logout. `loginOutOfOperation` undoes this shared
 * state by clearing the user store, the socket, notifications and cached lists before returning to
 * login.
 */
package com.dordalin.module_monitor.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.dordalin.module_library.activity.WebActivity
import com.dordalin.module_library.app.OproApp
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_library.utils.JumpUtils
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.ConfigSubSystemBean
import com.dordalin.module_monitor.chat.ChatConstants
import com.dordalin.module_monitor.chat.MessageBean
import com.dordalin.module_monitor.chat.WebSocketManager
import com.dordalin.module_monitor.constants.MonitorChatConstants
import com.dordalin.module_monitor.constants.MonitorConstants
import com.dordalin.module_monitor.fragment.ChatFragment
import com.dordalin.module_monitor.action_ana.UserDataSourceActivity
import com.dordalin.module_monitor.fragment.MonitorFragment
import com.dordalin.module_monitor.fragment.MonitorMineFragment
import com.dordalin.module_monitor.fragment.OperationSubFragment
import com.dordalin.module_monitor.project_manage.ProManageActivity
import com.dordalin.module_monitor.service.FloatingViewService
import com.dordalin.module_monitor.utils.NewMessageNotifyUtils
import com.dordalin.module_monitor.vm.MainViewModel
import com.dordalin.module_monitor.widget.BirthDayPop
import com.dordalin.module_monitor.widget.MessageVoPop
import com.drarerix.gaode.utils.GaodeLocUtils
import com.drarerix.gaode.utils.LocConstants
import com.drarerix.imageloader.glide.GlideManager
import com.drarerix.lib_base.application.BaseApplication
import com.drarerix.lib_base.base.BaseVMTwiceExitActivity
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_base.manager.ActivityManager
import com.drarerix.lib_base.utils.Bus
import com.drarerix.lib_utils.util.ActivityUtils
import com.drarerix.lib_utils.util.AppUtils
import com.drarerix.lib_utils.util.ColorUtils
import com.drarerix.lib_utils.util.DocFileUtils
import com.drarerix.lib_utils.util.FileUtils
import com.drarerix.lib_utils.util.GsonUtils
import com.drarerix.lib_utils.util.LogUtils
import com.drarerix.lib_utils.util.NotificationUtils
import com.drarerix.lib_utils.util.PermissionUtils
import com.drarerix.lib_utils.util.TimeUtils
import com.drarerix.lib_xpopup.CommonDialogUtils
import com.drarerix.lib_zxing.android.IntentIntegrator
import com.drarerix.permission.CommonRequestPermissionUtils
import com.drarerix.permission.RxPermissionUtils
import com.drarerix.pgy.Pgy

import io.reactivex.rxjava3.disposables.Disposable

import java.io.File
import java.util.ArrayList

class MonitorMainActivity : BaseVMTwiceExitActivity<MainViewModel>() {

    companion object {
        /**
         * Saved-state key whose value is one of the names in fragmentsClazz, so save and restore
         * agree on the same four strings.
         */
        const val CUR_TAB = "cur_tab"
    }

    /**
     * Both flags are set once in initEvents and must be ready before setMenuItemCount runs,
     * because they decide which tabs exist, whether the socket connects and which count queries
     * are sent.
     */
    private var isHasChatPagePermission = false//是否有查询会话消息权限
    private var isHasMonitorPagePermission = false//是否有进入监控页面权限
    private var timerSubscribe: Disposable? = null
    /**
     * Replaced wholesale from stored JSON in initEvents; an entry with applyCode "perform" adds
     * the work tab and shows the menu button, and one with "monitor" sets the monitor flag.
     */
    private var subSystemList = ArrayList<ConfigSubSystemBean>()//生产管理子系统-配置模块
    /**
     * Assigned only in initViewPage; calling showFragment or onNewIntent's chat switch before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var fragments: Map<Int, Fragment>
    /**
     * Index order 0 to 3 matches the work, monitor, chat and mine tabs everywhere; the names serve
     * both as saved-state values and as substrings matched against existing fragments' class
     * names.
     */
    private val fragmentsClazz = arrayListOf("OperationSubFragment","MonitorFragment", "ChatFragment", "MonitorMineFragment")
    /**
     * Read once when the activity is constructed; incoming messages whose sendId equals it are
     * treated as the user's own and never notify.
     */
    private val curUserID = UserInfoStore.getUserID()

    /**
     * Nullable so removeObserver can drop it; once it is null, registerIm does nothing.
     */
    private var msgObserver : Observer<String>? = Observer<String> { o: String -> dealReceiveMsg(o) }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores nothing when no item is selected or the id is not one of the four tabs, so a
        // restore then changes nothing.
        when (findViewById<BottomNavigationView>(R.id.bottomNavigationView)?.selectedItemId) {
            R.id.workplat_page -> outState.putString(CUR_TAB, fragmentsClazz[0])
            R.id.monitor_page -> outState.putString(CUR_TAB, fragmentsClazz[1])
            R.id.chat_page -> outState.putString(CUR_TAB, fragmentsClazz[2])
            R.id.mine_page -> outState.putString(CUR_TAB, fragmentsClazz[3])
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // A missing key yields "" and skips the whole restore.
        val tabName = savedInstanceState.getString(CUR_TAB, "")
        if (!tabName.isNullOrEmpty()) {
            // Hides every fragment the manager holds and commits each one synchronously, so
            // showFragment afterwards finds no visible fragment and only shows the saved tab.
            supportFragmentManager.fragments.forEach { fm ->
                supportFragmentManager.beginTransaction().hide(fm).commitNowAllowingStateLoss()
            }
            if (tabName == fragmentsClazz[0]) {
                findViewById<BottomNavigationView>(R.id.bottomNavigationView)?.selectedItemId = R.id.workplat_page
                showFragment(R.id.workplat_page)
            } else if (tabName == fragmentsClazz[1]) {
                findViewById<BottomNavigationView>(R.id.bottomNavigationView)?.selectedItemId = R.id.monitor_page
                showFragment(R.id.monitor_page)
            } else if (tabName == fragmentsClazz[2]) {
                findViewById<BottomNavigationView>(R.id.bottomNavigationView)?.selectedItemId = R.id.chat_page
                showFragment(R.id.chat_page)
            } else if (tabName == fragmentsClazz[3]) {
                findViewById<BottomNavigationView>(R.id.bottomNavigationView)?.selectedItemId = R.id.mine_page
                showFragment(R.id.mine_page)
            }
        }
    }

    override fun initEvents(savedInstanceState: Bundle?) {
        // The parsed list replaces subSystemList; the monitor flag becomes true only if some entry
        // has applyCode "monitor" and otherwise stays false.
        GsonUtils.fromJsonToList<ConfigSubSystemBean>(UserInfoStore.getSubSystemPermission(), ConfigSubSystemBean::class.java).let {
            subSystemList.clear()
            subSystemList.addAll(it)
            if(it.isNotEmpty()){
                if(it.firstOrNull { item-> item.applyCode == "monitor" } != null){
                    isHasMonitorPagePermission =true
                }
            }
            // The chat flag depends only on the permission string containing this code, whatever
            // the sub-system list holds.
            isHasChatPagePermission = UserInfoStore.getPermission().contains("production:im:chat:history")
        }

        //查看当前消息
        receiveActionSend(intent ?: return)
        getPushInfoAndShowWarningDialog(intent)

        /**登录失效 */
        Bus.observe<String>("login_illegal", this) {
            LogUtils.e("----------monitor main activity $it----------")
            if (UserInfoStore.isLogin()) {
                loginOutOfOperation()
            }
        }

        /**审核后刷新未读数 */
        Bus.observe<String>("refresh_plan_approve_list",this){
            mViewModel?.chatUnReadCount()
        }

        // Must come before initViewPage, which looks up the built menu items to choose the first
        // tab.
        setMenuItemCount()
        initViewPage(savedInstanceState)
        //检查更新
        if (!com.dordalin.module_library.constants.AppConstants.isDebug) {
            checkUpdate()
            mViewModel?.setPgyUserData(this)
            mViewModel?.setBuglyUserData(this)
        }

        setOnClickListener(R.id.ivMenu)
        // The ivMenu view must exist in the layout, or the `!!` throws.
        GlideManager.loadCircle(this,R.drawable.menu_iv,findViewById(R.id.ivMenu)!!)
        CommonRequestPermissionUtils.requestImageVideoPermissionInActivity(this,{})
        //悬浮按钮（需“显示在其他应用上层”权限）
        if (Settings.canDrawOverlays(this)) startFloatingViewService()
        // The floating menu's "工时填报" label is renamed to "填报" so it hits the matching onMenuItem
        // branch; other labels pass through unchanged.
        Bus.observe<String>("floating_menu_item",this){ onMenuItem(if (it == "工时填报") "填报" else it) }


        //是否是生日
        UserInfoStore.getBirthDay().takeIf { item-> item.isNotEmpty() }?.let {
            val currentTimeStr = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("MM-dd"))
            val timeStr = TimeUtils.millis2String(TimeUtils.string2Millis(it,TimeUtils.getYearMonthDayFormat()),"MM-dd")
            if(currentTimeStr == timeStr){
                BirthDayPop(this).showPopView()
            }
        }

        //获取未读消息
        mViewModel?.getUnReadMessage()

        mViewModel?.useAppSystem()
        //网络状态变化时重连socket
        (BaseApplication.getThisApplication() as? OproApp)?.let { app -> app.getAppViewModel()?.isNetAvailable()?.observeForever {
            WebSocketManager.getInstance().reconnectTimes = 0
            WebSocketManager.getInstance().connectWebSocket()
        }}
    }

    /**
     * Removes the socket-message observer and nulls the field, so repeated calls and a later
     * registerIm do nothing.
     */
    private fun removeObserver() {
        msgObserver?.let { msgObserver ->
            (BaseApplication.getThisApplication() as? OproApp)?.getAppViewModel()?.getSocketMessage()?.removeObserver(msgObserver)
            this.msgObserver = null
        }
    }

    /**
     * Registered with observeForever, so it keeps receiving until removeObserver runs from
     * onDestroy or logout.
     */
    private fun registerIm(){
        msgObserver?.let {
            (BaseApplication.getThisApplication() as? OproApp)?.getAppViewModel()?.getSocketMessage()?.observeForever(it)
        }
    }

    /**
     * Count-refresh packet types 9902, 9904 and 9905 are handled before the sender check, so the
     * user's own messages still update the badge; only server-sent messages go further. For
     * example, packageType 3 from another user for chat X while ChattingActivity shows chat X
     * refreshes the count and shows no notification.
     */
    private fun dealReceiveMsg(msg:String){
        val bean = GsonUtils.fromJson(msg, MessageBean::class.java)
        if(bean.packageType == 9902 || bean.packageType == 9905 || bean.packageType == 9904){
            mViewModel?.chatUnReadCount()
        }
        if(bean.sendId == curUserID){
            return
        }
        if(bean.code == ChatConstants.server_send_message){
            if(bean.packageType == 10){
                LogUtils.e("-------------------type=10-------------------")
                // Type 10 from another sender ends the session at once and skips the notification
                // logic.
                loginOutOfOperation()
                return
            }
            if(bean.packageType == 1 || bean.packageType == 2 || bean.packageType == 4
                || bean.packageType == 3 || bean.packageType == 5 || bean.packageType == 6
                || bean.packageType == 7 || bean.packageType == 8){
                // Both branches notify; in the foreground the count is also refreshed, and the
                // notification is skipped when the open chat screen is this chat.
                if(ActivityManager.getInstance().isForeground){
                    mViewModel?.chatUnReadCount()
                    ActivityManager.getInstance().topActivity?.let {
                        if(it is ChattingActivity && MonitorConstants.currentChatID == bean.chatId){
                            return
                        }
                    }
                    NewMessageNotifyUtils.showNotification(this,bean)
                }else{
                    NewMessageNotifyUtils.showNotification(this,bean)
                }
            }

        }
    }

    /**
     * Counts are queried again on every resume; the chat and user counts are sent only with chat
     * permission.
     */
    override fun onResume() {
        super.onResume()
        if(isHasChatPagePermission){
            mViewModel?.chatUnReadCount()
        }
        if(isHasChatPagePermission){
            mViewModel?.getUserCount()
        }
        mViewModel?.queryWaiting()
    }

    /**
     * Stops location updates and, in release builds, checks again for updates each time the
     * activity comes back from being stopped.
     */
    override fun onRestart() {
        super.onRestart()
        GaodeLocUtils.stopLoc()
        if (!com.dordalin.module_library.constants.AppConstants.isDebug) {
            checkUpdate()
        }
    }

    override fun observe() {
        mViewModel.apply {
            // A count of 0 or less hides the chat badge; for example, 5 shows the badge with 5.
            chatUnReadNum.observe(this@MonitorMainActivity) {
                if (it <= 0) {
                    findViewById<BottomNavigationView>(R.id.bottomNavigationView)?.getOrCreateBadge(R.id.chat_page)?.isVisible = false
                } else {
                    findViewById<BottomNavigationView>(R.id.bottomNavigationView)?.getOrCreateBadge(R.id.chat_page)?.isVisible = true
                    findViewById<BottomNavigationView>(R.id.bottomNavigationView)?.getOrCreateBadge(R.id.chat_page)?.number = it
                }
            }

            // Same rule for the mine tab: non-positive hides the badge, positive shows the number.
            mineUnReadNum.observe(this@MonitorMainActivity) {
                if (it <= 0) {
                    findViewById<BottomNavigationView>(R.id.bottomNavigationView)?.getOrCreateBadge(R.id.mine_page)?.isVisible = false
                } else {
                    findViewById<BottomNavigationView>(R.id.bottomNavigationView)?.getOrCreateBadge(R.id.mine_page)?.isVisible = true
                    findViewById<BottomNavigationView>(R.id.bottomNavigationView)?.getOrCreateBadge(R.id.mine_page)?.number = it
                }
            }

            messageVoBean.observe(this@MonitorMainActivity) {
                // The popup needs at least one content part and readStatus "0"; an item with
                // content that is already read shows nothing.
                if(it.groupDeptPerformance != null || !it.boardTaskList.isNullOrEmpty() || !it.annunciateTripList.isNullOrEmpty() || !it.annunciateCarList.isNullOrEmpty()){
                    if(it.readStatus == "0"){
                        MessageVoPop(this@MonitorMainActivity,it).showPopTip()
                    }
                }
            }

            // Each scan-login result opens the PC login confirmation with that bean.
            scanPcLoginBean.observe(this@MonitorMainActivity) {
                ConfirmPcLoginActivity.jump(this@MonitorMainActivity, it)
            }
        }
    }

    /**
     * Clears and rebuilds the menu, so it reflects only the current flags; order values 1, 3, 4
     * and 5 fix the tab positions, and "我的" is always added last. For example, monitor permission
     * without chat permission gives the monitor and mine tabs only.
     */
    private fun setMenuItemCount() {
        findViewById<BottomNavigationView>(R.id.bottomNavigationView)?.menu?.clear()
        if (subSystemList.isNotEmpty() && subSystemList.firstOrNull { it.applyCode == "perform" } != null) {
            findViewById<BottomNavigationView>(R.id.bottomNavigationView)?.menu?.add(R.id.id_menu_group, R.id.workplat_page, 1, "工作台")?.let {
                it.setIcon(R.drawable.main_selector_bottom_navigation_item_icon_work_plat)
                it.title = "工作台"
            }
            findViewById<ImageView>(R.id.ivMenu)?.visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.ivMenu)?.visibility = View.GONE
        }

        if (isHasMonitorPagePermission) {
            findViewById<BottomNavigationView>(R.id.bottomNavigationView)?.menu?.add(R.id.id_menu_group, R.id.monitor_page, 3, "监控")?.let {
                it.setIcon(R.drawable.main_selector_bottom_navigation_item_icon_monitor)
                it.title = "监控"
            }
        }
        if (isHasChatPagePermission) {
            findViewById<BottomNavigationView>(R.id.bottomNavigationView)?.menu?.add(R.id.id_menu_group, R.id.chat_page, 4, "生产管理")?.let {
                it.setIcon(R.drawable.main_selector_bottom_navigation_item_icon_chat)
                it.title = "生产管理"
            }
            // Badges are tinted and hidden at build time; the LiveData observers and onSuccess
            // show them once counts arrive.
            findViewById<BottomNavigationView>(R.id.bottomNavigationView)?.getOrCreateBadge(R.id.workplat_page)?.backgroundColor = ColorUtils.getColor(R.color.color_fc6969)
            findViewById<BottomNavigationView>(R.id.bottomNavigationView)?.getOrCreateBadge(R.id.workplat_page)?.isVisible = false

            findViewById<BottomNavigationView>(R.id.bottomNavigationView)?.getOrCreateBadge(R.id.chat_page)?.backgroundColor = ColorUtils.getColor(R.color.color_fc6969)
            findViewById<BottomNavigationView>(R.id.bottomNavigationView)?.getOrCreateBadge(R.id.chat_page)?.isVisible = false

            findViewById<BottomNavigationView>(R.id.bottomNavigationView)?.getOrCreateBadge(R.id.mine_page)?.backgroundColor = ColorUtils.getColor(R.color.color_fc6969)
            findViewById<BottomNavigationView>(R.id.bottomNavigationView)?.getOrCreateBadge(R.id.mine_page)?.isVisible = false

            //建立socket
            WebSocketManager.getInstance().connectWebSocket()
            registerIm()
        }

        findViewById<BottomNavigationView>(R.id.bottomNavigationView)?.menu?.add(R.id.id_menu_group, R.id.mine_page, 5, "我的")?.let {
            it.setIcon(R.drawable.main_selector_bottom_navigation_item_icon_mine)
            it.title = "我的"
        }
    }

    /**初始化底部导航及页面 */
    private fun initViewPage(savedInstanceState: Bundle?) {
        // All four fragments are created even if their tab is absent; createFragment reuses ones
        // the manager already holds after a restore, so no duplicates are added.
        fragments = mapOf(
            R.id.workplat_page to createFragment(fragmentsClazz[0]),
            R.id.monitor_page to createFragment(fragmentsClazz[1]),
            R.id.chat_page to createFragment(fragmentsClazz[2]),
            R.id.mine_page to createFragment(fragmentsClazz[3])
        )

        // Returning true keeps the item selected; the mine tab also refreshes the user count when
        // chat permission exists.
        findViewById<BottomNavigationView>(R.id.bottomNavigationView)?.setOnNavigationItemSelectedListener { item ->
            showFragment(item.itemId)
            if(item.itemId == R.id.mine_page && isHasChatPagePermission){
                mViewModel.getUserCount()
            }
            true
        }

        // With a reselect listener set, tapping the current tab does not reach the selected
        // listener, so nothing reloads.
        findViewById<BottomNavigationView>(R.id.bottomNavigationView)?.setOnNavigationItemReselectedListener {

        }

        // Only on a fresh start: the monitor tab wins, then chat, then the first menu item, which
        // is the work tab when present and otherwise mine. For example, chat permission without
        // monitor permission opens chat.
        if (savedInstanceState == null) {
            val menuWork = findViewById<BottomNavigationView>(R.id.bottomNavigationView)?.menu?.findItem(R.id.monitor_page)
            val menuChat = findViewById<BottomNavigationView>(R.id.bottomNavigationView)?.menu?.findItem(R.id.chat_page)
            val menuMine = findViewById<BottomNavigationView>(R.id.bottomNavigationView)?.menu?.getItem(0)
            if (menuWork != null) {
                findViewById<BottomNavigationView>(R.id.bottomNavigationView)?.selectedItemId = R.id.monitor_page
                showFragment(R.id.monitor_page)
            } else if (menuChat != null) {
                findViewById<BottomNavigationView>(R.id.bottomNavigationView)?.selectedItemId = R.id.chat_page
                showFragment(R.id.chat_page)
            } else {
                findViewById<BottomNavigationView>(R.id.bottomNavigationView)?.selectedItemId = menuMine?.itemId ?: R.id.mine_page
                showFragment(menuMine?.itemId ?: R.id.mine_page)
            }
        }

        // Reference data is loaded once per creation; the block list needs chat permission, and
        // the dictionary codes go to queryDict exactly as written.
        mViewModel.queryCategory()
        mViewModel.queryControlUnit()
        mViewModel.queryTechTag()
        mViewModel.queryListCurWellsNew()
        mViewModel.getRulesDataSourceList()
        if(isHasChatPagePermission){
            mViewModel.blockList()
        }
        mViewModel.annType()
        mViewModel.queryDict("sys_0700")
        mViewModel.queryDict("sys_0800")
        mViewModel.queryDict("production_ins_type")
        mViewModel.queryDict("production_dept_type")
        mViewModel.queryDict("production_ins_importance")
        mViewModel.queryDict("production_dept_importance")
        mViewModel.queryDict("production_project")
        mViewModel.proIncomeTypeList()
    }

    /**
     * The first held fragment whose simple class name contains the given name is returned;
     * otherwise a new instance is built, and an unknown name throws IllegalArgumentException.
     */
    private fun createFragment(clazz: String): Fragment {
        var fragment: Fragment? = supportFragmentManager.fragments.firstOrNull { it.javaClass.simpleName.contains(clazz) }
        if (fragment != null) {
            return fragment
        }
        when (clazz) {
            fragmentsClazz[0] -> fragment = OperationSubFragment()
            fragmentsClazz[1]-> fragment = MonitorFragment()
            fragmentsClazz[2] -> fragment = ChatFragment()
            fragmentsClazz[3] -> fragment = MonitorMineFragment()
            else -> throw IllegalArgumentException("argument $clazz is illegal")
        }
        return fragment
    }

    /**
     * systemType is set before switching, with the work and mine tabs clearing it to "".
     */
    private fun showFragment(menuItemId: Int) {
        when(menuItemId){
            R.id.workplat_page->com.dordalin.module_library.constants.AppConstants.systemType = ""
            R.id.monitor_page ->com.dordalin.module_library.constants.AppConstants.systemType = "1"
            R.id.chat_page -> com.dordalin.module_library.constants.AppConstants.systemType = "3"
            R.id.mine_page -> com.dordalin.module_library.constants.AppConstants.systemType = ""
        }
        // 获取当前可见的Fragment
        val currentlyVisibleFragment: Fragment? = supportFragmentManager.fragments.firstOrNull {
            // Only fragments in the map count, so unrelated fragments in the manager are never
            // hidden here.
            it.isVisible == true && fragments.containsValue(it) == true
        }

        // 要显示的Fragment
        val fragmentToShow = fragments[menuItemId]

        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        // 如果当前有可见的Fragment，则隐藏它
        currentlyVisibleFragment?.let { transaction.hide(it) }
        // 如果要显示的Fragment不为空，则显示它
        fragmentToShow?.let {
            if (it.isAdded) {
                transaction.show(it)
            } else {
                transaction.add(R.id.flContainer, it)
            }
        }
        // The commit is synchronous, so the next call sees updated isVisible and isAdded values;
        // loss of state is allowed after onSaveInstanceState.
        transaction.commitNowAllowingStateLoss()
    }

    /**
     * A reused activity handles push dialogs, the new-message tip and shared files here, just as
     * initEvents does at creation.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // 在这里处理新的Intent
        intent?.let {
            getPushInfoAndShowWarningDialog(it)
            // 检查是否由新消息提醒打开
            val showMessageTip = it.getBooleanExtra("new_message_tip", false)
            // The chat tab is selected only if it is not already, and then ChatFragment is asked
            // to move to its message page; the cast yields null if the map holds another type.
            if (showMessageTip) {
                // 切换到生产管理TAB
                if(findViewById<BottomNavigationView>(R.id.bottomNavigationView)?.selectedItemId != R.id.chat_page){
                    findViewById<BottomNavigationView>(R.id.bottomNavigationView)?.selectedItemId = R.id.chat_page
                    showFragment(R.id.chat_page)
                }
                val chatFragment = fragments[R.id.chat_page] as? ChatFragment
                chatFragment?.setCurrentItemMessageFragment()
            }
        }
        intent?.let {
            receiveActionSend(it)
        }
    }

    /**获取推送消息，并展示推送弹框 */
    private fun getPushInfoAndShowWarningDialog(it:Intent){
        val title = it.getStringExtra("notification_title") ?: ""
        val message = it.getStringExtra("notification_message") ?: ""
        if(!title.isNullOrEmpty() && !message.isNullOrEmpty()){
            CommonDialogUtils.showConfirmDialog(this,title,message, isCanCelDialog = true, confirmListener = {})
        }
    }

    /**登录失效 */
    private fun loginOutOfOperation() {
        if (!UserInfoStore.isLogin()) {
            return
        }
        "登录失效，请重新登录".toastTipMiddle()
        UserInfoStore.clearUserInfo()
        removeObserver()
        WebSocketManager.getInstance().disconnectWebSocket()
        (BaseApplication.getThisApplication() as? OproApp)?.getAppViewModel()?.resetSocketMessage()
        NotificationUtils.cancelAll()
        MonitorChatConstants.techList.clear()
        MonitorChatConstants.deviceList.clear()
        MonitorChatConstants.orderTypeList.clear()
        MonitorChatConstants.deptOrderTypeList.clear()
        MonitorChatConstants.importanceList.clear()
        MonitorChatConstants.deptImportanceList.clear()
        MonitorConstants.newAllWellList.clear()
        MonitorChatConstants.proList.clear()
        MonitorChatConstants.allBlockList.clear()
        // Other activities are closed first, then the login screen opens and this activity
        // finishes itself.
        ActivityManager.getInstance().finishAllActivities(MonitorMainActivity::class.java)
        JumpUtils.jumpToLoginActivity(this)
        finish()
    }

    private fun checkUpdate(){
        Pgy.checkVersionUpdate(this,false, isBackgroundDownload = false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null result means the activity result did not come from a scan, so it is ignored.
        val result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        if (result != null) {
            if (result.contents == null) {
                "未识别到内容".toastTipMiddle()
            } else {
                val str = result.contents
                // Matching is checked in order: a knowledge path opens the user info page with the
                // current token appended; any other text starting with "http" opens as-is; a
                // 36-character string starts the PC login; anything else is shown as a toast.
                if(str.contains("knowledge/userApp")){
                    WebActivity.jump(this, HttpConstants.h5_base_url+"production/platform/knowledge/userApp?system=10&userToken="+ UserInfoStore.getToken(),"个人信息")
                }else if (str.startsWith("http")) {
                    WebActivity.jump(this, str)
                }else{
                    if(result.contents.length == 36){
                        mViewModel?.loginPcScan(str)
                    }else{
                        str.toastTipMiddle()
                    }
                }
            }
        }
    }

    private fun startFloatingViewService() {
        val intent = Intent(this, FloatingViewService::class.java)
        startService(intent)
    }

    /**
     * The timer is disposed and the socket observer removed before super, so no callback reaches
     * this activity after it is destroyed.
     */
    override fun onDestroy() {
        timerSubscribe?.dispose()
        timerSubscribe = null
        removeObserver()
        super.onDestroy()
    }

    override fun getLayoutResId(): Int = R.layout.main_activity_monitor_main

    override fun viewModelClass(): Class<MainViewModel> = MainViewModel::class.java


    //Action send（接收到其他app分享的数据）
    private fun receiveActionSend(intent: Intent) {
        val action = intent.action
        if (intent.type == null) {
            return
        }

        if (action == Intent.ACTION_VIEW || action == Intent.ACTION_SEND) {
            val uri = if(intent.data == null) {
                intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
            }else{
                intent.data
            }
            val file = DocFileUtils.getFile(this,uri)
            LogUtils.e("----file path is ${file.path}-----file size is ${FileUtils.getSize(file)}------------")
            // Empty or unreadable files, whose length is 0 or less, are not forwarded.
            if (FileUtils.getLength(file) > 0) {
                trans(file)
            }
        }

    }

    /**
     * 转发分享进来的文件
     * @param file 要转发的文件
     */
    private fun trans(file: File) {
        ActivityUtils.startActivities(
            arrayOf(Intent(this, TransMessageActivity::class.java).apply {
                putExtra("file_path", file.path)
            }),
            R.anim.slide_in_bottom,
            R.anim.slide_out_bottom
        )
    }

    override fun onSuccess(successState: Int, successMsg: String) {
        when (successState) {
            MainViewModel.WAITING_NUMBER -> {
                // successMsg must be a decimal integer, or toInt throws NumberFormatException; for
                // example, "3" shows 3 on the work badge and "0" hides it.
                val count = successMsg.toInt()
                if (count <= 0) {
                    findViewById<BottomNavigationView>(R.id.bottomNavigationView)?.getOrCreateBadge(R.id.workplat_page)?.isVisible = false
                } else {
                    findViewById<BottomNavigationView>(R.id.bottomNavigationView)?.getOrCreateBadge(R.id.workplat_page)?.isVisible = true
                    findViewById<BottomNavigationView>(R.id.bottomNavigationView)?.getOrCreateBadge(R.id.workplat_page)?.number = count
                }
            }
        }
    }

    override fun onSingleClick(view: View) {
        if (view.id == R.id.ivMenu) {
            // Labels and icons are paired by index, so both arrays must keep the same order and
            // length.
            CommonDialogUtils.showAttachListPop(
                this,
                findViewById<ImageView>(R.id.ivMenu)!!,
                arrayOf("打卡","填报", "审批", "报餐"),
                imgResArr = intArrayOf(R.drawable.icon_clock_in,R.drawable.icon_fill, R.drawable.icon_approve, R.drawable.meal_manager),
            ){ _,item-> onMenuItem(item) }
        }
    }

    /** 快捷操作（顶部菜单与工作台共用） */
    fun onMenuItem(item: String) {
                when(item){
                    "打卡"->clock()
                    "填报" -> ProManageActivity.jump(this,true)
                    "审批" -> ApprovalActivity.jump(this)
                    "报餐"->{
                        FoodManageActivity.jump(this)
                    }
                    "行为分析" -> UserDataSourceActivity.jump(this)
                }
    }

    /**
     * Without location permission it first explains, then requests; a grant opens clock-in, and a
     * denial offers a jump to the app's settings page.
     */
    private fun clock() {
        if (!PermissionUtils.isGranted(*LocConstants.normalLocPermissions)) {
            CommonDialogUtils.showConfirmDialog(this, "提示", "考勤打卡需要定位权限，你还未打开定位权限，请先打开定位权限。", confirmListener = {
                RxPermissionUtils.requestPermissionInActivity(this,*LocConstants.normalLocPermissions, onGranted = {
                    ClockInActivity.jump(this)
                }, onDenied = {

                    CommonDialogUtils.showConfirmDialog(this, "提示", "定位权限申请失败，暂不能进行打卡！", confirmText = "去设置", confirmListener = {
                        AppUtils.launchAppDetailsSettings()
                    })
                }, isMustPermission = false)
            })
        } else {
            ClockInActivity.jump(this)
        }
    }
}
