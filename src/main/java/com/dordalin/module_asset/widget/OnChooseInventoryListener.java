/*
 * Receives the popup's choice: true for the tvMine item, false for tvAll.
 */
package com.dordalin.module_asset.widget;

public interface OnChooseInventoryListener {
    void onChooseInventory(boolean isMine);
}
