/*
 * Fetches paged security-certificate analysis rows from the server and downloads attachment files
 * into the app's download folder. Both functions suspend until RxHttp finishes.
 */
package com.dordalin.module_monitor.action_ana.security_certificate

import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_monitor.bean.SecurityCertificateUserDataBean
import rxhttp.RxHttp
import rxhttp.await
import rxhttp.toDownload
import rxhttp.toParser
import java.io.File

class SecurityCertificateUserDataRepository {
	/**
	 * Returns the local path of the downloaded file; a rejected file name throws before any
	 * request is made.
	 */
	suspend fun downloadFile(bean: ServerFileBean): String {
		return RxHttp.get(bean.url)
			.toDownload(downloadPathFor(bean.fileName))
			.await()
	}

	/**
	 * Compares canonical paths so a name containing ".." or separators cannot resolve outside the
	 * download folder or to the folder itself; require throws IllegalArgumentException when it
	 * does.
	 */
	private fun downloadPathFor(fileName: String?): String {
		val path = AppConstants.FILE_DOWNLOAD_PATH + fileName
		val basePath = File(AppConstants.FILE_DOWNLOAD_PATH).canonicalPath
		val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
		val targetPath = File(path).canonicalPath
		require(targetPath.startsWith(prefix) && targetPath.length > prefix.length) { "Invalid file name: $fileName" }
		return path
	}

	/**
	 * Sends the same value as both page and pageNum, with a fixed pageSize of 20 that the fragment
	 * uses to detect the last page.
	 */
	suspend fun requestData(deptId: String, qoType: String, userId: String, pageNum: Int): ArrayList<SecurityCertificateUserDataBean> {
		return RxHttp.get("${HttpConstants.base_url}project/securityTypeCertificate/securityTypeCertificateAnalysis") //接口地址
			.add("deptId", deptId)
			.add("qoType", qoType)
			.add("userId", userId)
			.add("page", pageNum)
			.add("pageNum", pageNum)
			.add("pageSize", 20)
			.toParser(object : RowResponseParser<ArrayList<SecurityCertificateUserDataBean>>() {
			})
			.await()
	}
}
