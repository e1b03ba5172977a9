/*
 * Declares an empty repository class with no members or network calls.
 */
package com.dordalin.module_monitor.rep

class AddDeviceRepository
