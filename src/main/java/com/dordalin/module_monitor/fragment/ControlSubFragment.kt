/*
 * Shows a console screen for one well or station node: it loads the node's control parameters and
 * lets the user write new values or a start/stop state back through ControlSubViewModel.
 * initEvents reads the WellBean argument, sets the title, wires each set button and the switch to
 * a confirmation dialog, and then requests the parameter list. When the list arrives, the observer
 * applies permission-based visibility, then picks parameters by code into the paramXBean fields
 * and fills or hides their rows. Confirmed dialogs pass the matching bean and input text to
 * setValue, and the success and error callbacks report or undo the result.
 */
package com.dordalin.module_monitor.fragment

import android.text.Editable
import android.view.View
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.ControlParamBean
import com.dordalin.module_monitor.bean.node.WellBean
import com.dordalin.module_monitor.vm.ControlSubViewModel
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.toastSuccessMiddle
import com.drarerix.lib_base.listener.DialogOperationCallback
import com.drarerix.lib_base.widget.CommonTipDialog
import com.drarerix.lib_utils.util.StringUtils
import kotlinx.android.synthetic.main.main_control_sub_fragment.*

class ControlSubFragment : BaseVMFragment<ControlSubViewModel>() {

    private var pageNum = 1
    private var paramType = ""

    // Node this console works on. It is read from the fragment arguments, and its type decides the
    // title, the id sent to the view model and which parameters are shown.
    var wellBean: WellBean? = null
    // The six beans are filled by setOperation from the latest parameter list. Each one stays null
    // until its code is found, and a null bean makes the matching confirmed action return without
    // calling setValue.
    var paramOneBean: ControlParamBean? = null
    var paramTwoBean: ControlParamBean? = null
    var paramThreeBean: ControlParamBean? = null
    var paramFourBean: ControlParamBean? = null
    var paramFiveBean: ControlParamBean? = null
    var paramSixBean: ControlParamBean? = null

    companion object{
        const val WELL_BEAN = "well_bean"
    }

    override fun getLayoutResId() = R.layout.main_control_sub_fragment

    override fun viewModelClass() = ControlSubViewModel::class.java

    override fun initEvents() {
        // The cast is nullable, so a missing argument leaves wellBean null. Every type-based when
        // then takes its default branch, which means a generic title and an empty id.
        wellBean = arguments?.getSerializable(WELL_BEAN) as WellBean?
        setTitleBarView()
        titleBar?.getTitleTextView()

        // Each set button needs non-empty text in its own input field before the dialog opens. The
        // number passed to showConfirmDialog picks the bean and field used once the user confirms.
        tvValueFirst?.setOnClickListener {
            val etStr = etValueOne?.text.toString()
            if(StringUtils.isEmpty(etStr)){
                return@setOnClickListener
            }
            showConfirmDialog(0)
        }
        tvValueSecond?.setOnClickListener {
            val etStr = etValueTwo?.text.toString()
            if(StringUtils.isEmpty(etStr)){
                return@setOnClickListener
            }
            showConfirmDialog(1)
        }
        tvValueThird?.setOnClickListener {
            val etStr = etValueThree?.text.toString()
            if(StringUtils.isEmpty(etStr)){
                return@setOnClickListener
            }
            showConfirmDialog(2)
        }
        tvNongduSetOne?.setOnClickListener {
            val etStr = etNongduOne?.text.toString()
            if(StringUtils.isEmpty(etStr)){
                return@setOnClickListener
            }
            showConfirmDialog(3)
        }
        tvNongduSetTwo?.setOnClickListener {
            val etStr = etNongduTwo?.text.toString()
            if(StringUtils.isEmpty(etStr)){
                return@setOnClickListener
            }
            showConfirmDialog(4)
        }
        // Only a toggle made by the user's touch opens the dialog. Setting isChecked in code, as
        // setOperation and the revert paths do, leaves the view unpressed, so those changes do not
        // open another dialog.
        scStartStop?.setOnCheckedChangeListener { buttonView, isChecked ->
            if(!buttonView.isPressed){
                return@setOnCheckedChangeListener
            }
            showConfirmDialog(5)
        }

        requestData()
    }

    // Type "4" sends the node's pid and type "3" sends its own id. For example, a type "4" node
    // with pid "17" queries "17", and any other type queries an empty id.
    private fun requestData(){
        mViewModel.queryParamList(
            when(wellBean?.type){
                "4" -> wellBean?.pid ?: ""
                "3" -> wellBean?.id ?: ""
                else -> ""
            }
        )
    }

    private fun setTitleBarView(){
        when(wellBean?.type){
            "4" -> {
                titleBar?.setTitleText(wellBean?.name+"(井控制台)")
            }
            "3" -> {
                titleBar?.setTitleText(wellBean?.name+"(场站控制台)")
            }
            else -> {
                titleBar?.setTitleText("控制台")
            }
        }
    }

    // pos is the control index from initEvents: 0–2 for the three value fields, 3–4 for the two
    // Nongdu fields and 5 for the start/stop switch. The node id is chosen the same way as in
    // requestData.
    private fun showConfirmDialog(pos:Int){
        CommonTipDialog(
            tipText = "确定要进行该设置操作？",
            operationCallback = object :DialogOperationCallback(){
                override fun onClickPositiveBtn() {
                    when(pos){
                        0 -> {
                            mViewModel.setValue(
                                when(wellBean?.type){
                                    "4" -> wellBean?.pid ?: ""
                                    "3" -> wellBean?.id ?: ""
                                    else -> ""
                                },
                                paramOneBean?:return,
                                etValueOne?.text.toString()
                            )
                        }
                        1 -> {
                            mViewModel.setValue(
                                when(wellBean?.type){
                                    "4" -> wellBean?.pid ?: ""
                                    "3" -> wellBean?.id ?: ""
                                    else -> ""
                                },
                                paramTwoBean?:return,
                                etValueTwo?.text.toString()
                            )
                        }
                        2 -> {
                            mViewModel.setValue(
                                when(wellBean?.type){
                                    "4" -> wellBean?.pid ?: ""
                                    "3" -> wellBean?.id ?: ""
                                    else -> ""
                                },
                                paramThreeBean?:return,
                                etValueThree?.text.toString()
                            )
                        }
                        3 -> {
                            mViewModel.setValue(
                                when(wellBean?.type){
                                    "4" -> wellBean?.pid ?: ""
                                    "3" -> wellBean?.id ?: ""
                                    else -> ""
                                },
                                paramFourBean?:return,
                                etNongduOne?.text.toString()
                            )
                        }
                        4 -> {
                            mViewModel.setValue(
                                when(wellBean?.type){
                                    "4" -> wellBean?.pid ?: ""
                                    "3" -> wellBean?.id ?: ""
                                    else -> ""
                                },
                                paramFiveBean?:return,
                                etNongduTwo?.text.toString()
                            )
                        }
                        5 -> {
                            // For the switch, only the part of the stored syncValue before the
                            // first comma is kept, and the new state is appended. For example, a
                            // syncValue of "A,0" with the switch now checked sends "A,1".
                            val syncValue = paramSixBean?.syncValue?.split(",")?.get(0)
                            // This is the only setValue call that passes the extra argument 5, and
                            // onError checks for "5" when deciding to flip the switch back.
                            mViewModel.setValue(
                                when(wellBean?.type){
                                    "4" -> wellBean?.pid ?: ""
                                    "3" -> wellBean?.id ?: ""
                                    else -> ""
                                },
                                paramSixBean?:return,
                                if(scStartStop.isChecked) "$syncValue,1" else "$syncValue,0",
                                5
                            )
                        }
                    }
                }

                // By the time the dialog is shown, the switch has already toggled, so cancelling
                // the switch action flips it back to match the stored state. Cancelling for the
                // other controls changes nothing.
                override fun onClickNegativeBtn() {
                    if (pos == 5){
                        val startStopChecked = scStartStop.isChecked
                        scStartStop.isChecked = !startStopChecked
                    }
                }
            }
        ).show(childFragmentManager,false)
    }

    override fun observe() {
        mViewModel.apply {

            // controlPermission runs before setOperation, so rows that the permissions made
            // visible are hidden again when their parameter has no syncValue.
            controlParamList.observe(this@ControlSubFragment,{
                controlPermission()
                setOperation(it)
            })

            // Only true values act on the loading indicators, and false values are ignored.
            showLoadingTag.observe(this@ControlSubFragment,{
                if (it){
                    showLoading("正在设值...",true)
                }
            })

            hideLoadingTag.observe(this@ControlSubFragment,{
                if (it){
                    hideLoading()
                }
            })

        }
    }

    // Parameters are chosen by the first matching paramCode. Type "3" fills beans two to six and
    // type "4" fills only bean one. A parameter that is missing, or has a null syncValue, hides
    // its row; otherwise its input is pre-filled with the syncValue.
    private fun setOperation(arrayList: ArrayList<ControlParamBean>){
        when(wellBean?.type ?: ""){
            "3" -> {
                paramTwoBean = arrayList.firstOrNull { it.paramCode == "F0F6" }
                if(paramTwoBean?.syncValue == null){
                    llTwo?.visibility = View.GONE
                }else{
                    llTwo?.visibility = View.VISIBLE
                    etValueTwo?.text = Editable.Factory.getInstance().newEditable(paramTwoBean?.syncValue?:"")
                }

                paramThreeBean = arrayList.firstOrNull { it.paramCode == "F0F8" }
                if(paramThreeBean?.syncValue == null){
                    llThree?.visibility = View.GONE
                }else{
                    llThree?.visibility = View.VISIBLE
                    etValueThree?.text = Editable.Factory.getInstance().newEditable(paramThreeBean?.syncValue?:"")
                }

                paramFourBean = arrayList.firstOrNull { it.paramCode == "F049" }
                if(paramFourBean?.syncValue == null){
                    llNongduOne?.visibility = View.GONE
                }else{
                    llNongduOne?.visibility = View.VISIBLE
                    etNongduOne?.text = Editable.Factory.getInstance().newEditable(paramFourBean?.syncValue?:"")
                }

                paramFiveBean = arrayList.firstOrNull { it.paramCode == "F055" }
                if(paramFiveBean?.syncValue == null){
                    llNongduTwo?.visibility = View.GONE
                }else{
                    llNongduTwo?.visibility = View.VISIBLE
                    etNongduTwo?.text = Editable.Factory.getInstance().newEditable(paramFiveBean?.syncValue?:"")
                }

                paramSixBean = arrayList.firstOrNull { it.paramCode == "F040" }
                if(paramSixBean?.syncValue == null){
                    rlStartStop?.visibility = View.GONE
                }else{
                    rlStartStop?.visibility = View.VISIBLE
                    try {
                        // The switch state comes from the second comma-separated part: "1" checks
                        // it, "0" unchecks it, and any other value leaves it unchanged. A
                        // syncValue with no comma makes get(1) throw, and the catch below absorbs
                        // the exception.
                        when(paramSixBean?.syncValue?.split(",")?.get(1) ?:""){
                            "1" -> scStartStop?.isChecked = true
                            "0" -> scStartStop?.isChecked = false
                        }
                    }catch (e:Exception){
                        // sync value without a second part leaves the switch as it is
                    }
                }
            }
            "4" -> {
                paramOneBean = arrayList.firstOrNull { it.paramCode == "F0F4" }
                if(paramOneBean?.syncValue == null){
                    llOne?.visibility = View.GONE
                }else{
                    llOne?.visibility = View.VISIBLE
                    etValueOne?.text = Editable.Factory.getInstance().newEditable(paramOneBean?.syncValue?:"")
                }
            }
        }
    }

    /**
     * 权限控制
     */
    private fun controlPermission() {
        // The permission strings are checked for each node type. Type "3" needs the list
        // permission to show the station panel and switch row, and the setPointvalue permission to
        // show the Nongdu rows. Type "4" needs the list permission to show the well panel.
        val btnPermission = UserInfoStore.getPermission()
        // With no node type, the method returns without changing any visibility.
        when (wellBean?.type ?: return) {
            "3" -> {
                if (btnPermission.contains("monitor:config:stationparamconf:list")) {
                    llStationControl?.visibility = View.VISIBLE
                    rlStartStop?.visibility = View.VISIBLE
                }
                if (btnPermission.contains("monitor:config:stationparamconf:setPointvalue")) {
                    llStationControl?.visibility = View.VISIBLE
                    llNongdu?.visibility = View.VISIBLE
                    llNongduOne?.visibility = View.VISIBLE
                    llNongduTwo?.visibility = View.VISIBLE
                }
            }
            "4" -> {
                if (btnPermission.contains("monitor:config:stationparamconf:list")) {
                    llWellControl?.visibility = View.VISIBLE
                }
            }

        }
    }

    // Only SET_VALUE_SUCCESS is handled here, with a centered success toast; any other state is
    // ignored.
    override fun onSuccess(successState: Int, successMsg: String) {
        when(successState){
            ControlSubViewModel.SET_VALUE_SUCCESS -> {
                "设值成功".toastSuccessMiddle()
            }
        }
    }

    // When a set fails with the message "5", the switch is flipped back to undo the toggle that
    // started the failed request. Failures with other messages leave the views as they are.
    override fun onError(errorState: Int, errorMsg: String) {
        when(errorState){
            ControlSubViewModel.SET_VALUE_FAILED -> {
                when(errorMsg){
                    "5" -> {
                        val startStopChecked = scStartStop.isChecked
                        scStartStop.isChecked = !startStopChecked
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
