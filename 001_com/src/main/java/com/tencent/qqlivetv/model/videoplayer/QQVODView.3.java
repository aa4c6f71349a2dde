package com.tencent.qqlivetv.model.videoplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.ui.ResHelper;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.backupapi.TVK_IUrlMgr;
import com.tencent.qqlivetv.model.account.AccountProxy;
import com.tencent.qqlivetv.model.mine.CommonCfgUtils;
import com.tencent.qqlivetv.model.record.WanIpInfoManager;
import com.tencent.qqlivetv.tvplayer.DefinitionUhdTipsUtils;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerUtils;
import com.tencent.qqlivetv.widget.AdapterView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class QQVODView extends FrameLayout {
    private static final long MAX_INTERCEPT_COUNT = 5000;
    private static final String SHARED_PREFERENCES_FILE = "Cocos2dxPrefsFile";
    private static final String TAG = "QQVODView";
    private ArrayList<String> mCircleModeList;
    private Map<String, String> mCircleModeMap;
    private Context mContext;
    public String mCurrentDefinition;
    public String mCurrentProportion;
    private ArrayList<String> mDefinitionList;
    private Map<String, String> mDefinitionMap;
    private LinearLayout mFastForwardLayout;
    private boolean mIsForward;
    private View mLoadingProgressBar;
    private OnDefSwitchLoginListener mOnDefSwitchLoginListener;
    private OnDefinitionChooseListener mOnDefinitionChooseListener;
    private OnRecommendationListener mOnRecommendationListener;
    private OnStAndPayChInfoListener mOnStAndPayChInfoListener;
    private OnToastInfoListener mOnToastInfoListener;
    private OnVideoNetWorkListener mOnVideoNetWorkListener;
    private OnVideoSeekCompleteListener mOnVideoSeekCompleteListener;
    private View mPauseFocused;
    private VideoPlayerMenuChannelView mPlayerMenuChannelView;
    private VideoPlayerMenuView mPlayerMenuView;
    private FrameLayout mPlayerPauseMask;
    private ArrayList<String> mProportionList;
    private Map<String, String> mProportionMap;
    private View mSecondSeekBar;
    private View mSeekBar;
    private View mSeekbarWhite;
    private int mSpeedStatus;
    private View mStartFocused;
    private TVK_IMediaPlayer mTVK_IMediaPlayer;
    private TextView mTotalTimeText;
    private TVK_PlayerVideoInfo mVideoInfo;
    private View mVideoPauseMind;
    private OnGetVideoPlayUrlListener monGetVideoPlayUrlListener;
    private boolean mIsStateBarShown = false;
    private boolean mIsPauseTriger = false;
    private boolean mIsPlayerBuffering = false;
    public String mCurrentCircleMode = "";
    public long mPreRightPosition = 0;
    private long mPreVideoDuration = 0;
    private long mEndPostionMilsec = -1L;
    private boolean mHasUhd = false;
    private boolean isInterceptBack = true;
    public boolean mIsUsingDefPreload = false;
    private int mPlayMode = PlayMode.PLAY_MODE_VOD;
    private Boolean isRecommendationShow = false;
    private Boolean isVisibleVideoPauseMindByLoading = true;
    // First back press shows an exit toast; a second one within the delay is let through.
    private Runnable mBackAppearRunnable = new Runnable() {
        @Override
        public void run() {
            Handler handler = QQVODView.this.getHandler();
            if (handler != null) {
                // Removing any pending copy first ensures only one toggle is ever queued.
                handler.removeCallbacks(QQVODView.this.mBackAppearRunnable);
                // The first press arms a timer and shows the exit toast. When the timer fires
                // MAX_INTERCEPT_COUNT ms later (5000), this branch is skipped and interception is
                // turned back on.
                if (QQVODView.this.isInterceptBack) {
                    QQVODView.this.isInterceptBack = false;
                    QQVODView.this.getHandler().postDelayed(QQVODView.this.mBackAppearRunnable, QQVODView.MAX_INTERCEPT_COUNT);
                    if (QQVODView.this.mOnToastInfoListener != null) {
                        QQVODView.this.mOnToastInfoListener.onShowToastInfo(ResHelper.getStringResIDByName(QQVODView.this.mContext, "toast_exit"), 0);
                        return;
                    }
                    return;
                }
                QQVODView.this.isInterceptBack = true;
            }
        }
    };
    private PlayerInfoListener mOnInfoListener = new PlayerInfoListener();
    private TVK_IMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener = new TVK_IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(final TVK_IMediaPlayer tVK_IMediaPlayer) {
            TVCommonLog.i(QQVODView.TAG, "onSeekComplete now:" + tVK_IMediaPlayer.getCurrentPostion());
            // The position is captured on the callback thread before posting, so listeners get the
            // position at seek completion, not at the time the post runs.
            final long currentPostion = tVK_IMediaPlayer.getCurrentPostion();
            QQVODView.this.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The player may have been released between the callback and this post, hence
                    // the null check.
                    if (QQVODView.this.mTVK_IMediaPlayer != null) {
                        QQVODView.this.mTVK_IMediaPlayer.start();
                        QQVODView.this.mPlayerPauseMask.setVisibility(4);
                        // On CH and CHIQ platforms the loading view is hidden here, but only if no
                        // buffering is in progress; otherwise buffering end handles it.
                        if (("CH".equalsIgnoreCase(TvBaseHelper.getPt()) || "CHIQ".equalsIgnoreCase(TvBaseHelper.getPt())) && QQVODView.this.mLoadingProgressBar != null && !QQVODView.this.mIsPlayerBuffering) {
                            QQVODView.this.mLoadingProgressBar.setVisibility(4);
                            QQVODView.this.isVisibleVideoPauseMindByLoading = true;
                            // The pause hint comes back only if the player is still paused and the
                            // hint is currently hidden.
                            if (QQVODView.this.isVisibleVideoPauseMindPermited() && QQVODView.this.mVideoPauseMind.getVisibility() == 4 && QQVODView.this.mTVK_IMediaPlayer.isPauseing()) {
                                QQVODView.this.mVideoPauseMind.setVisibility(0);
                            }
                            TVCommonLog.i(QQVODView.TAG, "### seekTo end notify no buffering");
                        }
                        if (QQVODView.this.mIsStateBarShown && !QQVODView.isPhilips()) {
                            // On CH and CHIQ platforms a buffering player keeps the control bar up
                            // until buffering ends.
                            if ((!"CH".equalsIgnoreCase(TvBaseHelper.getPt()) && !"CHIQ".equalsIgnoreCase(TvBaseHelper.getPt())) || !QQVODView.this.mIsPlayerBuffering) {
                                QQVODView.this.makeControlBarDisappear(false);
                            } else {
                                TVCommonLog.i(QQVODView.TAG, "### CH seek complete buffering control bar not disappear wait buffer complete.");
                            }
                        } else if (QQVODView.this.mIsStateBarShown && QQVODView.isPhilips()) {
                            QQVODView.this.mStartFocused.setVisibility(4);
                            QQVODView.this.mPauseFocused.setVisibility(0);
                            QQVODView.this.mIsPauseTriger = false;
                        }
                        TVCommonLog.i(QQVODView.TAG, "###onSeekComplete start .");
                        if (QQVODView.this.mOnVideoSeekCompleteListener != null) {
                            QQVODView.this.mOnVideoSeekCompleteListener.onSeekComplete(currentPostion);
                        }
                        // Playback was restarted above, so it is paused again while a
                        // recommendation is showing, and focus is handed back to it.
                        if (QQVODView.this.isRecommendationShow) {
                            QQVODView.this.pause(false);
                            QQVODView.this.mOnRecommendationListener.onGetFocus();
                        }
                    }
                }
            });
        }
    };
    TVK_IMediaPlayer.OnNetVideoInfoListener mOnNetVideoInfoListener = new TVK_IMediaPlayer.OnNetVideoInfoListener() {
        @Override
        public void onNetVideoInfo(TVK_IMediaPlayer tVK_IMediaPlayer, final TVK_NetVideoInfo tVK_NetVideoInfo) {
            QQVODView.this.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (tVK_NetVideoInfo.getSt() == 8) {
                        // The pre-play time arrives in seconds and is stored in milliseconds, so
                        // 360 becomes 360000. Every other st value stores -1.
                        QQVODView.this.mPreVideoDuration = tVK_NetVideoInfo.getPrePlayTime() * 1000L;
                    } else {
                        QQVODView.this.mPreVideoDuration = -1L;
                    }
                    TVCommonLog.i(QQVODView.TAG, "onNetVideoInfo mPreVideoDuration=" + QQVODView.this.mPreVideoDuration);
                    QQVODView.this.mDefinitionList.clear();
                    QQVODView.this.mDefinitionMap = CommonCfgUtils.getDefinitionMap();
                    ArrayList<TVK_NetVideoInfo.DefnInfo> definitionList = tVK_NetVideoInfo.getDefinitionList();
                    TVK_NetVideoInfo.DefnInfo curDefinition = tVK_NetVideoInfo.getCurDefinition();
                    // The outer loop runs over the configured definition map, so the list follows
                    // that map's key order rather than the server's order. The "mp4" entry is
                    // never added here. The display name from the server replaces the configured
                    // one for each match.
                    for (String str : QQVODView.this.mDefinitionMap.keySet()) {
                        for (TVK_NetVideoInfo.DefnInfo next : definitionList) {
                            if (TextUtils.equals(next.getmDefn(), str) && !TextUtils.equals(str, "mp4")) {
                                // The "uhd" entry is only logged here; it is still added by the
                                // next line.
                                if (TextUtils.equals(next.getmDefn(), "uhd")) {
                                    TVCommonLog.i(QQVODView.TAG, "onNetVideoInfo not support 4K drop uhd definition.");
                                }
                                QQVODView.this.mDefinitionList.add(str);
                                QQVODView.this.mDefinitionMap.put(str, next.getmDefnName());
                            }
                        }
                    }
                    // "mp4" is used only as a fallback, when no configured definition matched the
                    // server list.
                    if (QQVODView.this.mDefinitionList.isEmpty()) {
                        Iterator<TVK_NetVideoInfo.DefnInfo> it2 = definitionList.iterator();
                        while (it2.hasNext()) {
                            TVK_NetVideoInfo.DefnInfo next2 = it2.next();
                            if (TextUtils.equals(next2.getmDefn(), "mp4")) {
                                QQVODView.this.mDefinitionList.add(next2.getmDefn());
                                QQVODView.this.mDefinitionMap.put(next2.getmDefn(), next2.getmDefnName());
                            }
                        }
                    }
                    // The report fires whenever mHasUhd is set but the server did not offer "uhd",
                    // whatever the play mode.
                    if (!QQVODView.this.mDefinitionList.contains("uhd") && QQVODView.this.mHasUhd) {
                        QQVODView.this.onNetVideoInfoUhdDefReport();
                    }
                    // A missing "uhd" is put back at the head of the list only in VOD mode. It
                    // gets no display name from this response.
                    if (!QQVODView.this.mDefinitionList.contains("uhd") && QQVODView.this.mHasUhd && QQVODView.this.getPlayMode() == PlayMode.PLAY_MODE_VOD) {
                        QQVODView.this.mDefinitionList.add(0, "uhd");
                    }
                    // This check runs after the insertion above, so it also removes a "uhd" that
                    // was inserted there.
                    if ("KONKA".equals(TvBaseHelper.getPt()) && "10033".equals("" + TvBaseHelper.getChannelID()) && QQVODView.this.mDefinitionList.contains("uhd") && !AndroidNDKSyncHelper.isSupport4kDefinition()) {
                        QQVODView.this.mDefinitionList.remove("uhd");
                    }
                    // This assumes the server always reports a current definition; a null here
                    // would throw on the UI thread.
                    QQVODView.this.mCurrentDefinition = curDefinition.getmDefn();
                    TVCommonLog.i(QQVODView.TAG, "################onNetVideoInfo mCurrentDefinition:" + QQVODView.this.mCurrentDefinition);
                    // The channel menu gets only the definition menu. The normal menu also gets
                    // proportions, except in live mode.
                    if (QQVODView.this.isChannelMenu) {
                        QQVODView.this.mPlayerMenuChannelView.setupDefMenuView(QQVODView.this.mCurrentDefinition, QQVODView.this.mDefinitionList, QQVODView.this.mDefinitionMap);
                        QQVODView.this.mPlayerMenuChannelView.setDefOnItemClickListener(QQVODView.this.mDefClickListener);
                    } else {
                        QQVODView.this.mPlayerMenuView.setupDefMenuView(QQVODView.this.mCurrentDefinition, QQVODView.this.mDefinitionList, QQVODView.this.mDefinitionMap);
                        if (QQVODView.this.mPlayMode != PlayMode.PLAY_MODE_LIVE) {
                            QQVODView.this.mPlayerMenuView.setupProportionMenuView(QQVODView.this.mCurrentProportion, QQVODView.this.mProportionList, QQVODView.this.mProportionMap);
                        }
                        QQVODView.this.mPlayerMenuView.setDefinitionOnClickListener(QQVODView.this.mDefinitionClickListener);
                        QQVODView.this.mPlayerMenuView.setProportionOnClickListener(QQVODView.this.mProportionClickListener);
                    }
                    QQVODView.this.setTrailerSeeTotalBotton();
                    // The children-mode check always reads mPlayerMenuView, even when the channel
                    // menu is in use.
                    if (QQVODView.this.mPlayerMenuView.childrenMode()) {
                        if (QQVODView.this.mCircleModeList != null) {
                            QQVODView.this.mCircleModeList.clear();
                        } else {
                            QQVODView.this.mCircleModeList = new ArrayList();
                        }
                        QQVODView.this.mCircleModeMap = CommonCfgUtils.geCircleModeMap();
                        // The circle mode list is rebuilt on every callback from the configured
                        // map's key order.
                        Iterator it3 = QQVODView.this.mCircleModeMap.keySet().iterator();
                        while (it3.hasNext()) {
                            QQVODView.this.mCircleModeList.add((String) it3.next());
                        }
                        // With no circle mode chosen yet, the first configured mode is picked. If
                        // the configuration is empty, the mode stays "" and is applied as is.
                        if (TextUtils.isEmpty(QQVODView.this.mCurrentCircleMode)) {
                            QQVODView.this.setCircleDefinition(QQVODView.this.mCurrentCircleMode);
                            if (!QQVODView.this.mCircleModeList.isEmpty()) {
                                QQVODView.this.mCurrentCircleMode = (String) QQVODView.this.mCircleModeList.get(0);
                            }
                        }
                        QQVODView.this.setCircleDefinition(QQVODView.this.mCurrentCircleMode);
                        QQVODView.this.mPlayerMenuView.setupCircleMenuView(QQVODView.this.mCurrentCircleMode, QQVODView.this.mCircleModeList, QQVODView.this.mCircleModeMap);
                        QQVODView.this.mPlayerMenuView.setCircleOnClickListener(QQVODView.this.mCircleModeClickListener);
                    }
                    // st and payCh are forwarded as raw values; this class does not interpret
                    // them.
                    int st = tVK_NetVideoInfo.getSt();
                    int payCh = tVK_NetVideoInfo.getPayCh();
                    if (QQVODView.this.mOnStAndPayChInfoListener != null) {
                        QQVODView.this.mOnStAndPayChInfoListener.onVideoStAndPayChInfo(st, payCh);
                    }
                    if (QQVODView.this.mOnDefinitionChooseListener != null) {
                        QQVODView.this.mOnDefinitionChooseListener.onDefinitionChoose(QQVODView.this.mCurrentDefinition, QQVODView.this.mDefinitionList, QQVODView.this.mDefinitionMap);
                    }
                    // If no video info has been set, the record call gets an empty info object
                    // rather than null.
                    TVK_PlayerVideoInfo tVK_PlayerVideoInfo = new TVK_PlayerVideoInfo();
                    if (QQVODView.this.mVideoInfo != null) {
                        tVK_PlayerVideoInfo = QQVODView.this.mVideoInfo;
                    }
                    WanIpInfoManager.videoCallbackInfo(QQVODView.this.mContext, tVK_NetVideoInfo, tVK_PlayerVideoInfo);
                }
            });
        }
    };
    private Runnable mUpdatePlayingTimeRunnable = new Runnable() {
        @Override
        public void run() {
            if (QQVODView.this.mTVK_IMediaPlayer != null) {
                long currentVideoTime = QQVODView.this.getCurrentVideoTime();
                QQVODView.this.mPreRightPosition = currentVideoTime;
                QQVODView.this.mTotalTimeText.setText(QQVODView.this.formatTime(currentVideoTime) + " / " + QQVODView.this.formatTime(QQVODView.this.getVideoDuration()));
                // When mSpeedStatus is 2, all three bars are brought back to the real position and
                // the fast-forward layout is hidden. In any other state only the bar for the
                // current seek direction follows playback.
                if (QQVODView.this.mSpeedStatus == 2) {
                    QQVODView.this.setProgress(QQVODView.this.getCurrentProgress(), QQVODView.this.mSeekBar, false);
                    QQVODView.this.setProgress(QQVODView.this.getCurrentProgress(), QQVODView.this.mSeekbarWhite, false);
                    QQVODView.this.setProgress(QQVODView.this.getCurrentProgress(), QQVODView.this.mSecondSeekBar, false);
                    QQVODView.this.mFastForwardLayout.setVisibility(4);
                } else if (QQVODView.this.mIsForward) {
                    QQVODView.this.setProgress(QQVODView.this.getCurrentProgress(), QQVODView.this.mSeekBar, false);
                } else {
                    QQVODView.this.setProgress(QQVODView.this.getCurrentProgress(), QQVODView.this.mSecondSeekBar, false);
                }
                // The seek bar's tag holds the last shown position in milliseconds as a Long, so
                // later readers of the tag must cast it to Long.
                QQVODView.this.mSeekBar.setTag(Long.valueOf(currentVideoTime));
                if (QQVODView.this.mOnVideoNetWorkListener != null) {
                    long videoDuration = QQVODView.this.getVideoDuration();
                    // The listener only hears positions up to duration minus mEndPostionMilsec.
                    // For example, with a duration of 600000 ms and an end offset of 30000 ms,
                    // reports stop after 570000 ms. With the default of -1 the limit becomes
                    // duration + 1, so every position in range is reported.
                    if (currentVideoTime <= videoDuration - QQVODView.this.mEndPostionMilsec) {
                        // The last argument is true in every state except speed status 2.
                        QQVODView.this.mOnVideoNetWorkListener.onVideoPlayPos(currentVideoTime, videoDuration, QQVODView.this.mEndPostionMilsec, QQVODView.this.mSpeedStatus != 2);
                    }
                }
                // The runnable reschedules itself every 900 ms, but only while a player is set.
                // Once mTVK_IMediaPlayer is null the loop ends, and something else has to post it
                // again.
                QQVODView.this.getHandler().postDelayed(QQVODView.this.mUpdatePlayingTimeRunnable, 900L);
            }
        }
    };
    private VideoPlayerMenuView.VideoPlayerMenuCallBack mMenuCallBack = new VideoPlayerMenuView.VideoPlayerMenuCallBack() {
        @Override
        public void makeDisappear() {
            // Both menu runnables are cancelled first, so at most one show or hide is pending at
            // any time.
            QQVODView.this.getHandler().removeCallbacks(QQVODView.this.mMenuDisappearRunnable);
            QQVODView.this.getHandler().removeCallbacks(QQVODView.this.mMenuAppearRunnable);
            QQVODView.this.getHandler().post(QQVODView.this.mMenuDisappearRunnable);
        }

        @Override
        public void autoDisappear() {
            QQVODView.this.getHandler().removeCallbacks(QQVODView.this.mMenuDisappearRunnable);
            QQVODView.this.getHandler().removeCallbacks(QQVODView.this.mMenuAppearRunnable);
            // The menu hides itself 6000 ms after the last call unless it is cancelled or called
            // again.
            QQVODView.this.getHandler().postDelayed(QQVODView.this.mMenuDisappearRunnable, 6000L);
        }

        @Override
        public void removeDisapper() {
            QQVODView.this.getHandler().removeCallbacks(QQVODView.this.mMenuDisappearRunnable);
            QQVODView.this.getHandler().removeCallbacks(QQVODView.this.mMenuAppearRunnable);
        }
    };
    private boolean isChannelMenu = false;
    private TVK_IMediaPlayer.OnLogoPositonlistener mLogoListener = new TVK_IMediaPlayer.OnLogoPositonlistener() {
        @Override
        public void onOriginalLogoPosition(final TVK_IMediaPlayer tVK_IMediaPlayer, final int i, final int i2, final int i3, final int i4, final boolean z) {
            // Logo fields are written on the UI thread only, matching the reads made while drawing
            // the watermark.
            QQVODView.this.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Width comes from the fourth argument and height from the third, following
                    // the listener's parameter order.
                    QQVODView.this.mLogoInfo.width = i4;
                    QQVODView.this.mLogoInfo.height = i3;
                    QQVODView.this.mLogoInfo.x = i;
                    QQVODView.this.mLogoInfo.y = i2;
                    QQVODView.this.mLogoInfo.isShow = z;
                    QQVODView.this.makeWaterMaskView(tVK_IMediaPlayer);
                }
            });
            TVCommonLog.i(QQVODView.TAG, "shadywang onOriginalLogoPosition isShow=" + z + ",x=" + String.valueOf(i) + ",y=" + i2 + ",h=" + i3 + ",w=" + i4);
        }
    };
    private TVK_IMediaPlayer.OnPostrollAdListener mOnPostrollAdListener = new TVK_IMediaPlayer.OnPostrollAdListener() {
        @Override
        public void onPostrollAdPreparing(TVK_IMediaPlayer tVK_IMediaPlayer) {
            QQVODView.this.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    QQVODView.this.makeControlBarDisappear(false);
                }
            });
        }

        @Override
        public void onPostrollAdPrepared(final TVK_IMediaPlayer tVK_IMediaPlayer, long j) {
            QQVODView.this.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Before the postroll ad plays, the logo is cleared so no watermark is drawn
                    // over it.
                    QQVODView.this.mLogoInfo.reset();
                    QQVODView.this.makeWaterMaskView(tVK_IMediaPlayer);
                    QQVODView.this.start();
                }
            });
        }
    };
    private TVK_IUrlMgr.OnGetUrlListener mOnGetVideoPlayUrlListener = new TVK_IUrlMgr.OnGetUrlListener() {
        @Override
        public void onGetUrl(final TVK_IUrlMgr tVK_IUrlMgr, final int i, final String str, final TVK_NetVideoInfo tVK_NetVideoInfo) {
            // The last URL and the time in milliseconds are saved as strings. apply() writes
            // asynchronously, so a read made right away may not see them on disk yet.
            SharedPreferences.Editor edit = QQVODView.this.getContext().getSharedPreferences(QQVODView.SHARED_PREFERENCES_FILE, 0).edit();
            edit.putString("last_play_url", str);
            edit.putString("last_play_time", "" + System.currentTimeMillis());
            edit.apply();
            TVCommonLog.i(QQVODView.TAG, "onGetVideoPlayUrl playUrl=" + str);
            if (QQVODView.this.monGetVideoPlayUrlListener != null) {
                QQVODView.this.monGetVideoPlayUrlListener.onGetVideoPlayUrl();
            }
        }

        // Failures are ignored here, and the URL listener is not notified.
        @Override
        public void onGetUrlFailed(TVK_IUrlMgr tVK_IUrlMgr, int i, int i2, int i3, Object obj) {
        }
    };
    private AdapterView.OnItemClickListener mDefClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
            // The index points into getVideoDefinitionList(), so that list has to match the order
            // the menu shows.
            String str = QQVODView.this.getVideoDefinitionList().get(i);
            TVCommonLog.i(QQVODView.TAG, "### OnItemClickListener def:" + str + ", getVideoDefinition:" + QQVODView.this.getVideoDefinition());
            // Choosing the current definition again only rebuilds the menu.
            if (!TextUtils.equals(str, QQVODView.this.getVideoDefinition())) {
                // The checks run in a fixed order: unsupported UHD, then login for a VIP
                // definition, then a preload already in progress, and finally the actual switch.
                // The first match returns.
                if (DefinitionUhdTipsUtils.isUhdNotSupportNeedToastReturn(str)) {
                    return;
                }
                if (TVMediaPlayerUtils.isVipDef(str) && !AccountProxy.isLoginNotExpired() && QQVODView.this.mOnDefSwitchLoginListener != null && AndroidNDKSyncHelper.isSupportSwitchDefLogin(str)) {
                    QQVODView.this.mOnDefSwitchLoginListener.onDefSwitchLogin(str);
                    return;
                } else if (QQVODView.this.mIsUsingDefPreload) {
                    TvBaseHelper.showToast("\u6b63\u5728\u5207\u6362\u6e05\u6670\u5ea6...");
                    return;
                } else {
                    DefinitionUhdTipsUtils.checkUhdSupportToast(str);
                    QQVODView.this.switchDefinition(str);
                    return;
                }
            }
            QQVODView.this.makeMenuView();
        }
    };

    /**
     * Mode values are compared against mPlayMode, which starts as VOD.
     */
    public static class PlayMode {
        public static int PLAY_MODE_LIVE = 1;
        public static int PLAY_MODE_VOD = 0;
    }

    // Position, size and visibility of the player's original logo.
    private class LogoInfo2 {
        public int width = 0;
        public int height = 0;
        public int x = 0;
        public int y = 0;
        public boolean isShow = false;

        /**
         * This clears the logo info, so the watermark is treated as hidden until the player
         * reports a new position.
         */
        public void reset() {
            this.width = 0;
            this.height = 0;
            this.x = 0;
            this.y = 0;
            this.isShow = false;
        }
    }
    private LogoInfo2 mLogoInfo = new LogoInfo2();
}
