/*
 * One user entry in AnnBean.annunciateUsers, kept Serializable along with it.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable

class AnnUser(var userId: String, var userName: String, var perName: String) : Serializable
