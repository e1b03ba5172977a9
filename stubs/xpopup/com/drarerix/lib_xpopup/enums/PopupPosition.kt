// Stands in for XPopup's PopupPosition enum: which side of its anchor an attached popup opens on
package com.drarerix.lib_xpopup.enums

/**
 * Only Top and Bottom exist here. XPopup's PopupPosition also has Left and Right.
 */
enum class PopupPosition { Top, Bottom }
