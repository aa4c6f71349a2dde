/*
 * Builds the exit dialog's ad panel. init inflates the layout, passes the image and its container
 * to TVExitDialogHelper to load the banner, and focuses the container when the ad has a click
 * action. show attaches the hover and focus listeners and clear removes them. Both do nothing
 * until init has set adLayout.
 */
package com.tencent.qqlivetv.widget.exitdialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;

public class AdViewStrategy implements ExitDialogPanel, View.OnFocusChangeListener, View.OnHoverListener {
    private String type = "";
    private View rootView;
    private Context context;
    private LayoutInflater inflater;
    private NetworkImageView adImage;
    private FrameLayout adLayout;

    public AdViewStrategy(Context context, LayoutInflater inflater) {
        this.context = context;
        this.inflater = inflater;
    }

    @Override
    public void show() {
        if (adLayout == null) {
            return;
        }
        TVCommonLog.isDebug();
        adLayout.setOnHoverListener(this);
        adLayout.setOnFocusChangeListener(this);
    }

    @Override
    public void clear() {
        if (adLayout == null) {
            return;
        }
        adLayout.setOnHoverListener(null);
        adLayout.setOnFocusChangeListener(null);
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public void init() {
        type = "ad";
        // The layout is inflated with no parent, so the dialog places it through getView.
        rootView = inflater.inflate(ResourceIds2.exitAdPage, null);
        adImage = rootView.findViewById(R.id.adImage);
        adLayout = rootView.findViewById(R.id.contentLayout);
        TVExitDialogHelper.setAdContent(context, adImage, adLayout);
        // This check must come after setAdContent, because isAdClickable reads the ad action that
        // setAdContent stores through the helper's isShowAd.
        if (TVExitDialogHelper.isAdClickable()) {
            adLayout.requestFocus();
            TVExitDialog.mFocusHighlight.onItemFocused(adLayout, true);
        }
        TVCommonLog.i("AdPageViewStrategy", "AdPageViewStrategy layout loading complete.");
    }

    @Override
    public boolean onHover(View view, MotionEvent motionEvent) {
        // Returning true consumes every hover event on the container.
        return true;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus changes go to the dialog's shared focus highlight.
        TVExitDialog.mFocusHighlight.onItemFocused(v, hasFocus);
    }
}
