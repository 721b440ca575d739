/*
 * Keeps one of several menu views selected: a click on menuList item i stores i, shows the i-th
 * highlight view, hides the others and notifies the listener. The two lists are matched by index,
 * and item 0 starts selected.
 */
package com.priratra.globallibs.ui.controller;

import android.view.View;

import com.priratra.globallibs.listener.IExecListener;

import java.util.List;

/**
 * Menu 选中器
 */
public class MenuSelector {
    int currentSelected = 0;
    List<View> menuList;
    List<View> menuHighList; // 与menuList对应的
    IExecListener<Integer> selecListener;

    /**
     * The first selection is applied in init, before setOnSelected can run, so a listener set
     * afterwards only hears of later clicks.
     */
    public MenuSelector(List<View> btns, List<View> hiView) {
        menuList = btns;
        menuHighList = hiView;
        init();
    }

    /**
     * Drops both list references; the click listeners already set on the menu views stay in place.
     */
    public void dispose() {
        menuList = null;
        menuHighList = null;
    }

    void init() {
        for (int i = 0; i < menuList.size(); i++) {
            int index = i;
            menuList.get(i).setOnClickListener(v -> {
                    currentSelected = index;
                    updateSelected();
            });
        }
        updateSelected();
    }

    public void setOnSelected(IExecListener<Integer> notify){
        selecListener = notify;
    }

    void updateSelected() {
        for (int i = 0; i < menuHighList.size(); i++) {
            menuHighList.get(i).setVisibility(i == currentSelected ? View.VISIBLE : View.INVISIBLE);
        }
        if (selecListener != null) {
            selecListener.onSuccess(currentSelected);
        }
    }
}
