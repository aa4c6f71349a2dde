package com.tencent.qqlivetv.rank;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.lanvenex.video.data.jce.RanklistPage.Ranklist;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.widget.RecyclerView;

import app.adapter.RecyclerItemEventListener;
import app.ui.BaseListAdapter;
import multisection.ranklist.RankListMenuItemPresenter;

/**
 * The rank page's menu: one rank-list menu entry per ranklist, showing its title. One entry at a
 * time is the selected one (state flag 1). While auto-select is enabled, the entry that gains
 * focus becomes the selected one. Item events go on to the item event listener.
 */
public class RankMenuAdapter extends BaseListAdapter<Ranklist> {

    private RecyclerItemEventListener itemEventListener;
    private boolean autoSelectEnabled;

    public RankMenuAdapter() {
        addListener(new MenuItemListener());
    }

    public void setItemEventListener(RecyclerItemEventListener listener) {
        itemEventListener = listener;
    }

    public void setAutoSelectEnabled(boolean enabled) {
        autoSelectEnabled = enabled;
    }

    public int getSelectedPosition() {
        return getRefreshPosition();
    }

    public void setMenuSelection(int position) {
        canHandleRefresh(position);
    }

    @Override
    public ComponentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RankListMenuItemPresenter presenter = new RankListMenuItemPresenter();
        presenter.onCreateView(parent);
        return new ComponentViewHolder(presenter);
    }

    @Override
    protected Object createItemData(int position, Ranklist ranklist) {
        LogoTextViewInfo info = new LogoTextViewInfo();
        info.mainText = ranklist.ranklist_title;
        return info;
    }

    private class MenuItemListener extends RecyclerItemEventListener {

        @Override
        public void onItemClick(RecyclerView.ViewHolder item) {
            if (itemEventListener != null) {
                itemEventListener.onItemClick(item);
            }
        }

        @Override
        public boolean onItemLongClick(RecyclerView.ViewHolder item) {
            return itemEventListener != null && itemEventListener.onItemLongClick(item);
        }

        @Override
        public boolean onItemHover(RecyclerView.ViewHolder item, MotionEvent event) {
            return itemEventListener != null && itemEventListener.onItemHover(item, event);
        }

        @Override
        public boolean onItemKey(RecyclerView.ViewHolder item, int keyCode, KeyEvent event) {
            return itemEventListener != null && itemEventListener.onItemKey(item, keyCode, event);
        }

        @Override
        public void onItemFocusChange(RecyclerView.ViewHolder item, boolean hasFocus) {
            if (hasFocus && autoSelectEnabled && item != null) {
                setMenuSelection(item.getAdapterPosition());
            }
            if (itemEventListener != null) {
                itemEventListener.onItemFocusChange(item, hasFocus);
            }
        }

        @Override
        public void onItemAttached(RecyclerView.ViewHolder item) {
            if (itemEventListener != null) {
                itemEventListener.onItemAttached(item);
            }
        }

        @Override
        public void onItemDetached(RecyclerView.ViewHolder item) {
            if (itemEventListener != null) {
                itemEventListener.onItemDetached(item);
            }
        }
    }
}
