/*
 * Chooses which media kinds the gallery in PicUtils.choose shows: both, images only, or videos
 * only.
 */
package com.drarerix.lib_pic.bean

enum class PicSelectorType {
    TYPE_IMAGE_VIDEO,
    TYPE_IMAGE,
    TYPE_VIDEO
}
