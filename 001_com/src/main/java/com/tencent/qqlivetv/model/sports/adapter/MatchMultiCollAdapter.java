/*
 * Builds a vertical list of match collections for a TV screen, one row per collection, where each
 * row shows a title and a horizontal grid of that collection's videos. Row count and row data come
 * from the MatchMultiCollDataMgr singleton. Binding a row records the row's holder and its new
 * line adapter in the manager's present list at the same index. The select, focus and title-update
 * methods reach a row's grid only through that present list, addressing a video by a MatchPoint of
 * line (row) and index (video). Each of them first checks the point's range and the row's hull
 * state, and does nothing when either check fails.
 */
package com.tencent.qqlivetv.model.sports.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.qqlivetv.widget.gridview.BaseGridView;
import com.tencent.qqlivetv.widget.gridview.GridLayoutManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.ui.ResHelper;
import com.lanvenex.video.QQLiveApplication;
import com.tencent.qqlivetv.model.sports.LineViewPresentBase;
import com.tencent.qqlivetv.model.sports.MatchMultiCollDataMgr;
import com.tencent.qqlivetv.model.sports.OnMultiRecyclerViewListener;
import com.tencent.qqlivetv.model.sports.bean.MatchCollection;
import com.tencent.qqlivetv.model.sports.bean.MatchPoint;
import com.tencent.qqlivetv.widget.SafeBoundAnimHGridView;

import java.util.ArrayList;
import java.util.List;

public class MatchMultiCollAdapter extends RecyclerView.Adapter<com.tencent.qqlivetv.model.sports.adapter.MatchMultiCollAdapter.CollectionViewHolder>{
    private static final String TAG = "MatchMultiCollAdapter";
    private Context mContext;
    /**
     * Handed to every line adapter created in onBindViewHolder, so setting it after rows are bound
     * reaches only rows bound afterwards; line adapters that already exist keep the old listener.
     */
    private OnMultiRecyclerViewListener mOnMultiRecyclerViewListener;

    public MatchMultiCollAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public CollectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView =  LayoutInflater.from(mContext).inflate(ResHelper.getLayoutResIDByName(mContext,
                "layout_match_multi_recycler_item"), parent, false);
        return new CollectionViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CollectionViewHolder holder, int position) {
        // A row whose present entry fails the manager's check is left unbound, so the holder keeps
        // whatever it showed before.
        if (!MatchMultiCollDataMgr.getInstance().isPresentLineValid(position)) {
            TVCommonLog.w(TAG, "onBindViewHolder isPresentLineValid=false return.");
            return;
        }

        MatchCollection matchCollection = MatchMultiCollDataMgr.getInstance().getModuleByLine(position);
        if(matchCollection != null){
            holder.mCollPosText.setText(matchCollection.getTitle());

            // A fresh line adapter is built on every bind, so a recycled holder never keeps the
            // previous row's videos; its MatchPoint tags it with this row and index 0.
            MatchCollLineAdapter matchCollAdapter = new MatchCollLineAdapter(mContext,
                    matchCollection.getVideos());
            matchCollAdapter.setMultiPoint(new MatchPoint(position, 0));
            matchCollAdapter.setOnRecyclerViewListener(mOnMultiRecyclerViewListener);
            holder.mRecyclerView.setAdapter(matchCollAdapter);
            holder.mRecyclerView.setFocusDrawingOrderEnabled(true);
            // Storing both the adapter and the holder in the present at this position is what lets
            // updateLineCollPos, selectedPoint and the focus methods reach this row later. Both
            // must be stored before updateLineCollPos below, which reads the holder back from the
            // present.
            MatchMultiCollDataMgr.getInstance().getLineViewPresentList().get(position)
                    .setLineAdapter(matchCollAdapter);
            MatchMultiCollDataMgr.getInstance().getLineViewPresentList().get(position)
                    .setLineViewHolder(holder);
            MatchMultiCollDataMgr.getInstance().setMultiAdapterOnBinded(true);

            // Replaces the plain title with a counter for the first video, e.g. a 12-video row
            // shows its title followed by two spaces and "1/12".
            updateLineCollPos(new MatchPoint(position, 0));
        }
    }

    @Override
    public void onViewRecycled(CollectionViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return MatchMultiCollDataMgr.getInstance().getModulesCount();
    }

    static class CollectionViewHolder extends RecyclerView.ViewHolder {
        TextView mCollPosText;
        SafeBoundAnimHGridView mRecyclerView;

        CollectionViewHolder(View itemView) {
            super(itemView);
            this.mCollPosText = (TextView) itemView.findViewById(ResHelper.getIdResIDByName(QQLiveApplication.getAppContext(),
                    "match_coll_pos_text"));
            this.mRecyclerView = (SafeBoundAnimHGridView) itemView.findViewById(ResHelper.getIdResIDByName(QQLiveApplication.getAppContext(),
                    "recycler_view"));
            // Consumes a right key press only when the last item is both the last visible one and
            // the selected one, so focus cannot leave the row sideways from its end. For example,
            // with 8 items, lastVisible 7 and selection 7 the event is swallowed, while selection
            // 6 lets it through.
            mRecyclerView.setOnKeyInterceptListener(new BaseGridView.OnKeyInterceptListener() {
                @Override
                public boolean onInterceptKeyEvent(KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        GridLayoutManager llm = (GridLayoutManager) mRecyclerView.getLayoutManager();
                        int lastVisible = llm.getLastVisiblePosition();
                        int total = llm.getItemCount();
                        if (lastVisible + 1 == total && mRecyclerView.getSelectedPosition() == total - 1) {
                            return true;
                        }
                    }
                    return false;
                }
            });
            // Hover entering the grid moves focus to it, and every hover event is reported as
            // handled.
            mRecyclerView.setOnHoverListener(new View.OnHoverListener() {
                @Override
                public boolean onHover(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                        view.requestFocus();
                    }
                    return true;
                }
            });
            mRecyclerView.setBoundaryEnabled(true, true, false, false);
        }
    }

    /**
     * Appends "index+1/size" to the row title, e.g. point (2, 4) on a row of 10 videos gives the
     * title, two spaces and "5/10". The text is left as it is for an invalid point, a hull row, a
     * missing present or collection, or an empty video list.
     */
    public void updateLineCollPos(final MatchPoint point) {
        boolean valid = MatchMultiCollDataMgr.getInstance().isPointValidRange(point);
        if (valid) {
            boolean isline = MatchMultiCollDataMgr.getInstance().isPresentHullByLine(point.line);
            if (isline) {
                return;
            }

            LinePresent present = MatchMultiCollDataMgr.getInstance().getLineViewPresentList().get(point.line);
            MatchCollection matchCollection = MatchMultiCollDataMgr.getInstance().getModuleByLine(point.line);
            if (matchCollection == null || present == null) {
                return;
            }

            ArrayList videos = matchCollection.getVideos();
            if (videos == null || videos.size() <= 0) {
                return;
            }

            String collTitle = matchCollection.getTitle() + "  " + (point.index + 1) + "/" + videos.size();
            present.getLineViewHolder().mCollPosText.setText(collTitle);
        }
    }


    //强制更新
    public void forceUpdate() {
        // Presents are hulled before the full rebind; onBindViewHolder then stores a new adapter
        // and holder for each row it binds.
        MatchMultiCollDataMgr.getInstance().hullLineViewPresent();
        notifyDataSetChanged();
    }

    /**
     * Marks point.index as selected in the target row's line adapter and clears the selection in
     * each other row that has an adapter. It returns false without touching any row when the point
     * is out of range or its row is hull.
     */
    public boolean selectedPoint(MatchPoint point) {
        TVCommonLog.i(TAG, "MatchMultiCollAdapter.selectedPoint point=" + point.toString());
        boolean valid = MatchMultiCollDataMgr.getInstance().isPointValidRange(point);
        if (!valid) {
            TVCommonLog.w(TAG, " MatchMultiCollAdapter.selectedPoint is not valid Range!");
            return false;
        }

        boolean hull = MatchMultiCollDataMgr.getInstance().isPresentHullByLine(point.line);
        if (hull) {
            TVCommonLog.w(TAG, "MatchMultiCollAdapter.selectedPoint Present is hull!");
            return false;
        }
        //更新选中行的选中项，清除其他行的选中状态
        List presentList = MatchMultiCollDataMgr.getInstance().getLineViewPresentList();
        for (int i = 0; i < presentList.size(); ++i) {
            LinePresent present = (LinePresent) presentList.get(i);
            MatchCollLineAdapter lineAdapter = present.getLineAdapter();
            if (i == point.line) {
                lineAdapter.updateSelected(point.index);
            } else {
                // A row without a line adapter has nothing to clear.
                if (lineAdapter != null) {
                    lineAdapter.clearSelected();
                }
            }
        }

        return true;
    }

    /**
     * Moves the row grid's selected position to point.index without requesting focus, unlike
     * focusOnPoint; it returns false for an out-of-range point or a hull row.
     */
    public boolean setSelectedPoint(MatchPoint point) {
        TVCommonLog.i(TAG, "MatchMultiCollAdapter.setSelectedPoint point=" + point.toString());
        boolean valid = MatchMultiCollDataMgr.getInstance().isPointValidRange(point);
        if (!valid) {
            TVCommonLog.w(TAG, "MatchMultiCollAdapter.setSelectedPoint isPointValidRange=false");
            return false;
        }
        boolean hull = MatchMultiCollDataMgr.getInstance().isPresentHullByLine(point.line);
        if (hull) {
            TVCommonLog.w(TAG, "MatchMultiCollAdapter.setSelectedPoint Present is hull!");
            return false;
        }
        LinePresent present = MatchMultiCollDataMgr.getInstance().getLineViewPresentList().get(point.line);
        SafeBoundAnimHGridView recyclerView = present.getLineViewHolder().mRecyclerView;
        recyclerView.setSelectedPosition(point.index);
        return true;
    }

    /**
     * Does the same as setSelectedPoint, then also requests focus on that row's grid.
     */
    public boolean focusOnPoint(MatchPoint point) {
        TVCommonLog.i(TAG, "MatchMultiCollAdapter.focusOnPoint point=" + point.toString());
        boolean valid = MatchMultiCollDataMgr.getInstance().isPointValidRange(point);
        if (!valid) {
            TVCommonLog.w(TAG, "MatchMultiCollAdapter.focusOnPoint point is invalid!");
            return false;
        }
        boolean hull = MatchMultiCollDataMgr.getInstance().isPresentHullByLine(point.line);
        if (hull) {
            TVCommonLog.w(TAG, "MatchMultiCollAdapter.focusOnPoint Present is hull!");
            return false;
        }
        LinePresent present = MatchMultiCollDataMgr.getInstance().getLineViewPresentList().get(point.line);

        SafeBoundAnimHGridView recyclerView = present.getLineViewHolder().mRecyclerView;
        recyclerView.setSelectedPosition(point.index);

        recyclerView.requestFocus();
        return true;
    }

    //只请求焦点，不改变选中位置
    public boolean requestFocusPoint(MatchPoint point) {
        // Returns false silently, with no log, for an out-of-range point or a hull row.
        boolean valid = MatchMultiCollDataMgr.getInstance().isPointValidRange(point);
        if (!valid) {
            return false;
        }
        boolean hull = MatchMultiCollDataMgr.getInstance().isPresentHullByLine(point.line);
        if (hull) {
            return false;
        }
        LinePresent present = MatchMultiCollDataMgr.getInstance().getLineViewPresentList().get(point.line);

        SafeBoundAnimHGridView recyclerView = present.getLineViewHolder().mRecyclerView;
        recyclerView.requestFocus();
        return true;
    }

    public void setDefaultLineViewListener(OnMultiRecyclerViewListener onMultiRecyclerViewListener) {
        this.mOnMultiRecyclerViewListener = onMultiRecyclerViewListener;
    }

    /**
     * Binds the generic present to this adapter's holder and line adapter types, which is what the
     * present list stores for each row.
     */
    public static class LinePresent extends LineViewPresentBase<CollectionViewHolder, MatchCollLineAdapter> {}
}
