/*
 * Holds one certificate row with every field nullable, as parsed from the response; the alarm flag
 * is private and exposed only through isAlarm(), which returns the raw string, not a Boolean.
 */
package com.dordalin.module_monitor.bean

/** One safety certificate row of project/securityTypeCertificate/securityTypeCertificateAnalysis. */
class SecurityCertificateUserDataBean {
    var projectName: String? = null
    var securityName: String? = null
    var userName: String? = null
    var certificateName: String? = null
    var certificateNum: String? = null
    var evidenceDate: String? = null
    var reviewDate: String? = null
    var expirationDate: String? = null
    /** JSON array text of the certificate's files (ServerFileBean). */
    var fileIds: String? = null
    /** "1" when the certificate is flagged for expiry. */
    private var isAlarm: String? = null
    fun isAlarm() = isAlarm
}
