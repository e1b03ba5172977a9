/*
 * Declares an empty repository with no requests, state or members.
 */
package com.dordalin.module_monitor.rep

class TongjiRepository {


}
