/*
 * Collects constant string keys for refresh signals covering car, to-do and approval lists,
 * devices, car records and maintenance lists, so each key is spelled in one place.
 */
package com.dordalin.module_asset.event

object AssetChannel {
    const val REFRESH_MY_CAR_APPROVAL = "refresh_my_car_approval"
    const val REFRESH_TO_DO_APPROVAL = "refresh_to_do_approval"
    const val REFRESH_DEVICE_LIST = "refresh_device_list"
    const val REFRESH_APPROVE_LIST = "refresh_approve_list"
    const val REFRESH_CAR_RECORD_LIST = "refresh_car_record_list"
    const val REFRESH_MAINTAIN_LIST = "refresh_maintain_list"
    const val REFRESH_MAINTAIN_EDIT_LIST = "refresh_maintain_edit_list"
}
