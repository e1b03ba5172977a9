/*
 * Shows one feedback email passed in through the launching intent, together with its comments and
 * likes, and lets the user comment, like, delete their own comments or delete the email.
 * initEvents reads the bean, fills the static fields, wires the comment box and list, then asks
 * the view model for comments, likes and details. observe renders the LiveData results, and
 * onSuccess reacts to the status codes the view model reports for likes and deletions. Every
 * request reads the shared emailBean field, so a missing bean stops loading and makes the click
 * actions do nothing.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.EmailCommentAdapter
import com.dordalin.module_monitor.bean.CommentBean
import com.dordalin.module_monitor.bean.EmailBean
import com.dordalin.module_monitor.vm.EmailDetailsViewModel
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.setTextString
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_base.utils.Bus
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.TimeUtils
import com.drarerix.lib_xpopup.CommonDialogUtils

class EmailDetailsActivity:BaseVmActivity<EmailDetailsViewModel>() {

    private var emailBean:EmailBean?=null
    private var isLike = false
    private var mAdapter:EmailCommentAdapter?=null
    companion object {
        private const val EMAIL_BEAN = "email_bean"
        @JvmStatic
        fun jump(context: Context,emailBean: EmailBean) {
            val intent = Intent(context, EmailDetailsActivity::class.java)
            intent.putExtra(EMAIL_BEAN, emailBean)
            context.startActivity(intent)
        }
    }

    override fun viewModelClass(): Class<EmailDetailsViewModel> {
        return EmailDetailsViewModel::class.java
    }

    override fun initEvents() {
        // The safe cast yields null when the extra is absent or of another type, and the later
        // steps are written to tolerate that null.
        emailBean = intent?.getSerializableExtra(EMAIL_BEAN) as? EmailBean?
        setData()
        findViewById<EditText?>(R.id.etComment)?.addTextChangedListener(object :TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // The send button is shown only while the box holds any text. Text made only of spaces
            // still shows it, so onSingleClick checks again after trimming.
            override fun afterTextChanged(s: Editable?) {
                if (StringUtils.isEmpty(s)) {
                    findViewById<TextView?>(R.id.tvSendComment)?.visibility = View.GONE
                }else{
                    findViewById<TextView?>(R.id.tvSendComment)?.visibility = View.VISIBLE
                }
            }
        })
        setOnClickListener(R.id.tvSendComment)
        findViewById<RecyclerView?>(R.id.commentRecycler)?.let {
            it.layoutManager = LinearLayoutManager(this)
            // The adapter starts empty, and the commentList observer appends the fetched rows to
            // it.
            mAdapter = EmailCommentAdapter(ArrayList())
            mAdapter!!.setOnItemChildClickListener{ adapter,view,position->
                val item = adapter.data[position] as CommentBean
                if (view.id == R.id.tvDeleteComment) {
                    // The clicked position goes to the view model so that onSuccess can remove the
                    // same row once delete_comment_success arrives.
                    CommonDialogUtils.showConfirmDialog(this,"提示","确定删除该评论？"){
                        mViewModel.deleteComment(item,position)
                    }
                }
            }
            it.adapter = mAdapter
        }
        // The Elvis return ends initEvents when there is no bean, so the like and delete
        // listeners, the delete-button visibility and the details request are all skipped.
        mViewModel.commentList(emailBean?:return)
        mViewModel.likesList(emailBean?:return)
        setOnClickListener(R.id.llLike,R.id.tvDeleteEmail)
        // The delete button is shown only when the email's userId equals the logged-in user's id.
        if (emailBean?.userId == UserInfoStore.getUserID()) {
            findViewById<TextView?>(R.id.tvDeleteEmail)?.visibility = View.VISIBLE
        }else{
            findViewById<TextView?>(R.id.tvDeleteEmail)?.visibility = View.GONE
        }
        mViewModel.emailDetails(emailBean ?: return)
    }

    override fun onSingleClick(view: View) {
        when(view.id) {
            R.id.tvSendComment->{
                val etComment = findViewById<EditText?>(R.id.etComment)?.text?.toString()?.trim()?:""
                if (StringUtils.isEmpty(etComment)) {
                    toastTipMiddle("请先输入评论")
                    return
                }
                mViewModel.addComment(emailBean ?: return,etComment) // 添加评论
            }
            R.id.llLike->{
                mViewModel.emailLikesAdd(emailBean ?: return) // 吐槽点赞
            }
            R.id.tvDeleteEmail -> {
                CommonDialogUtils.showConfirmDialog(this, "提示", "确定删除该意见？") {
                    emailBean?.let { email -> mViewModel.deleteEmail(email) }
                }
            }
        }
    }

    override fun observe() {
        // addData appends, so each emission adds rows after the existing ones rather than
        // replacing them.
        mViewModel.commentList.observe(this) {
            mAdapter?.addData(it)
        }
        mViewModel.likesList.observe(this) { list->
            if (list.any { emailLikesBean -> emailLikesBean.userId == UserInfoStore.getUserID()}) {
                isLike = true
                findViewById<ImageView?>(R.id.ivLikes)?.setImageResource(R.drawable.icon_dianzan_pressed)
            }else{
                isLike = false
                findViewById<ImageView?>(R.id.ivLikes)?.setImageResource(R.drawable.icon_dianzan_normal)
            }
            findViewById<TextView?>(R.id.tvLikesNum)?.text = "关注${list.size}"
        }
        // Each emission is one newly added comment: the box is cleared and the comment is appended
        // as the last row.
        mViewModel.commentBean.observe(this) {
            toastTipMiddle("评论成功")
            findViewById<EditText?>(R.id.etComment)?.setTextString("")
            mAdapter?.addData(it)
            hideKeyboard(findViewById<EditText?>(R.id.etComment))
        }
    }

    private fun setData() {
        findViewById<TextView?>(R.id.tvDeptName)?.text = emailBean?.deptName ?:""
        findViewById<TextView?>(R.id.tvContent)?.text = emailBean?.emailText ?:""
        // createTime is parsed to millis and then reformatted as year/month/day hour:minute. A
        // null time is passed in as an empty string.
        findViewById<TextView?>(R.id.tvCreateTime)?.text = TimeUtils.millis2String(TimeUtils.string2Millis(emailBean?.createTime?:""),"yyyy/MM/dd HH:mm")
        // The author's name is shown only in debug builds and only for one fixed nickname. In
        // every other case INVISIBLE hides it but keeps its layout space.
        if (AppConstants.isDebug && UserInfoStore.getNickName() == "李明") {
            findViewById<TextView?>(R.id.tvUserName)?.visibility = View.VISIBLE
            findViewById<TextView?>(R.id.tvUserName)?.text = emailBean?.userName ?:""
        }else{
            findViewById<TextView?>(R.id.tvUserName)?.visibility = View.INVISIBLE
        }
    }

    override fun onSuccess(successState: Int, successMsg: String) {
        when(successState) {
            // 点赞成功
            EmailDetailsViewModel.like_success->{
                // A successful like refetches the likes list, and the likesList observer then
                // recomputes the icon and the count.
                mViewModel.likesList(emailBean ?: return)
            }
            // 删除留言成功
            EmailDetailsViewModel.delete_comment_success->{
                toastTipMiddle("评论删除成功")
                // successMsg carries the removed row's index as text, and toInt throws if it is
                // not numeric.
                val position = successMsg.toInt()
                mAdapter?.removeAt(position)
            }

            //删除意见成功
            EmailDetailsViewModel.delete_email_success -> {
                toastTipMiddle("删除意见成功")
                // The event tells other screens listening on "refresh_email_list" to reload before
                // this screen closes.
                Bus.post("refresh_email_list", "")
                finish()
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_activity_email_details
    }

    override fun isEnableHideKeyboard(): Boolean {
        return false
    }
}
