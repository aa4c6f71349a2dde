/*
 * Base for status bar components built on TVBaseComponent. Its foreground and background setters
 * have empty bodies, so a drawable passed to them does nothing unless a subclass overrides them.
 */
package com.tencent.qqlivetv.arch.component.statusbar;

import android.graphics.drawable.Drawable;

import statusitem.BackgroundAware;
import statusitem.ForegroundAware;
import statusitem.StatusbarItem;
import statusitem.TextAware;

import com.lanvenex.video.ui.view.component.TVBaseComponent;

/**
 * 状态栏组件基类
 */
public abstract class AbstractStatusbarItemComponent extends TVBaseComponent implements ForegroundAware,
        BackgroundAware, TextAware, StatusbarItem {


    @Override
    public void setForeground(Drawable drawable) {
    }

    @Override
    public void setBackground(Drawable drawable) {
    }

}
