/*
 * Draws the player's logo watermark as a framed box placed over the video area. showLogo and
 * refreshLiveLogo both lead to showLogoInfo, which checks whether a logo may be shown, merges
 * live-play logo data from WaterMaskManager when the player data reports subtitles on, fills in
 * the video size, and reads optional per-device scale factors from PlayerConfigRequest. It then
 * sizes the logo through WaterMaskLogoParam and rebuilds the child views. A main-looper handler
 * swaps the inner logo background every 30 seconds; that task is cancelled on detach or when the
 * manager is cleared, and is reposted on reattach.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.stat.StatHelper;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.model.videoplayer.PlayerConfigRequest;
import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;
import com.tencent.qqlivetv.widget.NetworkNinePatchImageView;
import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.KeyEventNotifier;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants.WindowType;

import app.compare.LogoInfo2;
import app.player.base.BasePlayerData;
import app.player2.MediaPlayerManager;
import app.watermask.WaterMaskLogoParam;
import app.watermask.WaterMaskManager;

/**
 * <p>
 * 播放器LOGO水印控件
 * </p>
 * 
 */
public class WaterMaskView extends TVCompatFrameLayout implements WindowModule<KeyEventNotifier> {

    /**
     * Replaced by a new instance on every initLogoParam call, so an object obtained earlier from
     * getLogoParam no longer reflects later layouts.
     */
    private WaterMaskLogoParam logoParam = new WaterMaskLogoParam();

    /**
     * Bound to the main looper, so BlinkTask's background changes run on the UI thread.
     */
    public android.os.Handler h = new android.os.Handler(Looper.getMainLooper());
    private AbstractModulePresenter mPresenter;
    private KeyEventNotifier mModuleListener = null;
    /**
     * Records which of the two backgrounds BlinkTask set last; showLogoInfo resets it to false,
     * matching the normal background that getInnerLayout installs.
     */
    public boolean logoTwinkle = false;
    private Context mContext;
    private MediaPlayerManager mediaPlayerMgr;
    /**
     * Only the latest task is kept; scheduleBlink replaces it, so only the newest inner logo box
     * blinks.
     */
    private BlinkTask mBlinkTask;

    public WaterMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public WaterMaskLogoParam getLogoParam() {
        return this.logoParam;
    }

    @Override
    public AbstractModulePresenter getPresenter() {
        return mPresenter;
    }

    public int getVisible() {
        return this.getVisibility();
    }

    /**
     * 设置LOGO参数
     */
    public void initLogoParam(LogoInfo2 logoInfo, final int videoH, final int videoW) {
        // Starting from a new object drops layout state left by a previous logo.
        logoParam = new WaterMaskLogoParam();
        logoParam.updateLayout(logoInfo, videoH, videoW);
        boolean flag = logoParam.isLogoSizeValid();
        if (!flag) {
            TVCommonLog.e("view.TVMediaPlayerWaterMaskView", "error! logo width or height is <= 0.");
            // INVISIBLE keeps the view's layout space; image sizing is skipped, and showLogoInfo
            // checks isLogoSizeValid again and returns.
            this.setVisibility(View.INVISIBLE);
            return;
        } else {
            // Logo image height scales 24 pixels per 1080 video lines with integer division:
            // videoH 720 gives 720*24/1080 = 16, and 1080 gives 24.
            int h = videoH * 24 / 1080;
            logoParam.computeLogoImgSize(h);
        }
    }


    public void showLogo(LogoInfo2 logoInfo2) {
        showLogoInfo(logoInfo2,true);
    }

    public void refreshLiveLogo(){
        // queryLiveLogo fills the blank LogoInfo2 and returns it only when live logo data matches;
        // otherwise nothing is redrawn.
        LogoInfo2 liveLogoInfo = queryLiveLogo(new LogoInfo2());
        if (liveLogoInfo != null) {
            // Passing false skips a second live lookup in shouldShowLogo, since the info already
            // holds the live values.
            showLogoInfo(liveLogoInfo,false);
        }
    }

	/**
     * 根据LOGO信息计算并显示水印
     */
    public void showLogoInfo(LogoInfo2 logoInfo,boolean flag) {
		int videoW = 0;
        int videoH = 0;
        // queryLiveLogo writes into the object it is given, so live data merged inside
        // shouldShowLogo is also seen by the steps below.
        if (!shouldShowLogo(logoInfo,flag)) {
            return;
        }
        logoInfo = fillLogoInfo(logoInfo);
        float scaleY = 1; 
        float scaleX = 1;
        
        int scale = 1;
        StatHelper.reportEagleEye(ApplicationConfig.getAppContext(), 3, "Getcfg", 5, scale, "req=WaterMaskView");
        PlayerConfigRequest request = PlayerConfigRequest.getInstance();
        // Scale factors apply only when the config loads and this device's GUID is in its list;
        // the first match ends the search.
        if (request.loadConfig()) {
            for (String guid : request.getGuidExam()) {
                if (TextUtils.equals(guid, DeviceHelper.getGUID())) {
                    scaleY = request.getWatermarkScaleY();
                    scaleX = request.getWatermarkScaleX();
                    break;
                }
            }
        }

        // LOGO 为 0， 则不显示
        int h = logoInfo.height;
        int w = logoInfo.width;
        if (h <= 0 || w <= 0) {
            return;
        }

        // Written as !(s > 1.0) so any value up to 1, and NaN, falls back to 1; the watermark is
        // only enlarged, e.g. 0.8 becomes 1 while 1.5 stays.
        if (!(scaleY > 1.0)) {
            scaleY = 1;
        }

        if (!(scaleX > 1.0)) {
            scaleX = 1;
        }

        videoW = getVideoViewWidth();
        videoH = getVideoViewHeight();

        // Reset here because applyLogoLayout installs a new inner box showing the normal
        // background.
        logoTwinkle = false;

        initLogoParam(logoInfo, videoH, videoW);
        // initLogoParam has already hidden the view in this case; returning keeps the layout from
        // being applied.
        if (!logoParam.isLogoSizeValid()) {
            return;
        }

        // A logo larger than a third of the video area in either direction is hidden: with
        // 1920x1080, a 361-pixel-tall logo exceeds 1080/3 = 360.
        if (videoH / 3 < logoParam.getLogoHeight() || videoW / 3 < logoParam.getLogoWidth()) {
            this.setVisibility(View.INVISIBLE);
            return;
        }

        // Chooses between two sizing paths in WaterMaskLogoParam: measureWaterMask from the video
        // size, or scaleWaterMask followed by clampToView.
        if (logoParam.isTouchOutsideLogo(videoH, videoW)) {
            TVCommonLog.i("view.TVMediaPlayerWaterMaskView", "isNeedShowDefaultLogo");
            WaterMaskLogoParam.WaterMaskSize logoSize = logoParam.measureWaterMask(scaleX, scaleY, videoH, videoW);
            applyLogoLayout(logoSize);
        } else {
            // 不超出则转换坐标到播放窗口坐标
            WaterMaskLogoParam.WaterMaskSize logoSize = logoParam.scaleWaterMask(scaleX, scaleY);
            logoParam.clampToView(videoW, videoH, logoSize);
            applyLogoLayout(logoSize);
        }

    }

    @Override
    public void setPresenter(AbstractModulePresenter presenter) {
        mPresenter = presenter;
    }

    public void setVisible(boolean show) {
        // Hiding here uses GONE, unlike the INVISIBLE used when a logo fails its checks.
        this.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-arms the blink after reattachment only when a task exists from an earlier
        // applyLogoLayout and a manager is set; removing first avoids two pending posts.
        if (h != null && mBlinkTask != null && mediaPlayerMgr != null) {
            h.removeCallbacks(mBlinkTask);
            h.postDelayed(mBlinkTask, 30000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling first stops a pending toggle from running on a detached view.
        cancelBlink();
        super.onDetachedFromWindow();
    }

    public void setMediaPlayerManager(MediaPlayerManager mgr) {
        this.mediaPlayerMgr = mgr;
        // A null manager hides the watermark and stops blinking; onAttachedToWindow also will not
        // restart the blink while it stays null.
        if (mgr == null) {
            TVCommonLog.i("view.TVMediaPlayerWaterMaskView", "mediaPlayerMgr == null");
            this.setVisibility(GONE);
            cancelBlink();
        }
    }

    /**
     * 生成LOGO背景边框
     */
    private NetworkNinePatchImageView getBackgroundView() {
        NetworkNinePatchImageView backView = new NetworkNinePatchImageView(mContext);
        // Only an exact height of 1080 picks the large frame; every other height, larger ones too,
        // uses the small frame. A non-empty URL from WaterMaskManager overrides the default
        // drawable.
        if (getVideoViewHeight() == 1080) {
            backView.setDefaultImageResId(R.drawable.water_mask_bg_large);
            if (!TextUtils.isEmpty(WaterMaskManager.getInstance().getBackgroundUrl())) {
                backView.setImageUrl(WaterMaskManager.getInstance().getBackgroundUrl());
            }
        } else {
            backView.setDefaultImageResId(R.drawable.water_mask_bg);
            if (!TextUtils.isEmpty(WaterMaskManager.getInstance().getSmallBackgroundUrl())) {
                backView.setImageUrl(WaterMaskManager.getInstance().getSmallBackgroundUrl());
            }
        }
        backView.setScaleType(ImageView.ScaleType.FIT_XY);
        return backView;
    }

    private void applyLogoLayout(WaterMaskLogoParam.WaterMaskSize logoSize) {
        // Each call rebuilds the children: a frame filling this view, then the logo box centered
        // on top of it.
        this.removeAllViews();
        // Size comes from logoSize and position from the logo param, applied as left and top
        // margins.
        LayoutParams flp = new LayoutParams(logoSize.width, logoSize.height);
        flp.setMargins(logoParam.getLogoPosX(), logoParam.getLogoPosY(), 0, 0);

        this.setLayoutParams(flp);

        NetworkNinePatchImageView bgView = getBackgroundView();
        LayoutParams bv = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(bgView, bv);

        FrameLayout logoLayout = getInnerLayout();

        addView(logoLayout);

        // The old task is removed inside scheduleBlink, so the blink follows this new box.
        scheduleBlink(logoLayout);

        requestLayout();
        this.setVisibility(View.VISIBLE);
        invalidate();
    }
    
    private FrameLayout getInnerLayout(){
        FrameLayout ll = new TVCompatFrameLayout(mContext);
        // The box takes the image size computed in initLogoParam, not the outer watermark size.
        FrameLayout.LayoutParams ln = new FrameLayout.LayoutParams(logoParam.getLogoImgWidth(), logoParam.getLogoImgHeight());
        ln.gravity = Gravity.CENTER;
        ll.setLayoutParams(ln);
        ll.setBackgroundDrawable(DrawableGetter.getDrawable(R.drawable.water_mask_logo_bg));
        
        return ll;
    }

    private int getVideoViewHeight() {
        // No parent or no measured size yet falls back to the screen size.
        View vg = (View) this.getParent();
        int v = vg == null ? -1 : vg.getMeasuredHeight();
        if (v <= 0) {
            return AppUtils.getScreenHeight(mContext);
        }
        return v;

    }

    private int getVideoViewWidth() {
        // Like the height, falls back to the screen width while there is no parent or it is not
        // measured yet.
        View vg = (View) this.getParent();
        int v = vg == null ? -1 : vg.getMeasuredWidth();
        if (v <= 0) {
            return AppUtils.getScreenWidth(mContext);
        }
        return v;
    }

    private void cancelBlink() {
        if (h != null && mBlinkTask != null) {
            h.removeCallbacks(mBlinkTask);
        }
    }

    private void scheduleBlink(FrameLayout logoLayout) {
        if (h == null) {
            return;
        }
        // On the first call mBlinkTask is null, and removeCallbacks with null does nothing.
        h.removeCallbacks(mBlinkTask);
        mBlinkTask = new BlinkTask(logoLayout);
        // The first toggle comes 30 seconds after drawing; BlinkTask then reposts itself every 30
        // seconds.
        h.postDelayed(mBlinkTask, 30000);
    }

    private boolean shouldShowLogo(LogoInfo2 logoInfo,boolean isShow) {
        // Every check runs even after one fails, so a hidden logo still sets INVISIBLE while an ad
        // plays.
        boolean flag = true;
        if (mediaPlayerMgr != null && mediaPlayerMgr.isAdPlaying()) {
            TVCommonLog.i("view.TVMediaPlayerWaterMaskView", "playing ad,skin");
            flag = false;
        }
        if (isShow) {
            LogoInfo2 liveLogoInfo = queryLiveLogo(logoInfo);
            if (liveLogoInfo != null) {
                logoInfo = liveLogoInfo;
            }
        }

        // A logo with a size but no known video size is rejected; a zero-size logo passes here and
        // is stopped later in showLogoInfo.
        if ((logoInfo.videoWidth == 0 || logoInfo.videoHeight == 0) && (logoInfo.width != 0 && logoInfo.height != 0)) {
            flag = false;
        }

        if (!logoInfo.visible) {
            TVCommonLog.i("view.TVMediaPlayerWaterMaskView", "hide logoInfo.isShow");
            this.setVisibility(View.INVISIBLE);
            flag = false;
        }

        // A sized logo needs layout params from the parent, or from this view when it has no
        // parent.
        if (logoInfo.height > 0 && logoInfo.width > 0) {
            ViewGroup.LayoutParams lp;
            if (this.getParent() != null) {
                lp = ((View) this.getParent()).getLayoutParams();
            } else {
                lp = this.getLayoutParams();
            }
            if (lp == null) {
                flag = false;
            }
        }
        return flag;
    }

    private LogoInfo2 queryLiveLogo(LogoInfo2 logoInfo) {
        if (mediaPlayerMgr != null) {
            BasePlayerData playerData = mediaPlayerMgr.getPlayerData();
            // The live lookup runs only when player data reports subtitles on; the video's actors
            // string is the match id, empty when there is no video.
            if (playerData != null && playerData.isSubtitleOn()) {
                Video video = mediaPlayerMgr.getVideo();
                String matchId = "";
                if (video != null) {
                    matchId = video.actors;
                }
                String pid = playerData.getPageId();
                String vid = playerData.getTitle();
                TVCommonLog.i("view.TVMediaPlayerWaterMaskView", "now is live. pid = " + pid + ", matchId = " + matchId + ", vid = "
                                + vid);
                LogoInfo2 livePlayLogoInfo = WaterMaskManager.getInstance().getLivePlayLogoInfo(pid, matchId, vid);
                if (livePlayLogoInfo != null) {
                    // x goes to bottomOffset and y to topOffset; both width and height pairs take
                    // the same live values, and the video size comes from the current player data.
                    logoInfo.bottomOffset = livePlayLogoInfo.x;
                    logoInfo.topOffset = livePlayLogoInfo.y;
                    logoInfo.width = livePlayLogoInfo.width;
                    logoInfo.height = livePlayLogoInfo.height;
                    logoInfo.logoWidth = livePlayLogoInfo.width;
                    logoInfo.logoHeight = livePlayLogoInfo.height;
                    logoInfo.visible = livePlayLogoInfo.visible;
                    logoInfo.videoHeight = playerData.getHeight();
                    logoInfo.videoWidth = playerData.getWidth();
                    TVCommonLog.i("view.TVMediaPlayerWaterMaskView", "livePlayLogoInfo is match. livePlayLogoInfo = "
                                    + livePlayLogoInfo);
                    return logoInfo;
                } else {
                    TVCommonLog.i("view.TVMediaPlayerWaterMaskView", "livePlayLogoInfo is not match. return");
                }
            }
        }
        return null;
    }
    
    private LogoInfo2 fillLogoInfo(LogoInfo2 logoInfo){
        // fullScreen is true only when the player vid equals that proportion string; a null
        // manager leaves it false.
        if (mediaPlayerMgr!= null && TextUtils.equals(mediaPlayerMgr.getPlayerVid(), "player_menu_proportion_full_screen")) {
            logoInfo.fullScreen = true;
        } else {
            logoInfo.fullScreen = false;
        }

        // Player data fills the video size only when a side is 0; otherwise the logo info's values
        // are kept.
        if (logoInfo.videoWidth == 0 || logoInfo.videoHeight == 0) {
            BasePlayerData playerData = mediaPlayerMgr == null ? null : mediaPlayerMgr.getPlayerData();
            if (playerData != null) {
                logoInfo.videoWidth = playerData.getWidth();
                logoInfo.videoHeight = playerData.getHeight();
            }
        }
        TVCommonLog.i("view.TVMediaPlayerWaterMaskView", "makeWaterMaskView isShow=" + logoInfo.visible + ",x=" + logoInfo.bottomOffset
                                 + ",y=" + logoInfo.topOffset + ",h=" + logoInfo.height + ",w=" + logoInfo.width + " videoH="
                                 + logoInfo.videoHeight + " videoW=" + logoInfo.videoWidth + " isFullScreen="
                                 + logoInfo.fullScreen);
        return logoInfo;
    }

    @Override
    public void setWindowType2(WindowType windowType) {

    }

    @Override
    public void setModuleListener(KeyEventNotifier viewDispatcher) {
        mModuleListener = viewDispatcher;

    }

    /**
     * Alternates the logo box between its normal and blink backgrounds through the shared
     * logoTwinkle flag, and reposts itself, so it repeats until removed from the handler.
     */
    private class BlinkTask implements Runnable{
        final FrameLayout lg ;
        
        public BlinkTask(FrameLayout lg){
            this.lg = lg;
        }
        
        @Override
        public void run() {
            if (lg == null) {
                return;
            }

            if (logoTwinkle) {
                lg.setBackgroundDrawable(DrawableGetter.getDrawable(R.drawable.water_mask_logo_bg));
                logoTwinkle = false;
            } else {
                lg.setBackgroundDrawable(DrawableGetter.getDrawable(R.drawable.water_mask_logo_bg_blink));
                logoTwinkle = true;
            }
            if (h != null) {
                // Removing before posting leaves one pending copy even if this task was also
                // posted elsewhere.
                h.removeCallbacks(this);
                h.postDelayed(this, 30000);
            }
        }
    }

}
