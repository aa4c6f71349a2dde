package com.tencent.qqlivetv.tvplayer;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.utils.app.AppUtils;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveApplication;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlivetv.model.capability.CapabilityProxy;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.stat.UniformStatConstants;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.tvplayer.model.AudioTrackObject;
import com.tencent.qqlivetv.tvplayer.model.Definition;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import java.util.LinkedHashMap;
import java.util.Properties;
import org.json.JSONObject;

public class TVMediaPlayerMgr {
    /**
     * TVKMediaPlayer
     */
    private TVK_IMediaPlayer mTVK_IMediaPlayer;

    private TVMediaPlayerVideoInfo mTVMediaPlayerVideoInfo;
    private Context mContext;

    private boolean mIsAutoDefOpenMediaplayer;
    private boolean mIsSwitch4Kdef;

    private static int incver = 0;

    private void onNetVideoInfoCurrentDefReport(String curDefinition, boolean isValidUhdDefinition) {
        TVCommonLog.i("TVMediaPlayerMgr", "### onNetVideoInfoCurrentDefReport CurrentDef:" + curDefinition);
        // The auto-definition flag is consumed once: the 1080P report fires only when the first
        // current-definition callback after an auto open returns "fhd", and the flag is cleared
        // below either way.
        if (mIsAutoDefOpenMediaplayer && "fhd".equalsIgnoreCase(curDefinition)) {
            if (mTVMediaPlayerVideoInfo != null) {
                TVCommonLog.i("TVMediaPlayerMgr", "### openMediaPlayer def auto start, curr def return fhd send report.");
                UniformStatData data = StatUtil.getInitedStatData();
                if (mTVMediaPlayerVideoInfo.isLive()) {
                    data.setElementData(UniformStatConstants.Page.PAGE_LIVE_PLAYER_ACTIVITY.pageName, "", "", "", "", "",
                            "player_autodef_1080P");
                } else {
                    data.setElementData(UniformStatConstants.Page.PAGE_PLAYER_ACTIVITY.pageName, "", "", "", "", "",
                            "player_autodef_1080P");
                }

                Properties pros = new Properties();
                String cid = "";
                // The cid prefers the collection id and falls back to the current video's
                // cover_id; both may be empty, in which case "" is reported.
                if (mTVMediaPlayerVideoInfo.getCurrentVideoCollection() != null &&
                        !TextUtils.isEmpty(mTVMediaPlayerVideoInfo.getCurrentVideoCollection().id)) {
                    cid = mTVMediaPlayerVideoInfo.getCurrentVideoCollection().id;
                }
                if (TextUtils.isEmpty(cid) && mTVMediaPlayerVideoInfo.getCurrentVideo() != null &&
                        !TextUtils.isEmpty(mTVMediaPlayerVideoInfo.getCurrentVideo().cover_id)) {
                    cid = mTVMediaPlayerVideoInfo.getCurrentVideo().cover_id;
                }

                String vid = "";
                if (mTVMediaPlayerVideoInfo.getCurrentVideo() != null &&
                        !TextUtils.isEmpty(mTVMediaPlayerVideoInfo.getCurrentVideo().getId())) {
                    vid = mTVMediaPlayerVideoInfo.getCurrentVideo().getId();
                }
                pros.put("cid", cid);
                pros.put("vid", vid);

                StatUtil.setUniformStatData(data, pros, null, null, null);
                StatUtil.reportUAStream(data);
                StatUtil.reportCustomEvent("player_autodef_1080P", pros);
            }
        }

        mIsAutoDefOpenMediaplayer = false;

        TVCommonLog.i("TVMediaPlayerMgr", "### onNetVideoInfoCurrentDefReport mIsSwitch4Kdef:" + mIsSwitch4Kdef);
        TVCommonLog.i("TVMediaPlayerMgr", "### onNetVideoInfoCurrentDefReport isHasUhd:" + isValidUhdDefinition);
        // Reported only while a 4K switch is pending, the source offers UHD, and the definition
        // actually returned is not "uhd"; the flag is cleared only on this failure path, so a
        // successful switch leaves it set for later callbacks.
        if (mTVMediaPlayerVideoInfo != null &&
                mIsSwitch4Kdef && isValidUhdDefinition && !"uhd".equalsIgnoreCase(curDefinition)) {
            TVCommonLog.i("TVMediaPlayerMgr", "### switch 4K failed send report.");
            UniformStatData data = StatUtil.getInitedStatData();
            if (mTVMediaPlayerVideoInfo.isLive()) {
                data.setElementData(UniformStatConstants.Page.PAGE_LIVE_PLAYER_ACTIVITY.pageName, "", "", "", "", "",
                        "player_4K_set_failed");
            } else {
                data.setElementData(UniformStatConstants.Page.PAGE_PLAYER_ACTIVITY.pageName, "", "", "", "", "",
                        "player_4K_set_failed");
            }

            Properties pros = new Properties();
            pros.put("postdef", curDefinition);
            StatUtil.setUniformStatData(data, pros, null, null, null);
            StatUtil.reportUAStream(data);
            StatUtil.reportCustomEvent("player_4K_set_failed", pros);
            mIsSwitch4Kdef = false;
        }
    }

    /**
     * 由版本名和版本号拼出getvinfo的incver，结果缓存在静态字段中
     *
     * @return incver
     */
    public static int getGetVinfoIncVer() {
        if (TVMediaPlayerMgr.incver > 0) {
            TVCommonLog.i("TVMediaPlayerMgr", "### getGetVinfoIncVer static incver:" + TVMediaPlayerMgr.incver);
            return TVMediaPlayerMgr.incver;
        } else {
            int versionCode = TvBaseHelper.getAppVersionCode();
            String versionName = TvBaseHelper.getAppVersion();
            String resultVerName = "";
            int result;

            try {
                if (versionName != null) {
                    String[] versionNames = versionName.split("\\.");
                    if (versionNames != null && versionNames.length >= 3) {
                        int subver0 = Integer.parseInt(versionNames[0]);
                        int subver1 = Integer.parseInt(versionNames[1]);
                        int subver2 = Integer.parseInt(versionNames[2]);
                        int value0 = subver0 % 100;
                        int value1 = subver1 % 100;
                        int value2 = subver2 % 100;
                        // Each of the first three dot-separated parts is reduced mod 100 and the
                        // last two are zero-padded, e.g. "5.2.1" gives "50201" and "12.34.567"
                        // gives "123467". Extra parts beyond the third are ignored.
                        resultVerName = String.format("%d%02d%02d", value0, value1, value2).trim();
                    }
                }

                if (!TextUtils.isEmpty(resultVerName)) {
                    // Only the last two digits of the version code are appended, e.g. name "5.2.1"
                    // with code 1234 gives "50201" + "34" = 5020134. A large first part can make
                    // the number exceed int range; parseInt then throws and the catch falls back
                    // to the raw version code.
                    result = versionCode % 100;
                    String versionCodeStr = String.format("%02d", result);
                    TVMediaPlayerMgr.incver = Integer.parseInt(resultVerName + versionCodeStr);
                } else {
                    // Fewer than three parts or a null name falls back to the plain version code.
                    TVMediaPlayerMgr.incver = versionCode;
                }
            } catch (Exception ex) {
                TVCommonLog.i("TVMediaPlayerMgr", "### getGetVinfoIncVer parseInt err:" + ex.toString());
                TVMediaPlayerMgr.incver = versionCode;
            }
            TVCommonLog.i("TVMediaPlayerMgr", "### getGetVinfoIncVer incver:" + TVMediaPlayerMgr.incver);
            return TVMediaPlayerMgr.incver;
        }
    }

    @SuppressWarnings("deprecation")
    public void makeOnErr(int frameWork_err, int implFrameWork_err, String errMsg) {

        // Listeners are cleared before stop and release so the dying player cannot fire further
        // callbacks into this manager while it is torn down.
        if (mTVK_IMediaPlayer != null) {
            clearMediaPlayerListener();

            mTVK_IMediaPlayer.stop();
            mTVK_IMediaPlayer.release();
            mTVK_IMediaPlayer = null;
        }

        // The error is delivered with a null player even when no player existed, so listeners must
        // not rely on the player argument.
        mOnErrorListener.onError(null, frameWork_err, implFrameWork_err, 0, errMsg, null);
        abandonAudioFocus();
    }

    /**
     * 设置播放清晰度来源
     *
     * @param definition   清晰度
     * @param info         getvinfo 请求参数
     * @param isVIP        是否vip
     * @param isLocalAlbum 为true时不看清晰度，只按是否vip取值
     */
    public static void setPlayDefnSource(String definition, final TVK_PlayerVideoInfo info, boolean isVIP,
                                         boolean isLocalAlbum) {
        if (info == null) {
            return;
        }

        String requestDefSource;

        // For local albums only VIP status decides the source ("6" or "2"); otherwise an explicit
        // non-auto definition yields "3", and empty or "auto" falls back to VIP-based "5" or "1".
        if (isLocalAlbum) {
            if (isVIP) {
                requestDefSource = "6";
            } else {
                requestDefSource = "2";
            }
        } else {
            if (!TextUtils.isEmpty(definition) && !"auto".equalsIgnoreCase(definition)) {
                requestDefSource = "3";
            } else {
                if (isVIP) {
                    requestDefSource = "5";
                } else {
                    requestDefSource = "1";
                }
            }
        }
        info.addExtraRequestParamsMap("defnsrc", requestDefSource);
        TVCommonLog.i("TVMediaPlayerMgr", "### setPlayDefnSourcer [getvinfo]: " + requestDefSource);
    }

    public void reportSeamlessResult(String result) {
        UniformStatData data = StatUtil.getInitedStatData();
        data.setElementData(UniformStatConstants.Page.PAGE_PLAYER_ACTIVITY.pageName, null, null, null, null, null,
                "player_definition_nogap_finished");
        Properties properties = new Properties();
        properties.put("status", result);
        properties.put("def", AppUtils.getSystemDefinitionSetting(mContext));
        properties.put("predef", AppUtils.getVideoLastDefinition(mContext));
        // cid and vid are only added when a collection exists; without one the report carries
        // neither key.
        if (mTVMediaPlayerVideoInfo != null && mTVMediaPlayerVideoInfo.getCurrentVideoCollection() != null) {
            VideoCollection videoCollection = mTVMediaPlayerVideoInfo.getCurrentVideoCollection();
            if (TextUtils.isEmpty(videoCollection.id)) {
                properties.put("cid", "");
            } else {
                properties.put("cid", videoCollection.id);
            }
            if (videoCollection.currentVideo != null && videoCollection.currentVideo.vid != null) {
                properties.put("vid", videoCollection.currentVideo.vid);
            } else {
                properties.put("vid", "");
            }
        }
        StatUtil.setUniformStatData(data, properties, PathRecorder.getInstance().getPath(), null, null);
        StatUtil.reportUAStream(data);
    }


    /**
     * 在video prepared 通知 付费清晰度请求设置
     */
    private void checkAndNoticePayDefSwitchOnVideoPrepared() {
        TVCommonLog.i("TVMediaPlayerMgr", "### checkAndNoticePayDefSwitchOnVideoPrepared");
        // Pay-definition state is reset on every prepare, so a notice fires only when the newly
        // prepared current definition is itself a VIP one.
        if (mTVMediaPlayerVideoInfo != null) {
            mTVMediaPlayerVideoInfo.setIsDefVipPay(false);
            mTVMediaPlayerVideoInfo.setVipDef("");
            mTVMediaPlayerVideoInfo.setDefBeforeSwitchVipDef("");

            Definition definition = null;

            if (mTVMediaPlayerVideoInfo != null) {
                definition = mTVMediaPlayerVideoInfo.getDefinition();
            }

            String curDef = "";
            int isVip = 0;
            if (definition != null && definition.currentDefinition != null) {
                curDef = definition.currentDefinition.getmDefn();
                isVip = definition.currentDefinition.getIsVip();
            }
            TVCommonLog.i("TVMediaPlayerMgr", "### noticePayDefSwitch CurrentDef:" + curDef);
            if (isVip == 1) {
                // Dolby gets an extra marker argument so the notice handler can tell it apart from
                // other VIP definitions.
                if ("dolby".equalsIgnoreCase(curDef)) {
                    notifStateChange("pay_def_switch_notice", new Object[]{curDef, "doly"});
                } else {
                    notifStateChange("pay_def_switch_notice", new Object[]{curDef});
                }
            }
        }
    }


    /**
     * 打开播放器前的付费清晰度处理
     *
     * @param isDefAutoSwitch 是否自动切换清晰度
     * @param definition      清晰度
     * @param curPosition     播放位置
     * @param info            getvinfo 请求参数
     */
    private void handleDefPayBeforeOpenMediaplayer(boolean isDefAutoSwitch, String definition, long curPosition,
                                                   TVK_PlayerVideoInfo info) {
        if (info != null && mTVMediaPlayerVideoInfo != null) {
            // An open definition left over from an earlier VIP pay attempt is dropped so the new
            // open does not reuse it.
            if (mTVMediaPlayerVideoInfo.getIsDefVipPay() &&
                    !TextUtils.isEmpty(mTVMediaPlayerVideoInfo.getOpenPlaydefinition())) {
                mTVMediaPlayerVideoInfo.setOpenPlaydefinition("");
            }
            mTVMediaPlayerVideoInfo.setIsDefVipPay(false);
            mTVMediaPlayerVideoInfo.setVipDef("");
            mTVMediaPlayerVideoInfo.setDefBeforeSwitchVipDef("");

            // "defnpayver" is set to 7 first; live streams overwrite it with 3 below, so the order
            // of these calls matters.
            if (AndroidNDKSyncHelper.isSupportDefPay()) {
                info.addExtraRequestParamsMap("defnpayver", "7");
                // A VIP definition chosen explicitly (not by auto switch) is remembered with its
                // start position so playback can resume there once the pay flow finishes.
                if (AndroidNDKSyncHelper.isVipDef(definition) && !isDefAutoSwitch) {
                    mTVMediaPlayerVideoInfo.setVipDef(definition);
                    mTVMediaPlayerVideoInfo.setVipDefPosition(curPosition);
                    info.addExtraRequestParamsMap("fhdswitch", "1");
                    if (mTVMediaPlayerVideoInfo.isLive()) {
                        info.addExtraRequestParamsMap("defauto", "0");
                        info.addExtraRequestParamsMap("defnpayver", "3");
                    }
                } else {
                    info.addExtraRequestParamsMap("fhdswitch", "0");
                    if (mTVMediaPlayerVideoInfo.isLive()) {
                        info.addExtraRequestParamsMap("defauto", "1");
                        info.addExtraRequestParamsMap("defnpayver", "3");
                    }
                }
            }
        }
    }

    /**
     * 切换清晰度前的付费清晰度处理
     *
     * @param isDefAutoSwitch 是否自动切换清晰度
     * @param definition      清晰度
     * @param info            getvinfo 请求参数
     */
    private void handleDefPaySwitchDef(boolean isDefAutoSwitch, String definition, TVK_PlayerVideoInfo info) {
        if (info != null && mTVMediaPlayerVideoInfo != null) {
            mTVMediaPlayerVideoInfo.setIsDefVipPay(false);
            mTVMediaPlayerVideoInfo.setVipDef("");
            mTVMediaPlayerVideoInfo.setDefBeforeSwitchVipDef("");

            if (AndroidNDKSyncHelper.isSupportDefPay()) {
                info.addExtraRequestParamsMap("defnpayver", "7");
                // Unlike the open path, a switch also records the definition being left and takes
                // the position from the live player; if no player exists the previous position is
                // kept.
                if (AndroidNDKSyncHelper.isVipDef(definition) && !isDefAutoSwitch) {
                    mTVMediaPlayerVideoInfo.setVipDef(definition);

                    Definition tmpDefinition = mTVMediaPlayerVideoInfo.getDefinition();
                    if (tmpDefinition != null && tmpDefinition.currentDefinition != null) {
                        Definition.DeformatInfo tmpDefIn = tmpDefinition.currentDefinition;
                        mTVMediaPlayerVideoInfo.setDefBeforeSwitchVipDef(tmpDefIn.getmDefn());
                    }

                    if (mTVK_IMediaPlayer != null) {
                        mTVMediaPlayerVideoInfo.setVipDefPosition(mTVK_IMediaPlayer.getCurrentPostion());
                    }
                    info.addExtraRequestParamsMap("fhdswitch", "1");
                    if (mTVMediaPlayerVideoInfo.isLive()) {
                        info.addExtraRequestParamsMap("defauto", "0");
                        info.addExtraRequestParamsMap("defnpayver", "3");
                    }
                } else {
                    info.addExtraRequestParamsMap("fhdswitch", "0");
                    if (mTVMediaPlayerVideoInfo.isLive()) {
                        info.addExtraRequestParamsMap("defauto", "1");
                        info.addExtraRequestParamsMap("defnpayver", "3");
                    }
                }
            }
        }
    }

    public static void setPlayHevcCapability(TVK_PlayerVideoInfo playerVideoInfo) {
        if (playerVideoInfo == null) return;
        String tag;
        // Capabilities are checked from strongest to weakest and only the first match applies;
        // devices matching none get no HEVC setting.
        if (AndroidNDKSyncHelper.isSupportReal4K()) {
            tag = "support real 4k";
            playerVideoInfo.addConfigMap("sysplayer_hevc_cap", "2");
            TVCommonLog.i("TVMediaPlayerMgr", "### addConfigMap sysplayer_hevc_cap. " + tag);
        } else if (AndroidNDKSyncHelper.isSupport4kDefinition()) {
            TVMediaPlayerUtils.setHevcCapability(playerVideoInfo);
        } else if (TVMediaPlayerUtils.isBlackListShowDef4k()) {// 黑名单机型：按配置下发hevclv
            tag = "BlackList";
            // Falls back to level 31 when the capability config has no "sdk_hevclv".
            int hevcLevel = CapabilityProxy.getValue(QQLiveApplication.getAppContext(), "sdk_hevclv", 31);
            playerVideoInfo.addExtraRequestParamsMap("hevclv", "" + hevcLevel);
            TVCommonLog.i("TVMediaPlayerMgr", "### " + tag + " setHevcCapability hevclv=" + hevcLevel);
        }
    }

    /**
     * 根据capability的配置扩展getvinfo的参数，r4klv除外
     *
     * @param playerVideoInfo getvinfo 请求参数
     */
    public static void setPlayExtendParam(TVK_PlayerVideoInfo playerVideoInfo) {
        if (playerVideoInfo == null) return;
        String playExtendParamsCfg = CapabilityProxy.getValue(QQLiveApplication.getAppContext(), "play_extend_param", "");
        TVCommonLog.i("TVMediaPlayerMgr", "### setPlayExtendParam: " + playExtendParamsCfg);
        try {
            // An empty or malformed config throws here and is caught below, so no extra parameters
            // are added.
            JSONObject allJsonObj = new JSONObject(playExtendParamsCfg);
            String paramCfgStr = allJsonObj.getString("param_cfg");
            if (!TextUtils.isEmpty(paramCfgStr)) {
                // A single pair and a "|"-separated list are handled alike; each entry must be
                // exactly key=value with both sides non-empty, so "a=b=c" or "a=" is skipped.
                // "r4klv" is never taken from this config.
                if (paramCfgStr.indexOf("|") != -1) { // 多个参数以|分隔
                    TVCommonLog.i("TVMediaPlayerMgr", "### setPlayExtendParam multi param.");
                    String[] params = paramCfgStr.split("\\|");
                    if (params != null && params.length > 0) {
                        for (String param : params) {
                            String[] values = param.split("=");
                            if (values != null && values.length == 2 && !TextUtils.isEmpty(values[0]) && !TextUtils.equals(values[0], "r4klv") && !TextUtils.isEmpty(values[1])) {
                                TVCommonLog.i("TVMediaPlayerMgr", "### setPlayExtendParam add : " + values[0] + " = " + values[1]);
                                playerVideoInfo.addExtraRequestParamsMap(values[0], values[1]);
                            }
                        }
                    }
                } else {
                    TVCommonLog.i("TVMediaPlayerMgr", "### setPlayExtendParam single param.");
                    String[] values = paramCfgStr.split("=");
                    if (values != null && values.length == 2 && !TextUtils.isEmpty(values[0]) && !TextUtils.equals(values[0], "r4klv") && !TextUtils.isEmpty(values[1])) {
                        TVCommonLog.i("TVMediaPlayerMgr", "### setPlayExtendParam add : " + values[0] + " = " + values[1]);
                        playerVideoInfo.addExtraRequestParamsMap(values[0], values[1]);
                    }
                }
            }
        } catch (Exception e) {
            TVCommonLog.e("TVMediaPlayerMgr", "### setPlayExtendParam Exception: " + e.toString());
        }
    }

    private void saveAudioTrackInfo(TVMediaPlayerVideoInfo videoInfo, TVK_NetVideoInfo netVideoInfo) {
        // Live streams keep no audio-track info; the map is left as whatever was set before.
        if (null != videoInfo && null != netVideoInfo && !videoInfo.isLive()) {
            AudioTrackObject audioTrackObject = new AudioTrackObject();
            audioTrackObject.audioTrackMap = new LinkedHashMap<String, AudioTrackObject.AudioTrackInfo>();

            AudioTrackObject.AudioTrackInfo dolbyAudioInfo = null;
            if (null != netVideoInfo.getAudioTrackList() && netVideoInfo.getAudioTrackList().size() > 0) {
                // 只取第一条杜比音轨
                for (TVK_NetVideoInfo.AudioTrackInfo netAudioTrack : netVideoInfo.getAudioTrackList()) {
                    // Types 2 and 3 are the two Dolby kinds; only the first one found is kept,
                    // later ones are ignored.
                    if (null != netAudioTrack &&
                            ((2 == netAudioTrack.getAudioType()) || (3 == netAudioTrack.getAudioType()))) {
                        dolbyAudioInfo = new AudioTrackObject.AudioTrackInfo();
                        dolbyAudioInfo.setAudioType(netAudioTrack.getAudioType());
                        if (2 == netAudioTrack.getAudioType()) {
                            dolbyAudioInfo.setAudioShowName("\u675c\u6bd4\u97f3\u6548");
                        } else {
                            dolbyAudioInfo.setAudioShowName("\u675c\u6bd4\u5168\u666f\u58f0");
                        }
                        dolbyAudioInfo.setAudioTrack(netAudioTrack.getAudioTrack());
                        dolbyAudioInfo.setVip(netAudioTrack.isVip());
                        dolbyAudioInfo.setAudioPrePlayTime(netAudioTrack.getAudioPrePlayTime());
                        audioTrackObject.audioTrackMap.put(dolbyAudioInfo.getAudioShowName(), dolbyAudioInfo);
                        break;
                    }
                }
            }

            // The default track is always present and is current unless the stream's current track
            // has the same type as the Dolby entry kept above.
            AudioTrackObject.AudioTrackInfo currentAudioInfo = new AudioTrackObject.AudioTrackInfo();
            currentAudioInfo.setAudioType(1);
            currentAudioInfo.setAudioShowName("\u9ed8\u8ba4\u97f3\u6548");
            currentAudioInfo.setAudioTrack("");
            currentAudioInfo.setVip(0);
            currentAudioInfo.setAudioPrePlayTime(-1L);
            // LinkedHashMap keeps insertion order, so the Dolby entry, when present, comes before
            // the default one.
            audioTrackObject.audioTrackMap.put("\u9ed8\u8ba4\u97f3\u6548", currentAudioInfo);
            audioTrackObject.currentAudioTrack = currentAudioInfo;
            if (null != netVideoInfo.getCurAudioTrack() && null != dolbyAudioInfo &&
                    netVideoInfo.getCurAudioTrack().getAudioType() == dolbyAudioInfo.getAudioType()) {
                audioTrackObject.currentAudioTrack = dolbyAudioInfo;
            }

            TVCommonLog.d("TVMediaPlayerMgr", "### saveAudioTrackInfo num: " + audioTrackObject.audioTrackMap.size());
            TVCommonLog.d("TVMediaPlayerMgr", "### saveAudioTrackInfo current audio type: " +
                    audioTrackObject.currentAudioTrack.getAudioType());

            videoInfo.setAudioTrackObject(audioTrackObject);
        }
    }
}
