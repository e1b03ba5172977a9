/*
 * Declares an empty repository class; it holds no state and makes no requests.
 */
package com.dordalin.module_asset.rep

class MineRepository {}
