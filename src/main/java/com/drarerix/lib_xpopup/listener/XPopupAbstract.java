package com.drarerix.lib_xpopup.listener;

import com.drarerix.lib_xpopup.core.BasePopupView;

/**
 * The popup hooks a caller may take over. Declared in Java so an override may take the popup as
 * nullable or not: callers override onDismiss both ways.
 */
public abstract class XPopupAbstract {
    public void onCreated(BasePopupView popupView) {}

    public void onDismiss(BasePopupView popupView) {}
}
