/*
 * Binds ComponentViewHolders for a DelegateAdapter row. On bind, the value returned by
 * bindItemReturnId is stored as the holder's view position, and only the value 1 triggers styling.
 * The view model is then bound and registered with the lifecycle delegate, and recycling removes
 * it again. The title, UI type and style strings are kept here so that the view model can be
 * styled directly when binding runs off the main thread.
 */
package com.lanvenex.video.widget;

import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.utils.MainThreadChecker;

import app.ui.DelegateAdapter;

import ui.adapter.AdapterHelper;
import ui.adapter.RecyclerAdapterApi;

public abstract class BaseRowAdapter<Data> extends DelegateAdapter<Data, Data> implements RecyclerAdapterApi<Data, ComponentViewHolder> {
    /**
     * Title, UI type, page style and module style that applyStyle hands to onSetupView off the
     * main thread; setStyle fills them once, and setStyleInfo always overwrites them.
     */
    private String title = null;
    private UiType uiType = null;
    private String moduleStyle = null;
    private String pageStyle = null;

    private void applyStyle(ComponentViewHolder holder) {
        // on the main thread the helper styles the view model, otherwise the stored style is set directly
        if (MainThreadChecker.isMainThread()) {
            getLifecycleDelegate().syncPageInfo(holder.getViewModel());
        } else {
            holder.getViewModel().onSetupView(title, uiType, pageStyle, moduleStyle);
        }
    }

    /**
     * The super call runs every time, but the fields are stored only while title or uiType is
     * still null. For example, setStyle("A", t, p, m) followed by setStyle("B", t, p, m) keeps
     * "A".
     */
    public void setStyle(String title, UiType uiType, String pageStyle, String moduleStyle) {
        super.applyStyle(title, uiType, pageStyle, moduleStyle);
        if (this.title == null || this.uiType == null) {
            this.title = title;
            this.uiType = uiType;
            this.pageStyle = pageStyle;
            this.moduleStyle = moduleStyle;
        }
    }

    @Override
    public void onBindViewHolder(ComponentViewHolder holder, int adapterPosition, Data item) {
        // The returned id becomes the holder's view position and is read back at once; only 1
        // leads to applyStyle.
        holder.setViewPosition(bindItemReturnId(adapterPosition, item, holder.getViewModel()));
        if (holder.getViewPosition() == 1) {
            applyStyle(holder);
        }
        // Styling comes before bind, and the model is then registered with the lifecycle delegate,
        // which onViewRecycled asks to remove it.
        holder.getViewModel().bind();
        getLifecycleDelegate().addViewModel(holder.getViewModel());
    }

    @Override
    public void onViewRecycled(ComponentViewHolder holder) {
        // When the helper does not take the view model, the view model unbinds itself
        // asynchronously.
        if (!getLifecycleDelegate().removeViewModel(holder.getViewModel())) {
            holder.getViewModel().performAsyncUnbind();
        }
    }

    /**
     * Overwrites all four values unconditionally, nulls included; a null title or uiType lets the
     * next setStyle store its values again.
     */
    public void setStyleInfo(String title, UiType uiType, String pageStyle, String moduleStyle) {
        this.title = title;
        this.uiType = uiType;
        this.pageStyle = pageStyle;
        this.moduleStyle = moduleStyle;
    }

    @Override
    public void onAttachedToRecycler() {
        // Attaching drops every view model that earlier binds registered with the lifecycle
        // delegate.
        getLifecycleDelegate().clear();
    }

    @Override
    public boolean hasStableIds2() {
        return hasStableIds();
    }

    @Override
    public void releasePlugins() {
        AdapterHelper.releasePluginsOf(this);
    }

    @Override
    public long getItemId(int pos, Data i) {
        // Every position gets -1, whatever the item.
        return -1;
    }
}
