/*
 * Process-wide well lists shared across screens; EventFragment picks its default well from
 * wellList.
 */
package com.dordalin.module_light.constants

import com.dordalin.module_light.bean.WellBean

object LightConstants {

    val wellList: ArrayList<WellBean> = arrayListOf()

    /**
     * 已选择展开的节点
     */
    val nodeList: ArrayList<WellBean> = arrayListOf()

}
