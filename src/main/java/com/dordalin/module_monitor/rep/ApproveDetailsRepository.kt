/*
 * Declares an empty repository class that holds no state and sends no requests.
 */
package com.dordalin.module_monitor.rep

class ApproveDetailsRepository {
}
