// Stand-in for AnimSideBar's ISideBarSelectCallBack: told which letter of the side bar is touched.
package com.allenliu.sidebar;

public interface ISideBarSelectCallBack {
    void onSelectStr(int index, String selectStr);
}
