package com.dordalin.module_asset.activity

import android.view.View
import android.widget.RadioGroup
import android.widget.RelativeLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.dordalin.module_asset.R
import com.dordalin.module_asset.adapter.NewPartNameAdapter
import com.dordalin.module_asset.adapter.OldPartNameAdapter
import com.dordalin.module_asset.utils.ImageVideoOpenUtils
import com.dordalin.module_asset.vm.AssetOverhaulEditViewModel
import com.dordalin.module_library.adapter.FileDisplayAdapter
import com.dordalin.module_library.bean.ServerFileBean
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_pic.bean.PicSelectorType
import com.drarerix.lib_pic.utils.PicUtils
import java.util.ArrayList

// Click and selection handlers used when editing an asset overhaul: file removal, file opening,
// image and video picking, part list item removal, and the resolution state radio group.
class AssetOverhaulEditActivity : BaseVmActivity<AssetOverhaulEditViewModel>() {

    /**
     * Both adapters start null, so the part removal handlers do nothing until they are assigned.
     */
    private var oldPartAdapter: OldPartNameAdapter? = null
    private var newPartAdapter: NewPartNameAdapter? = null

    companion object {
        private fun removeImageFileClick(fileAdapter: FileDisplayAdapter, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            // Only the tvDeleteFile child removes the item; clicks on other children of the row
            // are ignored. position indexes the adapter's current list.
            if (view.id == R.id.tvDeleteFile) fileAdapter.remove(position)
        }
        private fun openImageFileClick(host: AssetOverhaulEditActivity, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            // Assumes every item in this adapter's data is a ServerFileBean; any other item type
            // throws ClassCastException here.
            ImageVideoOpenUtils.openFile(host, adapter.data[position] as ServerFileBean)
        }
        private fun pickImageForFirst(host: AssetOverhaulEditActivity, view: View) {
            // If host.activity is null, the picker never opens and the current selection is kept.
            host.activity?.let {
                // An empty selectList opens the picker with nothing preselected, which is why each
                // result replaces the whole list.
                PicUtils.choose(it, PicSelectorType.TYPE_IMAGE, selectList = ArrayList(),
                    listener = object : OnResultCallbackListener<LocalMedia> {
                        // Cancelling leaves the current files and list unchanged.
                        override fun onCancel() {}
                        override fun onResult(result: List<LocalMedia>?) {
                            // A null or empty result returns early, so the earlier selection and
                            // its list stay as they were.
                            result ?: return
                            if (result.isEmpty()) return
                            // A new pick replaces the earlier selection rather than adding to it,
                            // and the adapter is rebuilt from mImageFiles, so the list shows only
                            // the latest pick.
                            host.mImageFiles.clear()
                            host.mImageFiles.addAll(result)
                            host.firstProblemAdapter.clear()
                            host.firstProblemAdapter.setList(host.mImageFiles.map { RecordFileBean.createByLocalMedia(it) })
                        }
                    })
            }
        }
        private fun removeVideoFileClick(fileAdapter: FileDisplayAdapter, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            if (view.id == R.id.tvDeleteFile) fileAdapter.remove(position)
        }
        private fun openVideoFileClick(host: AssetOverhaulEditActivity, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            ImageVideoOpenUtils.openFile(host, adapter.data[position] as ServerFileBean)
        }
        private fun pickVideoForFirst(host: AssetOverhaulEditActivity, view: View) {
            host.activity?.let {
                PicUtils.choose(it, PicSelectorType.TYPE_VIDEO, selectList = ArrayList(),
                    listener = object : OnResultCallbackListener<LocalMedia> {
                        override fun onCancel() {}
                        override fun onResult(result: List<LocalMedia>?) {
                            result ?: return
                            if (result.isEmpty()) return
                            host.mVideoFiles.clear()
                            host.mVideoFiles.addAll(result)
                            // If firstProblemVideoAdapter is null, mVideoFiles still takes the new
                            // pick but nothing is shown until an adapter exists.
                            host.firstProblemVideoAdapter?.clear()
                            host.firstProblemVideoAdapter?.setList(host.mVideoFiles.map { RecordFileBean.createByLocalMedia(it) })
                        }
                    })
            }
        }
        private fun removeSecondImageFileClick(fileAdapter: FileDisplayAdapter, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            if (view.id == R.id.tvDeleteFile) fileAdapter.remove(position)
        }
        private fun openSecondImageFileClick(host: AssetOverhaulEditActivity, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            ImageVideoOpenUtils.openFile(host, adapter.data[position] as ServerFileBean)
        }
        private fun pickSecondImageFile(host: AssetOverhaulEditActivity, view: View) {
            host.activity?.let {
                PicUtils.choose(it, PicSelectorType.TYPE_IMAGE, selectList = ArrayList(),
                    listener = object : OnResultCallbackListener<LocalMedia> {
                        override fun onCancel() {}
                        override fun onResult(result: List<LocalMedia>?) {
                            result ?: return
                            if (result.isEmpty()) return
                            // Same replace-on-pick rule as the first image list, applied to
                            // mImageFiles2 and secondProblemAdapter.
                            host.mImageFiles2.clear()
                            host.mImageFiles2.addAll(result)
                            host.secondProblemAdapter.clear()
                            host.secondProblemAdapter.setList(host.mImageFiles2.map { RecordFileBean.createByLocalMedia(it) })
                        }
                    })
            }
        }
        private fun removeSecondVideoFileClick(fileAdapter: FileDisplayAdapter, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            if (view.id == R.id.tvDeleteFile) fileAdapter.remove(position)
        }
        private fun openSecondVideoFileClick(host: AssetOverhaulEditActivity, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            ImageVideoOpenUtils.openFile(host, adapter.data[position] as ServerFileBean)
        }
        private fun pickSecondVideoFile(host: AssetOverhaulEditActivity, view: View) {
            host.activity?.let {
                PicUtils.choose(it, PicSelectorType.TYPE_VIDEO, selectList = ArrayList(),
                    listener = object : OnResultCallbackListener<LocalMedia> {
                        override fun onCancel() {}
                        override fun onResult(result: List<LocalMedia>?) {
                            result ?: return
                            if (result.isEmpty()) return
                            // Same replace-on-pick rule as the first video list. A null
                            // secondProblemVideoAdapter leaves the list unshown.
                            host.mVideoFiles2.clear()
                            host.mVideoFiles2.addAll(result)
                            host.secondProblemVideoAdapter?.clear()
                            host.secondProblemVideoAdapter?.setList(host.mVideoFiles2.map { RecordFileBean.createByLocalMedia(it) })
                        }
                    })
            }
        }
        private fun removeOldPartClick(host: AssetOverhaulEditActivity, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            // Only tvDelete removes the row. Nothing happens while oldPartAdapter is unset.
            if (view.id == R.id.tvDelete) host.oldPartAdapter?.removeAt(position)
        }
        private fun removeNewPartClick(host: AssetOverhaulEditActivity, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            if (view.id == R.id.tvDelete) host.newPartAdapter?.removeAt(position)
        }
        private fun onRepairStateChanged(host: AssetOverhaulEditActivity, group: RadioGroup, checkedId: Int) {
            // Checking rbYiJieJue hides both rows. Any other id shows them, including -1, which
            // RadioGroup passes when the check is cleared.
            if (checkedId == R.id.rbYiJieJue) {
                host.findViewById<RelativeLayout>(R.id.rlFirstUser)?.visibility = View.GONE
                host.findViewById<RelativeLayout>(R.id.rlFirEndTime)?.visibility = View.GONE
            } else {
                host.findViewById<RelativeLayout>(R.id.rlFirstUser)?.visibility = View.VISIBLE
                host.findViewById<RelativeLayout>(R.id.rlFirEndTime)?.visibility = View.VISIBLE
            }
        }
    }
}
