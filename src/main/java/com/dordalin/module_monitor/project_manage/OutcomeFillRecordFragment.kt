/*
 * Shows one fill record's cost entries and attached files in a fragment built from a serialized
 * ProBean. The host calls setData with the entry list, which also switches the empty layout, and
 * setFiles with a JSON array of file beans, which are added to a second list. Tapping a file opens
 * it according to its type. A document that is not cached yet is downloaded through the view
 * model, and the observe callback opens it once localFilePath reports the saved path.
 */
package com.dordalin.module_monitor.project_manage

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.FileAdapter
import com.dordalin.module_monitor.adapter.OutcomeFillRecordAdapter
import com.dordalin.module_monitor.bean.OutcomeRecordBean
import com.dordalin.module_monitor.vm.OutcomeFillRecordViewModel
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_media.video.PlayUtils
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_utils.util.DocFileUtils
import com.drarerix.lib_utils.util.FileUtils
import com.drarerix.lib_utils.util.GsonUtils
import com.drarerix.lib_utils.util.LogUtils
import com.drarerix.lib_xpopup.DragPhotoViewUtils

class OutcomeFillRecordFragment : BaseVMFragment<OutcomeFillRecordViewModel>() {


    /**
     * Adapter for the cost entry rows, created in initEvents; while it is still null, setData
     * changes no rows.
     */
    private var mAdapter: OutcomeFillRecordAdapter? = null
    /**
     * Adapter for attachment rows; setFiles adds to its data instead of replacing it.
     */
    private var fileAdapter: FileAdapter? = null

    private var proBean: ProBean? = null

    companion object {

        private const val PRO_BEAN = "pro_bean"


        @JvmStatic
        fun newInstance(
            proBean: ProBean
        ): OutcomeFillRecordFragment {
            val fragment = OutcomeFillRecordFragment()
            val bundle = Bundle()
            // The bean is stored as a Serializable under PRO_BEAN; initEvents reads it back with a
            // safe cast, so a missing argument leaves proBean null.
            bundle.putSerializable(PRO_BEAN,proBean)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutResId() = R.layout.main_fragment_outcome_fill_record

    override fun initEvents() {
        proBean = arguments?.getSerializable(PRO_BEAN) as? ProBean
        // The empty layout wraps the entry list and starts in mode 0; setData later switches it
        // between the content view and the empty state.
        notNull(getView()?.findViewById<EmptyLayout>(R.id.emptyLayout)){
            mAdapter = OutcomeFillRecordAdapter(ArrayList())
            setAdapter(mAdapter)
            mode = 0
        }
        fileAdapter = FileAdapter(ArrayList()).apply {
            setOnItemClickListener { adapter, _, position ->
                val bean = adapter.data[position] as ServerFileBean
                // The type is decided from the URL in the order document, video, image; any other
                // type only shows a toast.
                if(FileUtils.isDocFile(bean.url)){
                    if (FileUtils.isDocFile(bean.url)) {
                        // A document is reused from the downloads folder when a file with the same
                        // name exists there with non-zero length; a zero-length file counts as not
                        // cached and is downloaded again.
                        val localPath = AppConstants.getLocalExternalDownloadsPath() + "/" + bean.fileName
                        LogUtils.e("local cache path = $localPath")
                        if (FileUtils.isFileExists(localPath) && FileUtils.getLength(localPath) > 0) {
                            // If the context is gone, the click ends without opening anything.
                            DocFileUtils.openDocFile(mContext ?: return@setOnItemClickListener, localPath)
                        } else {
                            // The download completes later; observe opens the file when
                            // localFilePath emits its path.
                            mViewModel.downloadDocFile(bean)
                        }
                    }
                }else if(FileUtils.isVideo(bean.url)){
                    // The video plays straight from the URL, with a bearer Authorization header
                    // built from the stored user token.
                    PlayUtils.playVideo(bean.url,childFragmentManager,"Authorization","Bearer ${UserInfoStore.token}")
                }else if(FileUtils.isImage(bean.url)){
                    DragPhotoViewUtils.showSingleDragPhotoView(mContext?: return@setOnItemClickListener,null,bean.url,null,null,false,0,0,0,true,null,0,0,null)
                }else{
                    "暂不支持打开此类型的文件".toastTipMiddle()
                }
            }
        }
        notNull(getView()?.findViewById<RecyclerView>(R.id.outcomeRecycler)){
            layoutManager = LinearLayoutManager(context)
            adapter = fileAdapter
        }
        setOnClickListener(R.id.tvManHourFill)
    }

    /**
     * The new list replaces earlier entries; a non-empty list shows the content view and an empty
     * list shows the empty state.
     */
    fun setData(l:ArrayList<OutcomeRecordBean>){
        mAdapter?.setNewData(l)
        if(l.isNotEmpty()){
            getView()?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
        }else{
            getView()?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showEmpty()
        }
    }

    /**
     * Parses a JSON array of ServerFileBean; a null parse result or an empty list adds nothing,
     * and repeated calls add to the files already shown.
     */
    fun setFiles(jsonFilesIds:String){
        val filesList = GsonUtils.fromJson<ArrayList<ServerFileBean>>(
            jsonFilesIds, GsonUtils.getListType(ServerFileBean::class.java)
        )
        filesList?.let {
            if(it.isNotEmpty()){
                fileAdapter?.addData(it)
            }
        }
    }

    override fun observe() {
        // Only paths that the utility recognises as documents are opened; other emitted paths are
        // ignored.
        mViewModel.localFilePath.observe(this) { localPath ->
            if (FileUtils.isDocFile(localPath)) {
                DocFileUtils.openDocFile(mContext ?: return@observe, localPath)
            }
        }
    }


    override fun viewModelClass(): Class<OutcomeFillRecordViewModel> =OutcomeFillRecordViewModel::class.java

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
