package com.dordalin.module_light.vm

import com.chad.library.adapter.base.entity.node.BaseNode
import com.dordalin.module_light.constants.LightConstants
import com.dordalin.module_light.rep.QueryRepository
import com.drarerix.lib_base.base.BaseViewModel

class QueryViewModel : BaseViewModel() {
    companion object {
        const val QUERY_WELL_LIST_SUCCESS = 0
    }

    private val queryRep by lazy { QueryRepository() }

    fun listCurWells() {
        launch(isShowLoading = false, block = {
            val bean = queryRep.listCurWells()
            if (bean.results.isNotEmpty()) {
                // The list is cleared and refilled only when results are non-empty, so an empty
                // response keeps the previous wells; success is posted either way, and the screen
                // shows its empty view when there are no wells.
                LightConstants.wellList.clear()
                LightConstants.wellList.addAll(bean.results)
            }
            postSuccessValue(QUERY_WELL_LIST_SUCCESS)
        }, isShowErrorToast = false)
    }

    // Builds the node tree: type "2" entries become expanded parents holding their type "3" children
    fun listCurWellsSub() {
        launch(isShowLoading = false, block = {
            val bean = queryRep.listCurWells()
            if (bean.results.isNotEmpty()) {
                val list = bean.results.filter { it.type == "2" }
                list.forEach {
                    it.isExpanded = true
                    // Children are matched by pid against the parent id, so type "3" entries whose
                    // pid matches no type "2" entry never enter the tree.
                    it.childNode = bean.results.filter { item -> it.id == item.pid && item.type == "3" } as MutableList<BaseNode>
                }
                LightConstants.nodeList.clear()
                LightConstants.nodeList.addAll(list)
            }
        }, isShowErrorToast = false)
    }
}
