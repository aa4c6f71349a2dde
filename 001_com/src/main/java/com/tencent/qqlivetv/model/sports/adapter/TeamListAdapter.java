package com.tencent.qqlivetv.model.sports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvenex.aiagent.base.ui.widget.FocusHighlightHelper;
import com.lanvenex.utils.ui.ResHelper;
import com.tencent.qqlivetv.model.imageslide.TVImageView;
import com.tencent.qqlivetv.model.sports.bean.TeamInfo;

import java.util.List;

/**
 * The teams of a competition, one card each with the team's logo and name; focus and clicks
 * are reported by position.
 */
public class TeamListAdapter extends RecyclerView.Adapter<TeamListAdapter.ViewHolder> {

    public interface OnRecyclerViewListener {
        void onItemFocus(View view, int position);

        void onItemClick(View view, int position);
    }

    private final Context mContext;
    private List<TeamInfo> mTeams;
    private OnRecyclerViewListener mOnRecyclerViewListener;
    private final FocusHighlightHelper.DefaultItemFocusHighlight mFocusHighlight;

    public TeamListAdapter(Context context, List<TeamInfo> teams) {
        mContext = context;
        mTeams = teams;
        mFocusHighlight = new FocusHighlightHelper.DefaultItemFocusHighlight(false);
        mFocusHighlight.setScale(1.1f);
    }

    public void updateData(List<TeamInfo> teams) {
        mTeams = teams;
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener listener) {
        mOnRecyclerViewListener = listener;
    }

    @Override
    public int getItemCount() {
        return mTeams == null ? 0 : mTeams.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(ResHelper.getLayoutResIDByName(mContext, "view_sportteam_item"), parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TeamInfo team = mTeams.get(position);
        holder.mPosition = position;
        holder.mLogoView.setImageUrl(team.getLogoUrl());
        holder.mNameView.setText(team.getName());
    }

    public class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnFocusChangeListener, View.OnHoverListener {
        public TVImageView mLogoView;
        public TextView mNameView;
        public int mPosition;

        public ViewHolder(View itemView) {
            super(itemView);
            mLogoView = (TVImageView) itemView.findViewById(ResHelper.getIdResIDByName(mContext, "team_logo"));
            mNameView = (TextView) itemView.findViewById(ResHelper.getIdResIDByName(mContext, "team_name"));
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
            mFocusHighlight.onItemFocused(v, hasFocus);
            mNameView.setSelected(hasFocus);
            if (hasFocus && mOnRecyclerViewListener != null) {
                mOnRecyclerViewListener.onItemFocus(v, mPosition);
            }
        }

        @Override
        public boolean onHover(View v, MotionEvent event) {
            // A pointer hovering a card moves the focus to it.
            if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                v.requestFocus();
            }
            return true;
        }
    }
}
