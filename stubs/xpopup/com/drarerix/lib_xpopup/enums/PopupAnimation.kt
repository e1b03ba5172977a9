// Stands in for XPopup's PopupAnimation enum (the popup shows without animation here)
package com.drarerix.lib_xpopup.enums

/**
 * Only ScaleAlphaFromCenter exists here. XPopup's PopupAnimation lists many more animation styles.
 */
enum class PopupAnimation { ScaleAlphaFromCenter }
