/*
 * Draws a watermark box over the player at the place and size a logo takes in the video frame,
 * scaled from video pixels to view pixels. refreshLogo and showLogo both end in applyLogo. For
 * live streams it takes the logo rectangle from WaterMaskManager through fillLiveLogoInfo, and it
 * reads optional per-device stretch factors from PlayerConfigRequest. applyLogo then calls
 * layoutLogo, which writes the logo size, inner image size, position and image style into shared
 * fields; applyLogo reads them back to clamp the box into the screen and rebuild the children.
 * setMediaPlayer(null) hides the view.
 */
package com.tencent.qqlivetv.windowplayer.module.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveApplication;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.stat.StatHelper;
import com.lanvenex.video.util.AppUtils;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.media.base.MediaPlayer;
import app.watermask.WaterMaskManager;
import com.tencent.qqlivetv.model.videoplayer.PlayerConfigRequest;
import app.player4.LivePlayLogoInfo;
import com.tencent.qqlivetv.tvplayer.model.LogoInfo;
import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.windowplayer.base.ModuleListener;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.PlayerModuleListener;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;

import java.util.List;

/**
 * 播放控制器Logo
 *
 */
public class WaterMaskView extends TVCompatFrameLayout implements ModuleView<PlayerModuleListener> {


    private Presenter presenter;

    /**
     * Takes a raw ModuleListener and casts it to PlayerModuleListener, so any other listener type
     * fails with a ClassCastException.
     */
    public void setModuleListener(ModuleListener moduleListener) {
        setModuleListener((PlayerModuleListener)moduleListener);
    }


    public WaterMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
    }


    private Context context;
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }


    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    public int getVisible() {
        return getVisibility();
    }



    private MediaPlayerManager mediaPlayer;

    /**
     * A null player hides the view; applyLogo can still run afterwards, but then without the
     * player's full-screen setting or video size.
     */
    public void setMediaPlayer(MediaPlayerManager mPlayer) {
        mediaPlayer = mPlayer;
        if (null == mediaPlayer) {
            setVisible(false);
        }
    }

    /**
     * Starts from an empty LogoInfo that only a live stream with a matching WaterMaskManager entry
     * fills; in every other case fillLiveLogoInfo returns null and nothing is applied.
     */
    public void refreshLogo() {
        LogoInfo logoInfo = new LogoInfo();
        logoInfo = fillLiveLogoInfo(logoInfo);
        if (logoInfo != null) {
            applyLogo(logoInfo, false);
        }
    }

    /**
     * Returns the object it was given, now filled, or null when there is no player, the stream is
     * not live, or no entry matches pid, matchId and vid; callers read null as no live data.
     */
    private LogoInfo fillLiveLogoInfo(LogoInfo logoInfo) {
        //如果播放直播流才附上参数
        if (mediaPlayer != null) {
            MediaPlayer mMediaPlayer = mediaPlayer == null ? null : mediaPlayer.getPlayer();
            if ((mMediaPlayer != null) && mMediaPlayer.isLive()) {
                Video video = mediaPlayer.getCurrentVideo();
                // A missing video gives an empty matchId, which is still passed to the lookup.
                String matchId = video != null ? video.matchId : "";
                String pid = mMediaPlayer.getPid();
                String vid = mMediaPlayer.getVid();
                TVCommonLog.i("view.TVMediaPlayerWaterMaskView", "now is live. pid = " + pid + ", matchId = " + matchId + ", vid = " + vid);
                LivePlayLogoInfo livePlayLogoInfo = WaterMaskManager.getInstance().getLivePlayLogoInfo(pid, matchId, vid);
                if (livePlayLogoInfo != null) {
                    logoInfo.x = livePlayLogoInfo.x;
                    logoInfo.y = livePlayLogoInfo.y;
                    logoInfo.height = livePlayLogoInfo.height;
                    logoInfo.width = livePlayLogoInfo.width;
                    logoInfo.isShow = livePlayLogoInfo.visible;
                    // The video size comes from the player, not from the logo entry, so layoutLogo
                    // scales the rectangle against the live frame's current size.
                    logoInfo.videoHeight = mMediaPlayer.getVideoHeight();
                    logoInfo.videoWidth = mMediaPlayer.getVideoWidth();
                    TVCommonLog.i("view.TVMediaPlayerWaterMaskView", "livePlayLogoInfo is match. livePlayLogoInfo = " + livePlayLogoInfo);
                } else {
                    TVCommonLog.i("view.TVMediaPlayerWaterMaskView", "livePlayLogoInfo is not match. return");
                    return null;
                }
            } else {
                return null;
            }
            return logoInfo;
        }
        return null;
    }

    /**
     * With isCheck true, a live stream's entry overwrites the caller's values; otherwise the
     * caller's LogoInfo is used as given.
     */
    public void showLogo(LogoInfo logoInfo) {
        applyLogo(logoInfo, true);
    }

    /**
     * @param isCheck 是否需要填充直播logo信息
     */
    public void applyLogo(LogoInfo logoInfo, boolean isCheck) {
        if (mediaPlayer != null && mediaPlayer.isPlayingAd()) {
            TVCommonLog.i("view.TVMediaPlayerWaterMaskView", "playing ad,skin");
            return;
        }

        if (isCheck) {
            LogoInfo tempInfo = fillLiveLogoInfo(logoInfo);
            if(null != tempInfo) {
                logoInfo = tempInfo;
            }
        }
        // Only the full-screen proportion setting sends layoutLogo into its full-screen branch.
        if (mediaPlayer != null && TextUtils.equals(mediaPlayer.getProportion(), "player_menu_proportion_full_screen")) {
            logoInfo.isFullScreen = true;
        } else {
            logoInfo.isFullScreen = false;
        }
        // When the video size is unknown and the logo already has a size, the call ends here
        // without drawing; only a logo with zero width or height gets the player's video size
        // filled in.
        if (logoInfo.videoWidth == 0 || logoInfo.videoHeight == 0) {
            if (logoInfo.width != 0 && logoInfo.height != 0) {
                return;
            }
            MediaPlayer mMediaPlayer = mediaPlayer == null ? null : mediaPlayer.getPlayer();
            if (null != mMediaPlayer) {
                logoInfo.videoWidth = mMediaPlayer.getVideoWidth();
                logoInfo.videoHeight = mMediaPlayer.getVideoHeight();
            }
        }
        TVCommonLog.i("view.TVMediaPlayerWaterMaskView", "makeWaterMaskView isShow=" + logoInfo.isShow + ",x=" + logoInfo.x + ",y=" + logoInfo.y
                + ",h=" + logoInfo.height + ",w=" + logoInfo.width + " videoH=" + logoInfo.videoHeight + " videoW=" + logoInfo.videoWidth + " isFullScreen=" + logoInfo.isFullScreen);

        // INVISIBLE rather than GONE, so the view keeps its layout slot.
        if (!logoInfo.isShow) {
            TVCommonLog.i("view.TVMediaPlayerWaterMaskView", "hide logoInfo.isShow");
            setVisibility(INVISIBLE);
            return;
        }

        StatHelper.reportEagleEye(QQLiveApplication.getAppContext(), 3, "Getcfg", 5, 1, "req=WaterMaskView");
        float vTensile = 1.0f;
        float hTensile = 1.0f;

        PlayerConfigRequest playerConfig = PlayerConfigRequest.getInstance();
        // Stretch factors apply only when the config loads and this device's GUID is in its list;
        // the first match wins.
        if (playerConfig.loadConfig()) { //能拿到值
            List<String> uuidList = playerConfig.getGuidExam();
            for (String uuid:uuidList) {
                if (TextUtils.equals(uuid, DeviceHelper.getGUID())) { //能匹配到机顶盒
                    vTensile = playerConfig.getWatermarkScaleY();
                    hTensile = playerConfig.getWatermarkScaleX();
                    if (TVCommonLog.isDebug()) {
                        TVCommonLog.d("view.TVMediaPlayerWaterMaskView", "PlayerConfigRequest vTensile=" + vTensile + ", hTensile" +hTensile);
                    }

                    break;
                }
            }
        }

        if (logoInfo.height <= 0 || logoInfo.width <= 0) {
            return;
        }

        // 拉伸系数不小于1
        if (!(vTensile > 1)) {
            vTensile = 1;
        }
        if (!(hTensile > 1)) {
            hTensile = 1;
        }

        // param serves only as an attachment check; the sizes used below come from the parent's
        // measured size.
        View parentView = (View) getParent();
        ViewGroup.LayoutParams param = null;
        if (parentView != null) {
            param = parentView.getLayoutParams();
        } else {
            param = getLayoutParams();
        }

        if (param == null) {
            return;
        }

        // A detached or not yet measured parent falls back to the physical screen size.
        int screenWidth = parentView != null ? parentView.getMeasuredWidth() : -1;
        int screenHeight = parentView != null ? parentView.getMeasuredHeight() : -1;
        if (screenWidth <= 0) {
            screenWidth = AppUtils.getScreenWidth(context);
        }
        if (screenHeight <= 0) {
            screenHeight = AppUtils.getScreenHeight(context);
        }

        // layoutLogo hides the view and returns false for an invalid logo size; it must not be
        // shown again below.
        if (!layoutLogo(logoInfo, screenHeight, screenWidth)) {
            return;
        }

        // Hides the view when the logo is more than a third of the screen in either direction: on
        // a 1920x1080 screen a 700x100 logo fails, because 1920/3 = 640 < 700.
        if ((screenHeight / 3) < mLogHeight || (screenWidth / 3) < mLogWidth) {
            setVisibility(INVISIBLE);
            return;
        }

        // Adds 4 px of padding on each axis. For the height, 4 is first divided by the
        // whole-number width/height ratio: a 300x75 logo with no stretch has ratio 4 and gets
        // height 75 + 1 = 76, while its width is 300 + 4 = 304.
        int waterMaskRealWidth = (int) (mLogWidth * hTensile) + 4;
        int waterMaskRealHeight = (int) (mLogHeight * vTensile) + 4;
        if (mLogHeight != 0 && mLogWidth / mLogHeight != 0) {
            waterMaskRealHeight = (int) (mLogHeight * vTensile) + 4 / (mLogWidth / mLogHeight);
        }

        TVCommonLog.i("view.TVMediaPlayerWaterMaskView", "makeWaterMaskView, waterMaskRealWidth =" + waterMaskRealWidth + ", waterMaskRealHeight=" + waterMaskRealHeight);

        // Clamps the box inside the screen: the far edges are checked first, and negative values
        // left by an oversized box are then raised to 0.
        if (mLogPosX + waterMaskRealWidth > screenWidth) {
            mLogPosX = screenWidth - waterMaskRealWidth;
        }

        if (mLogPosY + waterMaskRealHeight > screenHeight) {
            mLogPosY = screenHeight - waterMaskRealHeight;
        }

        if (mLogPosX < 0) {
            mLogPosX = 0;
        }

        if (mLogPosY < 0) {
            mLogPosY = 0;
        }

        TVCommonLog.i("view.TVMediaPlayerWaterMaskView", "makeWaterMaskView, mLogHeight =" + mLogHeight + ", mLogWidth=" + mLogWidth
                + ", mLogPosX =" + mLogPosX + ", mLogPosY =" + mLogPosY);

        // Children are rebuilt from scratch on every call that gets this far, so repeated calls
        // don't stack images.
        removeAllViews();

        LayoutParams fparms = new LayoutParams(waterMaskRealWidth,
                waterMaskRealHeight);
        fparms.setMargins(mLogPosX, mLogPosY, 0, 0);
        // This view's own size and top-left margins place the box in its parent.
        setLayoutParams(fparms);

        // 背景
        TVCompatImageView bgImage = new TVCompatImageView(context);
        // The background resource depends only on whether the screen height is exactly 1080.
        if (screenHeight == 1080) {
            bgImage.setImageResource(2131165902);
        } else {
            bgImage.setImageResource(2131165901);
        }

        bgImage.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams fparms2 = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(bgImage, fparms2);

        FrameLayout watermaskcontainer = new TVCompatFrameLayout(context);

        // The inner image is centred in the padded box, at the size layoutLogo computed from the
        // logo's aspect ratio.
        LayoutParams fparms4 = new LayoutParams(mLogImgWidth, mLogImgHeight);
        fparms4.gravity = Gravity.CENTER;
        watermaskcontainer.setLayoutParams(fparms4);
        Drawable waterLogo = com.tencent.qqlivetv.model.watermask.WaterMaskManager.getInstance().getWaterMask();
        if (waterLogo != null) {
            //优先使用后台配置的水印
            TVCommonLog.i("view.TVMediaPlayerWaterMaskView", "use config water mask");
            watermaskcontainer.setBackgroundDrawable(waterLogo);
        } else {
            // useAltLogo was set by the last layoutLogo call: true for ratios up to 3, false for 4
            // and above.
            if (useAltLogo) {
                watermaskcontainer.setBackgroundDrawable(context.getResources().getDrawable(2131165903));
            } else {
                watermaskcontainer.setBackgroundDrawable(context.getResources().getDrawable(2131165900));
            }
        }

        addView(watermaskcontainer);

        // Visibility is set last, after the new children and layout params are in place.
        requestLayout();
        this.setVisibility(VISIBLE);
    }

    // logo的实际宽高
    private int mLogHeight;
    private int mLogWidth;
    public int getmLogHeight() {
        return mLogHeight;
    }

    public int getmLogWidth() {
        return mLogWidth;
    }

    /**
     * Size of the inner watermark image, derived in layoutLogo from the logo box minus a margin on
     * each side while keeping one of two fixed aspect ratios.
     */
    private int mLogImgHeight;
    private int mLogImgWidth;
    /**
     * Chooses between two fallback drawables when no configured watermark exists; every layoutLogo
     * call resets it before choosing the style.
     */
    private boolean useAltLogo = true;

    // 记录logo的位置，用于渲染logo
    int mLogPosX;
    int mLogPosY;
    /**
     * Converts logo coordinates from video space to view space. Results go into mLogWidth/Height,
     * mLogImgWidth/Height and mLogPosX/Y. All of them stay -1 when the video size is not positive,
     * and then the ratio check hides the view and false is returned.
     */
    public boolean layoutLogo(LogoInfo logoInfo, int videoViewHeight, int videoViewWidth) {
        // All outputs start at -1, so a non-positive video size leaves them negative and fails the
        // size checks below.
        int logoRelativeX = -1;
        mLogHeight = -1;
        mLogWidth = -1;
        mLogImgHeight = -1;
        mLogImgWidth = -1;
        int logoRelativeY = -1;

        int mVideoHeight = logoInfo.videoHeight;
        int mVideoWidth = logoInfo.videoWidth;

        // Comparing viewHeight*videoWidth with videoHeight*viewWidth compares aspect ratios
        // without division. Example: a 1920x1080 view and a 1280x720 video give 1382400 both ways,
        // so the fill branch scales every logo value by 1.5.
        if (logoInfo.isFullScreen && mVideoHeight > 0 && mVideoWidth > 0) {
            TVCommonLog.i("view.TVMediaPlayerWaterMaskView", "FullScreen mVideoHeight：" + mVideoHeight + " mVideoWidth：" + mVideoWidth);
            int mDiff = videoViewHeight * mVideoWidth;
            int mVideoDiff = mVideoHeight * videoViewWidth;
            float scale = 1.0f;
            if (mDiff > mVideoDiff) {
                //上下黑边
                TVCommonLog.i("view.TVMediaPlayerWaterMaskView", "上下黑边");
                // Letterbox case: scale is the view height over the height the video would have at
                // full view width, and logo sizes are scaled by it.
                scale = (float) videoViewHeight / ((float) videoViewWidth / (float) mVideoWidth * mVideoHeight);
                mVideoHeight = (int) (mVideoHeight * scale);
                TVCommonLog.i("view.TVMediaPlayerWaterMaskView", "scale " + scale);
                mLogHeight = (int) (logoInfo.height * videoViewWidth / mVideoWidth * scale);
                mLogWidth = logoInfo.width * videoViewHeight / mVideoHeight;
                logoRelativeX = logoInfo.x * videoViewHeight / mVideoHeight;
                logoRelativeY = (int) (logoInfo.y * videoViewWidth / mVideoWidth * scale);
            } else if (mDiff < mVideoDiff) {
                // 左右两边
                TVCommonLog.i("view.TVMediaPlayerWaterMaskView", "左右黑边");
                scale = (float) videoViewWidth / ((float) videoViewHeight / (float) mVideoHeight * mVideoWidth);
                mVideoWidth = (int) (mVideoWidth * scale);
                mLogHeight = logoInfo.height * videoViewWidth / mVideoWidth;
                mLogWidth = (int) (logoInfo.width * videoViewHeight / mVideoHeight * scale);
                logoRelativeX = (int) (logoInfo.x * videoViewHeight / mVideoHeight * scale);
                logoRelativeY = logoInfo.y * videoViewWidth / mVideoWidth;
            } else {
                // 满屏
                TVCommonLog.i("view.TVMediaPlayerWaterMaskView", "充满屏幕");
                mLogHeight = logoInfo.height * videoViewWidth / mVideoWidth;
                mLogWidth = logoInfo.width * videoViewHeight / mVideoHeight;
                logoRelativeX = logoInfo.x * videoViewHeight / mVideoHeight;
                logoRelativeY = logoInfo.y * videoViewWidth / mVideoWidth;
            }
        } else if (mVideoHeight > 0 && mVideoWidth > 0) {
            int mDiff = videoViewHeight * mVideoWidth;
            int mVideoDiff = mVideoHeight * videoViewWidth;
            int mOffset = 0;
            int mOffsetW = 0;
            // Bar offsets apply only to the original proportion. Example: a 1920x1080 view and a
            // 1440x1080 video give 1555200 < 2073600, so the left/right branch adds mOffsetW =
            // (1920 - 1440) / 2 = 240 px to x, with scale 1080/1080 = 1.
            if (mDiff > mVideoDiff && TextUtils.equals(logoInfo.proportion, "player_menu_proportion_original")) {
                //上下黑边
                mOffset = (videoViewHeight - mVideoDiff / mVideoWidth) / 2;
                mLogHeight = logoInfo.height * videoViewWidth / mVideoWidth;
                mLogWidth = logoInfo.width * videoViewWidth / mVideoWidth;
                logoRelativeX = logoInfo.x * videoViewWidth / mVideoWidth;
                logoRelativeY = logoInfo.y * videoViewWidth / mVideoWidth;
            } else if (mDiff < mVideoDiff && TextUtils.equals(logoInfo.proportion, "player_menu_proportion_original")) {
                //左右黑边
                mOffsetW = (videoViewWidth - mDiff / mVideoHeight) / 2;
                mLogHeight = logoInfo.height * videoViewHeight / mVideoHeight;
                mLogWidth = logoInfo.width * videoViewHeight / mVideoHeight;
                logoRelativeX = logoInfo.x * videoViewHeight / mVideoHeight;
                logoRelativeY = logoInfo.y * videoViewHeight / mVideoHeight;
            } else {
                // Other proportions stretch the video to the view, so width and height each scale
                // by their own axis.
                mLogHeight = logoInfo.height * videoViewWidth / mVideoWidth;
                mLogWidth = logoInfo.width * videoViewHeight / mVideoHeight;
                logoRelativeX = logoInfo.x * videoViewHeight / mVideoHeight;
                logoRelativeY = logoInfo.y * videoViewWidth / mVideoWidth;
            }

            logoRelativeX += mOffsetW;
            logoRelativeY += mOffset;
        }

        // Margin between the box edge and the inner image: 24 px at a view height of 1080 and
        // proportional otherwise, for example 16 at 720.
        int adapterWidth = videoViewHeight * 24 / 1080;

        // 整数相除得到的宽高比
        float logoRatio = mLogHeight == 0 ?
                0 :
                (mLogWidth / mLogHeight);
        useAltLogo = true;

        // logoRatio comes from integer division: 300x75 gives 4, 200x75 gives 2, and 50x100 gives
        // 0, which hides the view.
        TVCommonLog.i("view.TVMediaPlayerWaterMaskView", "logo width = " + mLogWidth + ", height = " + mLogHeight + ", width / height = " + logoRatio);

        // 按logo宽高比确定水印图片尺寸及样式
        if ((logoRatio <= 0.0f) ||
                (mLogWidth < 0) ||
                (mLogHeight < 0)) {
            TVCommonLog.e("view.TVMediaPlayerWaterMaskView", "error! logo width or height is <= 0.");
            setVisibility(INVISIBLE);
            return false;
        } else if (logoRatio <= 3.2246377f) {
            mLogImgWidth = mLogWidth - adapterWidth * 2;
            mLogImgHeight = mLogImgWidth * 90 / 397;
        } else if (logoRatio > 3.2246377f && logoRatio < 4.0f) {
            mLogImgHeight = mLogHeight - adapterWidth * 2;
            mLogImgWidth = mLogImgHeight * 397 / 90;
        } else if (logoRatio >= 4.0f && logoRatio < 5.130435f) {
            useAltLogo = false;
            mLogImgWidth = mLogWidth - adapterWidth * 2;
            mLogImgHeight = mLogImgWidth * 90 / 660;
        } else {
            useAltLogo = false;
            mLogImgHeight = mLogHeight - adapterWidth * 2;
            mLogImgWidth = mLogImgHeight * 660 / 90;
        }

        TVCommonLog.i("view.TVMediaPlayerWaterMaskView", "makeWaterMaskView, mLogImgHeight =" + mLogImgHeight +
                ", mLogImgWidth=" + mLogImgWidth + "，imgOffset=" + adapterWidth);

        // x counts from the video's right edge: with logo width 300 and x 30 on a 1920-wide view,
        // mLogPosX = 1920 - 330 - 2 = 1588.
        mLogPosX = videoViewWidth - (mLogWidth + logoRelativeX);
        mLogPosY = logoRelativeY;
        mLogPosX -= 2;
        mLogPosX = mLogPosX > 0 ? mLogPosX : 0;
        // The ratio is at least 1 here, so there is no division by zero; the shift is 2 px for
        // ratio 1, 1 px for ratio 2 and 0 above that.
        mLogPosY -= 2 / (mLogWidth / mLogHeight);
        mLogPosY = mLogPosY > 0 ? mLogPosY : 0;

        TVCommonLog.i("view.TVMediaPlayerWaterMaskView", "makeWaterMaskView, isFullScreen = " + logoInfo.isFullScreen
                + ", mVideoHeight =" + mVideoHeight
                + ", mVideoWidth=" + mVideoWidth
                + ", videoViewHeight =" + videoViewHeight
                + ", videoViewWidth =" + videoViewWidth
                + "videoViewHeight / 3 = " + videoViewHeight / 3);
        return true;
    }

    /**
     * The window type has no effect on the watermark.
     */
    @Override
    public void onWindowTypeChanged(WindowPlayerConstants.WindowType type) {
    }

    @Override
    public void setPresenter(Presenter presenter) {
        this.presenter = presenter;
    }

    public Presenter getPresenter() {
        return presenter;
    }

    private PlayerModuleListener moduleListener = null;

    public void setModuleListener(PlayerModuleListener listener) {
        moduleListener = listener;
    }


}
