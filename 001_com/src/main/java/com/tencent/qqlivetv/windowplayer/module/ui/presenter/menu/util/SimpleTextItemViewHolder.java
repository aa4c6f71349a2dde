/*
 * Creates menu item holders whose view is a pooled HiveView bound to a new
 * SimpleTextItemComponent, and exposes that component for the adapter to bind. create tags the
 * view with its holder, and from reads that tag back, returning null when the tag is not a
 * SimpleTextItemViewHolder. TextListAdapter uses both through createHolder and holderFromView.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util;

import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.widget.ModelRecycleUtils;

import com.tencent.qqlivetv.tvplayer.module.menu.util.DefaultViewHolder;
public class SimpleTextItemViewHolder extends DefaultViewHolder {
    private final HiveView hiveView;
    public final SimpleTextItemComponent component;

    private SimpleTextItemViewHolder(ViewGroup parent) {
        super(createItemView(parent));
        this.hiveView = (HiveView)this.itemView;
        // The cast holds because createItemView bound a SimpleTextItemComponent to this view.
        this.component = (SimpleTextItemComponent)this.hiveView.getComponent();
    }

    public static SimpleTextItemViewHolder create(ViewGroup parent) {
        SimpleTextItemViewHolder holder = new SimpleTextItemViewHolder(parent);
        holder.itemView.setTag(holder);
        return holder;
    }

    public static SimpleTextItemViewHolder from(View itemView) {
        return itemView.getTag() instanceof SimpleTextItemViewHolder? (SimpleTextItemViewHolder)itemView.getTag() : null;
    }

    /**
     * parent is passed in but not read, since the view comes from the HiveView pool.
     */
    private static View createItemView(ViewGroup parent) {
        SimpleTextItemComponent component = new SimpleTextItemComponent();
        HiveView hiveView = ModelRecycleUtils.obtainHiveView();
        // The component is bound with no lifecycle owner.
        hiveView.bind(component, (TVLifecycleOwner)null);
        return hiveView;
    }
}
