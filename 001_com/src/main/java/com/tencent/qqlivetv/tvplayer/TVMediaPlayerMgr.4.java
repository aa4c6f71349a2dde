package com.tencent.qqlivetv.tvplayer;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.lanvenex.utils.app.AppUtils;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveApplication;
import com.tencent.qqlive.core.model.Video;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.projection.videoprojection.jce.TvBindPhoneInfo;
import com.tencent.qqlivetv.model.account.AccountProxy;
import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.stat.TVErrorUtil;
import com.tencent.qqlivetv.model.videoplayer.PlayerUtil;
import com.tencent.qqlivetv.model.videoplayer.VODPreloadManager;
import com.tencent.qqlivetv.model.vip.VipManagerProxy;
import com.tencent.qqlivetv.tvplayer.model.AdObject;
import com.tencent.qqlivetv.tvplayer.model.DefinitionLoginPrivilege;
import com.tencent.qqlivetv.tvplayer.model.ErrorInfo;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.tvplayer.module.PrePlayInfoView;
import com.tencent.qqlivetv.utils.HDCPUtils;
import com.tencent.qqlivetv.utils.NetworkBroadcastUtil;
import com.tencent.qqlivetv.windowplayer.proxy.WindowPlayerProxy;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import org.json.JSONObject;

/**
 * Opens the media player for a video: it resolves the account, report data, start and end
 * positions and definition, then keeps the play parameters for later use.
 */
public class TVMediaPlayerMgr {
    private PlayObject mCurrentPlayObject;
    private ErrorInfo mErrorInfo;
    private boolean mIsAutoDefOpenMediaplayer;
    private boolean mIsSwitch4Kdef;
    private PlayObject mLastPlayObject;
    private TVK_IMediaPlayer mTVK_IMediaPlayer;
    private TVMediaPlayerEventBus mTVMediaPlayerEventBus;
    private TVMediaPlayerVideoInfo mTVMediaPlayerVideoInfo;
    private boolean mIsNeedReportStop = true;
    private String mProportion = "player_menu_proportion_original";
    private JSONObject mReportJson = null;
    private HashMap<String, String> mReportMap = null;
    private int mPlayerState = -1;
    private long mStartPosCH = 0L;
    private boolean mIsHasSwitchDefnInner = false;
    private AdObject mAdObject;
    private Context mContext;

    /* parameters of one open of the media player */
    private class PlayObject {
        String definition = "auto";
        long startPosition = 0L;
        long endPosition = 0L;
        long position = 0L;
        TVK_UserInfo userInfo = new TVK_UserInfo();
        TVK_PlayerVideoInfo playerVideoInfo = new TVK_PlayerVideoInfo();
    }

    /* open new mediaplayer
     * @param videoInfo
     */
    public boolean openMediaPlayer(TVMediaPlayerVideoInfo videoInfo, AccountInfo accountInfo, JSONObject jsonObject,
            HashMap<String, String> reportInfoMap) {
        if (!openMediaPlayerPre()) {
            return false;
        }

        // With no network the video info is still stored, so the error notification can refer to
        // the requested video.
        if (!NetworkBroadcastUtil.isNetworkAvailable(mContext)) {
            mTVMediaPlayerVideoInfo = videoInfo;
            notifyNoNetworkError();
            return false;
        }

        // An open with no current video or an empty vid is reported as an error and never reaches
        // the player.
        if (videoInfo == null || videoInfo.getCurrentVideo() == null || TextUtils.isEmpty(videoInfo.getCurrentVideo().vid) ) {
            TVCommonLog.e("TVMediaPlayerMgr", "videoInfo parameter error");
            TVErrorUtil.TVErrorData data = TVErrorUtil.getDataErrorData(2040, 2);
            StatUtil.reportEagleEye(QQLiveApplication.getAppContext(), 4, "GetPlayInfo", data.errType, data.errCode, "vid is null.");
            mErrorInfo = new ErrorInfo();
            mErrorInfo.model = data.errType;
            mErrorInfo.what  = data.errCode;
            mErrorInfo.extra = 0;
            notifStateChange("error");
            return false;
        }

        mPlayerState = -1;
        TVCommonLog.i("TVMediaPlayerMgr", "openMediaPlayer  reinitVideoInfo ~~~~~~");
        reinitVideoInfo(videoInfo);

        if (videoInfo.getCurrentVideoCollection() != null ) {
            TVCommonLog.i("TVMediaPlayerMgr", "c_pay_status:" + videoInfo.getCurrentVideoCollection().c_pay_status);
            // Only pay status 8 marks the collection as free. Any other value marks it as charged.
            if(videoInfo.getCurrentVideoCollection().c_pay_status != 8) {
                videoInfo.setCharge(true);
            }
            else{
                videoInfo.setCharge(false);
            }
        }

        updateTvMediaPlayerVideoInfo(videoInfo);

        checkAdPauseView();

        notifStateChange("openPlay");

        requestAudioFocus();

        // videoInfo is already known to be non-null here from the check above.
        if (videoInfo != null) {
            VideoCollection collection = videoInfo.getCurrentVideoCollection();
            if (collection != null) {
                Video video = collection.currentVideo;
                if (video != null) {
                    if (video.isPrePlay) {
                        // A pre-play video with no prePlayVid shows only the info view when tips
                        // are present, and returns true without opening the player. Without tips
                        // it falls through and plays normally.
                        if (TextUtils.isEmpty(video.prePlayVid)) {
                            if (videoInfo.mPrePlay_ShowPrePlayInfo == 1 && !TextUtils.isEmpty(videoInfo
                                    .mPrePlay_Tips)) {
                                if (AndroidNDKSyncHelper.getDevLevelStatic() != 2
                                        && AndroidNDKSyncHelper.isSupportDetailTinyPlay()) {
                                    WindowPlayerProxy.hideDetailPlayViewBgForPrePlay();
                                }
                                TVMediaPlayerUtils.notifStateChange(mTVMediaPlayerEventBus, "RECORD_HISTORY_FORCE_PREPLAY", videoInfo);
                                TVMediaPlayerUtils.notifStateChange(mTVMediaPlayerEventBus,
                                        "preplay_show_info", PrePlayInfoView.COMMAND_SET_INFO, videoInfo.mPrePlay_Tips,
                                        videoInfo.mPrePlay_BackgroundPic);
                                TVMediaPlayerUtils.notifStateChange(mTVMediaPlayerEventBus,
                                        "preplay_show_info", PrePlayInfoView.COMMAND_SET_VISIBILITY, true);
                                TVMediaPlayerUtils.notifStateChange(mTVMediaPlayerEventBus, 
                                		"hide_for_preplayview", true);
                                return true;
                            }
                            TVCommonLog.e("TVMediaPlayerMgr", "isPrePlay is true, but there is not tips go normal logic, isShowInfo : " +
                                    videoInfo.mPrePlay_ShowPrePlayInfo + "preDalmeTra : " + videoInfo.mPrePlay_Tips);
                        } else {
                            TVMediaPlayerUtils.notifStateChange(mTVMediaPlayerEventBus,
                                    "preplay_show_info", PrePlayInfoView.COMMAND_SET_VISIBILITY, false);
                            video.tips = "";
                            // The swap happens once per Video. Reopening the same Video must not
                            // swap vid and prePlayVid back, so the flag guards against a second
                            // exchange.
                            if (!video.hasExchangeVidAlready) {
                                // swap vid and prePlayVid once
                                video.hasExchangeVidAlready = true;
                                String tmpVid = video.vid;
                                video.vid = video.prePlayVid;
                                video.prePlayVid = tmpVid;
                            }
                        }
                    } else {
                        TVMediaPlayerUtils.notifStateChange(mTVMediaPlayerEventBus,
                                "preplay_show_info", PrePlayInfoView.COMMAND_SET_VISIBILITY, false);
                    }
                }
            }
        }

        mErrorInfo = null;
        AccountInfo accountItem = null;
        if (accountInfo != null) {
            TVCommonLog.i("TVMediaPlayerMgr", "use Parameters account");
            accountItem = accountInfo;
        } else {
            TVCommonLog.i("TVMediaPlayerMgr", "Parameters no account, use the internal");
            accountItem = AccountProxy.getAccount();
        }

        mCurrentPlayObject = new PlayObject();
        
        // set ischarge property
        TVCommonLog.i("TVMediaPlayerMgr", " isCharge:" + videoInfo.isCharge());
        mCurrentPlayObject.playerVideoInfo.setNeedCharge(videoInfo.isCharge());
        
        TVCommonLog.i("TVMediaPlayerMgr", " isChildrenMode:" + videoInfo.isChildrenMode());
        TVCommonLog.i("TVMediaPlayerMgr", " PlayMode:" + videoInfo.getPlayMode());
        TVCommonLog.i("TVMediaPlayerMgr", " isTrailer:" + videoInfo.getCurrentVideo().isTrailer);
        // The ad play strategy is set only when a play mode is present. Trailers always get
        // "SHORT_VIDEO", whatever the mode.
        if(!TextUtils.isEmpty(videoInfo.getPlayMode())) {
            Map<String, Object> adParams = mCurrentPlayObject.playerVideoInfo.getAdParamsMap();
            if(adParams == null)
                adParams = new HashMap<>();
            if(videoInfo.getCurrentVideo().isTrailer || TextUtils.equals(videoInfo.getPlayMode(), "SHORT_VIDEO")) {
                adParams.put("PLAY_STRATEGY", "SHORT_VIDEO");
            }
            else if(TextUtils.equals(videoInfo.getPlayMode(), "DISABLED")){
                adParams.put("PLAY_STRATEGY", "DISABLED");
                TVCommonLog.i("TVMediaPlayerMgr", "### openMediaPlayer ad DISABLED.");
            }
            else{
                adParams.put("PLAY_STRATEGY", "NO_RICHMEDIA");
            }
            mCurrentPlayObject.playerVideoInfo.setAdParamsMap(adParams);
        }
        StringBuilder loginCookie=new StringBuilder();
        if(videoInfo.isProjection()) {
            TVCommonLog.i("TVMediaPlayerMgr","this is Projection");
            //如果上传了用户登录态， 使用用户账户
            if (videoInfo.getPlayerIntent() != null && videoInfo.getPlayerIntent().mTvBindPhoneInfo != null){
                TVCommonLog.i("TVMediaPlayerMgr", "Authenticate isVip:" + videoInfo.getPlayerIntent().mTvBindPhoneInfo.isVip + " openid:" + videoInfo.getPlayerIntent().mTvBindPhoneInfo.openid);
                // QQ登录
                if (videoInfo.getPlayerIntent().mTvBindPhoneInfo.longinflag == 2
                        && !TextUtils.isEmpty(videoInfo.getPlayerIntent().mTvBindPhoneInfo.openid)
                        && !TextUtils.isEmpty(videoInfo.getPlayerIntent().mTvBindPhoneInfo.accesstoken )) {

                    String appId = AccountProxy.getQQAppId();
                    TVCommonLog.i("TVMediaPlayerMgr", "initData qq openid:" + videoInfo.getPlayerIntent().mTvBindPhoneInfo.openid + ", appid: " + appId);
                    mCurrentPlayObject.userInfo.setOpenApi(videoInfo.getPlayerIntent().mTvBindPhoneInfo.openid, videoInfo.getPlayerIntent().mTvBindPhoneInfo.accesstoken, appId, "qzone");
                }
                else if (videoInfo.getPlayerIntent().mTvBindPhoneInfo.longinflag == 4) {
                    // For this login flag the cookie is the raw concatenation of skey, access
                    // token and "main_login=wx", with no separators added here.
                    String cookie = videoInfo.getPlayerIntent().mTvBindPhoneInfo.skey+videoInfo.getPlayerIntent().mTvBindPhoneInfo.accesstoken+"main_login=wx";
                    TVCommonLog.i("TVMediaPlayerMgr", "initData weixin cookie set");
                    loginCookie.append(cookie);
                }

                TVCommonLog.i("TVMediaPlayerMgr", "openMediaPlayer isVip:" + videoInfo.getPlayerIntent().mTvBindPhoneInfo.isVip );
                // VIP会员
                if (videoInfo.getPlayerIntent().mTvBindPhoneInfo.isVip == 1) {
                    mCurrentPlayObject.userInfo.setVip(true);
                } else {
                    mCurrentPlayObject.userInfo.setVip(false);
                }
            }

            //check from platform
            if( videoInfo.getPlayerIntent() != null && videoInfo.getPlayerIntent().projectionPlayControl != null) {
                TvBindPhoneInfo tvBindPhoneInfo = videoInfo.getPlayerIntent().mTvBindPhoneInfo;
                String fromPlatform = videoInfo.getPlayerIntent().projectionPlayControl.getFromplatform();
                // When the projection control gives no platform, the bound phone's uin is used
                // instead, provided it is non-zero. An empty result adds no projection request
                // parameters.
                if(TextUtils.isEmpty(fromPlatform) && tvBindPhoneInfo != null &&
                        tvBindPhoneInfo.uin != 0){
                    fromPlatform = String.valueOf(tvBindPhoneInfo.uin);
                }

                TVCommonLog.i("TVMediaPlayerMgr", "projection check fromPlatform:" + fromPlatform);

                if(!TextUtils.isEmpty(fromPlatform)) {
                    mCurrentPlayObject.playerVideoInfo.addExtraRequestParamsMap("toushe", "1");
                    mCurrentPlayObject.playerVideoInfo.addExtraRequestParamsMap("from_platform", fromPlatform);
                }
            }
        } else {
            // This flag holds true while the login is still valid. An explicit accountInfo
            // overrides the proxy's answer with the inverse of its is_expired field.
            boolean isLoginExpired = AccountProxy.isLoginNotExpired();
            if (accountInfo != null) {
                TVCommonLog.i("TVMediaPlayerMgr", "info.is_expired:" + accountInfo.is_expired);
                isLoginExpired = !accountInfo.is_expired;
            }

            TVCommonLog.i("TVMediaPlayerMgr", "isLoginNotExpired:" + isLoginExpired);
            // Login credentials go into the user info or cookie only for a present, unexpired
            // account. Otherwise the user info stays anonymous, but the VIP flag below is still
            // set from VipManagerProxy.
            if (accountItem != null && isLoginExpired) {
                TVCommonLog.i("TVMediaPlayerMgr", "openMediaPlayer kt login:" + accountItem.kt_login);
                if(TextUtils.equals("qq", accountItem.kt_login)) {
                    mCurrentPlayObject.userInfo.setLogintype(TVK_UserInfo.LOGINTYPE.LOGIN_QQ);
                    mCurrentPlayObject.userInfo.setOpenApi(accountItem.open_id, accountItem.access_token, AccountProxy.getAppId(), "qzone");
                    TVCommonLog.i("TVMediaPlayerMgr", "openMediaPlayer OpenID:" + accountItem.open_id);
                }
                else if (TextUtils.equals(accountItem.kt_login, "wx")) {
                    mCurrentPlayObject.userInfo.setLogintype(TVK_UserInfo.LOGINTYPE.LOGIN_WX);
                    loginCookie.append("vuserid=").append(accountItem.vuserid);
                    loginCookie.append(";vusession=").append(accountItem.vusession);
                    loginCookie.append(";main_login=wx");
                    loginCookie.append(";openid=").append(accountItem.open_id);
                    loginCookie.append(";appid=").append(AccountProxy.getAppId());
                    loginCookie.append(";access_token=").append(accountItem.access_token);
                    TVCommonLog.i("TVMediaPlayerMgr", "openMediaPlayer wx cookie set");
                }
                else {
                    mCurrentPlayObject.userInfo.setLogintype(TVK_UserInfo.LOGINTYPE.OTHERS);
                    String cookie = "vuserid=" + accountItem.vuserid + ";vusession=" + accountItem.vusession + ";main_login=vu";
                    TVCommonLog.i("TVMediaPlayerMgr", "openMediaPlayer cookie set");
                    loginCookie.append(cookie);
                }
            } else {
                TVCommonLog.e("TVMediaPlayerMgr", "openMediaPlayer isLoginExpired:" + isLoginExpired + " accountItem:" + mCurrentPlayObject.userInfo);
            }

            TVCommonLog.i("TVMediaPlayerMgr", "openMediaPlayer isVip:" + VipManagerProxy.isVip());
            mCurrentPlayObject.userInfo.setVip(VipManagerProxy.isVip());
        }

        String cookieFromNative = AndroidNDKSyncHelper.getAppRequestCookie();
        // The native cookie is appended only when a login cookie was built. With no login, the
        // cookie stays empty and the native part is dropped.
        if(!TextUtils.isEmpty(loginCookie.toString()) && !TextUtils.isEmpty(cookieFromNative)){
            loginCookie.append(";");
            loginCookie.append(cookieFromNative);
        }
        if (mCurrentPlayObject != null && ( mCurrentPlayObject.userInfo != null)) {
            mCurrentPlayObject.userInfo.setLoginCookie(loginCookie.toString());
        }

        // Only the first ad object is used as the display view, and it is cast to FrameLayout.
        if(mAdObject != null && !mAdObject.objects.isEmpty()) {
            FrameLayout displayView = (FrameLayout) mAdObject.objects.get(0);
            if (displayView != null) {
                mCurrentPlayObject.playerVideoInfo.setExtraObject(displayView);
            }
        }

        mCurrentPlayObject.playerVideoInfo.addExtraRequestParamsMap("device", "" + TvBaseHelper.getIntegerForKey("sdk_device", 0));

        if(videoInfo.isLive()) {
            mCurrentPlayObject.playerVideoInfo.addExtraRequestParamsMap("livepid", videoInfo.pid);
        }

        mCurrentPlayObject.playerVideoInfo.setNeedCharge(videoInfo.isCharge());

        if(jsonObject != null) {
            mReportJson = jsonObject;
        }

        // mReportJson keeps the last non-null JSON across opens. A null argument reuses the
        // previous one.
        addMultiModeReportTo(mReportJson);

        // mReportMap likewise persists across opens. Login info and extraInfo are merged into it,
        // so keys from earlier opens remain unless they are overwritten.
        if (reportInfoMap != null) {
            mReportMap = reportInfoMap;
            mCurrentPlayObject.playerVideoInfo.setReportInfoMap(mReportMap);
        } else if( mReportMap != null){
            mCurrentPlayObject.playerVideoInfo.setReportInfoMap(mReportMap);
        }

        // add userinfo to reportMap
        HashMap<String, String> infoMap = (HashMap<String, String>) getReportLoginMap();
        if(infoMap != null){
            if(mReportMap == null){
                mReportMap = new HashMap<>();
            }
            mReportMap.putAll(infoMap);
        }

        // add multi mode report
        String extraInfo = getReportString(mReportJson);
        if(mReportMap == null){
            mReportMap = new HashMap<>();
        }

        if(extraInfo != null) {
            // extraInfo is capped at 2048 characters before it is stored in the report map.
            mReportMap.put("extraInfo", StatUtil.getLengthLimitedString(extraInfo, 2048));
        }
        mCurrentPlayObject.playerVideoInfo.setReportInfoMap(mReportMap);

        if (TVCommonLog.isDebug() && (mReportMap!=null)) {
            TVCommonLog.d("TVMediaPlayerMgr", "mReportMap start =====");
            Iterator iter = mReportMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String)entry.getKey();
                String val = (String)entry.getValue();
                TVCommonLog.d("TVMediaPlayerMgr", key + ":" + val);
            }
            TVCommonLog.d("TVMediaPlayerMgr", "mReportMap end =====");
        }

        mCurrentPlayObject.playerVideoInfo.setVid(videoInfo.getCurrentVideo().vid);
        // The current collection is dereferenced here without a null check, unlike the charge
        // check above.
        mCurrentPlayObject.playerVideoInfo.setCid(videoInfo.getCurrentVideoCollection().id);

        TVCommonLog.i("TVMediaPlayerMgr", "isLive:" + videoInfo.isLive());
        if (!videoInfo.isLive()) {
            mCurrentPlayObject.playerVideoInfo.setPlayType(2);
        } else {
            mCurrentPlayObject.playerVideoInfo.setPlayType(1);
            if(!TextUtils.isEmpty(videoInfo.getCurrentVideo().view_id)) {
                TVCommonLog.i("TVMediaPlayerMgr", "view_id:" + videoInfo.getCurrentVideo().view_id);
                mCurrentPlayObject.playerVideoInfo.addExtraRequestParamsMap("machine_id", videoInfo.getCurrentVideo().view_id);
            }

        }

        TVCommonLog.i("TVMediaPlayerMgr", "enter_detail_page_timestamp:" + mTVMediaPlayerVideoInfo.enter_detail_page_timestamp);
        // The timestamp is sent once as a config parameter and then reset to 0, so later opens do
        // not repeat it.
        if(mTVMediaPlayerVideoInfo.enter_detail_page_timestamp > 0) {
        	//添加cgi参数enter_detail_page_timestamp（上报后这里再置为0）
        	mCurrentPlayObject.playerVideoInfo.addConfigMap("enter_detail_page_timestamp", 
        			String.valueOf(mTVMediaPlayerVideoInfo.enter_detail_page_timestamp));
        	mTVMediaPlayerVideoInfo.enter_detail_page_timestamp = 0;
        }
        
        Video video = videoInfo.getCurrentVideo();

        TVCommonLog.i("TVMediaPlayerMgr", "historyPos:" + videoInfo.getPlayHistoryPos());
        TVCommonLog.i("TVMediaPlayerMgr", "video start:" + video.start);

        mCurrentPlayObject.startPosition = 0;

        /* history pos */
        if (videoInfo.getPlayHistoryPos() > 0 && mCurrentPlayObject.startPosition <= 0) {
            mCurrentPlayObject.startPosition = videoInfo.getPlayHistoryPos();
        }
        /* skip opening */
        else if (!TextUtils.isEmpty(video.start) && TVMediaPlayerUtils.getSystemSkipSetting(mContext)) {
            // video.start and video.end are in seconds and are scaled to milliseconds. For
            // example, "90" becomes 90000. A non-numeric string throws NumberFormatException.
            mCurrentPlayObject.startPosition = Long.valueOf(video.start) * 1000;
        }

        mCurrentPlayObject.endPosition = 0;
        if (!TextUtils.isEmpty(video.end) && TVMediaPlayerUtils.getSystemSkipSetting(mContext)) {
            mCurrentPlayObject.endPosition = Long.valueOf(video.end) * 1000;
        }

        mCurrentPlayObject.definition = videoInfo.getOpenPlaydefinition();
        String systemDefinition = AppUtils.getSystemDefinitionSetting(mContext);

        // An empty requested definition falls back to the system setting. The system value is also
        // passed to the 4K blacklist check later.
        if (TextUtils.isEmpty(mCurrentPlayObject.definition)) {
            TVCommonLog.i("TVMediaPlayerMgr", "use Systemdefinition:" + systemDefinition);
            mCurrentPlayObject.definition = systemDefinition;
        }

        // with HDCP on, stay below the forbidden definition
        if (videoInfo.getCurrentVideo().dhcpFlag == 1 && HDCPUtils.isHDCPEnable() ){
            String hdcpForbiddenDef = TvBaseHelper.getStringForKey("hdcp_forbidden_defn",
                    "shd");
            if(PlayerUtil.defLevelCompare(mCurrentPlayObject.definition,hdcpForbiddenDef) >= 0) {
                mCurrentPlayObject.definition = PlayerUtil.getNextDef(hdcpForbiddenDef);
            }
        }

        Boolean isSVip = VipManagerProxy.isVipForType(1);
        Boolean is4kUnknownDev = AndroidNDKSyncHelper.isSupport4kUnknownDevice();
        TVCommonLog.i("TVMediaPlayerMgr", "### openMediaPlayer from4K: " + mTVMediaPlayerVideoInfo.getIsEntryFrom4k() + ", isSVip:" + isSVip +", is4kUnknownDev:" + is4kUnknownDev);
        // Entering from 4K as an SVIP on a device not flagged as an unknown 4K device forces
        // "uhd". This overrides both the history or system definition and the HDCP cap.
        if (mTVMediaPlayerVideoInfo.getIsEntryFrom4k() && isSVip && !is4kUnknownDev){
            mCurrentPlayObject.definition = "uhd";
        }

        TVCommonLog.i("TVMediaPlayerMgr", "openMediaPlayer cid: " + video.cover_id +
                " vid:" + video.vid +
                " title:" + video.title +
                " start:" + mCurrentPlayObject.startPosition +
                " end:" + mCurrentPlayObject.endPosition +
                " videoDefinition:" + mCurrentPlayObject.definition);

        // Projection never uses preloaded CGI results. Otherwise the preload task is kept only if
        // it matches this vid, definition, account and VIP state.
        if (videoInfo.isProjection()) {
            TVCommonLog.i("TVMediaPlayerMgr", "### OpenMediaPlayer isProjection not use preload cgi, clear preload task.");
            VODPreloadManager.getInstance().clearPreloadTask(true);
        }else if (AndroidNDKSyncHelper.isSupportCgiPreload()) {
            if (!VODPreloadManager.getInstance().isUsePreloadCgi(
                    videoInfo.getCurrentVideo().vid,
                    mCurrentPlayObject.definition,
                    AccountProxy.getAccount(),
                    VipManagerProxy.isVip())) {
                TVCommonLog.i("TVMediaPlayerMgr", "### OpenMediaPlayer not use preload cgi, clear preload task.");
                VODPreloadManager.getInstance().clearPreloadTask(true);
            }
        }

        // The auto flag is taken from the definition before the HDCP, pay and blacklist steps that
        // follow.
        if ("auto".equalsIgnoreCase(mCurrentPlayObject.definition)) {
            mIsAutoDefOpenMediaplayer = true;
        } else {
            mIsAutoDefOpenMediaplayer = false;
        }

        // setXYaxis is called only when the proportion actually changes, to avoid reapplying the
        // same layout on each open.
        if (TVMediaPlayerUtils.getSystemPropotionSetting(mContext)) {
            if (!TextUtils.equals(mProportion, "player_menu_proportion_original")) {
                mProportion = "player_menu_proportion_original";
                setXYaxis(mProportion);
            }
        } else {
            if (!TextUtils.equals(mProportion, "player_menu_proportion_full_screen")) {
                mProportion = "player_menu_proportion_full_screen";
                setXYaxis(mProportion);
            }
        }

        setPlayDefnSource(mCurrentPlayObject.definition, mCurrentPlayObject.playerVideoInfo, mTVMediaPlayerVideoInfo.isProjection(), false);

        setPlayExtendParam(mCurrentPlayObject.playerVideoInfo);

        // Pay handling for the definition runs after setPlayDefnSource and before
        // checkDef4KBlackListPlayDef, so the blacklist check sees the definition as adjusted for
        // pay and can still override it.
        handleDefPayBeforeOpenMediaplayer(videoInfo.isProjection(), mCurrentPlayObject.definition, mCurrentPlayObject.startPosition, mCurrentPlayObject.playerVideoInfo);
        setPlayHevcCapability(mCurrentPlayObject.playerVideoInfo);

        checkDef4KBlackListPlayDef(mCurrentPlayObject, systemDefinition);
        // mLastPlayObject points to the same object as mCurrentPlayObject, not to a copy. Later
        // changes to the current object, such as the channel-specific reset of startPosition, also
        // show through mLastPlayObject.
        mLastPlayObject = mCurrentPlayObject;
        mIsNeedReportStop=true;

        mCurrentPlayObject.playerVideoInfo.addExtraRequestParamsMap("incver", "" + getGetVinfoIncVer());
        
        // On this channel the computed start position is kept in mStartPosCH and the player is
        // opened from 0. The value has to be saved before startPosition is zeroed, or the history
        // or skip-opening position is lost for good.
        if (TvBaseHelper.getChannelID() == 10056) {
     		// keep the start position aside and open from 0 on this channel
        	mStartPosCH = mCurrentPlayObject.startPosition;
        	mCurrentPlayObject.startPosition = 0;
        }
        
        handleAudioTrackBeforeOpenMediaplayer(mCurrentPlayObject.playerVideoInfo, videoInfo.isLive());

        // The state is set to 100 just before the player is opened. It was reset to -1 earlier, so
        // a run that returns early through the pre-play branch leaves the state at -1.
        mPlayerState = 100;

        // All open parameters, including the possibly zeroed start position, are read from
        // mCurrentPlayObject at this point.
        mTVK_IMediaPlayer.openMediaPlayer(mContext,
                mCurrentPlayObject.userInfo,
                mCurrentPlayObject.playerVideoInfo,
                mCurrentPlayObject.definition,
                mCurrentPlayObject.startPosition,
                mCurrentPlayObject.endPosition);
        
        // mIsSwitch4Kdef is cleared on every open. It is set only when the final definition is
        // "uhd" and the login-privilege flag was raised. That flag is cleared here, so the
        // privilege applies to one open only.
        mIsSwitch4Kdef = false;
        if ("uhd".equalsIgnoreCase(mCurrentPlayObject.definition)) {
            if (DefinitionLoginPrivilege.mIsDefLoginPrivilege) {
                mIsSwitch4Kdef = true;
                DefinitionLoginPrivilege.mIsDefLoginPrivilege = false;
                TVCommonLog.i("TVMediaPlayerMgr", "### OpenMediaPlayer DefinitionLoginPrivilege switch 4k def.");
            }
        }

        // Each new open starts with no inner definition switch recorded.
        mIsHasSwitchDefnInner = false;
        return true;
    }
    
}
