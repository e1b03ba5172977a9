/*
 * Declares an empty JCommonService subclass for the push SDK's service.
 */
package com.drarerix.lib_push

import cn.jpush.android.service.JCommonService

class JPushService: JCommonService()
