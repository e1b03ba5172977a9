/*
 * Fills shared dictionary lists on MonitorChatConstants, choosing the list by the dictionary type
 * string. Each recognized type maps to one list, and the repository is queried only while that
 * list is empty. Once filled, later calls for the same type return without querying. Because the
 * lists live on MonitorChatConstants rather than on the view model, their contents outlast this
 * call.
 */
package com.dordalin.module_monitor.vm

import com.dordalin.module_monitor.constants.MonitorChatConstants

suspend fun ChattingViewModel.queryDict(dictType: String) {
    // Any dictType not listed here falls through with no query and no change to any list.
    when (dictType) {
        "sys_0700" -> {
            // The empty check makes each list a load-once cache, so a caller needing fresh data
            // must clear the list first.
            if (MonitorChatConstants.techList.isEmpty()) {
                val response = rep.queryDict(dictType)
                // An empty response is dropped, so the list stays empty and the next call for this
                // type queries again.
                if (response.isNotEmpty()) {
                    // Clearing before addAll matters if another caller filled the list while this
                    // query was suspended; the list then holds one copy of the response, not two.
                    MonitorChatConstants.techList.clear()
                    MonitorChatConstants.techList.addAll(response)
                }
            }
        }
        "sys_0800" -> {
            if (MonitorChatConstants.deviceList.isEmpty()) {
                val response = rep.queryDict(dictType)
                if (response.isNotEmpty()) {
                    MonitorChatConstants.deviceList.clear()
                    MonitorChatConstants.deviceList.addAll(response)
                }
            }
        }
        "production_ins_type" -> {
            if (MonitorChatConstants.orderTypeList.isEmpty()) {
                val response = rep.queryDict(dictType)
                if (response.isNotEmpty()) {
                    MonitorChatConstants.orderTypeList.clear()
                    MonitorChatConstants.orderTypeList.addAll(response)
                }
            }
        }
        "production_dept_type" -> {
            if (MonitorChatConstants.deptOrderTypeList.isEmpty()) {
                val response = rep.queryDict(dictType)
                if (response.isNotEmpty()) {
                    MonitorChatConstants.deptOrderTypeList.clear()
                    MonitorChatConstants.deptOrderTypeList.addAll(response)
                }
            }
        }
        "production_ins_importance" -> {
            if (MonitorChatConstants.importanceList.isEmpty()) {
                val response = rep.queryDict(dictType)
                if (response.isNotEmpty()) {
                    MonitorChatConstants.importanceList.clear()
                    MonitorChatConstants.importanceList.addAll(response)
                }
            }
        }
        "production_dept_importance" -> {
            if (MonitorChatConstants.deptImportanceList.isEmpty()) {
                val response = rep.queryDict(dictType)
                if (response.isNotEmpty()) {
                    MonitorChatConstants.deptImportanceList.clear()
                    MonitorChatConstants.deptImportanceList.addAll(response)
                }
            }
        }
        "production_project" -> {
            if (MonitorChatConstants.proList.isEmpty()) {
                val response = rep.queryDict(dictType)
                if (response.isNotEmpty()) {
                    MonitorChatConstants.proList.clear()
                    MonitorChatConstants.proList.addAll(response)
                }
            }
        }
    }
}
