/*
 * Declares an empty class, so its instances carry no data.
 */
package com.dordalin.module_asset.bean

class StateChangeBean
