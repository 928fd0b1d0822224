// Stand-in for roughike's BottomBar library (com.roughike.bottombar), which is not served here.
// A plain stand-in.
package com.roughike.bottombar;

public interface OnTabSelectListener {
    void onTabSelected(int tabId);
}
