/*
 * Declares an empty repository class with no requests, state or members.
 */
package com.dordalin.module_monitor.rep

class FoodManageRepository {
}
