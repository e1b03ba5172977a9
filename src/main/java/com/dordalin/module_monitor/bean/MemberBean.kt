package com.dordalin.module_monitor.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.dordalin.module_library.bean.DeptBean
import com.drarerix.lib_utils.util.StringUtils

import java.io.Serializable
import java.util.Objects

/**
 * 成员bean
 *
 */
class MemberBean : Serializable, MultiItemEntity {
    var userName: String? = ""

    var dept: DeptBean? = null

    var isAdmin: String = ""

    var isChoose: Boolean = false

    var userId: String = ""

    var id: String = ""

    var name: String = ""

    var isStop: String = ""

    var postId: String? = ""

    var nickName: String? = ""

    var avatar: String? = ""

    var phonenumber: String? = ""
    var isRemove: String=""
    var postName: String = ""
    var entryDate: String? = ""
    var type: Int = 1

    var userLogo: String?=""

    var appStatus: String=""

    var webStatus: String=""
    /**
     * The adapter's view type comes from type, which defaults to 1.
     */
    override val itemType: Int get() = type

    /**
     * Matches by id when the other bean's id is non-empty, otherwise by userId. Only the other
     * side's id is checked, and anything that is not a MemberBean is never equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is MemberBean) return false
        return if (!StringUtils.isEmpty(other.id)) {
            id == other.id
        } else {
            userId == other.userId
        }
    }

    override fun hashCode(): Int {
        return Objects.hash(userId)
    }
}
