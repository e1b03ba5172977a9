/*
 * Declares a repository class that has no members.
 */
package com.dordalin.module_monitor.rep

class CommonDeviceRepository {
}
