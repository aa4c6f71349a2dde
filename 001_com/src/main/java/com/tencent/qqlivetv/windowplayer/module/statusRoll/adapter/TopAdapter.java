/*
 * Runs the top bar of the status roll: the video title, a projection tip, a buffering progress
 * block with loading-speed text, and an optional preparing ad image with its icon. The constructor
 * connects an UpdateRunnable to a NetWorkRunnable that shares this adapter's main-looper Handler.
 * startNetWorkRunnable and stopNetWorkRunnable delegate to that NetWorkRunnable. visualBuffingView
 * sets mIsBuffing, and while it is true onDisappear leaves the bar visible so the progress stays
 * on screen. onReset cancels pending speed updates and clears the remembered ad state.
 */
package com.tencent.qqlivetv.windowplayer.module.statusRoll.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.ui.ResHelper;
import com.tencent.ads.view.widget.WidgetAd;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerAdController;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerEventBus;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerMgr;
import app.player4.MarginAnimation;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.AbsContentAdapter;
import com.tencent.qqlivetv.windowplayer.module.statusRoll.logic.NetWorkRunnable;
import com.tencent.qqlivetv.windowplayer.module.statusRoll.logic.UpdateRunnable;

/**
 * Top bar adapter
 */
public class TopAdapter extends AbsContentAdapter {
    private static final String TAG = "SRL-TopAdapter";


    private View mVideoTopLayout;
    private View mPreparingProgressBarLayout;

    private TextView mSpeedText;
    private TextView mTitleText;

    private ImageView mProjectionTip;

    private ImageView mPreparingAdImage;
    private ImageView mPreparingAdImageIcon;

    /**
     * Remember whether the ad image and ad icon were shown, so a later onAppear restores them.
     * Only onReset clears them.
     */
    private boolean mIsShowAD = false;
    private boolean mIsShowADIcon = false;

    /**
     * Added to and removed from getHandler(); onReset removes it to stop pending speed updates.
     */
    private final UpdateRunnable mUpdateSpeedRunnable;
    private final NetWorkRunnable mNetWorkRunnable;
    private Handler mHandler;
    private Context mContext;
    /**
     * Set only by visualBuffingView. While true, onDisappear keeps the top layout and progress
     * visible.
     */
    private boolean mIsBuffing = false;

    private TVMediaPlayerMgr mTVMediaPlayerMgr;

    public TopAdapter(TVMediaPlayerMgr tvMediaPlayerMgr, TVMediaPlayerEventBus eventBus, Context context) {
        mTVMediaPlayerMgr = tvMediaPlayerMgr;
        mContext = context;

        mUpdateSpeedRunnable = new UpdateRunnable(1);
        // getHandler() is called here and needs mContext, so mContext must be assigned first;
        // otherwise getContext().getMainLooper() would fail on null.
        mNetWorkRunnable = new NetWorkRunnable(tvMediaPlayerMgr, mUpdateSpeedRunnable, getHandler());
    }

    protected Context getContext(){
        return mContext;
    }

    public Handler getHandler() {
        // Created lazily on the context's main looper. Every caller, including the
        // NetWorkRunnable, gets the same instance.
        if (mHandler == null) {
            mHandler = new Handler(getContext().getMainLooper());
        }
        return mHandler;
    }

    @Override
    public View createView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(ResHelper.getLayoutResIDByName(parent.getContext(), "tvmediaplayer_module_status_roll_top"), parent, false);
        mVideoTopLayout = v;
        // Starts invisible. In this class only visualBuffingView sets it to VISIBLE.
        mVideoTopLayout.setVisibility(View.INVISIBLE);
        mPreparingProgressBarLayout = v.findViewById(ResHelper.getIdResIDByName(parent.getContext(), "video_preparing_progress_bar_layout"));
        mSpeedText = (TextView) v.findViewById(ResHelper.getIdResIDByName(parent.getContext(), "video_preparing_progress_loading_speed_text"));
        mTitleText = (TextView) v.findViewById(ResHelper.getIdResIDByName(parent.getContext(), "video_title_text"));
        mProjectionTip = (ImageView) v.findViewById(ResHelper.getIdResIDByName(parent.getContext(), "video_projection_playing_tips"));
        mPreparingAdImage = (ImageView) v.findViewById(ResHelper.getIdResIDByName(parent.getContext(), "video_prepare_loading_ad_image"));
        mPreparingAdImageIcon = (ImageView) v.findViewById(ResHelper.getIdResIDByName(parent.getContext(), "video_prepare_loading_ad_image_icon"));


        // Dereferences getTvMediaPlayerVideoInfo() directly, so the player manager and its video
        // info must be non-null when the view is created.
        if (mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().isProjection()) {
            mProjectionTip.setVisibility(View.VISIBLE);
        } else {
            mProjectionTip.setVisibility(View.GONE);
        }

        updateTitleText();
        return v;
    }

    @Override
    public void onAppear(boolean needCountDown) {
        TVCommonLog.i(TAG, "onAppearIml");

        if (isViewInit()) {
            // Restores an ad image and icon that were shown before, until onReset clears these
            // flags.
            if (mIsShowAD) {
                // Restores ad visuals that a previous onAppear enabled and that onDisappear or
                // other code may have hidden since.
                mPreparingAdImage.setVisibility(View.VISIBLE);
            }
            if (mIsShowADIcon) {
                mPreparingAdImageIcon.setVisibility(View.VISIBLE);
            }

            // Re-checked on each appear, because the projection state can change after createView.
            if (mProjectionTip != null) {
                if (mTVMediaPlayerMgr != null && mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo() != null && mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().isProjection()){
                    mProjectionTip.setVisibility(View.VISIBLE);
                } else {
                    mProjectionTip.setVisibility(View.GONE);
                }
            }

            // Clears any running animation before resetting the margins to zero, so an earlier
            // animation cannot override the new layout.
            mVideoTopLayout.clearAnimation();
            MarginAnimation.animateMargins(mVideoTopLayout, 0, 0, true, 0);

            // When an ad is available, its mini image replaces the current one and mIsShowAD is
            // set. The icon flag is set only when the ad asks for an icon.
            WidgetAd widgetAd = TVMediaPlayerAdController.getInstance().getAd(10);
            if (mPreparingAdImage != null && widgetAd != null) {
                mPreparingAdImage.setImageBitmap(widgetAd.getAdMiniImageResource());
                mPreparingAdImage.setVisibility(View.VISIBLE);
                mIsShowAD = true;
                if (widgetAd.needShowAdIcon()) {
                    mIsShowADIcon = true;
                    mPreparingAdImageIcon.setVisibility(View.VISIBLE);
                } else {
                    mPreparingAdImageIcon.setVisibility(View.GONE);
                }
                TVCommonLog.i(TAG, "bitmapDrawableLogo != null, set from ad");

            }

            // Refreshes the title on each appear, because the video can change between
            // appearances.
            updateTitleText();

        } else {
            TVCommonLog.e(TAG, "onAppearIml isViewInit=false");
        }
    }

    @Override
    public void onDisappear() {
        TVCommonLog.d(TAG, "onDisappearIml");
        // While buffering, hiding is skipped so the progress block stays visible even when the
        // status roll closes.
        if (isViewInit() && !mIsBuffing) {
            mPreparingProgressBarLayout.setVisibility(View.INVISIBLE);
            mVideoTopLayout.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void onReset() {
        TVCommonLog.d(TAG, "onRest");
        super.onReset();
        // Runs before the view check, so pending speed updates are cancelled even when no view
        // exists.
        getHandler().removeCallbacks(mUpdateSpeedRunnable);
        if (isViewInit()) {
            mPreparingProgressBarLayout.setVisibility(View.INVISIBLE);
            // Both flags are cleared together, so the next onAppear shows no ad unless a new ad is
            // fetched.
            if (mIsShowAD) {
                mIsShowAD = false;
                mIsShowADIcon = false;
            }
            if (mPreparingAdImage != null) {
                mPreparingAdImage.setVisibility(View.GONE);
            }
            if (mPreparingAdImageIcon != null) {
                mPreparingAdImageIcon.setVisibility(View.GONE);
            }
        }
    }

    public void setUpdateSpeedListener(UpdateRunnable.UpdateListener listener) {
        if (mUpdateSpeedRunnable != null) {
            mUpdateSpeedRunnable.setUpdateListener(listener);
        }
    }

    public void removeUpdateSpeedListener() {
        if (mUpdateSpeedRunnable != null) {
            mUpdateSpeedRunnable.removeUpdateListener();
        }
    }

    public void startNetWorkRunnable(long delay){
        mNetWorkRunnable.startNetWorkRunnable(delay);
    }

    public void stopNetWorkRunnable(){
        mNetWorkRunnable.stopNetWorkRunnable();
    }

    public void setPreparingProgressBarLayoutVisible(int visible) {
        if (isViewInit()) {
            mPreparingProgressBarLayout.setVisibility(visible);
        }
    }

    public void updateTitleText() {
        if(isViewInit() && mTVMediaPlayerMgr!=null && mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo()!=null){
            mTitleText.setText(mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getTitle());
        }
    }

    /**
     * Stores the same string as the view's tag, next to the displayed text.
     */
    public void setSpeedText(String speedText) {
        TVCommonLog.d(TAG, "setSpeedText:speedText=" + speedText);
        if (isViewInit()) {
            mSpeedText.setText(speedText);
            mSpeedText.setTag(speedText);
        } else {
            TVCommonLog.e(TAG, "setSpeedText isViewInit=false");
        }
    }

    /**
     * For example, true sets mIsBuffing and shows both the top layout and the progress. False
     * clears mIsBuffing and hides only the progress, leaving the top layout's visibility as it
     * was.
     */
    public void visualBuffingView(boolean isBuffering) {
        TVCommonLog.d(TAG, "visualBuffingView isBuffering=" + isBuffering);
        if (!isViewInit()){
            TVCommonLog.e(TAG, "visualBuffingView isViewInit=false");
        } else if (needShowBuffering(isBuffering)) {
            mIsBuffing = true;
            mVideoTopLayout.setVisibility(View.VISIBLE);
            mPreparingProgressBarLayout.setVisibility(View.VISIBLE);
        } else {
            mIsBuffing = false;
            mPreparingProgressBarLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The decision currently equals the argument passed in.
     */
    private boolean needShowBuffering(boolean isBuffering) {
        return isBuffering;
    }

    private void clearSpeedText() {
        // Resets both the text and the tag that setSpeedText writes.
        if (mSpeedText != null) {
            mSpeedText.setText("");
            mSpeedText.setTag(null);
        }
    }
}
