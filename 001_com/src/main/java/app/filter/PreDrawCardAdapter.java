package app.filter;

import android.view.ViewTreeObserver;

import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;

import java.util.List;

import app.cursor.CursorItem;
import page.render.BindViewHolderCallback;
import app.ui.ModelRecycleAdapter;

public class PreDrawCardAdapter extends ModelRecycleAdapter<CursorItem> {
    public BindViewHolderCallback preDrawCallback;

    @Override
    protected Object mapItem(CursorItem cursorItem) {
        // Falls back to the base content when the item is null.
        return cursorItem != null ? cursorItem.getStruct() : super.mapItem(cursorItem);
    }

    @Override
    public int getItemViewType2(int i, CursorItem cursorItem) {
        // A null item maps to view type 0.
        if (cursorItem != null) {
            return cursorItem.getViewType();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(ComponentViewHolder componentViewHolder, int i, CursorItem cursorItem) {
        super.onBindViewHolder(componentViewHolder, i, cursorItem);
        // A null item has no item info to set, as in the null checks in the other overrides.
        if (cursorItem != null) {
            componentViewHolder.getViewModel().setItemInfo(cursorItem.itemInfo);
        }
    }

    public void setPreDrawCallback(BindViewHolderCallback bindViewHolderCallback) {
        this.preDrawCallback = bindViewHolderCallback;
    }

    @Override
    public void bindViewHolder(final ComponentViewHolder componentViewHolder, final int i, List<Object> list) {
        super.bindViewHolder(componentViewHolder, i, list);
        // Notify the callback once, right before the bound item is first drawn.
        componentViewHolder.itemView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                BindViewHolderCallback bindViewHolderCallback = PreDrawCardAdapter.this.preDrawCallback;
                // The listener is removed after its first pre-draw, whether or not a callback
                // is set. Returning true never cancels the draw.
                if (bindViewHolderCallback != null) {
                    bindViewHolderCallback.onBindViewHolder(i);
                }
                componentViewHolder.itemView.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }
}
