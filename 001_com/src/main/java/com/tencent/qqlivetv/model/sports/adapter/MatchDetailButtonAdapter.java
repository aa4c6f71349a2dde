/*
 * Shows a list of action buttons, each with a title and an optional icon, in a RecyclerView, and
 * can force one width onto every item. The width set through setItemViewWidth is applied when a
 * holder is created, and again at bind time when the holder's cached width differs from it. Each
 * holder keeps its position and Button and passes them to an OnRecyclerViewListener on click; on
 * focus it passes the position only. Hovering over an item moves focus to it.
 */
package com.tencent.qqlivetv.model.sports.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.ui.ResHelper;
import com.tencent.qqlivetv.GlobalManager;
import com.tencent.qqlivetv.model.imageslide.TVImageView;
import com.tencent.qqlivetv.model.sports.bean.Button;
import com.lanvenex.aiagent.base.ui.widget.FocusHighlightHelper;

import java.util.ArrayList;

public class MatchDetailButtonAdapter extends RecyclerView.Adapter<MatchDetailButtonAdapter.ViewHolder> {
    private static final String TAG = "MatchDetailButtonAdapter";

    private OnRecyclerViewListener mOnRecyclerViewListener;
    private LayoutInflater mInflater;

    private Context mContext;
    /**
     * Held by reference; setSportButtons swaps it without notifying the RecyclerView, so rows
     * already shown stay until a notify call.
     */
    private ArrayList<Button> mButtons;

    private FocusHighlightHelper.DefaultItemFocusHighlight mFocusHighlight;

    /**
     * Zero means no override; adjustViewWidth applies only positive widths.
     */
    private int mItemViewWidth;

    public MatchDetailButtonAdapter(Context context, ArrayList<Button> buttons) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mButtons = buttons;

        mFocusHighlight = new FocusHighlightHelper.DefaultItemFocusHighlight(false);
        mFocusHighlight.setScale(1.05f);
    }

    /**
     * New holders pick this up at creation and existing holders at their next bind.
     */
    public void setItemViewWidth(int width) {
        mItemViewWidth = width;
    }

    public void setSportButtons(ArrayList<Button> buttons) {
        mButtons = buttons;
    }

    public ArrayList<Button> getSportButtons() {
        return mButtons;
    }

    @Override
    public int getItemCount() {
        return mButtons == null ? 0 : mButtons.size();
    }

    @Override
    public MatchDetailButtonAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder;
        // Inflated through the adapter's own inflater, which was built from the constructor's
        // context rather than from the parent.
        View view = mInflater.inflate(ResHelper.getLayoutResIDByName(mContext, "item_match_detail_button"), parent, false);
        viewHolder = new ViewHolder(view);

        adjustViewWidth(view, mItemViewWidth);

        return viewHolder;
    }

    private void adjustViewWidth(View view, int width) {
        if (view == null) {
            return;
        }

        // A width of zero or less leaves the layout width as it is, so setting 0 after 100 keeps
        // the 100 already applied.
        if (width > 0) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.width = mItemViewWidth;
            view.setLayoutParams(lp);
        }

    }

    @Override
    public void onBindViewHolder(MatchDetailButtonAdapter.ViewHolder holder, int position) {
        Button button = mButtons.get(position);
        TVCommonLog.d(TAG, "onBindViewHolder button=" + button);

        // mWidth caches the width last applied to this holder, so the params are reset only when
        // the width has changed; it is updated even when adjustViewWidth skipped a width of zero.
        if (holder.mWidth != mItemViewWidth) {
            adjustViewWidth(holder.mContentView, mItemViewWidth);
        }
        holder.mWidth = mItemViewWidth;

        holder.mPosition = position;
        holder.mData = button;

        holder.mTitleView.setText(button.getTitle());

        // An empty or null icon URL hides the image with GONE, so the title can take its space; a
        // recycled holder shows it again once a URL appears.
        if (!TextUtils.isEmpty(button.getIconUrl())) {
            holder.mImgView.setVisibility(View.VISIBLE);
            holder.mImgView.setImageUrl(button.getIconUrl());
        } else {
            holder.mImgView.setVisibility(View.GONE);
        }
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener listener) {
        this.mOnRecyclerViewListener = listener;
    }


    public class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnFocusChangeListener, View.OnHoverListener {
        TVImageView mImgView;
        TextView mTitleView;

        public int mPosition;
        public View mContentView;
        public Button mData;

        /**
         * Width last applied to this holder, starting at 0 until the first bind.
         */
        public int mWidth;

        public ViewHolder(View itemView) {
            super(itemView);

            mImgView = (TVImageView) itemView.findViewById(ResHelper.getIdResIDByName(mContext, "pic_button"));
            mTitleView = (TextView) itemView.findViewById(ResHelper.getIdResIDByName(mContext, "title_button"));

            mContentView = itemView;
            mContentView.setOnClickListener(this);
            mContentView.setOnFocusChangeListener(this);
            mContentView.setOnHoverListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnRecyclerViewListener != null) {
                mOnRecyclerViewListener.onItemClick(v, mPosition, mData);
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (mFocusHighlight != null) {
                mFocusHighlight.onItemFocused(v, hasFocus);
            }

            if (mOnRecyclerViewListener != null) {
                mOnRecyclerViewListener.onItemFocus(v, mPosition);
            }
        }

        // TV遥控器悬停焦点跟随
        @Override
        public boolean onHover(View v, MotionEvent event) {
            // Returns true for every hover event, so hover events stop here.
            if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                v.requestFocus();
            }
            return true;
        }
    }


    /**
     * Click passes the bound Button along with its position; focus passes only the position and is
     * called on both focus gain and focus loss.
     */
    public interface OnRecyclerViewListener {
        void onItemClick(View view, int position, Button data);
        void onItemFocus(View view, int position);
    }
}
