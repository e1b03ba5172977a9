/*
 * Shows two three-column grids of car shortcut buttons and opens an activity when one is tapped.
 * Two fixed ButtonItemBean lists fill two HomeAdapter instances that initEvents binds to
 * OutRecyclerView and InRecyclerView. It then attaches click listeners that pick the target screen
 * from the tapped bean. Each resume asks CarViewModel to run findToDo.
 */
package com.dordalin.module_asset.fragment

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordalin.module_asset.R
import com.dordalin.module_asset.activity.CarRecordEditActivity
import com.dordalin.module_asset.activity.CarRequestApprovalActivity
import com.dordalin.module_asset.activity.MyCarRecordActivity
import com.dordalin.module_asset.adapter.HomeAdapter
import com.dordalin.module_asset.bean.ButtonItemBean
import com.dordalin.module_asset.vm.CarViewModel
import com.drarerix.lib_base.base.BaseActivity
import com.drarerix.lib_base.base.BaseVMFragment

class CarFragment : BaseVMFragment<CarViewModel>(){

    /**
     * These stay null if initEvents finds no matching RecyclerView; every later use goes through
     * ?., so that grid then gets no data and no clicks.
     */
    private var outAdapter: HomeAdapter? = null
    private var inAdapter: HomeAdapter? = null

    /**
     * The jumpTypeStr values here must match the when branches of the outAdapter listener, which
     * compares labels rather than jumpType.
     */
    private val outList: ArrayList<ButtonItemBean> = arrayListOf<ButtonItemBean>().apply {
        add(ButtonItemBean().apply {
            imageResID = R.drawable.main_request_car
            jumpTypeStr = "现场用车"
            jumpType = 60
        })

        add(ButtonItemBean().apply {
            imageResID = R.drawable.main_car_record
            jumpTypeStr = "用车记录"
            jumpType = 70
        })
    }

    /**
     * Here the listener switches on jumpType, so 80 and 120 must match its branches while the
     * labels may change; the shared second label does not clash because each grid has its own
     * listener.
     */
    private val inList: ArrayList<ButtonItemBean> = arrayListOf<ButtonItemBean>().apply {

        add(ButtonItemBean().apply {
            imageResID = R.drawable.yongcheshenpi
            jumpTypeStr = "园区用车申请"
            jumpType = 80
        })

        add(ButtonItemBean().apply {
            imageResID = R.drawable.yongchejilu_yuanqu
            jumpTypeStr = "用车记录"
            jumpType = 120
        })
    }


    companion object {
        @JvmStatic
        fun newInstance(): CarFragment {
            return CarFragment()
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_car_fragment
    }

    override fun initEvents() {

        view?.findViewById<RecyclerView>(R.id.OutRecyclerView)?.let { recyclerView ->
            outAdapter = HomeAdapter(arrayListOf())
            // Three columns, so both buttons fit in one row with the third cell empty.
            recyclerView.layoutManager = GridLayoutManager(recyclerView.context,3)
            recyclerView.adapter = outAdapter
            outAdapter?.addData(outList)
        }

        view?.findViewById<RecyclerView>(R.id.InRecyclerView)?.let { recyclerView ->
            inAdapter = HomeAdapter(arrayListOf())

            recyclerView.layoutManager = GridLayoutManager(recyclerView.context,3)
            recyclerView.adapter = inAdapter
            inAdapter?.addData(inList)
        }


        // Set after both grids are bound so the adapters exist; a tap whose label matches no
        // branch does nothing.
        outAdapter?.setOnItemClickListener { adapter, _, position ->
            when((adapter.data[position] as ButtonItemBean).jumpTypeStr){
                "现场用车" -> {
                    (mContext as? BaseActivity)?.startActivity(CarRecordEditActivity::class.java)
                }
                "用车记录" -> {
                    (mContext as? BaseActivity)?.startActivity(MyCarRecordActivity::class.java)
                }
            }
        }

        inAdapter?.setOnItemClickListener { adapter, _, position ->
            when((adapter.data[position] as ButtonItemBean).jumpType){

                80 -> {
                    (activity as? BaseActivity)?.startActivity(CarRequestApprovalActivity::class.java)
                }

                120 -> {
                    (activity as? BaseActivity)?.startActivity(MyCarRecordActivity::class.java)
                }
            }
        }

    }

    override fun onSuccess(successState: Int, successMsg: String) {

    }

    override fun viewModelClass(): Class<CarViewModel> {
        return CarViewModel::class.java
    }

    override fun onResume() {
        super.onResume()

        // Called on every resume, not only on first display.
        mViewModel.findToDo()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
