package com.dordalin.module_asset.vm

/**
 * Description：资产我的
 *
 */
class AssetMineRepository {

}
