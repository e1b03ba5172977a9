/*
 * Holds one oil card's company, code, charge amounts and balances, all as strings.
 */
package com.dordalin.module_asset.bean

class OilCardBean(
 var id: String,
 var oilCompany: String,
 var oilCode: String,
 var thisTimeChargeMoney: String,
 var sumChargeMoney: String,
 var oilBalance_act: String,
 var oilBalance: String
)
