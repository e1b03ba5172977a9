/*
 * Used by uploadFile's toParser call, so the awaited result is a ServerFileBean.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.net.DataResponseParser

class UploadFileDataParser : DataResponseParser<ServerFileBean>()
