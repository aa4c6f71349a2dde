/*
 * Chooses which player implementations to try for a video, and in what order, and answers related
 * device-capability questions. getPlayerTryList is the entry point. It checks app-forced settings
 * in the video's config map, then two special-audio rules, then hands off to hevcPlayerTryList,
 * getPlayerTryListForTV or an inline branch used when IS_TV is false. Each builder returns an
 * ordered list of player ids; the config words "system", "self" and "self_soft" map to 1, 2 and 3
 * throughout. The builders read server config from PlayerConfig and call isSelfPlayerAvailable,
 * which combines the native player instance with the crash and blacklist checks. Several answers
 * are computed once and kept in static fields, such as the blacklist tri-states, codec support
 * flags and the version string, and later calls reuse them.
 */
package com.tencent.qqlive.mediaplayer.logic;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ConfigurationInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.auth.AppKeyManager;
import com.tencent.qqlive.mediaplayer.config.ConfigStorage;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfigBak;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfigBak.PlayerConfig;
import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.live.LiveProgInfo;
import com.tencent.qqlive.mediaplayer.player.self.HWUtils;
import com.tencent.qqlive.mediaplayer.playernative.PlayerNativeWrapper;
import com.tencent.qqlive.mediaplayer.utils.LocalCache;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.utils.Utils;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;
import com.tencent.qqlive.mediaplayer.vodcgi.VideoInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Holds only static members; every method works from global config, platform queries or the shared
 * static fields below, so no instance is ever needed.
 */
public class PlayerStrategy
{
    public static final boolean SDK_VERSION = true;
    public static final String SDK_PLATFROM_TV_SYVOVIO = "210603";
    
    public static boolean IS_USE_OWN_MIDAD_COUNTDOWN = true; //中插广告是否用自己写的计时器
    /**
     * Mutable and read on every getPlayerTryList call; only when it is false does the inline
     * phone/pad branch run, and the TV-only forced and special-audio rules are skipped.
     */
    public static boolean IS_TV = true;   //是否是TV版本
    /**
     * Set to a tag such as ForceSysByApp by the HEVC and non-TV selection branches; only the
     * non-TV AVC branch resets it to empty first, so a tag can outlive the call that set it.
     */
    public static String getPlayerListReason = ""; //获取播放列表原因
    
    /**
     * Keys into the preferences returned by getSharedPreferences; isEnabledHWDec reads and
     * rewrites the first four to track hardware decoding crashes across runs.
     */
    public static final String HARDWARE_ACCELERATE_STATE = "hardware_accelerate_state";
    public static final String HARDWARE_ACCELERATE_CRASH = "hardware_accelerate_crash";
    public static final String HA_TURN_OFF_COUNT = "ha_turn_off_count";
    public static final String HA_CRASH_COUNT = "ha_crash_count";
    private static final String HARDWARE_TOTAL_ERR_COUNT = "hardware_total_err_count";
    
    public static final int MODEL_TYPE_PLAYER = 100;
    public static final int MODEL_TYPE_DOWNLOAD = 200;
    /**
     * Return values of getDownloadType.
     */
    public static final int DOWN_TYPE_MP4 = 1;
    public static final int DOWN_TYPE_5MIN = 3;
    
    /**
     * Built lazily by getPlayerVersion and reused only once a real channel id has been obtained.
     */
    private static String sPlayerVersion;
    private static final String PLAYER_CORE_VERSION = "V5.9.000.3601";
    
    private static final String TAG = "MediaPlayerMgr";
    private static final String FILE_NAME = "PlayerStrategy.java";
    
    /**
     * Shared by isBlackListForSelfPlayer and isBlackListForSelfPlayerByCrash; whichever resolves
     * it first fixes the answer for the rest of the process, since nothing sets it back to -1.
     */
    private static int isInBlackListForSelfPlayer = -1;  // define: if return null, use -1; return true, use 1; return false, use 0.
    /**
     * Tri-state cache for isBlackListForHardwareDec with the same encoding; once resolved, the
     * identifier and model checks are not repeated.
     */
    private static int isInBlackListForHardwareDec = -1;
    /**
     * Set by getPlayerChannelId; while it is false getPlayerVersion rebuilds its string on every
     * call.
     */
    private static boolean sIsGotChannelId = false;
    private static int hATotalErr = -1;
    /**
     * Init flag and result pairs: isDDPlusSupported caches through the sIsDDP fields,
     * isDolbyDSSupported through the sIsDDS fields.
     */
    private static boolean sIsDDPInit = false;
    private static boolean sIsDDPSup = false;
    private static boolean sIsDDSInit = false;
    private static boolean sIsDDSSup = false;
    /**
     * Cache for isMediaCodecSupported; being public, other code can read or reset them directly.
     */
    public static boolean mIsMediaCodecChecked = false;
    public static boolean mIsMediaCodecSupported = false;
    private static ArrayList<Integer> firstTryBackPlayerList = null;
    
    /**
     * Builds the player order for HEVC content. The TV path splits on play type 1 versus the rest
     * and drops out early for a non-positive hevclv. The other path prefers the app's
     * player_forcetype, then the hevc_player config, then compares HWUtils and VcSystemInfo HEVC
     * levels against the level of the current definition.
     */
    private static ArrayList<Integer> hevcPlayerTryList(boolean isFromTV, Context c, TVK_PlayerVideoInfo videoInfo, String mCurrPlaybackDef, int hevclv)
    {
        ArrayList<Integer> playerArray = new ArrayList<Integer>();
        if (isFromTV)
        {
            QLogUtil.printTag(FILE_NAME, 0,
                    40, TAG, "currDef:" + mCurrPlaybackDef + ", self soft hd:" 
                    + PlayerConfig.self_soft_hevc_definition.getValue() + ", is_use_hevc:" 
                    + String.valueOf(PlayerConfig.is_use_hevc.getValue()) + ", hevc level:" 
                    + VcSystemInfo.getPlayerHevcLevel() + ", selfavailable:" + isSelfPlayerAvailable(c)
                    + " , hevclv:" + hevclv + ", hevc config player:" + PlayerConfig.hevc_player.getValue());
            // The empty list goes back through getPlayerTryList unchanged; it does not fall
            // through to the AVC builders.
            if (hevclv <= 0)
            {
                return playerArray;
            }
            // Play type 1 is the case getPlayerTryList also passes as islive to
            // dolbyPlayerTryList.
            if (videoInfo.getPlayType() == 1)
            {
                playerArray.clear();
                // Above 16 the configured live player is repeated system_max_retry_hevc times; at
                // 16 or below only self_soft (3) is offered. Example: live_hevc_player "self" and
                // a retry count of 2 give [2, 2].
                if (hevclv > 16)
                {
                    // Starts at 1, so an unrecognised or empty live_hevc_player value still yields
                    // system entries.
                    int player = 1;
                    if ("system".equalsIgnoreCase(PlayerConfig.live_hevc_player.getValue()))
                    {
                        player = 1;
                    }
                    else if ("self".equalsIgnoreCase(PlayerConfig.live_hevc_player.getValue()))
                    {
                        player = 2;
                    }
                    else if ("self_soft".equalsIgnoreCase(PlayerConfig.live_hevc_player.getValue()))
                    {
                        player = 3;
                    }
                    
                    // A retry count of zero or less adds nothing here, leaving only the optional
                    // trailing 3 below, or an empty list.
                    for (int i=0; i < PlayerConfig.system_max_retry_hevc.getValue(); ++i)
                    {
                        playerArray.add(player);
                    }
                    // A final self_soft entry is added only when the first choice is not already
                    // 3, a definition is known, Utils.defLevelCompare(configured, current) returns
                    // zero or more, the device HEVC level meets the live minimum and the self
                    // player is available. Example: [2, 2] becomes [2, 2, 3].
                    if (player != 3)
                    {
                        if (!TextUtils.isEmpty(mCurrPlaybackDef) && 
                                Utils.defLevelCompare(PlayerConfig.live_self_soft_hevc_definition.getValue(), mCurrPlaybackDef) >= 0
                                && VcSystemInfo.getPlayerHevcLevel() >= PlayerConfig.live_self_soft_hevc_least_level.getValue()
                                && isSelfPlayerAvailable(c))
                        {
                            playerArray.add(3);
                        }
                    } 
                }
                else
                {
                    playerArray.add(3);
                }
            }
            else
            {
                // Non-live HEVC below level 16 adds no players, so the returned list is empty.
                if (hevclv >= 16)
                {
                    playerArray.clear();
                    // -1 marks that hevc_player names none of the three players, letting the
                    // level-based fallbacks below decide.
                    int player = -1;
                    if ("system".equalsIgnoreCase(PlayerConfig.hevc_player.getValue()))
                    {
                        player = 1;
                    }
                    else if ("self".equalsIgnoreCase(PlayerConfig.hevc_player.getValue()))
                    {
                        player = 2;
                    }
                    else if ("self_soft".equalsIgnoreCase(PlayerConfig.hevc_player.getValue()))
                    {
                        player = 3;
                    }                
                    
                    // An explicit hevc_player config gives exactly two attempts with the same
                    // player, whatever the retry settings say.
                    if (player != -1)
                    {
                        playerArray.add(player);
                        playerArray.add(player);
                    }
                    else if(hevclv >= 28)
                    {
                        player = 1;
                        for (int i=0; i < PlayerConfig.system_max_retry_hevc.getValue(); ++i)
                        {
                            playerArray.add(player);
                        }
                    }
                    else if (!TextUtils.isEmpty(mCurrPlaybackDef) && Utils.defLevelCompare(
                                PlayerConfig.self_soft_hevc_definition.getValue(),
                                mCurrPlaybackDef)>=0 && PlayerConfig.is_use_hevc.getValue()
                                && VcSystemInfo.getPlayerHevcLevel() >= PlayerConfig.self_soft_hevc_least_level.getValue()
                                && isSelfPlayerAvailable(c) && hevclv < 28
                                )
                    {
                        playerArray.add(3);
                        player = 3;
                    }
                    else if (Utils.defLevelCompare(PlayerConfig.self_soft_hevc_definition.getValue(), mCurrPlaybackDef)>=0 
                            && PlayerConfig.hevc_hd_force_software.getValue())
                    {
                        playerArray.add(3);
                        player = 3;
                    }
                    // Repeats both self_soft conditions so that lists led by 1 or 2 (explicit
                    // config or level 28 and up) gain 3 as the last fallback. Example: hevc_player
                    // "system" with the conditions met gives [1, 1, 3].
                    if (player != 3 &&
                             (!TextUtils.isEmpty(mCurrPlaybackDef) && Utils.defLevelCompare(
                            PlayerConfig.self_soft_hevc_definition.getValue(),
                            mCurrPlaybackDef)>=0 && PlayerConfig.is_use_hevc.getValue()
                            && VcSystemInfo.getPlayerHevcLevel() >= PlayerConfig.self_soft_hevc_least_level.getValue()
                            && isSelfPlayerAvailable(c) || 
                            Utils.defLevelCompare(PlayerConfig.self_soft_hevc_definition.getValue(),
                                    mCurrPlaybackDef)>=0 && PlayerConfig.hevc_hd_force_software.getValue())
                        )
                    {
                        playerArray.add(3);
                    }
                }
            }
        }
        else
        {
            // Non-TV HEVC: with the self player usable exactly one player is chosen; without it
            // the list holds system_max_retry copies of 1, which is empty when that count is zero
            // or less.
            if (isSelfPlayerAvailable(c))
            {
                // The config-map default "0" matches none of 1 to 3, so the server config below
                // decides.
                int forceEncode = Utils.optInt(videoInfo.getConfigMapValue("player_forcetype", String.valueOf(0)),
                        0);
                if (1 == forceEncode) {
                    getPlayerListReason = "ForceSysByApp";
                    playerArray.add(1);
                }
                else if(2 == forceEncode) {
                    playerArray.add(2);
                }
                else if(3 == forceEncode) {
                    playerArray.add(3);
                }
                else
                {
                    if ("system".equalsIgnoreCase(PlayerConfig.hevc_player.getValue()))
                    {
                        getPlayerListReason = "ForceSysByServer";
                        playerArray.add(1);
                    }
                    else if ("self".equalsIgnoreCase(PlayerConfig.hevc_player.getValue()))
                    {
                        playerArray.add(2);
                    }
                    else if ("self_soft".equalsIgnoreCase(PlayerConfig.hevc_player.getValue()))
                    {
                        playerArray.add(3);
                    }
                    else if (HWUtils.getHevcHWDecLevel() >= VcSystemInfo.getDefnLevel(mCurrPlaybackDef))
                    {
                        playerArray.add(2);
                    }
                    else if (VcSystemInfo.getPlayerHevcLevel() >= VcSystemInfo.getDefnLevel(mCurrPlaybackDef))
                    {
                        playerArray.add(3);
                    }
                    else
                    {
                        playerArray.add(2);
                    }
                }
                
                // Runs after every choice above, so external frame output always ends as the
                // single entry [3].
                if ("extern_video_output".equalsIgnoreCase(videoInfo.getConfigMapValue("video_frame_output", "")))
                {
                    playerArray.clear();
                    playerArray.add(3); //external view must be software decoding
                }
            }
            else
            {
                getPlayerListReason = "SelfPlayerNotAvailable";
                for (int i=0; i < PlayerConfig.system_max_retry.getValue(); ++i)
                {
                	playerArray.add(1);
                }
            }
        }
        
        if (playerArray != null)
        {
            // Logging only; the list is rendered as "1,1,3," with a trailing comma.
            StringBuffer playerBuffer = new StringBuffer();
            Iterator playerItr = playerArray.iterator();
            while (playerItr.hasNext())
            {
                playerBuffer.append(playerItr.next() + ",");
            }
            
            QLogUtil.printTag(FILE_NAME, 0,
                    40, TAG, "HEVC [selectPlayer], players:" + playerBuffer.toString());
        }
        
        return playerArray;
    }
    
    
    /**
     * Returns null, not an empty list, when neither decoder flag is set, which tells
     * getPlayerTryList to move on to the next rule. Otherwise the configured player, read from the
     * live or the vod key depending on islive, is returned twice, with 1 for an unknown value.
     * Example: live with live_dolby_player "self_soft" gives [3, 3].
     */
    private static ArrayList<Integer> dolbyPlayerTryList(boolean mbDecoderSupportDolby, boolean mbDecoderSupportDolby2, boolean islive)
    {
        ArrayList<Integer> playerArray = null;
        if (mbDecoderSupportDolby || mbDecoderSupportDolby2)
        {
            playerArray = new ArrayList<Integer>();
            int player = 1;
            String dolbyplayer = PlayerConfig.dolby_player.getValue();
            if (islive)
            {
                dolbyplayer = PlayerConfig.live_dolby_player.getValue();
            }
            if ("system".equalsIgnoreCase(dolbyplayer))
            {
                player = 1;
            }
            else if ("self".equalsIgnoreCase(dolbyplayer))
            {
                player = 2;
            }
            else if ("self_soft".equalsIgnoreCase(dolbyplayer))
            {
                player = 3;
            }
            
            playerArray.add(player);
            playerArray.add(player);
            QLogUtil.printTag(FILE_NAME, 0,
                    40, TAG, "special stream, select players:" + playerArray.toString());
        }
        return playerArray;
    }    
    
    /**
     * Same shape as dolbyPlayerTryList, but keyed on the audio track name "db" (case-insensitive)
     * and always reading the vod config key; null when the track is absent or different.
     */
    private static ArrayList<Integer> dolbyTrackPlayerTryList(String audioTrack)
    {
        ArrayList<Integer> playerArray = null;
        if (audioTrack != null && audioTrack.equalsIgnoreCase("db"))
        {
            playerArray = new ArrayList<Integer>();
            int player = 1;
            String dolbyplayer = PlayerConfig.dolby_player.getValue();
            if ("system".equalsIgnoreCase(dolbyplayer))
            {
                player = 1;
            }
            else if ("self".equalsIgnoreCase(dolbyplayer))
            {
                player = 2;
            }
            else if ("self_soft".equalsIgnoreCase(dolbyplayer))
            {
                player = 3;
            }
            
            playerArray.add(player);
            playerArray.add(player);
            QLogUtil.printTag(FILE_NAME, 0,
                    40, TAG, "dolby track, select players:" + playerArray.toString());
        }
        return playerArray;
    } 
    
    /**
     * Rules are tried in order and the first one that yields a list wins: app force on TV, the two
     * special-audio lists on TV, then HEVC, TV AVC or the inline phone/pad branch. The returned
     * list is never null but can be empty, for example from hevcPlayerTryList with hevclv 0.
     */
    public static ArrayList<Integer> getPlayerTryList(Context c, TVK_PlayerVideoInfo videoInfo, String mCurrPlaybackDef, int mediatype, boolean isHevc, int hevclv,
            boolean mbDecoderSupportDolby, boolean mbDecoderSupportDolby2, String audioTrack)
    {
        ArrayList<Integer> list = null;
        if (IS_TV && videoInfo != null)
        {
            // A switch_player value of "false", in any case, limits a forced choice to one attempt
            // instead of two.
            boolean isSwitchPlayer = true;
            String switchplayer = videoInfo.getConfigMapValue("switch_player", "true");
            if (!TextUtils.isEmpty(switchplayer) && switchplayer.equalsIgnoreCase("false"))
            {
                isSwitchPlayer = false;
            }
            
            // encode_forcetype counts as set only for "1" or "0"; the default "100" leaves it at
            // -1 and skips the forced block even when a player is forced.
            int encodeforcetype = -1;
            String strEncodeForce = videoInfo.getConfigMapValue("encode_forcetype", "100");
            if (!TextUtils.isEmpty(strEncodeForce))
            {
                if (strEncodeForce.equalsIgnoreCase("1"))
                {
                    encodeforcetype = 1;
                }
                else if (strEncodeForce.equalsIgnoreCase("0"))
                {
                    encodeforcetype = 0;
                }
            }
            
            int forceType = 0;
            String strForcePlayer = videoInfo.getConfigMapValue("player_forcetype", String.valueOf(0));
            if (!TextUtils.isEmpty(strForcePlayer))
            {
                if (strForcePlayer.equalsIgnoreCase(String.valueOf(1)))
                {
                    forceType = 1;
                }
                else if (strForcePlayer.equalsIgnoreCase(String.valueOf(2)))
                {
                    forceType = 2;
                }
                else if (strForcePlayer.equalsIgnoreCase(String.valueOf(3)))
                {
                    forceType = 3;
                }
            }
            //force encode and player type
            if (encodeforcetype != -1 && forceType != 0)
            {
                list = new ArrayList<Integer>();
                if(2 == forceType) 
                {
                    list.add(2);
                    if (isSwitchPlayer)
                    {
                        list.add(2);
                    }
                }
                else if(3 == forceType) 
                {
                    list.add(3);
                    if (isSwitchPlayer)
                    {
                        list.add(3);
                    }
                }
                else
                {
                    list.add(1);
                    if (isSwitchPlayer)
                    {
                        list.add(1);
                    }
                }
                QLogUtil.printTag(FILE_NAME, 0,
                        40, TAG, "player list:" + list.toString() 
                        + ", decrease definition:" + PlayerConfig.is_allow_decreases_definition
                        + ", switch player:" + isSwitchPlayer + ", force encode type:" + (encodeforcetype == 1 ? "HEVC" : "H264"));
                return list;
            }
        }
        
        // The special-audio rules run on TV only and before the HEVC check, so they override the
        // codec-based choice.
        if (IS_TV)// dolby
        {
            list = dolbyPlayerTryList(mbDecoderSupportDolby, mbDecoderSupportDolby2, videoInfo != null && videoInfo.getPlayType() == 1);
            if (list != null)
            {
                return list;
            }
        }
        
        if (IS_TV)//dolby track
        {
            list = dolbyTrackPlayerTryList(audioTrack);
            if (list != null)
            {
                return list;
            }
        }
        
        // A missing videoInfo is replaced by a default-constructed TVK_PlayerVideoInfo, so
        // hevcPlayerTryList can read its play type and config map.
        if (isHevc)
        {
            list = hevcPlayerTryList(IS_TV, c, videoInfo != null ? videoInfo : new TVK_PlayerVideoInfo(), mCurrPlaybackDef, hevclv);
        }
        else if (IS_TV)
        {
            // avc for tv
            list = getPlayerTryListForTV(c, videoInfo, mCurrPlaybackDef, mediatype, isHevc);
        }
        else
        {
            // avc for pad, phone
            int player = 2;
            list = new ArrayList<Integer>();
            String strExtraInfo = "FFMPEG by default"; 
            if (videoInfo == null)
            {
                QLogUtil.printTag(FILE_NAME, 0,
                        40, TAG, "videoInfo is null");
                videoInfo = new TVK_PlayerVideoInfo();
            }
            getPlayerListReason = "";
            // Without the self player the list starts with 1 and then gets system_max_retry more
            // 1s, so a retry count of 2 yields [1, 1, 1].
            if (!isSelfPlayerAvailable(c))
            {
                strExtraInfo = "ANDROID, Force SysPlayer, selfpalyer not support";
                getPlayerListReason = "SelfPlayerNotAvailable";
                player = 1;
                list.add(player);
                for (int i=0; i < PlayerConfig.system_max_retry.getValue(); ++i)
                {
                    list.add(1);
                }
            }
            else 
            {
                int forceType = Utils.optInt(
                        videoInfo.getConfigMapValue("player_forcetype", String.valueOf(0)),
                        0);
                // Forcing the system player by app mirrors the unavailable case: one 1 plus
                // system_max_retry more.
                if (1 == forceType) 
                {
                    strExtraInfo = "ANDROID, Force SysPlayer, app force";
                    getPlayerListReason = "ForceSysByApp";
                    list.add(1);
                    for (int i=0; i<PlayerConfig.system_max_retry.getValue(); ++i)
                    {
                        list.add(1);
                    }
                }
                else if (2 == forceType)
                {
                    strExtraInfo = "FFMPEG, Force self Player, app force";
                    list.add(2);
                }
                else if (3 == forceType)
                {
                    strExtraInfo = "FFMPEG_SOFT, Force self Player, app force";
                    list.add(3);
                }
                else
                {
                    if (isHevc)
                    {
                        if ("system".equalsIgnoreCase(PlayerConfig.hevc_player.getValue()))
                        {
                            strExtraInfo = "ANDROID, SysPlayer for config,hevc_use_player = " + PlayerConfig.hevc_player;
                            player = 1;
                            getPlayerListReason = "ForceSysByServer";
                        }
                        else if ("self".equalsIgnoreCase(PlayerConfig.hevc_player.getValue()))
                        {
                            strExtraInfo = "FFMPEG, SelfPlayer for config,hevc_use_player = " + PlayerConfig.hevc_player;
                            player = 2;
                        }
                        else if ("self_soft".equalsIgnoreCase(PlayerConfig.hevc_player.getValue()))
                        {
                            strExtraInfo = "FFMPEG, SelfPlayer soft dec for config,hevc_use_player = " + PlayerConfig.hevc_player;
                            player = 3;
                        }
                        else
                        {
                            strExtraInfo = "FFMPEG, SelfPlayer for default,hevc_use_player = " + PlayerConfig.hevc_player;
                            player = 2;
                        }
                    }
                    else if (1 == videoInfo.getPlayType())
                    {
                        // live
                        if (PlayerConfig.live_player.getValue().equalsIgnoreCase("system"))
                        {
                            strExtraInfo = "ANDROID for live config";
                            player = 1;
                        }
                        else if (PlayerConfig.live_player.getValue().equalsIgnoreCase("self"))
                        {
                            strExtraInfo = "FFMPEG for live config";
                            player = 2;
                        }
                        else if (PlayerConfig.live_player.getValue().equalsIgnoreCase("auto"))
                        {
                            if (PlayerConfig.live_fmt.getValue().equalsIgnoreCase("hls"))
                            {
                                strExtraInfo = "FFMPEG for live hls";
                                player = 2;
                            }
                            else
                            {
                                strExtraInfo = "FFMPEG for live flv";
                                player = 2;
                            }
                        }
                    }
                    else if (8 == videoInfo.getPlayType())
                    {
                        // loop
                        if (PlayerConfig.loop_player.getValue().equalsIgnoreCase("system"))
                        {
                            strExtraInfo = "ANDROID for loop config";
                            player = 1;

                        }
                        else if (PlayerConfig.loop_player.getValue().equalsIgnoreCase("self"))
                        {
                            strExtraInfo = "FFMPEG for loop config";
                            player = 2;
                        }
                        else if (PlayerConfig.loop_player.getValue().equalsIgnoreCase("auto"))
                        {
                            strExtraInfo = "FFMPEG for loop default";
                            player = 2;
                        }
                    }
                    else if (2 == videoInfo.getPlayType()
                            || 3 == videoInfo.getPlayType())
                    {
                        // vod
                        if (PlayerConfig.vod_player.getValue().equalsIgnoreCase("system"))
                        {
                            strExtraInfo = "ANDROID for vod config";
                            player = 1;
                        }
                        else if (PlayerConfig.vod_player.getValue().equalsIgnoreCase("self"))
                        {
                            strExtraInfo = "FFMPEG for vod config";
                            player = 2;
                        }
                        else if (isFormatSupported(2, mediatype))
                        {
                            strExtraInfo = "FFMPEG for mediaFormat:" + mediatype;
                            player = 2;
                        }
                        else if (isFormatSupported(1, mediatype))
                        {
                            strExtraInfo = "ANDROID for mediaFormat:" + mediatype;
                            player = 1;
                        }
                        else
                        {
                            strExtraInfo = "FFMPEG for None players support mediaFormat:" + mediatype;
                            player = 2;
                        }
                    }
                    else if (4 == videoInfo.getPlayType())
                    {
                        // local
                        strExtraInfo = "FFMPEG for local files";
                        player = 2;
                    }
                    else if (5 == videoInfo.getPlayType())
                    {
                        // external url
                        strExtraInfo = "FFMPEG for external url";
                        player = 2;
                    }
                    else
                    {
                        //live、loop、vod、local、localing之外的，默认走ffmpeg
                        strExtraInfo = "FFMPEG for Unknown playbackType:" + videoInfo.getPlayType();
                        player = 2;
                    }
                    list.add(player);
                    
                    if (IS_TV && isFormatSupported(1, mediatype))
                    {
                        list.add(1);
                    }

                    QLogUtil.printTag(FILE_NAME, 0,
                            40, TAG, "first player id:" + player
                                    + ", is_allow_system_2_self:" + PlayerConfig.is_allow_system_2_self
                                    + ", is_allow_switch_2_soft_in_ffmpeg:" + PlayerConfig.is_allow_switch_2_soft_in_ffmpeg
                                    + ", is_allow_switch_2_soft_in_mgr:" + PlayerConfig.is_allow_switch_2_soft_in_mgr);
                    // Fallbacks: after 1, add 2 if is_allow_system_2_self; after 2, add 1 if
                    // is_allow_self_2_system and the system player handles the format. Either may
                    // then add 3 when is_allow_switch_2_soft_in_mgr is on and
                    // is_allow_switch_2_soft_in_ffmpeg is off. Example: vod_player "self",
                    // self-to-system allowed, format 5 on API 14 or later and the manager soft
                    // switch on give [2, 1, 3].
                    if (player == 1)
                    {
                        if (PlayerConfig.is_allow_system_2_self.getValue()){
                            list.add(2);
                        }
                        if (PlayerConfig.is_allow_switch_2_soft_in_mgr.getValue() &&
                                !PlayerConfig.is_allow_switch_2_soft_in_ffmpeg.getValue())
                        {
                            if (videoInfo != null)
                            {
                                list.add(3);
                            }
                        }
                    }
                    else if (player == 2)
                    {
                        if (PlayerConfig.is_allow_self_2_system.getValue() && isFormatSupported(1, mediatype)){
                            list.add(1);
                        }  
                        if (PlayerConfig.is_allow_switch_2_soft_in_mgr.getValue() &&
                                !PlayerConfig.is_allow_switch_2_soft_in_ffmpeg.getValue())
                        {
                            if (videoInfo != null)
                            {
                                list.add(3);
                            }
                        }
                    }
                }
                
                // The same external-output override as in the HEVC path, applied to app-forced and
                // config choices alike.
                if ("extern_video_output".equalsIgnoreCase(videoInfo.getConfigMapValue("video_frame_output", "")))
                {
                    list.clear();
                    list.add(3); //external view must be software decoding
                }
            }
            
            QLogUtil.printTag(FILE_NAME, 0,
                    40, TAG, "[selectPlayer]:" + strExtraInfo + ", chip:"
                            + Build.CPU_ABI + ", chip2: " + Build.CPU_ABI2 + ", arch: "
                            + VcSystemInfo.getCpuArchitecture());
        }
        
        return list;
    }
    
    /**
     * Builds the TV AVC order. A non-empty force_player_list config replaces all other rules
     * except an optional trailing 3. Otherwise the choice follows self-player availability, app
     * force, the stored user choice, HEVC or play-type config and a retry cap on the self player,
     * then adds fallbacks and finally applies a low-definition HEVC override to [3].
     */
    private static ArrayList<Integer> getPlayerTryListForTV(Context c, TVK_PlayerVideoInfo videoInfo, String mCurrPlaybackDef, int mediatype, boolean isHevc) 
    {
        ArrayList<Integer> list;
        // check force player list
        if (!TextUtils.isEmpty(PlayerConfig.force_player_list.getValue()))
        {
            QLogUtil.printTag(FILE_NAME, 0,
                    40, TAG, "force player list:" + PlayerConfig.force_player_list.getValue());
            list = new ArrayList<Integer>();
            // Tokens other than self, system and self_soft are skipped and duplicates are kept;
            // tokens are not trimmed, so " system" with a space is skipped. Example:
            // "self,foo,system,system" gives [2, 1, 1].
            String[] forceListArray = PlayerConfig.force_player_list.getValue().split(",");
            if (forceListArray != null && forceListArray.length > 0)
            {
                int player;
                for (int i=0; i<forceListArray.length; ++i)
                {
                    if(!TextUtils.isEmpty(forceListArray[i]))
                    {
                        player = -1;
                        if (forceListArray[i].equalsIgnoreCase("self"))
                        {
                            player = 2;
                        }
                        else if (forceListArray[i].equalsIgnoreCase("system"))
                        {
                            player = 1;
                        }
                        else if (forceListArray[i].equalsIgnoreCase("self_soft"))
                        {
                            player = 3;
                        }
                        
                        if (player != -1)
                        {
                            list.add(player);
                        }
                    }
                }
            }
            // Appends 3 when the AVC soft-decoding definition, player level and availability
            // checks pass, or when avc_hd_force_software holds with the definition comparison
            // alone.
            if (!TextUtils.isEmpty(mCurrPlaybackDef) && Utils.defLevelCompare(
                    PlayerConfig.self_soft_avc_definition.getValue(),
                    mCurrPlaybackDef)>=0 && VcSystemInfo.getPlayerLevel() >= PlayerConfig.self_soft_avc_least_level.getValue()
                    && isSelfPlayerAvailable(c)
                    || Utils.defLevelCompare(PlayerConfig.self_soft_avc_definition.getValue(),
                            mCurrPlaybackDef)>=0 && PlayerConfig.avc_hd_force_software.getValue()
                )
            {
                list.add(3);
            }
            
            StringBuffer playerBuffer = new StringBuffer();
            Iterator playerItr = list.iterator();
            while (playerItr.hasNext())
            {
                playerBuffer.append(playerItr.next() + ",");
            }
            
            QLogUtil.printTag(FILE_NAME, 0, 40,
                    TAG, "AVC [selectPlayer], players:" + playerBuffer.toString());
        }
        else
        {
            // Defaults to 1 here, unlike 2 in the phone path, so an unmatched live or loop config
            // value resolves to the system player.
            int player = 1;
            list = new ArrayList<Integer>();
            String strExtraInfo = "ANDROID by default";
            if (videoInfo == null)
            {
                QLogUtil.printTag(FILE_NAME, 0,
                        40, TAG, "videoInfo is null");
                videoInfo = new TVK_PlayerVideoInfo();
            }
           
            if (!isSelfPlayerAvailable(c))
            {
                strExtraInfo = "ANDROID, Force SysPlayer, selfpalyer not support";
                player = 1;
                list.add(player);
                for (int i=0; i < PlayerConfig.system_max_retry.getValue(); ++i)
                {
                    list.add(1);
                }
            }
            else
            {
                int forceType = Utils.optInt(
                        videoInfo.getConfigMapValue("player_forcetype", String.valueOf(0)),
                        0);
                if (1 == forceType) 
                {
                    strExtraInfo = "ANDROID, Force SysPlayer, app force";
                    player = 1;
                    list.add(player);
                    for (int i=0; i < PlayerConfig.system_max_retry.getValue(); ++i)
                    {
                        list.add(1);
                    }
                }
                else if (2 == forceType)
                {
                    strExtraInfo = "FFMPEG, Force self Player, app force";
                    list.add(2);
                }
                else if (3 == forceType)
                {
                    strExtraInfo = "FFMPEG_SOFT, Force self Player, app force";
                    list.add(3);
                }
                else
                {
                    // The stored user choice (ConfigStorage key player_choice) outranks server
                    // config but not app force.
                    String userChoice = ConfigStorage.getPlayerChoiceConfig(c, "player_choice");
                    if ("system".equalsIgnoreCase(userChoice))
                    {
                        strExtraInfo = "ANDROID, Force SysPlayer, user choice";
                        player = 1;
                    }
                    else if ("self".equalsIgnoreCase(userChoice))
                    {
                        // A user choice of self falls back to 1 when isMediaCodecSupported finds
                        // no matching decoder and is_allow_switch_2_soft_in_ffmpeg is off.
                        if(!isMediaCodecSupported() && !PlayerConfig.is_allow_switch_2_soft_in_ffmpeg.getValue())
                        {
                            strExtraInfo = "ANDROID,  user chose self, but MediaCodec aren't supported,";
                            player = 1;
                        }
                        else
                        {
                            strExtraInfo = "FFMPEG, Force self, user choice";
                            player = 2;
                        }
                    }
                    else if ("self_soft".equalsIgnoreCase(userChoice))
                    {
                        strExtraInfo = "FFMPEG, Force self, force solfware dec, user choice";
                        player = 3;
                    }
                    else if (isHevc)
                    {
                        if ("system".equalsIgnoreCase(PlayerConfig.hevc_player.getValue()))
                        {
                            strExtraInfo = "ANDROID, SysPlayer for config,hevc_use_player = " + PlayerConfig.hevc_player;
                            player = 1;
                        }
                        else if ("self".equalsIgnoreCase(PlayerConfig.hevc_player.getValue()))
                        {
                            strExtraInfo = "FFMPEG, SelfPlayer for config,hevc_use_player = " + PlayerConfig.hevc_player;
                            player = 2;
                        }
                        else if ("self_soft".equalsIgnoreCase(PlayerConfig.hevc_player.getValue()))
                        {
                            if (!TextUtils.isEmpty(mCurrPlaybackDef) && Utils.defLevelCompare(
                                    PlayerConfig.self_soft_hevc_definition.getValue(),
                                    mCurrPlaybackDef)>=0)
                            {
                                strExtraInfo = "FFMPEG, SelfPlayer soft dec for config,hevc_use_player = " + PlayerConfig.hevc_player
                                        + ", self_soft_hevc_definition = " + PlayerConfig.self_soft_hevc_definition + " mLastPlaybackDef = " + mCurrPlaybackDef;
                                player = 3;
                            }
                            else
                            {
                                strExtraInfo = "ANDROID, SysPlayer for config,hevc_use_player =  " + PlayerConfig.hevc_player;
                                player = 1;
                            }
                        }
                        else
                        {
                            strExtraInfo = "ANDROID, SysPlayer for config,hevc_use_player =  " + PlayerConfig.hevc_player;
                            player = 1;
                        }
                        // Runs after every hevc_player case and can override it to 3; unlike the
                        // self_soft case above it does not first require a non-empty definition.
                        if (Utils.defLevelCompare(
                                PlayerConfig.self_soft_hevc_definition.getValue(),
                                mCurrPlaybackDef)>=0)
                        {
                            strExtraInfo = "Force hevc 480P, hevc_use_player =  " + PlayerConfig.hevc_player;
                            player = 3;
                        }
                    }
                    else
                    {
                        if (1 == videoInfo.getPlayType())
                        {
                            // live
                            if (PlayerConfig.live_player.getValue().equalsIgnoreCase("system"))
                            {
                                strExtraInfo = "ANDROID for live config";
                                player = 1;
                            }
                            else if (PlayerConfig.live_player.getValue().equalsIgnoreCase("self"))
                            {
                                strExtraInfo = "FFMPEG for live config";
                                player = 2;
                            }
                            else if (PlayerConfig.live_player.getValue().equalsIgnoreCase("self_soft"))
                            {
                                strExtraInfo = "FFMPEG soft for live config";
                                player = 3;
                            }
                            else if (PlayerConfig.live_player.getValue().equalsIgnoreCase("auto"))
                            {
                                if (PlayerConfig.live_fmt.getValue().equalsIgnoreCase("hls"))
                                {
                                    strExtraInfo = "FFMPEG for live hls";
                                    player = 2;
                                }
                                else
                                {
                                    strExtraInfo = "FFMPEG for live flv";
                                    player = 2;
                                }
                            }
                        }
                        else if (8 == videoInfo.getPlayType())
                        {
                            // loop
                            if (PlayerConfig.loop_player.getValue().equalsIgnoreCase("system"))
                            {
                                strExtraInfo = "ANDROID for loop config";
                                player = 1;
                            }
                            else if (PlayerConfig.loop_player.getValue().equalsIgnoreCase("self"))
                            {
                                strExtraInfo = "FFMPEG for loop config";
                                player = 2;
                            }
                            else if (PlayerConfig.loop_player.getValue().equalsIgnoreCase("self_soft"))
                            {
                                strExtraInfo = "FFMPEG soft for loop config";
                                player = 3;
                            }
                            else if (PlayerConfig.loop_player.getValue().equalsIgnoreCase("auto"))
                            {
                                strExtraInfo = "FFMPEG for loop default";
                                player = 2;
                            }
                        }
                        else if (2 == videoInfo.getPlayType()
                                || 3 == videoInfo.getPlayType())
                        {
                            // vod
                            if (PlayerConfig.vod_player.getValue().equalsIgnoreCase("system"))
                            {
                                strExtraInfo = "ANDROID for vod config";
                                player = 1;
                            }
                            else if (PlayerConfig.vod_player.getValue().equalsIgnoreCase("self"))
                            {
                                strExtraInfo = "FFMPEG for vod config";
                                player = 2;
                            }
                            else if (PlayerConfig.vod_player.getValue().equalsIgnoreCase("self_soft"))
                            {
                                strExtraInfo = "FFMPEG soft for vod config";
                                player = 3;
                            }
                            else if (isFormatSupported(1, mediatype))
                            {
                                strExtraInfo = "ANDROID for mediaFormat:" + mediatype;
                                player = 1;
                            }
                            else if (isFormatSupported(2, mediatype))
                            {
                                strExtraInfo = "FFMPEG for mediaFormat:" + mediatype;
                                player = 2;
                            }
                            else
                            {
                                strExtraInfo = "FFMPEG for None players support mediaFormat:" + mediatype;
                                player = 2;
                            }
                        }
                        else if (4 == videoInfo.getPlayType())
                        {
                            // local
                            strExtraInfo = "FFMPEG for local files";
                            player = 2;
                        }
                        else if (5 == videoInfo.getPlayType())
                        {
                            // external url
                            strExtraInfo = "FFMPEG for external url";
                            player = 2;
                        }
                        else
                        {
                            //live、loop、vod、local、localing之外的，默认走ffmpeg
                            strExtraInfo = "FFMPEG for Unknown playbackType:" + videoInfo.getPlayType();
                            player = 2;
                        }
                        
                        // fall back to the system player after too many self player retries
                        int selfPlayerRetryTimes = Utils.optInt(ConfigStorage.getGerenalConfig(TencentVideo.getApplicationContext(), "self_player_retry_times"), 0);
                        QLogUtil.printTag(FILE_NAME, 0,
                                40, TAG, "selectPlayer()," + "selfPlayerRetryTimes=" + selfPlayerRetryTimes
                                + "use_self_max_retry=" + PlayerConfig.use_self_max_retry);
                        if (2 == player && selfPlayerRetryTimes > PlayerConfig.use_self_max_retry.getValue()) 
                        {
                            strExtraInfo = "ANDROID, FFMPEG beyond max try";
                            player = 1;
                        }
                    }
                    
                    list.add(player);

                    // A second 1 is added whenever the system player supports the format, even if
                    // the first choice was already 1.
                    if (isFormatSupported(1, mediatype))
                    {
                        list.add(1);
                    }
                    QLogUtil.printTag(FILE_NAME, 0,
                            40, TAG, "first player id:" + player
                                    + ", is_allow_system_2_self:" + PlayerConfig.is_allow_system_2_self
                                    + ", is_allow_switch_2_soft_in_ffmpeg:" + PlayerConfig.is_allow_switch_2_soft_in_ffmpeg
                                    + ", is_allow_switch_2_soft_in_mgr:" + PlayerConfig.is_allow_switch_2_soft_in_mgr
                                    + ", isMediaCodecSupported:" + isMediaCodecSupported());
                    // With system first, 2 is added only if is_allow_system_2_self is on, the soft
                    // switch inside the self player is off and MediaCodec is supported; otherwise
                    // another 1 when the format allows. Example: player 1, format 2 on API 14 or
                    // later and the self fallback off give [1, 1, 1].
                    if (player == 1)
                    {
                        // system, self, self_soft
                        if (PlayerConfig.is_allow_system_2_self.getValue() 
                                && !PlayerConfig.is_allow_switch_2_soft_in_ffmpeg.getValue()
                                && isMediaCodecSupported())
                        {
                            list.add(2);
                        }
                        else if (isFormatSupported(1, mediatype))
                        {
                            list.add(1);
                        }
                        
                        if (PlayerConfig.is_allow_switch_2_soft_in_mgr.getValue() 
                                && !PlayerConfig.is_allow_switch_2_soft_in_ffmpeg.getValue())
                        {
                            // 3 is added only when Utils.defLevelCompare("hd", current) returns
                            // zero or more and the device reports at least four cores.
                            if ((videoInfo != null && Utils.defLevelCompare("hd", mCurrPlaybackDef)>=0) 
                                    && VcSystemInfo.getNumCores() >= 4)
                            {
                                list.add(3);
                            }
                        }
                    }
                    else if (player == 2)
                    {
                        // self, system, self_soft
                        if (PlayerConfig.is_allow_self_2_system.getValue() && 
                                isFormatSupported(1, mediatype))
                        {
                            list.add(1);
                        }
                                                
                        if (PlayerConfig.is_allow_switch_2_soft_in_mgr.getValue() 
                                && !PlayerConfig.is_allow_switch_2_soft_in_ffmpeg.getValue())
                        {
                            if ((videoInfo != null && Utils.defLevelCompare("hd", mCurrPlaybackDef)>=0) 
                                    && VcSystemInfo.getNumCores() >= 4)
                            {
                                list.add(3);
                            }
                        }
                    }
                    
                    QLogUtil.printTag(FILE_NAME, 0,
                            40, TAG, "is_allow_decreases_definition:"
                                    + String.valueOf(PlayerConfig.is_allow_decreases_definition.getValue()));
                }
            }    
            
            QLogUtil.printTag(FILE_NAME, 0,
                    40, TAG, "isHevc=" + isHevc
                            + ",self_soft_hevc_definition = " + PlayerConfig.self_soft_hevc_definition.getValue() + " mLastPlaybackDef = " + mCurrPlaybackDef);
            // Final HEVC override: when the soft HEVC checks pass, the whole list collapses to
            // [3], replacing even app-forced and user choices made in this branch.
            if (isHevc && !TextUtils.isEmpty(mCurrPlaybackDef) && Utils.defLevelCompare(
                    PlayerConfig.self_soft_hevc_definition.getValue(),
                    mCurrPlaybackDef)>=0 && PlayerConfig.is_use_hevc.getValue()
                    && VcSystemInfo.getPlayerHevcLevel() >= PlayerConfig.self_soft_hevc_least_level.getValue()
                    && isSelfPlayerAvailable(c))
            {
                list.clear();
                list.add(3);
                strExtraInfo = "isHevc&low definition, force use self_soft";
            }
            
            if (list != null)
            {
                StringBuffer playerBuffer = new StringBuffer();
                Iterator playerItr = list.iterator();
                while (playerItr.hasNext())
                {
                    playerBuffer.append(playerItr.next() + ",");
                }
                
                QLogUtil.printTag(FILE_NAME, 0, 40,
                        TAG, "AVC [selectPlayer], players:" + playerBuffer.toString());
            }
            
            QLogUtil.printTag(FILE_NAME, 0,
                    40, TAG, "[selectPlayer]:" + strExtraInfo + ", chip:"
                            + Build.CPU_ABI + ", chip2: " + Build.CPU_ABI2 + ", arch: "
                            + VcSystemInfo.getCpuArchitecture());
        }

        return list;
    }
    
    /**
     * Never reads stored data; on an unresolved cache it records 0, meaning not blacklisted.
     * Because isSelfPlayerAvailable calls isBlackListForSelfPlayerByCrash first, the shared field
     * normally already holds the crash check's answer when this runs.
     */
    public static boolean isBlackListForSelfPlayer(Context context) 
    {
        boolean ret = false;
        if (isInBlackListForSelfPlayer != -1)
        {
            if (isInBlackListForSelfPlayer != 0)
            {
                ret = true;
            }
        }
        else
        {
            ret = false;
            isInBlackListForSelfPlayer = 0;
        }
        
        return ret;
    }
    
    
    /**
     * Resolves the shared cache once per process from LocalCache. A crash state of 1 left by the
     * previous run increments the stored count, and exceeding self_player_crash_count_to_switch
     * blacklists the self player and resets the count. Example with a threshold of 2: three
     * consecutive crashed runs store 1, then 2, then 3 > 2 blacklists and stores 0.
     */
    public static boolean isBlackListForSelfPlayerByCrash(Context context) 
    {
        boolean ret = false;
        if (isInBlackListForSelfPlayer != -1)
        {
            if (isInBlackListForSelfPlayer != 0)
            {
                ret = true;
            }
        }
        else
        {
            // Set before the cache access, so a thrown exception leaves the answer as not
            // blacklisted and the check is not repeated.
            isInBlackListForSelfPlayer = 0;
            try
            {
                ret = false;
                LocalCache localCache = LocalCache.get(context);
                Integer selfPlayerCrashSate = (Integer) localCache.getAsObject("qqlive_selfplayer_crash_state");
                Integer selfPlayerCrashCount = (Integer) localCache.getAsObject("qqlive_selfplayer_crash_count");
                int crashState = selfPlayerCrashSate == null ? 0 : selfPlayerCrashSate.intValue();
                int crashCount = selfPlayerCrashCount == null ? 0 : selfPlayerCrashCount.intValue();
                if (crashState == 1)    // crashed in last time
                {
                    crashCount++;
                    if (crashCount > PlayerConfig.self_player_crash_count_to_switch.getValue()) 
                    {
                        ret = true;
                        isInBlackListForSelfPlayer = 1;
                        
                        QLogUtil.printTag(FILE_NAME, 0,
                                40, TAG, "isBlackListForSelfPlayerByCrash, crashCountInt: " + crashCount);
                        crashCount = 0;
                    }
                    else
                    {
                        ret = false;
                        isInBlackListForSelfPlayer = 0;
                    }
                    // Persisting the count lets it accumulate across crashed runs; a run that did
                    // not crash resets it to 0 below.
                    localCache.put("qqlive_selfplayer_crash_count", crashCount);
                }
                else
                {
                    ret = false;
                    isInBlackListForSelfPlayer = 0;
                    localCache.put("qqlive_selfplayer_crash_count", 0);
                }
                localCache.put("qqlive_selfplayer_crash_state", 0); // set crash state to 0 for current player run.
            }
            catch (Exception e)
            {
                QLogUtil.e(TAG, e);
            }
        }
        
        return ret;
    }
    
    /**
     * Resolves once: the identifier from VcSystemInfo.getDeviceIMEI is compared with a fixed list
     * of values, and if it is empty or unmatched, Build.MODEL is compared with a fixed list of
     * model strings. A match on either caches 1; isDDPlusSupported and isDDPlusSupported_V2 then
     * report false without probing.
     */
    public static boolean isBlackListForHardwareDec(Context context) 
    {
        boolean ret = false;
        
        if (isInBlackListForHardwareDec != -1)
        {
            if (isInBlackListForHardwareDec != 0)
            {
                ret = true;
            }
        }
        else
        {
            isInBlackListForHardwareDec = 0;
            String deviceIMEI = VcSystemInfo.getDeviceIMEI(context);
            if (!TextUtils.isEmpty(deviceIMEI) &&
                   (deviceIMEI.equals("862374021679556") ||
                   deviceIMEI.equals("352107063035304") ||
                   deviceIMEI.equals("359950061442003") ||
                   deviceIMEI.equals("352514063538981") ||
                   deviceIMEI.equals("864052022167536") ||
                   deviceIMEI.equals("864821021284769") ||
                   deviceIMEI.equals("863738029867885") ||
                   deviceIMEI.equals("359950063519113") ||
                   deviceIMEI.equals("353360060459642") ||
                   deviceIMEI.equals("354765050577808") 
                    ))
            {
                ret = true;
                isInBlackListForHardwareDec = 1;
                QLogUtil.printTag(FILE_NAME, 0,
                        40, TAG, "isBlackListForHardwareDec, deviceIMEI: " + deviceIMEI);
            }
            else
            {
                String deviceModel = android.os.Build.MODEL;
                if(!TextUtils.isEmpty(deviceModel))
                {
                    if(deviceModel.equals("SM-J7008") ||
                       deviceModel.equals("SM-J5008") ||
                       deviceModel.equals("TCL i806") ||
                       deviceModel.equals("NX511J") ||
                       deviceModel.equals("vivo Y11i T") ||
                       deviceModel.equals("长虹智能电视") ||
                       deviceModel.equals("MI 1S") ||
                       deviceModel.equals("SP9832A") ||
                       deviceModel.equals("SP9830A") ||
                       deviceModel.equals("VOTO GT17") ||
                       deviceModel.equals("EVA-AL10"))
                    {
                        ret = true;
                        isInBlackListForHardwareDec = 1;
                        QLogUtil.printTag(FILE_NAME, 0,
                                40, TAG, "isBlackListForHardwareDec, deviceName: " + deviceModel);
                    }
                }
            }
        }
        return ret;
    }
    
    /**
     * Returns true outright when is_use_dolby_ha is off. Otherwise true only if is_dolby_on holds,
     * isDDPlusSupported finds an E-AC-3 decoder, and ismySupportDolby is false.
     */
    public static boolean isNeedPlayDolbyForLive(Context context, boolean ismySupportDolby)
    {
        boolean ret = false;
        
        if (!PlayerConfig.is_use_dolby_ha.getValue())
        {
            return true;
        }
        
        if (PlayerConfig.is_dolby_on.getValue() && isDDPlusSupported(context) && !ismySupportDolby)
        {
            ret = true;    
        }

        return ret;
    }
    
    /**
     * Derives the download type from the vod format chosen for a default-constructed video and an
     * empty definition. Formats 1, 3 and 5 give DOWN_TYPE_MP4; 0 or 4 with the self player give
     * DOWN_TYPE_5MIN. Example: vod_fmt "5min_mp4" with the self player yields format 4 and
     * DOWN_TYPE_5MIN; vod_player "system" yields format 1 and MP4.
     */
    public static int getDownloadType(Context context) 
    {
        if(context == null)
        {
            context = TencentVideo.getApplicationContext();
        }
        // No context is available even from the application, so MP4 is returned without probing.
        if(context == null)
        {
            return DOWN_TYPE_MP4;
        }
        TVK_PlayerVideoInfo tempVideoInfo = new TVK_PlayerVideoInfo();

        int deviceFmt = getFirstTryFormatForVOD(context, tempVideoInfo, "");

        if(isSelfPlayerAvailable(context) && 
                deviceFmt != 1 && 
                deviceFmt != 3 &&
                deviceFmt != 5)
        {
            return PlayerStrategy.DOWN_TYPE_5MIN;
        }
        else
        {
            return PlayerStrategy.DOWN_TYPE_MP4;
        }
    }

    /**
     * The native instance is checked first; when it is null neither blacklist check runs, leaving
     * the shared cache unresolved. The crash check then runs before the plain one so it can fill
     * the shared tri-state.
     */
    public static boolean isSelfPlayerAvailable(Context context) 
    {
        return PlayerNativeWrapper.GetPlayerInstance(context) != null && !isBlackListForSelfPlayerByCrash(context) 
                && !isBlackListForSelfPlayer(context);
    }
    
    /**
     * Case-insensitive comparison of the first four characters only. Example: "V5.9.1" and
     * "v5.9.000.3601" match; a string shorter than four characters never matches, because
     * regionMatches returns false when a region runs past the end.
     */
    public static boolean isMatchJavaAndPlayerCore(String javaVersion, String playerCoreVersion)
    {
        if (TextUtils.isEmpty(javaVersion) || TextUtils.isEmpty(playerCoreVersion))
        {
            return false;
        }
        
        return javaVersion.regionMatches(true, 0, playerCoreVersion, 0, 4);
    }
    
    /**
     * Non-live play types always get 2. For live: hls gives 2; flv gives 1 only with the self
     * player available and live_player not "system"; any other case gives 0 when the self player
     * is available, else 2. vi must be non-null.
     */
    public static int getLiveStreamingFormat(Context context, TVK_PlayerVideoInfo vi)
    {
        int ret = 2;

        if (1 == vi.getPlayType()) // 直播
        {
            if (PlayerConfig.live_fmt.getValue().equalsIgnoreCase("hls"))
            {
                ret = 2;
            }
            else if (PlayerConfig.live_fmt.getValue().equalsIgnoreCase("flv") 
                    && isSelfPlayerAvailable(context) && !PlayerConfig.live_player.getValue().equalsIgnoreCase("system"))
            {
                ret = 1;
            }
            else if (isSelfPlayerAvailable(context))
            {
                ret = 0;
            }
        }
        return ret;
    }
    
    /**
     * Returns 0 when no rule applies, otherwise 1, 3, 4 or 5 as mapped from vod_fmt. With the self
     * player in use, the cache play modes force 1 unless is_cache_video_fenpian is on, and an
     * unmatched vod_fmt stays 0. Without it only 1 or 3 are possible, and hls becomes 3 only from
     * API 14.
     */
    @SuppressLint("DefaultLocale") 
    public static int getFirstTryFormatForVOD(Context context, TVK_PlayerVideoInfo videoInfo, String mCurrPlaybackDef)
    {
        int format = 0;
        
        QLogUtil.printTag(FILE_NAME, 0, 40,
                TAG, "Phone information: MODEL=" + android.os.Build.MODEL + " | MANUFACTURER="
                        + android.os.Build.MANUFACTURER + " | VERSION.RELEASE="
                        + android.os.Build.VERSION.RELEASE);
        
        String vodFmt = MediaPlayerConfigBak.PlayerConfig.vod_fmt.getValue();
        QLogUtil.printTag(FILE_NAME, 0, 40,
                TAG, "player_config|vod_fmt=" + vodFmt + ", vod_player="
                        + PlayerConfig.vod_player + ", isSelfPlayerAvailable="
                        + isSelfPlayerAvailable(context));
        
        if (isSelfPlayerAvailable(context) && !PlayerConfig.vod_player.getValue().equalsIgnoreCase("system"))
        {
            // 增加开放缓存片段的设置
            if (!PlayerConfig.is_cache_video_fenpian.getValue() && videoInfo != null && 
                    (videoInfo.getConfigMapValue("playmode", "").equals("cache_extend_video")
                            || videoInfo.getConfigMapValue("playmode", "").equals("cache_video")))
            {
                format = 1;
            }
            else if (!TextUtils.isEmpty(vodFmt))
            {
                if (vodFmt.equalsIgnoreCase("hls"))
                {
                    format = 3;
                }
                else if (vodFmt.equalsIgnoreCase("mp4"))
                {
                    format = 1;
                }
                else if (vodFmt.equalsIgnoreCase("5min_mp4"))
                {
                    format = 4;
                }
                else if (vodFmt.equalsIgnoreCase("20min_mp4"))
                {
                    format = 5;
                }
            }
        }
        else
        {
            if (!TextUtils.isEmpty(vodFmt))
            {
                if (vodFmt.equalsIgnoreCase("hls"))
                {
                    if (canAndroidSupportHLS())
                    {
                        format = 3;
                    }
                    else
                    {
                        format = 1;
                    }
                }
                else 
                {
                    format = 1;
                }
            }
            else
            {
                format = 1;
            }
        }
        
        return format;
    }
    
    /**
     * A non-empty force_definition caps the definition: when Utils.defLevelCompare(current,
     * forced) is positive, the forced value is returned. Otherwise an empty definition yields "",
     * and "hd" on vod play types 2 or 3 becomes "mp4" when the first-try format is 1; everything
     * else is returned unchanged.
     */
    public static String getPlayerDef(Context context, TVK_PlayerVideoInfo videoInfo, String mCurrPlaybackDef)
    {
        String refineDef = mCurrPlaybackDef;
        if (!TextUtils.isEmpty(PlayerConfig.force_definition.getValue()))
        {
            if ((Utils.defLevelCompare(mCurrPlaybackDef, PlayerConfig.force_definition.getValue())>0))
            {
                refineDef = PlayerConfig.force_definition.getValue();
                QLogUtil.printTag(FILE_NAME, 0, 40,
                        TAG, "openMediaPlayer force to set def:" + refineDef);
                return refineDef;
            }
        }
        
        if (TextUtils.isEmpty(mCurrPlaybackDef))
        {
            return "";
        }
        
        if (mCurrPlaybackDef.equalsIgnoreCase("hd") && videoInfo != null
                && (videoInfo.getPlayType() == 2 
                || videoInfo.getPlayType() == 3))
        {
            int dtstfmt = getFirstTryFormatForVOD(context, videoInfo, mCurrPlaybackDef);
            if (dtstfmt == 1)
            {
                refineDef = "mp4";
            }
        }
        
        return refineDef;
    }
	
	/**
     * 根据服务器返回的VideoInfo信息（downloadtype）获得服务器偏好的格式
     */
    public static int getServerPreferredFormat(VideoInfo currVideoInfo)
    {
        // Maps download types 3 or 8 to 5, 1 to 6, 4 to 7 and 5 to 8; anything else gives 0.
        // currVideoInfo must be non-null.
        int serverpref = 0;
        if (3 == currVideoInfo.getDownloadType()
                || 8 == currVideoInfo.getDownloadType())
        {
            serverpref = 5;
        }
        else if(1 == currVideoInfo.getDownloadType())
        {
            serverpref = 6;
        }
        else if(4 == currVideoInfo.getDownloadType())
        {
            serverpref = 7;
        }
        else if(5 == currVideoInfo.getDownloadType())
        {
            serverpref = 8;
        }
               
        return serverpref;
    }
    
    
    public static int getServerLiveFormat(LiveProgInfo liveProgInfo)
    {
        // Stream values 1 and 2 pass through; any other value gives 0. liveProgInfo must be
        // non-null.
        int serverpref = 0;
        if (1 == liveProgInfo
                .getStream())
        {
            serverpref = 1;
        }
        else if (2 == liveProgInfo
                .getStream())
        {
            serverpref = 2;
        }
     
        return serverpref;
    }
	
	/**
     * 根据手机的能力获得的偏好格式（peizhi，默认，android能力，ffmpeg能力）
     */
    public static int getDevicePreferredFormat(Context context, int mediaFormat)
    {
        // Keeps the given format unless the system player cannot play it and canUseFFmpegPlayer
        // fails, in which case 6 is returned, a format isFormatSupported always accepts for the
        // system player.
        int devicepref = mediaFormat;
        if(!isFormatSupported(1, mediaFormat)
                && !canUseFFmpegPlayer(context))
        {
            devicepref = 6;
        }
        return devicepref;
    }
    
    
    /**
     * API level 14 is the cut-off this class uses for treating system HLS playback as available.
     */
    private static boolean canAndroidSupportHLS()
    {
        if(Build.VERSION.SDK_INT >= 14)
        {
            return true;
        }
        return false;
    }
    /**
     * getGLVersion only returns 1 or 2, so this holds exactly when the device reports GL ES 2.0 or
     * later.
     */
    private static boolean canUseFFmpegPlayer(Context context)
    {
        if(2 == getGLVersion(context))
        {
            return true;
        }
        return false;
    }

    /**
     * Player type 1 always supports format 6, and supports 5 or 2 only from API 14; types 2 and 3
     * accept any format; any other type gives false. Example: isFormatSupported(1, 5) is false on
     * API 13.
     */
    public static boolean isFormatSupported(int playerType, int mediaFormat)
    {
        if(1 == playerType)
        {
            if((canAndroidSupportHLS() && 
                    (5 == mediaFormat || 
                    2 == mediaFormat))
                    || 6 == mediaFormat)
            {
                return true;
            }
        }
        else if(2 == playerType 
        		|| 3 == playerType)
        {
            return true;
        }
        return false;
        
    }
    
    private static int getGLVersion(Context context)
    {
        // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 means 2.0; a
        // null configuration reports 1.
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo config = am.getDeviceConfigurationInfo();
        int glESVersion = 1;
        if(config != null)
        {
            if (config.reqGlEsVersion >= 0x20000)
            {
                glESVersion = 2;
            }
            else
            {
                glESVersion = 1;
            }
        }
        return glESVersion;
        
    }
    
    // format: 3.<0|1>.<decodeType>.<code>
    public static String getErrorCode(boolean isDrm, int decodeType, int code)
    {
        String ret = "3.";
        if (isDrm)
        {
            ret += "0.";
        }
        else
        {
            ret += "1.";  
        }
        ret += decodeType + ".";
        ret += code;
        
        return ret;
    }
    
    public static String getPlatform()
    {
        // Turns a null or empty value from AppKeyManager into ""; the config-id and ad-channel
        // getters below follow the same pattern.
        return TextUtils.isEmpty(AppKeyManager.getPlatform()) ? "" : AppKeyManager.getPlatform();
    }
    
    public static String getSdtfrom()
    {
        return TextUtils.isEmpty(AppKeyManager.getSdtfrom()) ? "" : AppKeyManager.getSdtfrom();
    }
    
    public static String getPlayerChannelId()
    {
        // Falls back to "000" when no channel id is set, and records whether a real one was found,
        // which decides whether getPlayerVersion caches its result.
        String channelid = "";
        if(TextUtils.isEmpty(AppKeyManager.getChannelId())){
            sIsGotChannelId = false;
            channelid = "000" ;
        QLogUtil.printTag(FILE_NAME, 0, 20,
                TAG, "channel id is empty, return \"000\" instead");
        }
        else{
            sIsGotChannelId = true;
            channelid = AppKeyManager.getChannelId() ;
        }
        return channelid;
    }
    
    public static String getPlayerConfigId() {
        return TextUtils.isEmpty(AppKeyManager.getConfigId()) ? "" : AppKeyManager.getConfigId();
    }

    public static String getAdChId(){
        return TextUtils.isEmpty(AppKeyManager.getAdChid()) ? "" : AppKeyManager.getAdChid();
    }
    
    public static String getPlayerVersion()
    {
        // Rebuilds the version until a real channel id exists, then reuses the cached string. The
        // core version splits on dots into four parts and the third is replaced by the channel id.
        // Example: channel "1234" gives "V5.9.1234.3601"; without one the fallback gives
        // "V5.9.000.3601", which is rebuilt on the next call.
        if(!TextUtils.isEmpty(sPlayerVersion) && sIsGotChannelId){
            return sPlayerVersion;
        }
        else{
            String playerCoreVersion = PLAYER_CORE_VERSION;
            // split takes a regular expression, so the dot must be escaped to split on literal
            // dots.
            String[] tmp = playerCoreVersion.split("\\.");
            if (4 == tmp.length)
            {
                sPlayerVersion = tmp[0] + "." + tmp[1] + "." + getPlayerChannelId() + "." + tmp[3];
            }
            else
            {
                sPlayerVersion = PLAYER_CORE_VERSION;
            }
            return sPlayerVersion;
        }
    }
    
    public static SharedPreferences getSharedPreferences(Context context)
    {
        SharedPreferences sharedPreferences = null;
        try
        {
            Log.i(TAG, "getSharedPreferences, name = " + "_preferences");
            // Uses the package name plus "_preferences", the file name Android uses for default
            // shared preferences, in private mode; returns null if the lookup throws.
            sharedPreferences = context.getSharedPreferences(context.getPackageName()
                    + "_preferences", Context.MODE_PRIVATE);
        }
        catch (Exception e)
        {
            QLogUtil.e(TAG, e); 
            QLogUtil.printTag(FILE_NAME, 0, 40,
                    TAG, "[getSharedPreferences] Failed to get SharedPreferences");
        }
        return sharedPreferences;
    }
    
    
    /**
     * Decides whether hardware decoding is allowed for this run and updates the persisted
     * counters. A user setting of off gives false. A crash flag from the last run sets
     * turnOffCount to ha_crash_retry_interval and increments crashCount; exceeding
     * ha_crash_retry_count turns the setting off for good. Each crash-free run decrements
     * turnOffCount, and hardware is allowed again at 0 or below. A missing preferences object or
     * any exception gives true.
     */
    public static boolean isEnabledHWDec(Context context)
    {
        boolean result = true;
        
        SharedPreferences sharedPreferences = PlayerStrategy.getSharedPreferences(context);
        if (sharedPreferences == null)
        {
            result = true;
            QLogUtil.printTag(FILE_NAME, 0, 40,
                    TAG, "[isEnabledHWDec] Failed to get SharedPreferences");
        }
        else
        {
            try
            {
                boolean haState = sharedPreferences.getBoolean(PlayerStrategy.HARDWARE_ACCELERATE_STATE, true);
                if (!haState)
                {
                    result = false;
                    QLogUtil.printTag(FILE_NAME, 0, 40,
                            TAG, "[isEnabledHWDec] HA user setting: " + result);
                }
                else
                {
                    boolean haCrash = sharedPreferences.getBoolean(PlayerStrategy.HARDWARE_ACCELERATE_CRASH, false);
                    int turnOffCount = sharedPreferences.getInt(PlayerStrategy.HA_TURN_OFF_COUNT, 0);
                    int crashCount = sharedPreferences.getInt(PlayerStrategy.HA_CRASH_COUNT, 0);
                    if (haCrash)
                    {
                        // Example with interval 3 and retry count 2: a crash stores turnOffCount 3
                        // and disables; the next crash-free runs store 2 and 1 (disabled), then 0
                        // (enabled).
                        turnOffCount = PlayerConfig.ha_crash_retry_interval.getValue();
                        crashCount++;
                        // A third crash inside the window (count 3 > 2) persists the setting as
                        // off and clears both counters, so from then on the first branch disables
                        // hardware.
                        if (crashCount > PlayerConfig.ha_crash_retry_count.getValue())
                        {
                            turnOffCount = 0;
                            crashCount = 0;
                            // apply() exists from API 9 (GINGERBREAD) and writes asynchronously;
                            // commit() is the synchronous call available before it.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
                            {
                                sharedPreferences.edit().putBoolean(PlayerStrategy.HARDWARE_ACCELERATE_STATE, false).apply();
                                result = false;
                            }
                            else
                            {
                                sharedPreferences.edit().putBoolean(PlayerStrategy.HARDWARE_ACCELERATE_STATE, false).commit();
                                result = false;
                            }
                        }
                        else
                        {
                            result = turnOffCount <= 0;
                        }
                        // Clearing the flag makes the next run count as crash-free unless the flag
                        // is set again before it.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
                        {
                            sharedPreferences.edit().putBoolean(PlayerStrategy.HARDWARE_ACCELERATE_CRASH, false).apply();
                        }
                        else
                        {
                            sharedPreferences.edit().putBoolean(PlayerStrategy.HARDWARE_ACCELERATE_CRASH, false).commit();
                        }
                    }
                    else
                    {
                        // Keeps counting below zero; once it passes -ha_crash_reset_interval both
                        // counters reset, so old crashes stop counting toward the retry limit.
                        // Example with a reset interval of 10: turnOffCount reaches -11 and is
                        // reset to 0.
                        turnOffCount--;
                        if (turnOffCount < -PlayerConfig.ha_crash_reset_interval.getValue())
                        {
                            turnOffCount = 0;
                            crashCount = 0;
                        }
                        result = turnOffCount <= 0;
                    }
                    
                    QLogUtil.printTag(FILE_NAME, 0, 40,
                            TAG, "[isEnabledHWDec]isCrash:" + haCrash
                            + ", crashCount:" + crashCount
                            + ", turnOffCount:" + turnOffCount
                            + ", HA enabled:" + result
                            + ", ha_crash_retry_interval:" + PlayerConfig.ha_crash_retry_interval.getValue()
                            + ", ha_crash_retry_count:" + PlayerConfig.ha_crash_retry_count.getValue()
                            + ", ha_crash_reset_interval:" + PlayerConfig.ha_crash_reset_interval.getValue()
                            );
                    
                    // Both counters are written back on every path that gets here, including the
                    // crash branch that just turned the setting off.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
                    {
                        sharedPreferences.edit().putInt(PlayerStrategy.HA_CRASH_COUNT, crashCount).apply();
                        sharedPreferences.edit().putInt(PlayerStrategy.HA_TURN_OFF_COUNT, turnOffCount).apply();
                    }
                    else
                    {
                        sharedPreferences.edit().putInt(PlayerStrategy.HA_CRASH_COUNT, crashCount).commit();
                        sharedPreferences.edit().putInt(PlayerStrategy.HA_TURN_OFF_COUNT, turnOffCount).commit();
                    }
                }
            }
            catch (Exception e)
            {
                QLogUtil.e(TAG, e);
                result = true;
                QLogUtil.printTag(FILE_NAME, 0, 40,
                        TAG, "[isEnabledHWDec] failed to get user setting: " + result + " by default");
            }
        }
        
        return result;
    }
    
    public static int getHATotalErrCount(Context context)
    {
        return 0;
    }

    public static void setHATotalErrCount(Context context, final int count)
    {
    }
    
    /**
     * Resolved once per process. On a hardware-blacklisted device the answer is false without
     * probing; otherwise each codec's supported MIME types are scanned through reflection for
     * audio/eac3 or audio/ec3. A reflection failure counts as unsupported and is cached as well.
     */
    public static boolean isDDPlusSupported(Context context)
    {
        boolean bSupportDDPlus = false;
        if(sIsDDPInit)
        {
            bSupportDDPlus = sIsDDPSup;
            return bSupportDDPlus;
        }
        if(!isBlackListForHardwareDec(context))
        {
        	bSupportDDPlus = false;
        	
        	try {
	        	// Reflection keeps this code loadable where MediaCodecList is missing (it appeared
	        	// in API 16); the resulting ClassNotFoundException is caught below and yields
	        	// false.
	        	Class<?> mediaCodecList =  Class.forName("android.media.MediaCodecList");
	        	Method getCodecCount =  mediaCodecList.getDeclaredMethod("getCodecCount");
	        	Method getCodecInfoAt =  mediaCodecList.getDeclaredMethod("getCodecInfoAt", int.class);
        	
	        	Class<?> mediaCodecInfo =  Class.forName("android.media.MediaCodecInfo");
	        	Method getSupportedTypes =  mediaCodecInfo.getDeclaredMethod("getSupportedTypes");
	        	
	        	int codecCount = (Integer)getCodecCount.invoke(null);
	        	for(int nIndex = 0; nIndex < codecCount; nIndex++) {
	        		Object codecInfo = getCodecInfoAt.invoke(null, nIndex);
	        		String[] types = (String[])getSupportedTypes.invoke(codecInfo);
	        		
	        		for(String type : types) {
	        			if(type.equals("audio/eac3") || type.equals("audio/ec3")) {
	        				bSupportDDPlus = true;
	        				break;
	        			}
	        		}
	        		
	        		if(bSupportDDPlus) {
	        			break;
	        		}
	        	}
        	} catch (Exception e) {
        		bSupportDDPlus = false;
        	}
            
            sIsDDPSup = bSupportDDPlus;
            sIsDDPInit = true;
        }
        else
        {
            sIsDDPSup = false;
            sIsDDPInit = true;
            bSupportDDPlus = sIsDDPSup;
        }
        return bSupportDDPlus;
    }

    
    /**
     * Asks HWUtils instead of scanning codecs and neither reads nor sets sIsDDPInit, so it probes
     * on each call; it overwrites sIsDDPSup, which isDDPlusSupported returns only once that method
     * has already initialised.
     */
    public static boolean isDDPlusSupported_V2(Context context)
    {
        boolean bSupportDDPlus = false;
        
        if(!isBlackListForHardwareDec(context))
        {
            try
            {
                bSupportDDPlus = HWUtils.isSupportDDPlus();
            }
            catch(Exception e)
            {            
            }
            sIsDDPSup = bSupportDDPlus;
        }
        else
        {
            sIsDDPSup = false;
            bSupportDDPlus = sIsDDPSup;
        }
        return bSupportDDPlus;
    }
    
    /**
     * Reads the system property dolby.ds.state through the hidden SystemProperties.get by
     * reflection; any non-blank value means supported. The result is cached after the first call,
     * including when a failure leaves the value null.
     */
    public static boolean isDolbyDSSupported()
    {
        boolean bSupport = false;
        String sdsS = null;
        if(sIsDDSInit)
        {
            bSupport = sIsDDSSup;
            if(bSupport)
            {
                QLogUtil.printTag("", 0,
                        40, TAG, "dds ha suported " + sIsDDSSup);
            }
            return bSupport;
        }
        try
        {
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("get",new Class[] { String.class });           
            sdsS = (String)get.invoke(SystemProperties, new Object[] { "dolby.ds.state"});
        }
        catch(Exception e)
        {
            QLogUtil.e(TAG, e);
        }
   
        if (sdsS == null || (sdsS != null && sdsS.trim().equals("")))
        {
            bSupport = false;
        } 
        else 
        {
            bSupport = true;
        }
        sIsDDSSup = bSupport;
        sIsDDSInit = true;
        if(bSupport)
        {
            QLogUtil.printTag("", 0,
                    40, TAG, "dds ha suported " + sIsDDSSup);
        }
        return bSupport;
    }
    
    /**
     * Looks for a decoder, not an encoder, whose name lacks ".google" and that lists video/avc.
     * Below API 16 it returns false and stays marked as checked. An exception clears the checked
     * flag, so the next call scans again.
     */
    public static boolean isMediaCodecSupported() 
    {
        if (mIsMediaCodecChecked) 
        {
            return mIsMediaCodecSupported;
        }
        
        mIsMediaCodecChecked = true;
        if (Build.VERSION.SDK_INT < 16) 
        {
            return false;
        }
        
        boolean bHitDefenit = false;
        try 
        {
            Class<?> mediaCodecList = Class.forName("android.media.MediaCodecList");
            Method getCodecCount = mediaCodecList.getDeclaredMethod("getCodecCount");
            Method getCodecInfoAt = mediaCodecList.getDeclaredMethod("getCodecInfoAt", int.class);
            
            Class<?> mediaCodecInfo = Class.forName("android.media.MediaCodecInfo");
            Method getSupportedTypes = mediaCodecInfo.getDeclaredMethod("getSupportedTypes");
            Method getName = mediaCodecInfo.getDeclaredMethod("getName");
            Method isEncoder = mediaCodecInfo.getDeclaredMethod("isEncoder");

            int codecCount = (Integer) getCodecCount.invoke(null);
            
            Object codecInfo2 = null;
            // The loop also stops as soon as the supported flag is set, so at most one matching
            // decoder is needed.
            for(int i = 0; i < codecCount && !mIsMediaCodecSupported; i++) {
            	codecInfo2 = getCodecInfoAt.invoke(null, i);
            	boolean bIsEncoder = (Boolean) isEncoder.invoke(codecInfo2);
            	if(bIsEncoder) {
            		continue;
            	}
            	
            	String strName = (String) getName.invoke(codecInfo2);
            	strName = strName.toLowerCase();
            	// The name is lower-cased first, so ".google" is matched regardless of case.
            	if (strName.contains(".google")) {
            		continue;
            	}
            	
            	String[] types = (String[]) getSupportedTypes.invoke(codecInfo2);
            	bHitDefenit = false;
            	
            	for (String type : types) {
            		if (type.equalsIgnoreCase("video/avc")) {
            			bHitDefenit = true;
            			break;
            		}            		
            	}
            	
            	if(bHitDefenit) {
            		mIsMediaCodecSupported = true;
                	break;
            	}
            }
            
        } 
        catch (Exception e) 
        {
            mIsMediaCodecChecked = false;
            QLogUtil.e(TAG, e);
        }
        
        return mIsMediaCodecSupported;
    }
    
    private static ArrayList<Integer> getFirstTryBackPlayerList()
    {
        if (firstTryBackPlayerList != null) 
        {
            return firstTryBackPlayerList;
        }
        firstTryBackPlayerList = new ArrayList<Integer>();
        if (!TextUtils.isEmpty(PlayerConfig.first_try_back_player.getValue())) 
        {
            try 
            {
                String[] listArray = PlayerConfig.first_try_back_player.getValue().split(",");
                if (listArray != null)
                {
                    int player;
                    for (String targetPlayer : listArray) 
                    {
                        player = Utils.optInt(targetPlayer, -1);
                        QLogUtil.i(TAG, " xxx player = " + player);
                        if (player >= 1 && player <= 3 &&
                                (player == 1
                                || ((isSelfPlayerAvailable(TencentVideo.getApplicationContext()) && PlayerConfig.is_allow_system_2_self.getValue() && isMediaCodecSupported()) 
                                    && (player == 2 || player == 3))))
                        {
                            if (player == 1
                                || isSelfPlayerAvailable(TencentVideo.getApplicationContext()))
                            {
                                firstTryBackPlayerList.add(player);
                            }
                        }
                    }
                }
            }
            catch (Exception e) 
            {

            }
        }

        return firstTryBackPlayerList;
    }
}
