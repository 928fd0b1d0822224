// Stand-in for roughike's BottomBar library (com.roughike.bottombar), which is not served here.
// A plain stand-in: the tabs are the child views declared in the layout, their ids the tab ids.
package com.roughike.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class BottomBar extends LinearLayout {
    public int currentTabId;
    public OnTabSelectListener listener;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View tab) {
                    select(tab.getId(), true);
                }
            });
        }
        if (getChildCount() > 0) {
            select(getChildAt(0).getId(), false);
        }
    }

    /**
     * Sets the default (selected) tab.
     */
    public void setDefaultTab(int tabId) {
        select(tabId, false);
    }

    /**
     * Selects the tab at position and tells the listener.
     */
    public void selectTabAtPosition(int position, boolean animate) {
        select(getChildAt(position).getId(), true);
    }

    /**
     * The listener is told the current tab at once.
     */
    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
        listener.onTabSelected(currentTabId);
    }

    public void select(int tabId, boolean notify) {
        currentTabId = tabId;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(getChildAt(i).getId() == tabId);
        }
        if (notify && listener != null) {
            listener.onTabSelected(tabId);
        }
    }
}
