/*
 * Outer adapter for ranking lists, with one holder per RankingList from RankingListData, each
 * holding a horizontal grid whose adapter is built at bind time. In normal mode a row shows a
 * title decoded from the list's tag view data, a header, and a MovieRankLineAdapter of the list's
 * items. In compact mode a row gets a RankingListAdapter fed with that one list. compactMode
 * chooses both the holder layout in onCreateViewHolder and the binding path in onBindViewHolder,
 * so it must be set before holders are created. The list count and contents are read from the
 * provider on every call.
 */
package com.lanvenex.video.widget;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvRankingList.RankingList;
import com.lanvenex.video.data.jce.tvVideoSuper.TitleViewInfo;
import com.lanvenex.video.ResourceIds2;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.widget.AddableSafeBoundAnimHGridView;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.gridview.BaseGridView;
import com.tencent.qqlivetv.widget.gridview.GridLayoutManager;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

import app.home.layout.TvViewJceConvert;

import app.ranking.RankingListData;

import app.follow.event.CheckedFlag;

public class MovieRankAdapter extends RecyclerView.Adapter<MovieRankAdapter.RankHolderBase> {
    private RankingListData dataProvider;
    private boolean compactMode = false;
    /**
     * Inflation and grid adapters use contextRef.get(), so the context must still be alive while
     * rows are created and bound.
     */
    private WeakReference<Context> contextRef;
    private WeakReference<TVLifecycleOwner> lifecycleOwnerRef;

    public MovieRankAdapter(WeakReference<Context> contextRef, RankingListData dataProvider) {
        this.contextRef = contextRef;
        this.dataProvider = dataProvider;
    }

    public boolean getCompactMode() {
        return compactMode;
    }

    @Override
    public void onBindViewHolder(RankHolderBase holder, int position) {
        final List<RankingList> rankingLists = dataProvider.getLists();
        if (rankingLists == null)
            return;
        // A null list or an out-of-range position, such as position 3 in a list of size 3, leaves
        // the holder with whatever it showed before.
        if (position < 0 || position > rankingLists.size() - 1)
            return;
        RankingList rankingList = rankingLists.get(position);
        if (rankingList == null) {
            return;
        }
        if (!compactMode) {
            // The tag, tag_info and view objects are read without checks, so they must be present
            // in normal mode. A title that fails to decode leaves the title view unchanged.
            TitleViewInfo titleViewInfo = TvViewJceConvert.convertBytes(TitleViewInfo.class, rankingList.tag.tag_info.view.viewData);
            if (titleViewInfo != null) {
                holder.setTitle(titleViewInfo.title);
            }
            // A fresh line adapter is built on every bind, and its click listener is registered
            // before it is attached to the grid.
            MovieRankLineAdapter gridAdapter = new MovieRankLineAdapter(contextRef, rankingList.items, dataProvider);
            gridAdapter.registerGroupItemCallback();
            holder.setGridAdapter(gridAdapter);
            LayoutInflater layoutInflater = LayoutInflater.from(contextRef.get());
            // Inflated against the grid for layout parameters but not attached, then added through
            // the grid's header mechanism.
            View headerView = layoutInflater.inflate(ResourceIds2.rankHeader, holder.gridView, false);
            holder.addHeaderView(headerView);
        } else {
            RankingListAdapter gridAdapter = new RankingListAdapter(dataProvider);
            // The owner is null when setLifecycleOwner was never called or the owner has been
            // collected.
            gridAdapter.setLifecycleOwner(lifecycleOwnerRef != null ? lifecycleOwnerRef.get() : null);
            holder.setGridAdapter(gridAdapter);
            // The compact grid always receives exactly one list.
            gridAdapter.setItems(Collections.singletonList(rankingList));
        }
    }

    @Override
    public RankHolderBase onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(contextRef.get());
        if (compactMode) {
            View view = layoutInflater.inflate(ResourceIds2.compactRankItem, parent, false);
            return new CompactRankHolder(view);
        }
        View view = layoutInflater.inflate(ResourceIds2.movieRankItem, parent, false);
        return new MovieRankItemHolder(view);
    }
    
    public void setCompactMode (boolean mode) {
        compactMode = mode;
    }

    public void setLifecycleOwner(TVLifecycleOwner owner) {
        lifecycleOwnerRef = new WeakReference<>(owner);
    }

    @Override
    public int getItemCount() {
        final List<RankingList> rankingLists = dataProvider.getLists();
        return (rankingLists == null) ? 0 : rankingLists.size();
    }

    /**
     * gridView is assigned by each subclass constructor, and onBindViewHolder relies on it being
     * set.
     */
    static abstract class RankHolderBase extends RecyclerView.ViewHolder {
        AddableSafeBoundAnimHGridView gridView;

        RankHolderBase(View itemView) {
            super(itemView);
        }

        protected abstract void setTitle(String text);

        protected abstract void addHeaderView(View view);

        protected abstract void setGridAdapter(RecyclerView.Adapter adapter);
    }

    static class MovieRankItemHolder extends RankHolderBase {
        TextView titleView;

        MovieRankItemHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.rankTitle);
            gridView = view.findViewById(R.id.rankGrid);
            gridView.setOnKeyInterceptListener(new BaseGridView.OnKeyInterceptListener() {
                @Override
                public boolean onInterceptKeyEvent(KeyEvent keyEvent) {
                    // On a right key press, the key is consumed when the last item is selected, so
                    // focus cannot leave the end of the row. With 10 items, position 9 is blocked
                    // and position 8 is not.
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        // This cast assumes the grid is laid out by a GridLayoutManager.
                        GridLayoutManager lm = (GridLayoutManager) gridView.getLayoutManager();
                        int pos = gridView.getSelectedPosition();
                        int cnt = lm.getItemCount();
                        if (pos == cnt - 1) // 最后一项，拦截
                            return true;
                    }
                    return false;
                }
            });
            gridView.setOnHoverListener(new View.OnHoverListener() {
                @Override
                public boolean onHover(View view, MotionEvent motionEvent) {
                    // Hovering into the grid gives it focus, and returning true consumes every
                    // hover event on it.
                    if (motionEvent.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                        view.requestFocus();
                    }
                    return true;
                }
            });
            RecyclerView.OnScrollListener onScrollListener=new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(androidx.recyclerview.widget.RecyclerView recyclerView, int newState) {
                    TVCommonLog.i("MovieRankAdapter", "mHorizontalScrollListener newState:" + newState);
                    // State 0 is RecyclerView's idle state, so a CheckedFlag(true) event goes to
                    // the event bus each time scrolling stops. Other states are only logged.
                    switch (newState){
                        case 0:
                            InterfaceTools.getEventBus().post(new CheckedFlag(true));
                            break;
                    }
                }

                @Override
                public void onScrolled(androidx.recyclerview.widget.RecyclerView recyclerView, int dx, int dy) {

                }
            };
            gridView.addOnScrollListener(onScrollListener);

            gridView.setFocusDrawingOrderEnabled(true);
            gridView.setBoundaryEnabled(true, true, false, false);
        }

        @Override
        protected void setTitle(String title) {
            if (title == null) {
                return;
            }
            // Exactly three-character titles are capped at 3 ems. A null title leaves the previous
            // text in place.
            if (title.length() == 3) {
                titleView.setMaxEms(3);
            }
            titleView.setText(title);
        }

        @Override
        protected void addHeaderView(View headerView) {
            gridView.addHeaderView(headerView);
        }

        @Override
        protected void setGridAdapter(RecyclerView.Adapter adapter) {
            gridView.setAdapter(adapter);
        }
    }

    /**
     * Holder for compact rows: it has the same hover-to-focus handling but no key interception,
     * scroll listener, title or header.
     */
    static class CompactRankHolder extends RankHolderBase {
        CompactRankHolder(View view) {
            super(view);
            gridView = (AddableSafeBoundAnimHGridView) view.findViewById(R.id.rankGrid);
            gridView.setOnHoverListener(new View.OnHoverListener() {
                @Override
                public boolean onHover(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                        view.requestFocus();
                    }
                    return true;
                }
            });
        }

        @Override
        protected void setTitle(String text) {

        }

        @Override
        protected void addHeaderView(View view) {

        }

        @Override
        protected void setGridAdapter(RecyclerView.Adapter adapter) {
            gridView.setAdapter(adapter);
        }
    }
}
