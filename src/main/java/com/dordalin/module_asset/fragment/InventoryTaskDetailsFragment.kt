/*
 * Shows the read-only details of one inventory task passed in the arguments bundle and lists its
 * attached files. The text fields are filled straight from the task, and the file list comes from
 * parsing the task's upFiles JSON. Tapping a file opens a local copy if one exists; otherwise the
 * view model downloads it. The downloaded path then comes back through localFilePath and is opened
 * the same way.
 */
package com.dordalin.module_asset.fragment

import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordalin.module_asset.R
import com.dordalin.module_asset.bean.InventoryTaskBean
import com.dordalin.module_asset.vm.InventoryDetailsViewModel
import com.dordalin.module_library.adapter.FileDisplayAdapter
import com.dordalin.module_library.bean.ServerFileBean
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_utils.util.DocFileUtils
import com.drarerix.lib_utils.util.FileUtils
import com.drarerix.lib_utils.util.GsonUtils
import com.drarerix.lib_utils.util.StringUtils

class InventoryTaskDetailsFragment : BaseVMFragment<InventoryDetailsViewModel>() {

    companion object {
        const val INVENTORY_BEAN = "inventory_bean"

        @JvmStatic
        fun newInstance(bean: InventoryTaskBean) =
            InventoryTaskDetailsFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(INVENTORY_BEAN, bean)
                }
            }
    }

    private var bean: InventoryTaskBean? = null
    private var fileAdapter: FileDisplayAdapter? = null

    override fun getLayoutResId(): Int = R.layout.u_inventory_task_details_fragment
    override fun initEvents() {
        // The bean is read once here; if it is missing, every text field is set to null and the
        // file list stays empty.
        bean = arguments?.getSerializable(INVENTORY_BEAN) as? InventoryTaskBean
        view?.findViewById<TextView>(R.id.tvTaskName)?.text = bean?.taskName
        view?.findViewById<TextView>(R.id.tvTaskCode)?.text = bean?.taskCode
        view?.findViewById<TextView>(R.id.tvPlanStartTime)?.text = bean?.planStartTime
        view?.findViewById<TextView>(R.id.tvPlanEndTime)?.text = bean?.planEndTime
        view?.findViewById<TextView>(R.id.tvUserConfigCheckName)?.text = bean?.userConfigCheckName
        view?.findViewById<TextView>(R.id.tvRemark)?.text = bean?.remark

        view?.findViewById<RecyclerView>(R.id.recyclerViewFile)?.apply {
            layoutManager = LinearLayoutManager(mContext)
            val adapter = FileDisplayAdapter(arrayListOf())
            adapter.setOnItemClickListener { baseQuickAdapter, _, i ->
                val item = baseQuickAdapter.data[i] as ServerFileBean
                // A local copy is used only if its path is non-empty, the file exists and its
                // length is above zero; a zero-byte file is downloaded again.
                if (!StringUtils.isEmpty(item.localPath)) {
                    if(FileUtils.isFileExists(item.localPath) && FileUtils.getLength(item.localPath)>0)
                        openFile(item.localPath!!)
                    else mViewModel.downloadFile( item)
                }else mViewModel.downloadFile( item)
            }
            fileAdapter = adapter
            setAdapter(adapter)
        }
        try {
            // A null upFiles becomes an empty JSON array, which parses to an empty list.
            val upFiles = bean?.upFiles?:"[]"
            val fileList = GsonUtils.fromJson<List<ServerFileBean>>(upFiles, GsonUtils.getListType(ServerFileBean::class.java))
            // Any parse exception is swallowed before the clear runs, so malformed JSON leaves the
            // newly created adapter empty.
            fileAdapter?.data?.clear()
            fileAdapter?.addData(fileList)
        }catch (e :Exception){}
    }

    override fun observe() {
        mViewModel.apply {
            // Each path emitted after a download is opened at once, so a value already held when
            // observing starts is opened too.
            localFilePath.observe(this@InventoryTaskDetailsFragment, Observer {
                openFile(it)
            })
        }
    }

    /**
     * Does nothing when the fragment has no context.
     */
    private fun openFile(filePath: String) {
        mContext?.let { DocFileUtils.openDocFile(it,filePath) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun viewModelClass(): Class<InventoryDetailsViewModel> = InventoryDetailsViewModel::class.java

}
