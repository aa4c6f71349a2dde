/*
 * Shows a list of integers as focusable image buttons for a TV screen, where each number is drawn
 * as a bitmap supplied by a NumberBitmapManager. Binding stores each item's number text and
 * adapter position on its holder, and focus changes swap that bitmap between its normal and
 * focused forms. Focus also drives a scale highlight and forwards click and focus events with the
 * stored position to an optional OnRecyclerViewListener. The key listener is read when holders are
 * created, so it must be set before the list first lays out.
 */
package com.tencent.qqlivetv.model.child.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvenex.utils.ui.ResHelper;
import com.lanvenex.video.QQLiveApplication;
import com.tencent.qqlivetv.model.sports.OnRecyclerViewListener;
import com.tencent.qqlivetv.model.voiceprint.mgr.VoicePrintConfig;
import com.lanvenex.aiagent.base.ui.widget.EaseBackOutFocusHighlight;
import com.lanvenex.aiagent.base.ui.widget.FocusHighlightHandler;

import java.util.List;

public class ChoiceButtonAdapter extends RecyclerView.Adapter<ChoiceButtonAdapter.ChoiceViewHolder> {

    public static final String TAG = "ChoiceButtonAdapter";

    /**
     * Holder doubles as the item's click, focus and hover listener, so each callback reaches the
     * fields filled in by the latest bind.
     */
    class ChoiceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnFocusChangeListener, View.OnHoverListener {
        /**
         * Decimal text of the bound number, e.g. 7 becomes "7", used to fetch both bitmap variants
         * on focus changes.
         */
        public String numberText;
        public ImageView imageView;
        /**
         * Adapter position captured at bind time and reported to the listener on clicks and focus
         * changes.
         */
        public int position;
        public View itemView;

        public ChoiceViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(ResHelper.getIdResIDByName(mContext, "title"));
            this.itemView = itemView;
            this.itemView.setOnClickListener(this);
            this.itemView.setOnFocusChangeListener(this);
            this.itemView.setOnHoverListener(this);
            // Only holders built after setOnKeyListener get the key listener, because it is
            // attached here once and never on rebind.
            if (mOnKeyListener != null) {
                this.itemView.setOnKeyListener(mOnKeyListener);
            }
            // With voice-print unlock on, the item uses a drawable selector background, and
            // handleFocus keeps the normal bitmap even when focused.
            if (VoicePrintConfig.isUseVoicePrintUnlock()) {
                this.itemView.setBackgroundDrawable(QQLiveApplication.getAppContext().getResources().getDrawable(
                        ResHelper.getDrawableResIDByName(mContext, "parentident_btn_voiceprint_selector")));
            }
        }

        @Override
        public void onClick(View v) {
            handleClick(v);
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            handleFocus(v, hasFocus);
        }

        protected void handleClick(View v) {
            if (mOnRecyclerViewListener != null) {
                mOnRecyclerViewListener.onItemClick(v, position);
            }
        }

        protected void handleFocus(View v, boolean hasFocus) {
            // Focused bitmap only when voice-print unlock is off; every other case, including
            // losing focus, restores the normal bitmap.
            if (hasFocus && !VoicePrintConfig.isUseVoicePrintUnlock()) {
                imageView.setImageDrawable(new BitmapDrawable(mNumberBitmapManager.getNumberFocusedView(numberText, mContext)));
            } else {
                imageView.setImageDrawable(new BitmapDrawable(mNumberBitmapManager.getNumberNormalView(numberText, mContext)));
            }

            if (mFocusHighlight != null) {
                mFocusHighlight.onItemFocused(v, hasFocus);
            }
            if (mOnRecyclerViewListener != null) {
                mOnRecyclerViewListener.onItemFocus(v, hasFocus, position);
            }
        }

        @Override
        public boolean onHover(View v, MotionEvent event) {
            // Moving a pointer onto an item gives it focus, so hover triggers the same bitmap swap
            // and highlight as remote navigation; returning true consumes every hover event.
            if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                v.requestFocus();
            }
            return true;
        }
    }

    private List<Integer> mChoiceNumbers;
    private Context mContext;
    private NumberBitmapManager mNumberBitmapManager;
    private View.OnKeyListener mOnKeyListener;
    private OnRecyclerViewListener mOnRecyclerViewListener;
    private FocusHighlightHandler mFocusHighlight;

    public ChoiceButtonAdapter(Context context, List<Integer> numbers) {
        mContext = context;
        mChoiceNumbers = numbers;
        mFocusHighlight = new EaseBackOutFocusHighlight(false);
    }

    /**
     * Must be called before any item is bound or focused, since binding and focus handling use the
     * manager without a null check.
     */
    public void setNumberBitmapManager(NumberBitmapManager manager) {
        mNumberBitmapManager = manager;
    }

    @Override
    public ChoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChoiceViewHolder(createMyView(parent,
                ResHelper.getLayoutResIDByName(mContext, "parentident_choice_item")));
    }

    private View createMyView(ViewGroup parent, int layout) {
        // attachToRoot is false because the RecyclerView attaches the item view itself.
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }

    @Override
    public void onBindViewHolder(ChoiceViewHolder holder, int position) {
        int number = mChoiceNumbers.get(position);
        String numberStr = number + "";
        holder.position = position;
        holder.numberText = numberStr;
        // Each bind starts the item in its unfocused look; focus later replaces the image.
        holder.imageView.setImageDrawable(new BitmapDrawable(mNumberBitmapManager.getNumberNormalView(numberStr, mContext)));
    }

    @Override
    public int getItemCount() {
        // A null number list yields an empty list instead of failing.
        return mChoiceNumbers == null ? 0 : mChoiceNumbers.size();
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener listener) {
        mOnRecyclerViewListener = listener;
    }

    public void setOnKeyListener(View.OnKeyListener keyListener) {
        mOnKeyListener = keyListener;
    }
}
