package com.tencent.qqlivetv.model.sports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvenex.utils.ui.ResHelper;
import com.tencent.qqlivetv.model.sports.bean.TeamInfo;

import java.util.List;

/**
 * Navigation bar of the players page: one tab per team. Focusing a tab reports its position.
 * When focus is about to move from the bar down to the players, the caller sets "stop once":
 * the tab that loses the focus then stays marked as the current team.
 */
public class NavBarAdapter extends RecyclerView.Adapter<NavBarAdapter.ViewHolder> {

    public interface OnRecyclerViewListener {
        void onItemFocus(View view, int position);

        void onItemClick(View view, int position);
    }

    private static final int COLOR_NORMAL = 0x99ffffff;
    private static final int COLOR_FOCUSED = 0xffffffff;
    private static final int COLOR_STOPPED = 0xffff6a00;

    private final Context mContext;
    private List<TeamInfo> mTeams;
    private OnRecyclerViewListener mOnRecyclerViewListener;
    private boolean mNeedStopOnce = false;
    /** The tab marked as the current team, or -1. */
    private int mStoppedPos = -1;

    public NavBarAdapter(Context context, List<TeamInfo> teams) {
        mContext = context;
        mTeams = teams;
    }

    public void updateData(List<TeamInfo> teams) {
        mTeams = teams;
        mStoppedPos = -1;
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener listener) {
        mOnRecyclerViewListener = listener;
    }

    public void setNeedstopOnce(boolean needStopOnce) {
        mNeedStopOnce = needStopOnce;
    }

    @Override
    public int getItemCount() {
        return mTeams == null ? 0 : mTeams.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(ResHelper.getLayoutResIDByName(mContext, "view_sportnavbar_item"), parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.mPosition = position;
        holder.mTitleView.setText(mTeams.get(position).getName());
        holder.mTitleView.setTextColor(holder.itemView.hasFocus() ? COLOR_FOCUSED
                : position == mStoppedPos ? COLOR_STOPPED : COLOR_NORMAL);
    }

    public class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnFocusChangeListener, View.OnHoverListener {
        public TextView mTitleView;
        public int mPosition;

        public ViewHolder(View itemView) {
            super(itemView);
            mTitleView = (TextView) itemView.findViewById(ResHelper.getIdResIDByName(mContext, "nav_title"));
            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(this);
            itemView.setOnHoverListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnRecyclerViewListener != null) {
                mOnRecyclerViewListener.onItemClick(v, mPosition);
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                int old = mStoppedPos;
                mStoppedPos = -1;
                if (old >= 0 && old != mPosition) {
                    notifyItemChanged(old);
                }
                mTitleView.setTextColor(COLOR_FOCUSED);
                if (mOnRecyclerViewListener != null) {
                    mOnRecyclerViewListener.onItemFocus(v, mPosition);
                }
            } else if (mNeedStopOnce) {
                mNeedStopOnce = false;
                mStoppedPos = mPosition;
                mTitleView.setTextColor(COLOR_STOPPED);
            } else {
                mTitleView.setTextColor(COLOR_NORMAL);
            }
        }

        @Override
        public boolean onHover(View v, MotionEvent event) {
            // A pointer hovering a tab moves the focus to it.
            if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                v.requestFocus();
            }
            return true;
        }
    }
}
