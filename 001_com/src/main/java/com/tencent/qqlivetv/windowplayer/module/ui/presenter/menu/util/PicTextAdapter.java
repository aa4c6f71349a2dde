/*
 * Base adapter for picture-and-text rows that keeps its own callback registered with the parent
 * adapter and forwards each event to a separately stored user callback. Clicks are reported to the
 * event collector first. Focus changes also reach subclasses through onHolderFocusChanged together
 * with the view's holder. Subclasses supply view holder creation and binding.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.lanvenex.video.widget.TvRecyclerViewGroup;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.widget.RecyclerView;

import java.util.List;

public abstract class PicTextAdapter<Data> extends ArrayAdapter<Data, BasePicViewHolder> {
    public PicTextAdapter() {
        super();
        // Registers the internal callback with the base class directly. The overridden setCallback
        // below then only replaces the user callback, so the forwarding layer stays in place.
        super.setCallback(internalCallback);
    }

    /**
     * Walks up the parent chain until it finds a RecyclerView or TvRecyclerViewGroup and asks that
     * container for the holder. Returns null for a null view or one not inside either container.
     */
    public static RecyclerView.ViewHolder getViewHolder(View view) {
        if (view != null) {
            for (ViewParent parent = view.getParent(); (parent instanceof View) && parent != view; parent = parent.getParent()) {
                if (parent instanceof RecyclerView) return ((RecyclerView) parent).findContainingViewHolder(view);
                if (parent instanceof TvRecyclerViewGroup) return ((TvRecyclerViewGroup) parent).getChildViewHolder(view);
            }
        }
        return null;
    }

    private final DefaultAdapter.Callback internalCallback = new DefaultAdapter.Callback() {
        @Override
        public void onClick(View view) {
            EventCollector.getInstance().onViewClicked(view);
            if (userCallback != null) userCallback.onClick(view);
        }

        @Override
        public void onFocusChange(View view, boolean focused) {
            if (userCallback != null) userCallback.onFocusChange(view, focused);
            // The holder may be null when the view is not inside a supported container.
            onHolderFocusChanged(getViewHolder(view), focused);
        }

        @Override
        public boolean onHover(View view, MotionEvent event) {
            // Without a user callback, hover and key events are reported as not handled.
            return userCallback != null && userCallback.onHover(view, event);
        }

        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            return userCallback != null && userCallback.onKey(view, keyCode, event);
        }
    };

    /**
     * Empty hook for subclasses to restyle a holder when its item gains or loses focus.
     */
    protected void onHolderFocusChanged(RecyclerView.ViewHolder holder, boolean focused) {

    }

    @Override
    public void setCallback(DefaultAdapter.Callback callback) {
        this.userCallback = callback;
    }

    public DefaultAdapter.Callback userCallback;

    protected int displayMode = 0;

    /**
     * Rebinds all rows only when the mode actually changes.
     */
    public void setDisplayMode(int newMode) {
        if (displayMode != newMode) {
            displayMode = newMode;
            notifyDataSetChanged();
        }
    }

    @Override
    public abstract void onBindViewHolder(BasePicViewHolder basePicViewHolder, int position, List<Object> payloads);

    @Override
    public abstract BasePicViewHolder onCreateViewHolder(ViewGroup viewGroup, int i);
}
