/*
 * Adapts video menu items into picture-and-text rows: every position uses the same view type and
 * PicTextViewHolder, and subclasses only bind data. A fixed inner callback is registered with the
 * base adapter once. setCallback only swaps the outer target it forwards to, so that target can
 * change or be cleared without registering again.
 */
package com.tencent.qqlivetv.tvplayer.module.menu.util;

import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.video.R;

import java.util.List;

/**
 * 此类用来转换callback
 */
public abstract class PicTextAdapter<Data> extends ArrayAdapter<Data, PicTextViewHolder> {
    @Nullable
    private DefaultAdapter.Callback mCallback;

    private final DefaultAdapter.Callback mInnerCallback = new DefaultAdapter.Callback() {
        @Override
        public void onClick(View view) {
            if (mCallback != null) {
                mCallback.onClick(view);
            }
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (mCallback != null) {
                mCallback.onFocusChange(view, hasFocus);
            }
        }

        @Override
        public boolean onHover(View view, MotionEvent event) {
            return mCallback != null && mCallback.onHover(view, event);
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            return mCallback != null && mCallback.onKey(v, keyCode, event);
        }
    };

    public PicTextAdapter() {
        // super is called because the overridden setCallback only stores the outer callback;
        // mInnerCallback is already set here since field initializers run first.
        super.setCallback(mInnerCallback);
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the layout id as the view type, the same for every position.
        return R.layout.view_video_menu_item;
    }

    @Override
    public abstract void onBindViewHolder(PicTextViewHolder holder, int position, List<Object> payloads);

    @Override
    public final PicTextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PicTextViewHolder(parent);
    }

    @Override
    public void setCallback(DefaultAdapter.Callback callback) {
        mCallback = callback;
    }
}
