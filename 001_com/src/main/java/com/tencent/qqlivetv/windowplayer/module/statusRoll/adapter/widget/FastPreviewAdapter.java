/*
 * Drives the thumbnail preview strip shown while fast-forwarding or rewinding in the status-roll
 * player controls. createView binds views that already exist in the layout, and initPreviewImage
 * decides whether previews apply and wires a PreviewImageManager to the grid. fastControl then
 * opens the strip. The manager reports positions through updatePositionListener to the parent
 * VodContentAdapter, and updatePosition stores the latest one in mPosition. onDisappear seeks the
 * player to that position and resumes playback, while back, down and menu instead restore
 * lastTimePostion, the position captured by updateLastTimePosition before seeking began.
 */
package com.tencent.qqlivetv.windowplayer.module.statusRoll.adapter.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvenex.utils.app.AppUtils;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.ui.ResHelper;
import com.tencent.ads.view.widget.WidgetAd;
import com.tencent.qqlivetv.tvplayer.KeyEventCommon;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerAdController;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerMgr;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerUtils;
import com.tencent.qqlivetv.tvplayer.model.previewimage.PreviewData;
import com.tencent.qqlivetv.tvplayer.model.previewimage.PreviewImageManager;
import com.tencent.qqlivetv.tvplayer.model.previewimage.PreviewImageUtils;
import com.tencent.qqlivetv.widget.ToastTipsNew;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.AbsContentAdapter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.StatusRollHelper;
import com.tencent.qqlivetv.windowplayer.module.statusRoll.adapter.VodContentAdapter;
import com.tencent.qqlivetv.windowplayer.module.ui.view.StatusRollView;
import com.tencent.qqlivetv.midelia.ui.BoundAnimHorizontalGridView;

public class FastPreviewAdapter extends AbsContentAdapter {
    /**
     * Created lazily by getHandler on the main looper; it only carries the delayed
     * ShowToastRunnable.
     */
    private Handler mHandler;

    /**
     * Lazily creates a Handler bound to the main looper, so the runnable posted by
     * startShowtoastRunnable runs on the UI thread. The null check is not synchronized, so callers
     * must stay on the main thread as the annotation states.
     */
    @MainThread
    @NonNull
    public Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    private static final String TAG = "SRL-FastPreviewAdapter";
    /**
     * Delay in milliseconds before a held seek key enables the forward or backward arrow view.
     */
    private static final long SHOW_TOAST_DURATION = 500;

    private static final String PREVIEW_TIPS_PREFERENCES = "preview_tips_preferences";
    private static final String PREVIEW_TIPS_TOAST_SHOW_TIMES = "preview_tips_toast_show_times";
    /**
     * The tip toast is shown at most this many times, counted across launches in shared
     * preferences.
     */
    private static final int PREVIEW_TIPS_TOTAL_SHOW_TIMES = 2;
    /**
     * Minimum gap in seconds between the first and second tip toast.
     */
    private static final double PREVIEW_TIPS_TOTAL_SHOW_DURATION = 3.5;
    private static final String PREVIEW_TIPS = "【OK键】播放，【返回键】取消";
    private final Context mContext;
    private final StatusRollView mStatusRollView;

    private TVMediaPlayerMgr mTVMediaPlayerMgr;
    private ViewGroup mParentLayout;
    private ViewGroup mViewContainer;
    public boolean mIsFastSeek = false;
    private PreviewData mPreviewData;
    public PreviewImageManager mPreviewImageManager;
    private ImageView mPreviewForwardView;
    private ImageView mPreviewBackwardView;
    private TextView mPreviewTimeText;
    private View mPreviewTimeTextBg;
    private boolean mIsNeedPreviewImg = true;
    private boolean isPreviewVisible = false;
    private VodContentAdapter mVodContentAdapter;
    private BoundAnimHorizontalGridView mPreviewListView;
    FrameLayout mPreviewLayoutAD;
    private View mPreviewFocusView;
    private ImageView mAdPicView;
    private ImageView mAdPicViewIcon;
    /**
     * Playback position before the current seek session, restored by back, down and menu; -1 means
     * not yet captured.
     */
    private int lastTimePostion = -1;
    /**
     * Latest preview position from updatePosition, which onDisappear seeks to; -1 until the first
     * update.
     */
    private int mPosition = -1;
    /**
     * Whole seconds since the epoch when the first tip toast was shown; kept in memory only, so it
     * is 0 after reset or in a new instance.
     */
    private double fisrtToastTime = 0;
    /**
     * Set by ShowToastRunnable once a seek key has been held for SHOW_TOAST_DURATION; it gates
     * showing the arrow views.
     */
    private boolean mIsNeedShowDirectionView = false;
    private boolean mIsShowAd = false;

    /**
     * mTVMediaPlayerMgr may be replaced later by initPreviewImage.
     */
    public FastPreviewAdapter(Context context, TVMediaPlayerMgr tvMediaPlayerMgr, VodContentAdapter parent) {
        mContext = context;
        mVodContentAdapter = parent;
        mStatusRollView = parent.getStatusRollView();
        mTVMediaPlayerMgr = tvMediaPlayerMgr;
    }

    @Override
    public View createView(ViewGroup viewGroup) {
        mViewContainer = viewGroup;
        final FrameLayout previewLayout = mViewContainer.findViewById(ResHelper.getIdResIDByName(mContext, "video_preview_view"));
        mPreviewListView = mViewContainer.findViewById(ResHelper.getIdResIDByName(mContext, "video_preview_Image_view"));
        mPreviewFocusView = (View) mViewContainer.findViewById(ResHelper.getIdResIDByName(mContext, "video_preview_focus_view"));
        mPreviewForwardView = mViewContainer.findViewById(ResHelper.getIdResIDByName(mContext, "video_preview_forward_view"));
        mPreviewBackwardView = mViewContainer.findViewById(ResHelper.getIdResIDByName(mContext, "video_preview_backward_view"));
        mPreviewTimeText = mViewContainer.findViewById(ResHelper.getIdResIDByName(mContext, "preview_time"));
        mPreviewTimeTextBg = mViewContainer.findViewById(ResHelper.getIdResIDByName(mContext, "preview_time_bg"));
        mPreviewLayoutAD = mViewContainer.findViewById(ResHelper.getIdResIDByName(mContext, "video_preview_view_ad"));

        mAdPicView = mViewContainer.findViewById(ResHelper.getIdResIDByName(mContext, "ad_pic"));
        mAdPicViewIcon = mViewContainer.findViewById(ResHelper.getIdResIDByName(mContext, "video_prepare_loading_logo_image_ad_icon"));

        if (null != mPreviewListView && null != mContext) {
            View view = mViewContainer.findViewById(ResHelper.getIdResIDByName(mContext, "preview_focus_container"));
            if(view != null) {
                mPreviewListView.addBoundView(view);
            }
            // The same padding on both sides leaves a slot (int)(height*0.30648148) wide centred
            // on screen. Example at 1280x720: the slot is 220, so leftPadding = 640 - 110 = 530,
            // and the spacing is (int)(720*0.014814815) = 10 px.
            int screenWidth = AppUtils.getScreenWidth(mContext);
            int screenHeight = AppUtils.getScreenHeight(mContext);

            int leftPadding = (int) ((float) screenWidth / 2 - (float) ((int) ((float) screenHeight * 0.30648148F)) / 2);
            int intervalWidth = (int) ((float) screenHeight * 0.014814815F);

            mPreviewListView.setHorizontalSpacing(intervalWidth);
            mPreviewListView.setRowHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            mPreviewListView.setPadding(leftPadding, 0, leftPadding, 0);
        }
        // The parent of the preview frame receives the dark overlay background whenever the strip
        // shows.
        mParentLayout = ((ViewGroup) previewLayout.getParent());

        return null;
    }

    @Override
    public void onDisappear() {
        // Only a session opened by previewSeekProgress seeks; otherwise the views are just hidden.
        if (isPreviewVisible) {
            TVCommonLog.i(TAG, "onDisappearIml isPreviewVisible disappearIml，mPosition=" + mPosition);

            ToastTipsNew.getInstance().cancelToastTips();
            long postion = mTVMediaPlayerMgr != null ? mTVMediaPlayerMgr.getCurrentPostion() : -1;
            // Listeners get the player's position from before the seek, or -1 when there is no
            // player.
            mStatusRollView.notifyEventBus("speedCControlComplete", postion);
            if (mTVMediaPlayerMgr != null) {
                // mPosition is the last thumbnail position from updatePosition; it passes through
                // guardSeekTime before the seek, and playback resumes afterwards.
                mPosition   = (int) (StatusRollHelper.guardSeekTime(mPosition,   mTVMediaPlayerMgr));
                TVCommonLog.i(TAG, "onDisappearIml after guard，mPosition=" + mPosition);

                mTVMediaPlayerMgr.seekTo(mPosition);
                mTVMediaPlayerMgr.play();
            }
            // Clearing it lets updateLastTimePosition capture a fresh start position in the next
            // session.
            lastTimePostion = -1;
            mStatusRollView.notifyEventBus("position_runnable_switch", true);
            isPreviewVisible = false;
        }
        previewDisapper();
        mPreviewForwardView.setVisibility(View.GONE);
        mPreviewBackwardView.setVisibility(View.GONE);
    }

    @Override
    public void onAppear(boolean needCountDown) {
        requestFocus();
        if (mPreviewListView.getVisibility() == View.VISIBLE) {
            mParentLayout.setBackgroundResource(ResHelper.getDrawableResIDByName(mStatusRollView.getContext(), "player_down_overlayer_background"));
            mParentLayout.invalidate();
        } else {
            mParentLayout.setBackgroundDrawable(null);
            mParentLayout.setBackgroundResource(0);
            mParentLayout.invalidate();
        }
        mPreviewForwardView.setVisibility(View.GONE);
        mPreviewBackwardView.setVisibility(View.GONE);
    }


    /**
     * Installed on the grid through the manager by initPreviewImage. Returning true swallows the
     * key; false leaves it to the view's default handling, such as the grid moving its own
     * selection.
     */
    public View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            boolean consumed = true;
            TVCommonLog.i(TAG, "onKey:" + keyCode + " action:" + event.getAction());

            // Any key release first closes the status roll with a seek; the branches below then
            // handle back and seek-key releases.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                mStatusRollView.disappear(true, true);
                // Back cancels the preview: the player's video info and the parent adapter are set
                // back to lastTimePostion, the captured pre-seek position.
                if (keyCode == KeyEvent.KEYCODE_BACK && mPreviewListView.getVisibility() == View.VISIBLE) {
                    isPreviewVisible = false;
                    mViewContainer.clearFocus();

                    mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().setCurrentPostion(lastTimePostion);
                    mStatusRollView.notifyEventBus("position_runnable_switch", true);
                    mVodContentAdapter.updatePosition(false, lastTimePostion, true, true);
                    // 隐藏StatusRollView控制器
                    mStatusRollView.disappear(false, true);

                    return consumed;
                } else if (KeyEventCommon.isFastForwardKey(keyCode) || KeyEventCommon.isFastRewindKey(keyCode)) {
                    if (mIsNeedPreviewImg) {
                        TVCommonLog.i(TAG, " fastCancel stopShowtoastRunnable");
                        mPreviewForwardView.setVisibility(View.GONE);
                        mPreviewBackwardView.setVisibility(View.GONE);
                        stopShowtoastRunnable();
                        return consumed;
                    }
                }
            }
            // At either end of the strip, a further seek key in that direction closes the status
            // roll instead of moving. Example: with 10 thumbnails, rewind at index 0 or
            // fast-forward at index 9 closes it.
            if (mPreviewListView.getSelectedPosition() == 0
                    && KeyEventCommon.isFastRewindKey(keyCode)) {
                // 隐藏StatusRollView控制器
                mStatusRollView.disappear(true, true);
            } else if (mPreviewListView.getSelectedPosition() ==
                    PreviewImageUtils.getTotalPreviewNum(mTVMediaPlayerMgr.getDuration(), mPreviewData) - 1
                    && KeyEventCommon.isFastForwardKey(keyCode)) {
                // 隐藏StatusRollView控制器
                mStatusRollView.disappear(true, true);
            } else {
                // startShowtoastRunnable schedules only when nothing is pending, so key-repeat
                // events during a hold keep the first timer; the arrow appears on repeats after it
                // has fired.
                if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
                    if (KeyEventCommon.isFastForwardKey(keyCode)) {
                        startShowtoastRunnable(0);
                        if (mIsNeedShowDirectionView) {
                            mPreviewForwardView.setVisibility(View.VISIBLE);
                        }
                    }
                    if (KeyEventCommon.isFastRewindKey(keyCode)) {
                        startShowtoastRunnable(1);
                        if (mIsNeedShowDirectionView) {
                            TVCommonLog.i(TAG, "ShowtoastRunnable BACKWARD_TYPE");
                            mPreviewBackwardView.setVisibility(View.VISIBLE);
                        }
                    }
                }
                if (keyCode == KeyEvent.KEYCODE_BACK && mPreviewListView.getVisibility() == View.VISIBLE) {
                    // back while the preview is shown stays consumed
                } else if ((keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                        || keyCode == KeyEvent.KEYCODE_MENU)) {
                    TVCommonLog.i(TAG, " keyCode == KeyEvent.KEYCODE_DPAD_DOWN");
                    isPreviewVisible = false;

                    mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().setCurrentPostion(lastTimePostion);

                    mVodContentAdapter.updatePosition(false, lastTimePostion, true, true);
                    previewDisapper();
                    mStatusRollView.disappear(false, true);
                    mStatusRollView.notifyKeyEvent(event);
                    mStatusRollView.notifyEventBus("statusbarToMenu");
                    mStatusRollView.notifyEventBus("position_runnable_switch", true);
                } else if (mPreviewListView.getVisibility() == View.VISIBLE) {
                    // Media fast-forward and rewind move the selection by one thumbnail, kept
                    // between 0 and total-1; e.g. fast-forward at index 4 of 10 selects 5, and at
                    // 9 it stays at 9.
                    if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD
                            || event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_REWIND) {
                        int index = mPreviewListView.getSelectedPosition();
                        if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
                            if (index < (PreviewImageUtils.getTotalPreviewNum(mTVMediaPlayerMgr.getDuration(), mPreviewData)) - (1)) {
                                index += 1;
                            }
                        } else if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_REWIND) {
                            if (index > 0) {
                                index -= 1;
                            } else {
                                index = 0;
                            }
                        } else {
                            index = 0;
                        }
                        // The move is applied only when the preview data is valid and a player
                        // exists; otherwise the key falls through unconsumed.
                        if (mPreviewData.isValid()) {
                            if (mTVMediaPlayerMgr != null) {
                                if (index < 0) {
                                    mPreviewListView.setSelectedPosition(0);
                                } else {
                                    mPreviewListView.setSelectedPosition(index);
                                }
                                return consumed;
                            }
                        }
                    }

                    // Other keys while the strip shows, and all keys while it is hidden, go
                    // unconsumed.
                    consumed = false;
                } else {
                    consumed = false;
                }

            }
            return consumed;
        }
    };

    /**
     * Relays each position the manager reports to the parent VodContentAdapter.
     */
    private PreviewImageManager.UpdatePositionListener updatePositionListener = new PreviewImageManager.UpdatePositionListener() {
        @Override
        public void updatePosition(long currentPostion) {
            TVCommonLog.i(TAG, "updatePositionListener postion" + currentPostion);
            mVodContentAdapter.updatePosition(false, currentPostion, false, true);
        }
    };

    /**
     * Clicking a thumbnail closes the status roll, seeking only when the manager asks for it.
     */
    private PreviewImageManager.PreviewClickListener previewClickListener = new PreviewImageManager.PreviewClickListener() {
        @Override
        public void onClick(boolean needSeek) {
            mStatusRollView.disappear(needSeek, true);
        }
    };

    /**
     * Must run after createView, since it uses the grid, the focus view and the parent layout. The
     * manager is created once and keeps its listeners, while each call refreshes its preview data
     * from the current video info. When previews do not apply, the manager is dropped and the
     * strip hidden, so getIsNeedPreviewImg turns false.
     */
    public void initPreviewImage(TVMediaPlayerMgr tvMediaPlayerMgr) {
        if (tvMediaPlayerMgr == null) {
            TVCommonLog.e(TAG, "initPreviewImage tvMediaPlayerMgr=null");
            return;
        }
        mTVMediaPlayerMgr = tvMediaPlayerMgr;

        mPreviewData = PreviewImageUtils.getPreviewData(mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo());
        mIsNeedPreviewImg = PreviewImageUtils.isNeedShowPreview(mTVMediaPlayerMgr, mPreviewData);
        TVCommonLog.i(TAG, "initPreviewImage ISNEED=" + mIsNeedPreviewImg);
        if (mIsNeedPreviewImg) {
            if (null == mPreviewImageManager) {
                mPreviewImageManager = new PreviewImageManager(mPreviewListView, mTVMediaPlayerMgr);
                mPreviewImageManager.setUpdatePositionListener(updatePositionListener);
                mPreviewImageManager.setPreviewClickListener(previewClickListener);
                mPreviewImageManager.setOnKeyListener(mOnKeyListener);
            } else {
                TVCommonLog.e(TAG, "initPreviewImage already create PreviewImageManager.");
            }

            mPreviewImageManager.setPreviewData(mPreviewData);

        } else {
            mPreviewImageManager = null;
            mPreviewFocusView.setVisibility(View.GONE);
            mPreviewListView.setVisibility(View.GONE);
            mParentLayout.setBackgroundDrawable(null);
            mParentLayout.setBackgroundResource(0);
            mParentLayout.invalidate();
        }
    }

    /**
     * True only when previews apply and the manager reports its data valid at this moment; false
     * whenever the manager is null.
     */
    public boolean getIsNeedPreviewImg() {
        return mIsNeedPreviewImg
                && (mPreviewImageManager != null && mPreviewImageManager.isPreviewDataVaildNow());
    }

    /**
     * Opens the strip if needed and shows the ad picture only when previews are usable.
     */
    private void previewSeekProgress(boolean isForward) {
        TVCommonLog.i(TAG, "previewSeekProgress");

        if (getIsNeedPreviewImg()) {
            // An ad from the ad controller fills the picture view, with its icon only when the ad
            // asks for one; with no ad, both views hide.
            WidgetAd widgetAd = TVMediaPlayerAdController.getInstance().getAd(11);
            if (null != widgetAd) {
                mAdPicView.setVisibility(View.VISIBLE);
                mAdPicView.setImageBitmap(widgetAd.getAdImageResource());
                if (widgetAd.needShowAdIcon()) {
                    TVCommonLog.i(TAG, "status ad   set ad pic for fast preview adapter1 ");
                    mAdPicViewIcon.setVisibility(View.VISIBLE);
                } else {
                    TVCommonLog.i(TAG, "status ad   set ad pic for fast preview adapter2 ");
                    mAdPicViewIcon.setVisibility(View.GONE);
                }
                TVCommonLog.i(TAG, "status ad   set ad pic for fast preview adapter ");
            } else {
                TVCommonLog.i(TAG, "status ad   no ad set for fast preview adapter ");
                mAdPicView.setVisibility(View.GONE);
                mAdPicViewIcon.setVisibility(View.GONE);
            }

        } else {
            TVCommonLog.i(TAG, "status ad preview not show");
            mAdPicView.setVisibility(View.GONE);
            mAdPicViewIcon.setVisibility(View.GONE);
        }

        // First open of a session: shows the strip and the overlay, possibly the tip toast, hands
        // lastTimePostion to the manager and marks the session open so that onDisappear will seek.
        if(!isPreviewVisible && null != mPreviewImageManager) {
            TVCommonLog.i(TAG, "previewSeekProgress mPreviewListView VISIBLE");
            mPreviewListView.setVisibility(View.VISIBLE);
            mPreviewFocusView.setVisibility(View.VISIBLE);
            mParentLayout.setBackgroundResource(ResHelper.getDrawableResIDByName(mStatusRollView.getContext(), "player_down_overlayer_background"));
            mParentLayout.invalidate();
            previewTipsToast();
            mPreviewImageManager.setLastTime(lastTimePostion);
            isPreviewVisible = true;

            mStatusRollView.notifyEventBus("previewbarOpen");
        }

        // 开始预览图片
        if (mPreviewListView.getVisibility() == View.VISIBLE) {
            mPreviewListView.requestFocus();
            mPreviewLayoutAD.setVisibility(View.VISIBLE);
        }
    }

    public boolean getPreviewVisible() {
        return isPreviewVisible;
    }

    /**
     * Sets the session flag directly; false makes onDisappear skip the seek.
     */
    public void setPreviewVisible(boolean isVisible) {
        this.isPreviewVisible = isVisible;
    }

    /**
     * Shows the key tip at most PREVIEW_TIPS_TOTAL_SHOW_TIMES times over all sessions, counted in
     * shared preferences. The second showing needs PREVIEW_TIPS_TOTAL_SHOW_DURATION seconds since
     * the first, measured in whole seconds: with the first at 100, an open at 103 is skipped (3 <
     * 3.5), and one at 104 shows and brings the count to 2, which stops further toasts. If
     * fisrtToastTime is 0, as after reset, the gap is huge and the second toast shows.
     */
    private void previewTipsToast() {
        SharedPreferences sharedPreferences = mContext.getApplicationContext().getSharedPreferences(PREVIEW_TIPS_PREFERENCES, Context.MODE_PRIVATE);
        int previewTipsToastShowTimes = sharedPreferences.getInt(PREVIEW_TIPS_TOAST_SHOW_TIMES, 0);
        TVCommonLog.i(TAG, "previewTipsToastShowTimes:" + previewTipsToastShowTimes);

        if (previewTipsToastShowTimes < PREVIEW_TIPS_TOTAL_SHOW_TIMES) {
            if (previewTipsToastShowTimes == 0) {
                fisrtToastTime = System.currentTimeMillis() / 1000;
            }
            if (previewTipsToastShowTimes == 1) {
                if ((System.currentTimeMillis() / 1000 - fisrtToastTime) < PREVIEW_TIPS_TOTAL_SHOW_DURATION) {
                    return;
                }
            }
            ToastTipsNew.getInstance().cancelToastTips();
            ToastTipsNew.getInstance().showToastTipsCenter(PREVIEW_TIPS);

            previewTipsToastShowTimes += 1;
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(PREVIEW_TIPS_TOAST_SHOW_TIMES, previewTipsToastShowTimes);
            editor.apply();
        }
    }

    /**
     * Hides every strip view and clears the overlay; it neither changes isPreviewVisible nor
     * seeks.
     */
    public void previewDisapper() {
        mPreviewListView.setVisibility(View.GONE);
        mPreviewFocusView.setVisibility(View.GONE);
        mPreviewTimeText.setVisibility(View.GONE);
        mPreviewTimeTextBg.setVisibility(View.GONE);
        mParentLayout.setBackgroundDrawable(null);
        mParentLayout.setBackgroundResource(0);
        mParentLayout.invalidate();
        mPreviewLayoutAD.setVisibility(View.GONE);
    }

    /**
     * At most one pending runnable at a time; null means none is scheduled.
     */
    private ShowToastRunnable mShowtoastRunnable = null;

    /**
     * Clears the arrow flag only when a runnable exists, but always nulls the field, so the next
     * start schedules anew.
     */
    private void stopShowtoastRunnable() {
        if (null != mShowtoastRunnable) {
            TVCommonLog.i(TAG, "stopShowtoastRunnable");
            mIsNeedShowDirectionView = false;
            mShowtoastRunnable.running = false;
            getHandler().removeCallbacks(mShowtoastRunnable);
        }
        mShowtoastRunnable = null;
    }

    /**
     * Posted with a delay; when it runs it only sets mIsNeedShowDirectionView, so arrows show on
     * key events after the delay.
     */
    class ShowToastRunnable implements Runnable {
        public boolean running = true;
        public int seekType = 0;

        public ShowToastRunnable(int type) {
            this.seekType = type;
        }

        @Override
        public void run() {
            TVCommonLog.i(TAG, "ShowtoastRunnable FORWARD_TYPE");
            mIsNeedShowDirectionView = true;
        }
    }

    /**
     * Callers in this class pass type 0 for forward and 1 for rewind.
     */
    private void startShowtoastRunnable(int type) {
        if (null == mShowtoastRunnable) {
            TVCommonLog.i(TAG, "startShowtoastRunnable");
            mShowtoastRunnable = new ShowToastRunnable(type);
            mShowtoastRunnable.running = true;
            mShowtoastRunnable.seekType = type;
            getHandler().removeCallbacks(mShowtoastRunnable);
            getHandler().postDelayed(mShowtoastRunnable, SHOW_TOAST_DURATION);
        }
    }

    public void requestFocus() {
        if (mPreviewListView.getVisibility() == View.VISIBLE) {
            mPreviewListView.requestFocus();
        }
    }

    /**
     * Entry point for a seek key: sends speedControlStart, opens the strip and starts the arrow
     * delay for the given direction.
     */
    public void fastControl(boolean isForward, boolean firstKey) {

        mStatusRollView.notifyEventBus("speedControlStart");

        previewSeekProgress(isForward);

        if (isForward) {
            startShowtoastRunnable(0);
        } else {
            startShowtoastRunnable(1);
        }
    }

    /**
     * Does nothing until initPreviewImage has created a manager.
     */
    public void setPreviewPosition(boolean backDefaultPosition) {
        if (mPreviewImageManager != null) {
            mPreviewImageManager.setPreviewPosition(backDefaultPosition);
        }
    }

    public void updatePosition(long currentPos) {
        // The position is narrowed to int and kept so onDisappear() can seek to it. The time
        // label updates only while the list is visible.
        mPosition = (int) currentPos;
        if (mPreviewListView.getVisibility() == View.VISIBLE) {
            if (mPreviewTimeText.getVisibility() != View.VISIBLE) {
                mPreviewTimeText.setVisibility(View.VISIBLE);
                mPreviewTimeTextBg.setVisibility(View.VISIBLE);
            }
            String text = TVMediaPlayerUtils.formatTime(currentPos);
            mPreviewTimeText.setText(text);
            TVCommonLog.i(TAG, "updatePosition mPosition = " + mPosition + ",formatTime=" + text);
        }
    }

    public void setIsFastSeek(boolean isFastSeek) {
        mIsFastSeek = isFastSeek;
    }

    public boolean isFastSeek() {
        return mIsFastSeek;
    }

    /**
     * Captures the player position only once per session; later calls keep the first value until
     * onDisappear or reset sets -1 again. The parameter shadows the field of the same name.
     */
    public void updateLastTimePosition(TVMediaPlayerMgr mTVMediaPlayerMgr) {
        if (lastTimePostion == -1) {
            if (mTVMediaPlayerMgr != null) {
                lastTimePostion = (int) (mTVMediaPlayerMgr.getCurrentPostion());
            }
        }
    }

    /**
     * Returns to the state before initPreviewImage, so the next call creates a fresh manager.
     * Views and the handler are left as they are.
     */
    public void reset() {
        mPreviewImageManager = null;
        mPreviewData = null;
        mIsFastSeek = false;
        mIsNeedPreviewImg = true;
        isPreviewVisible = false;
        lastTimePostion = -1;
        mPosition = -1;
        fisrtToastTime = 0;
        mIsNeedShowDirectionView = false;
    }
}
