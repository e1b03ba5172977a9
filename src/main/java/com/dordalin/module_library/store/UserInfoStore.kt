/*
 * Keeps the signed-in user's profile, credentials and UI selections in key-value storage through
 * the MMKVUtils singleton, with one save and one get per key. Each getter reads storage on every
 * call and nothing is cached, so a save is seen by the next get anywhere. Login state is derived
 * from the stored user ID, which saveUserID sets and clearUserInfo removes. Getters for ints,
 * booleans and some strings pass a default that applies when the key was never written.
 */
package com.dordalin.module_library.store

import com.drarerix.lib_base.utils.MMKVUtils
import com.drarerix.lib_utils.util.StringUtils

/**
 * 用户信息存储（MMKV）
 */
object UserInfoStore {

    /**
     * These key strings are the persisted names; changing one leaves values saved earlier
     * unreachable under the new name.
     */
    private const val KEY_USER_ID = "key_user_id_3"
    private const val KEY_NICK_NAME = "key_nick_name"
    private const val KEY_TOKEN = "key_token"
    private const val KEY_DEPT_ID = "key_dept_id"
    private const val KEY_PASSWORD = "password"
    private const val KEY_PHONE_NUMBER = "key_phone_number"
    private const val KEY_SUB_SYSTEM_PERMISSION = "key_sub_system_permission"
    private const val KEY_AVATAR = "key_avatar"
    private const val KEY_PERMISSION = "key_permission"
    private const val KEY_USER_NAME = "KEY_USER_NAME"
    private const val KEY_POST_ID = "key_post_id"
    private const val KEY_DEPT_NAME = "key_dept_name"
    private const val KEY_ERP_CODE = "key_erp_code"
    private const val KEY_IS_CHINESE = "key_is_chinese"

    /**
     * 选中的数据分类位置（历史）
     */
    private const val KEY_DATA_CATEGORY_POS_HISTORY = "dataCategoryChoosedPos"

    /**
     * 选中的数据分类位置（row）
     */
    private const val KEY_DATA_CATEGORY_POS_ROW = "dataCategoryChoosedPos_row"
    private const val KEY_CURRENT_DATA_TYPE = "KEY_CURRENT_DATA_TYPE"
    private const val KEY_CURRENT_CHOOSE_CODE = "KEY_CURRENT_CHOOSE_CODE"
    private const val KEY_CURRENT_ENV = "key_current_env"
    private const val KEY_ENTRY_DATE = "key_entry_date"
    private const val KEY_SESSION_ID = "key_session_id"
    private const val KEY_ANONYMOUS = "key_anonymous"
    private const val KEY_IS_DEPT_LEADER = "key_is_dept_leader"
    private const val KEY_BIRTH_DAY = "key_user_birth_day"
    private const val KEY_IS_INIT_POLICY = "key_is_init_policy"


    // Read-only property forms of the getters below.
    @get:JvmName("isLoginValue") val isLogin get() = isLogin()
    /**
     * Each property is renamed with JvmName because its default JVM getter, such as getUserID for
     * userID, would clash with the function of the same signature. Like the functions, every
     * access reads storage.
     */
    @get:JvmName("userIDValue") val userID get() = getUserID()
    @get:JvmName("tokenValue") val token get() = getToken()
    @get:JvmName("nickNameValue") val nickName get() = getNickName()
    @get:JvmName("sessionIDValue") val sessionID get() = getSessionID()
    @get:JvmName("permissionValue") val permission get() = getPermission()
    @get:JvmName("passwordValue") val password get() = getPassword()
    @get:JvmName("avatarValue") val avatar get() = getAvatar()
    @get:JvmName("postIDValue") val postID get() = getPostID()
    @get:JvmName("deptIDValue") val deptID get() = getDeptID()
    @get:JvmName("deptNameValue") val deptName get() = getDeptName()
    @get:JvmName("erpCodeValue") val erpCode get() = getErpCode()
    @get:JvmName("anonymousValue") val anonymous get() = getAnonymous()
    @get:JvmName("currentEnvValue") val currentEnv get() = getCurrentEnv()
    @get:JvmName("currentDataTypeValue") val currentDataType get() = getCurrentDataType()
    @get:JvmName("currentDataTypeHistoryValue") val currentDataTypeHistory get() = getCurrentDataTypeHistory()
    @get:JvmName("currentDataTypeRowValue") val currentDataTypeRow get() = getCurrentDataTypeRow()

    /**
     * Removes only user ID, nick name, dept ID, token and permission. isLogin then turns false,
     * while session ID, password, avatar, phone number and the selection keys stay stored.
     */
    fun clearUserInfo() {
        MMKVUtils.getInstance().removeKey(KEY_USER_ID)
        MMKVUtils.getInstance().removeKey(KEY_NICK_NAME)
        MMKVUtils.getInstance().removeKey(KEY_DEPT_ID)
        MMKVUtils.getInstance().removeKey(KEY_TOKEN)
        MMKVUtils.getInstance().removeKey(KEY_PERMISSION)
    }

    /**
     * Depends on the user ID alone, so a stored token without a user ID still counts as logged
     * out.
     */
    fun isLogin(): Boolean {
        return !StringUtils.isEmpty(getUserID())
    }


    /**
     * Every save overwrites the previous value under its key; no history is kept.
     */
    fun saveCurrentEnv(env: Int) {
        MMKVUtils.getInstance().encode(KEY_CURRENT_ENV, env)
    }

    /**
     * Returns 2 until saveCurrentEnv is first called.
     */
    fun getCurrentEnv(): Int {
        return MMKVUtils.getInstance().decodeInt(KEY_CURRENT_ENV, 2)
    }

    fun saveNickName(name: String) {
        MMKVUtils.getInstance().encode(KEY_NICK_NAME, name)
    }

    fun getNickName(): String {
        // No default is passed here, unlike getCurrentChooseCode and getAnonymous.
        return MMKVUtils.getInstance().decodeString(KEY_NICK_NAME)
    }

    fun saveSessionID(sessionID: String) {
        MMKVUtils.getInstance().encode(KEY_SESSION_ID, sessionID)
    }

    fun getSessionID(): String {
        return MMKVUtils.getInstance().decodeString(KEY_SESSION_ID)
    }

    fun saveUserID(userID: String) {
        // Saving a non-empty ID is what makes isLogin true.
        MMKVUtils.getInstance().encode(KEY_USER_ID, userID)
    }

    /**
     * isLogin reads this, so any change to how the user ID is stored changes login state.
     */
    fun getUserID(): String {
        return MMKVUtils.getInstance().decodeString(KEY_USER_ID)
    }

    fun saveBirthDay(birthDay: String) {
        MMKVUtils.getInstance().encode(KEY_BIRTH_DAY, birthDay)
    }

    fun getBirthDay(): String {
        return MMKVUtils.getInstance().decodeString(KEY_BIRTH_DAY)
    }

    fun savePassword(password: String) {
        MMKVUtils.getInstance().encode(KEY_PASSWORD, password)
    }

    fun getPassword(): String {
        return MMKVUtils.getInstance().decodeString(KEY_PASSWORD)
    }

    /**
     * Permission is a single string that clearUserInfo removes with the login keys; the sub-system
     * permission below uses its own key and survives clearUserInfo.
     */
    fun savePermission(permission: String) {
        MMKVUtils.getInstance().encode(KEY_PERMISSION, permission)
    }

    fun getPermission(): String {
        return MMKVUtils.getInstance().decodeString(KEY_PERMISSION)
    }


    fun saveAvatar(avatar: String) {
        MMKVUtils.getInstance().encode(KEY_AVATAR, avatar)
    }

    fun getAvatar(): String {
        return MMKVUtils.getInstance().decodeString(KEY_AVATAR)
    }

    fun saveSubSystemPermission(subSystemPermission: String) {
        MMKVUtils.getInstance().encode(KEY_SUB_SYSTEM_PERMISSION, subSystemPermission)
    }

    fun getSubSystemPermission(): String {
        return MMKVUtils.getInstance().decodeString(KEY_SUB_SYSTEM_PERMISSION)
    }


    fun savePhoneNumber(phoneNumber: String) {
        MMKVUtils.getInstance().encode(KEY_PHONE_NUMBER, phoneNumber)
    }

    fun getPhoneNumber(): String {
        return MMKVUtils.getInstance().decodeString(KEY_PHONE_NUMBER)
    }

    fun savePostID(postIds: String) {
        MMKVUtils.getInstance().encode(KEY_POST_ID, postIds)
    }

    fun getPostID(): String {
        return MMKVUtils.getInstance().decodeString(KEY_POST_ID)
    }

    fun saveDeptID(deptID: String) {
        MMKVUtils.getInstance().encode(KEY_DEPT_ID, deptID)
    }

    /**
     * clearUserInfo removes the dept ID but keeps the dept name.
     */
    fun getDeptID(): String {
        return MMKVUtils.getInstance().decodeString(KEY_DEPT_ID)
    }

    fun saveDeptName(deptName: String) {
        MMKVUtils.getInstance().encode(KEY_DEPT_NAME, deptName)
    }

    fun getDeptName(): String {
        return MMKVUtils.getInstance().decodeString(KEY_DEPT_NAME)
    }

    fun saveErpCode(erpCode: String) {
        MMKVUtils.getInstance().encode(KEY_ERP_CODE, erpCode)
    }

    fun getErpCode(): String {
        return MMKVUtils.getInstance().decodeString(KEY_ERP_CODE)
    }

    /**
     * The token is cleared on logout but isLogin never consults it.
     */
    fun saveToken(token: String) {
        MMKVUtils.getInstance().encode(KEY_TOKEN, token)
    }

    fun getToken(): String {
        return MMKVUtils.getInstance().decodeString(KEY_TOKEN)
    }

    fun saveUserName(loginName: String) {
        MMKVUtils.getInstance().encode(KEY_USER_NAME, loginName)
    }

    fun getUserName(): String {
        return MMKVUtils.getInstance().decodeString(KEY_USER_NAME)
    }

    fun saveEntryDate(entryDate: String) {
        MMKVUtils.getInstance().encode(KEY_ENTRY_DATE, entryDate)
    }

    fun getEntryDate(): String {
        return MMKVUtils.getInstance().decodeString(KEY_ENTRY_DATE)
    }

    fun saveIsChinese(isChinese: Boolean) {
        MMKVUtils.getInstance().encode(KEY_IS_CHINESE, isChinese)
    }

    fun getIsChinese(): Boolean {
        // Returns true when no value was ever saved.
        return MMKVUtils.getInstance().decodeBoolean(KEY_IS_CHINESE, true)
    }

    /**
     * 存放上次选中的数据分类（历史）
     */
    fun saveCurrentDataTypeHistory(dataType: Int) {
        // The history and row positions use separate keys, so each keeps its value independently
        // of the other.
        MMKVUtils.getInstance().encode(KEY_DATA_CATEGORY_POS_HISTORY, dataType)
    }

    fun getCurrentDataTypeHistory(): Int {
        // Returns 1 when never saved, as the row position below also does.
        return MMKVUtils.getInstance().decodeInt(KEY_DATA_CATEGORY_POS_HISTORY, 1)
    }

    /**
     * 存放上次选中的数据分类（row）
     */
    fun saveCurrentDataTypeRow(dataType: Int) {
        MMKVUtils.getInstance().encode(KEY_DATA_CATEGORY_POS_ROW, dataType)
    }

    fun getCurrentDataTypeRow(): Int {
        return MMKVUtils.getInstance().decodeInt(KEY_DATA_CATEGORY_POS_ROW, 1)
    }

    /**
     * 当前选中的数据类型
     */
    fun saveCurrentDataType(currentDataType: Int) {
        // Stored apart from the two positions above and read back with a different default.
        MMKVUtils.getInstance().encode(KEY_CURRENT_DATA_TYPE, currentDataType)
    }

    fun getCurrentDataType(): Int {
        // Unlike the two positions above, this returns 0 when never saved.
        return MMKVUtils.getInstance().decodeInt(KEY_CURRENT_DATA_TYPE, 0)
    }

    /**
     * 当前选中的节点code
     */
    fun saveCurrentChooseCode(currentChooseCode: String) {
        MMKVUtils.getInstance().encode(KEY_CURRENT_CHOOSE_CODE, currentChooseCode)
    }

    fun getCurrentChooseCode(): String {
        // Passes an explicit empty default for a code that was never saved.
        return MMKVUtils.getInstance().decodeString(KEY_CURRENT_CHOOSE_CODE, "")
    }

 /**
     * 是否匿名
     */
    fun saveAnonymous(anonymous: String) {
        MMKVUtils.getInstance().encode(KEY_ANONYMOUS, anonymous)
    }

    fun getAnonymous(): String {
        // Returns "1" when never saved; the value is stored as a string, not a boolean.
        return MMKVUtils.getInstance().decodeString(KEY_ANONYMOUS, "1")
    }


    /**
     * 是否部门领导
     */
    fun saveIsDeptLeader(isDeptLeader: Boolean) {
        MMKVUtils.getInstance().encode(KEY_IS_DEPT_LEADER, isDeptLeader)
    }

    fun getIsDeptLeader(): Boolean {
        // Returns true until false is saved, so a user counts as a dept leader by default.
        return MMKVUtils.getInstance().decodeBoolean(KEY_IS_DEPT_LEADER, true)
    }

    /**
     * 是否已初始化 policy
     */
    fun saveIsInitPolicy(isInitPolicy: Boolean) {
        MMKVUtils.getInstance().encode(KEY_IS_INIT_POLICY, isInitPolicy)
    }

    fun getIsInitPolicy(): Boolean {
        // Stays false until saveIsInitPolicy(true) is called, and clearUserInfo does not reset it.
        return MMKVUtils.getInstance().decodeBoolean(KEY_IS_INIT_POLICY, false)
    }

}
