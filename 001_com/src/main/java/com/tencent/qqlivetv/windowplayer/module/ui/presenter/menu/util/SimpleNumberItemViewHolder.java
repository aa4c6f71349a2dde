/*
 * Creates menu item holders whose view is a pooled HiveView bound to a new
 * SimpleNumberItemComponent, and exposes that component for binding. create stores the holder as
 * the view's tag so that from can recover it later from the view alone; from returns null for a
 * view tagged with anything else.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util;

import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.ModelRecycleUtils;

import com.tencent.qqlivetv.tvplayer.module.menu.util.DefaultViewHolder;
public class SimpleNumberItemViewHolder extends DefaultViewHolder {
    private final HiveView hiveView;
    public final SimpleNumberItemComponent component;

    /**
     * parent is not used, because the view comes from the HiveView pool.
     */
    private SimpleNumberItemViewHolder(ViewGroup parent) {
        super(createItemView());
        hiveView = (HiveView) itemView;
        // The cast holds because createItemView bound a SimpleNumberItemComponent to this view.
        component = (SimpleNumberItemComponent) hiveView.getComponent();
    }

    public static SimpleNumberItemViewHolder create(ViewGroup parent) {
        final SimpleNumberItemViewHolder holder = new SimpleNumberItemViewHolder(parent);
        // Without this tag, from could not find the holder for the view.
        holder.itemView.setTag(holder);
        return holder;
    }

    public static SimpleNumberItemViewHolder from(View itemView) {
        if (itemView.getTag() instanceof SimpleNumberItemViewHolder) {
            return (SimpleNumberItemViewHolder) itemView.getTag();
        }
        return null;
    }

    private static View createItemView() {
        final SimpleNumberItemComponent component = new SimpleNumberItemComponent();
        final HiveView hiveView = ModelRecycleUtils.obtainHiveView();
        hiveView.bind(component, null);
        return hiveView;
    }
}
