// Stand-in for MagicIndicator's IPagerTitleView: a tab title told when its page is picked, left or entered.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** The title's page is moving out; leavePercent runs from 0 (still shown) to 1 (gone). */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /** The title's page is moving in; enterPercent runs from 0 (not shown) to 1 (shown). */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
