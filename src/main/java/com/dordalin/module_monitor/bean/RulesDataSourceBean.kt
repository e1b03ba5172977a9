/*
 * Serializable pair of a source name and id, both non-null.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable

class RulesDataSourceBean(var sourceName: String, var sourceId: String) : Serializable
//规则设置-数据源
