/*
 * Backs the menu view, MenuView2 by default, with observable flags for visibility, highlight and
 * the selected tab name, plus a tab-order comparator. It turns visibility changes into onMenuShown
 * and onMenuHidden callbacks. It also forwards key and interaction events from the view to the
 * same callback, which MenuModule uses to drive its auto-hide timer.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.menu;

import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXBaseModule;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseModuleViewModel;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseView;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseViewModel;

import java.util.List;

import app.util4.TabIdComparator;

/**
 * View model of the menu; notifies its callback when the menu becomes visible or hidden.
 */
public class MenuViewModel extends VMTXBaseModuleViewModel {
    private TabIdComparator menuAdapter;
    private final ActionCallback callback;
    /**
     * Last visibility seen by setVisibility; starting at GONE means the first change to VISIBLE
     * reports shown.
     */
    private int visibility = View.GONE;
    private final ObservableBoolean menuVisible = new ObservableBoolean();
    private final ObservableBoolean highlighted = new ObservableBoolean();
    private final ObservableField<String> selectedTabName = new ObservableField<>();

    public interface ActionCallback {
        void onMenuHidden();

        void onMenuKeyEvent(int keycode);

        void onMenuShown();

        void onMenuUserInteraction();
    }

    public MenuViewModel(VMTXBaseModule<?, ?, ?> module, ActionCallback callback) {
        super(module);
        this.callback = callback;
    }

    public void setSelectedTabName(String menuId) {
        selectedTabName.set(menuId);
    }

    /**
     * The comparator is built from the first list, and later lists only change its order, so
     * getMenuAdapter keeps returning the same instance.
     */
    public void updateMenuAdapter(List<String> list) {
        if (menuAdapter == null) {
            menuAdapter = new TabIdComparator(list);
        } else {
            menuAdapter.setTabIdOrder(list);
        }
    }

    @Override
    public Class<? extends VMTXBaseView<? extends VMTXBaseViewModel>> getDefaultViewClass() {
        return MenuView2.class;
    }

    @Override
    protected void onVisibilityChanged(int visibility) {
        super.onVisibilityChanged(visibility);
        setVisibility(visibility);
    }

    /**
     * Fires callbacks only on transitions into or out of VISIBLE; INVISIBLE and GONE count alike.
     * Example: GONE to INVISIBLE fires nothing, INVISIBLE to VISIBLE fires onMenuShown, VISIBLE to
     * GONE fires onMenuHidden, and VISIBLE again after VISIBLE fires nothing.
     */
    private void setVisibility(int visibility) {
        final boolean previous = this.visibility == View.VISIBLE;
        this.visibility = visibility;
        final boolean now = visibility == View.VISIBLE;
        if (!previous && now) {
            callback.onMenuShown();
        } else if (previous && !now) {
            callback.onMenuHidden();
        }
    }

    public void dispatchMenuKeyEvent(int keycode) {
        callback.onMenuKeyEvent(keycode);
    }

    public void dispatchUserInteraction() {
        callback.onMenuUserInteraction();
    }

    /**
     * Set and cleared by MenuModule.hideMenu around a non-animated hide; the visibility field does
     * not depend on it.
     */
    void show() {
        menuVisible.set(true);
    }

    void hide() {
        menuVisible.set(false);
    }

    ObservableBoolean getMenuVisible() {
        return menuVisible;
    }

    void setHighlighted(boolean highlighted) {
        this.highlighted.set(highlighted);
    }

    ObservableBoolean getHighlighted() {
        return highlighted;
    }

    public ObservableField<String> getSelectedTabName() {
        return selectedTabName;
    }

    public TabIdComparator getMenuAdapter() {
        return menuAdapter;
    }
}
