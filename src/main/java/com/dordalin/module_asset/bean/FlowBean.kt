/*
 * Serializable holder that wraps a list of history process node beans.
 */
package com.dordalin.module_asset.bean

import java.io.Serializable

class FlowBean(var historyProcNodeList:ArrayList<HistoryProcNodeBean>):Serializable

{

}
