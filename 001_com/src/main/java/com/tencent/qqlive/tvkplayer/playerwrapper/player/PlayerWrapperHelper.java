/*
 * Turns video-info responses and player settings into playable media assets, request parameters,
 * track lookups and log output for the player wrapper. Before a video-info request,
 * VideoInfoParams fills the extra request parameter map of a TVKPlayerVideoInfo. After the
 * response, the MediaAssetBuilder set* methods copy pay, DRM, download and duration state into
 * PlayerWrapperModels, and buildClipSource then tries a chain of builders and stores the winner
 * through models.setPlayInfo. buildDrmSource reads getTpDrmType and getDownloadType from the
 * models, so setDrmType and setDownloadType must run before buildClipSource. TrackHelper answers
 * track-array and permission questions, and PlayerLogger writes diagnostics. Shared static state
 * is the mutable TAG and the per-message exception timestamps in PlayerLogger.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.content.Context;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.vinfo.TVKLiveVideoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.vod.TVKCGIVideoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.vod.DownloadParams;
import com.tencent.thumbplayer.api.asset.ITPDrmMediaAsset;
import com.tencent.thumbplayer.api.asset.ITPMediaAsset;
import com.tencent.thumbplayer.api.asset.ITPMultiMediaAsset;
import com.tencent.thumbplayer.api.asset.ITPUrlMediaAsset;
import com.tencent.thumbplayer.api.asset.TPMediaAssetFactory;
import com.tencent.thumbplayer.api.common.TPTrackInfo;
import com.tencent.thumbplayer.api.manager.TPMgr;
import com.tencent.thumbplayer.asset.TPMediaAsset;
import com.tencent.thumbplayer.core.datatransport.api.TPDataTransportMgr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.VersionUtils;
import utils.AsyncCacheCleaner;
import util.ConfigUtils;
import util.CpuInfoReader;
import util.LogUtil;

public class PlayerWrapperHelper
{
    /**
     * Mutable and static, so every nested helper logs under whatever tag the last updateTag call
     * built; changing it affects all wrapper instances at once.
     */
    public static String TAG = "TVKPlayer[TVKPlayerWrapper]";

    /**
     * Returns null for an empty or "auto" definition so that getDefinitionJsonArray leaves it out.
     * The bitrate is the video bandwidth plus the audio bandwidth, written as a string: 1500 and
     * 128 give "1628". If put throws, the error is logged and the object is returned with whatever
     * fields were set before the failure.
     */
    private static JSONObject convertDefinitionInfoToJsonObject(TVKNetVideoInfo.DefnInfo defnInfo)
    {
        String defn = defnInfo.getDefn();
        if (TextUtils.isEmpty(defn) || "auto".equalsIgnoreCase(defn))
        {
            return null;
        }

        JSONObject object = new JSONObject();
        try
        {
            object.put("dl_param_name", defn);
            object.put("dl_param_bitrate",
                    String.valueOf(defnInfo.getVideoBandwidth() + defnInfo.getAudioBandwidth()));
        }
        catch (JSONException e)
        {
            LogUtil.error(TAG, "convertDefinitionInfoToJsonObject json error: " + e.getMessage());
        }
        return object;
    }

    /**
     * Any object that is not a TVKVideoInfo, including live info and null, gives 0. Otherwise the
     * result is the content duration plus every non-null pre-roll ad duration. The running sum is
     * cast back to long after each ad, so fractions are dropped per ad: two ads of 2.5 give 2 and
     * then 4, not 5.
     */
    public static long getTotalDuration(TVKNetVideoInfo netVideoInfo)
    {
        long totalAdDuration = 0L;
        if (!(netVideoInfo instanceof TVKVideoInfo))
        {
            return 0L;
        }

        // With no ad info or an empty ad list, the content duration is returned unchanged.
        if (netVideoInfo.getAdInfo() == null
                || netVideoInfo.getAdInfo().getPAdInfoList().isEmpty())
        {
            return netVideoInfo.getDuration();
        }

        for (TVKNetVideoInfo.PAdInfo pAdInfo : netVideoInfo.getAdInfo().getPAdInfoList())
        {
            if (pAdInfo != null)
            {
                totalAdDuration = (long) ((double) totalAdDuration + pAdInfo.getDuration());
            }
        }
        return netVideoInfo.getDuration() + totalAdDuration;
    }

    /**
     * Keeps the order of getDefinitionList and drops the entries convertDefinitionInfoToJsonObject
     * rejects. createBaseAsset sends the result as the dl_param_format_nodes parameter.
     */
    public static JSONArray getDefinitionJsonArray(TVKNetVideoInfo netVideoInfo)
    {
        JSONArray array = new JSONArray();
        for (TVKNetVideoInfo.DefnInfo defnInfo : netVideoInfo.getDefinitionList())
        {
            JSONObject object = convertDefinitionInfoToJsonObject(defnInfo);
            if (object != null)
            {
                array.put(object);
            }
        }
        return array;
    }

    /**
     * Uses only the first entry of the list PlayerStrategy.getPlayerList returns; a null or empty
     * list gives 0, which never equals the type 1 that preloadFirstTs checks for.
     */
    private static int getFirstPlayerType(TVKPlayerVideoInfo videoInfo, TVKNetVideoInfo netVideoInfo)
    {
        List<Integer> playerTypes = PlayerStrategy.getPlayerList(videoInfo, netVideoInfo);
        return playerTypes != null && !playerTypes.isEmpty() ? playerTypes.get(0).intValue() : 0;
    }

    /**
     * Replaces the shared static TAG, so later log lines from every nested helper use the new tag.
     */
    public static void updateTag(LogContext context)
    {
        TAG = LogContext.buildLogTag(context);
    }

    /**
     * Sets dl_param_first_clip to "true" only when all three arguments are non-null, the preload
     * config flag is on and the first preferred player type is 1. buildMediaAsset calls it only in
     * its single-URL branch for download types 3 and 8.
     */
    public static void preloadFirstTs(TVKPlayerVideoInfo info, TVKNetVideoInfo netVideoInfo,
                                      ITPMediaAsset asset)
    {
        if (info == null || netVideoInfo == null || asset == null)
        {
            return;
        }

        if (!TVKMediaPlayerConfig.PlayerConfig.enable_system_player_preload_first_ts.getValue().booleanValue())
        {
            return;
        }

        if (getFirstPlayerType(info, netVideoInfo) == 1)
        {
            asset.setParam("dl_param_first_clip", String.valueOf(true));
            LogUtil.info(TAG, "preloadFirst Ts");
        }
    }

    /**
     * Static helpers over TPTrackInfo arrays and player codes. The audio-named lookups consider
     * only media type 1 and the subtitle-named lookups only media type 3. A null array or an empty
     * array gives the not-found value.
     */
    static class TrackHelper
    {
        /**
         * Maps player error codes to reported codes. It is filled once in the static block and
         * read only by mapErrorCode. Codes without an entry also come out as 0, the same as the
         * explicit entry for -1.
         */
        private static Map<Integer, Integer> errorCodeMap = new HashMap<>();

        static
        {
            errorCodeMap.put(-1, 0);
            errorCodeMap.put(3, 111);
            errorCodeMap.put(10, 130);
            errorCodeMap.put(11, 131);
            errorCodeMap.put(104, 103);
            errorCodeMap.put(105, 104);
            errorCodeMap.put(106, 105);
            errorCodeMap.put(150, 107);
            errorCodeMap.put(151, 108);
            errorCodeMap.put(200, 112);
            errorCodeMap.put(201, 113);
            errorCodeMap.put(203, 114);
            errorCodeMap.put(204, 115);
            errorCodeMap.put(255, 134);
            errorCodeMap.put(256, 136);
            errorCodeMap.put(210, 132);
            errorCodeMap.put(211, 133);
            errorCodeMap.put(501, 123);
            errorCodeMap.put(500, 122);
            errorCodeMap.put(50002, 124);
            errorCodeMap.put(80000, 201);
            errorCodeMap.put(80100, 537);
            errorCodeMap.put(80001, 207);
            errorCodeMap.put(50003, 210);
            errorCodeMap.put(50000, 200);
            errorCodeMap.put(50001, 508);
            errorCodeMap.put(80002, 211);
            errorCodeMap.put(259, 213);
            errorCodeMap.put(260, 214);
            errorCodeMap.put(603, 538);
            errorCodeMap.put(604, 539);
        }

        /**
         * Types 1 and 2 pass through unchanged; every other value, negatives included, becomes 0.
         */
        static int mapTrackType(int type)
        {
            if (type == 1)
            {
                return 1;
            }

            if (type == 2)
            {
                return 2;
            }

            return 0;
        }

        /**
         * Returns the index of the first type-1 track whose name equals the requested one. When
         * the requested name is the original-audio sentinel, the first internal type-1 track also
         * matches. Null entries and tracks with null names are skipped even if internal. Example:
         * with the sentinel and tracks [type 1 "en" external, type 1 "main" internal], it returns
         * 1.
         */
        static int findTrackIndexByName(String name, TPTrackInfo[] trackInfos)
        {
            if (trackInfos == null || trackInfos.length == 0)
            {
                return -1;
            }

            for (int i = 0; i < trackInfos.length; i++)
            {
                if (trackInfos[i] == null || trackInfos[i].getName() == null)
                {
                    continue;
                }
                if (trackInfos[i].getMediaType() != 1)
                {
                    continue;
                }

                if (trackInfos[i].getName().equals(name))
                {
                    return i;
                }

                // Checked after the name test, so a track literally named with the sentinel wins
                // over an earlier internal track only if it comes first in the array.
                if (isOriginalAudioTrack(name) && trackInfos[i].isInternal())
                {
                    return i;
                }
            }

            return -1;
        }

        /**
         * Returns the name of the first internal type-1 track, or "" when there is none. Unlike
         * the other lookups, it does not skip tracks with a null name, so it passes through
         * whatever getName returns.
         */
        static String getInternalAudioTrackName(TPTrackInfo[] trackInfos)
        {
            if (trackInfos == null || trackInfos.length == 0)
            {
                return "";
            }

            for (TPTrackInfo trackInfo : trackInfos)
            {
                if (trackInfo == null)
                {
                    continue;
                }

                if (trackInfo.getMediaType() == 1 && trackInfo.isInternal())
                {
                    return trackInfo.getName();
                }
            }

            return "";
        }

        /**
         * Returns the sentinel for an empty input, for a selected internal track and when nothing
         * is selected. So callers get a real name only for a selected external audio track, and
         * toDisplayAudioTrack turns the sentinel back into "".
         */
        static String getSelectedAudioTrackName(TPTrackInfo[] trackInfos)
        {
            if (trackInfos == null || trackInfos.length == 0)
            {
                return "tvk_original_audio_track_name";
            }

            for (int i = 0; i < trackInfos.length; i++)
            {
                if (trackInfos[i] == null || trackInfos[i].getName() == null)
                {
                    continue;
                }
                if (trackInfos[i].getMediaType() != 1)
                {
                    continue;
                }

                // The internal test must come before the plain selected test; otherwise a selected
                // internal track would report its own name instead of the sentinel.
                if (trackInfos[i].isSelected() && trackInfos[i].isInternal())
                {
                    return "tvk_original_audio_track_name";
                }

                if (trackInfos[i].isSelected())
                {
                    return trackInfos[i].getName();
                }
            }

            return "tvk_original_audio_track_name";
        }

        /**
         * Index of the first selected type-3 track with a non-null name, or -1.
         */
        static int findSelectedSubtitleIndex(TPTrackInfo[] trackInfos)
        {
            if (trackInfos == null || trackInfos.length == 0)
            {
                return -1;
            }

            for (int i = 0; i < trackInfos.length; i++)
            {
                if (trackInfos[i] == null || trackInfos[i].getName() == null)
                {
                    continue;
                }
                if (trackInfos[i].getMediaType() != 3)
                {
                    continue;
                }

                if (trackInfos[i].isSelected())
                {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Same scan as findSelectedSubtitleIndex, but returns the track's name, or "" when no
         * subtitle is selected.
         */
        static String getSelectedSubtitleName(TPTrackInfo[] trackInfos)
        {
            if (trackInfos == null || trackInfos.length == 0)
            {
                return "";
            }

            for (int i = 0; i < trackInfos.length; i++)
            {
                if (trackInfos[i] == null || trackInfos[i].getName() == null)
                {
                    continue;
                }
                if (trackInfos[i].getMediaType() != 3)
                {
                    continue;
                }

                if (trackInfos[i].isSelected())
                {
                    return trackInfos[i].getName();
                }
            }
            return "";
        }

        /**
         * Exact, case-sensitive name match among type-3 tracks; returns the first hit or -1.
         */
        static int findSubtitleIndex(String name, TPTrackInfo[] trackInfos)
        {
            if (trackInfos == null || trackInfos.length == 0)
            {
                return -1;
            }

            for (int i = 0; i < trackInfos.length; i++)
            {
                if (trackInfos[i] == null || trackInfos[i].getName() == null)
                {
                    continue;
                }
                if (trackInfos[i].getMediaType() != 3)
                {
                    continue;
                }

                if (trackInfos[i].getName().equals(name))
                {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Compares with the sentinel first, so a null track name simply gives false.
         */
        static boolean isOriginalAudioTrack(String trackName)
        {
            return "tvk_original_audio_track_name".equals(trackName);
        }

        /**
         * Only sub-codes 206 and 207 count as special.
         */
        static boolean isSpecialErrorCode(int sysSubErrCode)
        {
            return sysSubErrCode == 206 || sysSubErrCode == 207;
        }

        /**
         * Decides whether playback has left the permitted preview window. For non-live info,
         * positions are in milliseconds, while the preview fields are in seconds and are scaled by
         * 1000. For live info, it measures elapsed real time since the stored seek time. Returns
         * false whenever no rule fires.
         */
        static boolean isPermissionTimeout(PlayerWrapperModels models, long currentPosition, long endPosition,
                                           boolean hasEnded)
        {
            if (!(models.getNetVideoInfo() instanceof TVKLiveVideoInfo))
            {
                if (!hasEnded)
                {
                    // Unless playback has ended, position 0, reaching endPosition exactly, or an
                    // unknown end (-1) never count as a timeout.
                    if (currentPosition == 0)
                    {
                        return false;
                    }

                    if (currentPosition == endPosition || endPosition == -1L)
                    {
                        return false;
                    }
                }

                TVKNetVideoInfo info = models.getNetVideoInfo();

                if (info == null)
                {
                    return false;
                }

                // The main preview window applies when getExem() is 3 or getSt() is anything but
                // 2.
                if (info.getExem() == 3 || info.getSt() != 2)
                {
                    boolean outOfPreview;
                    if (TVKMediaPlayerConfig.PlayerConfig.enable_dolby_preview.getValue().booleanValue())
                    {
                        // Example with the window flag on: prePlayStartPos 60 and prePlayEndPos
                        // 360 give 60000 and 360000 ms, with a lower bound 15000 ms earlier at
                        // 45000. Position 40000 or 360000 is out, 100000 is in. A start of 10 s
                        // would give -5000, which is clamped to 0.
                        long startPos = info.getPrePlayStartPos() * 1000;
                        long endPos = info.getPrePlayEndPos() * 1000;

                        long offsetTime = 15000;
                        long previewStartPos = ((startPos - offsetTime) < 0) ? 0 : startPos - offsetTime;

                        outOfPreview = currentPosition >= endPos || currentPosition < previewStartPos;
                    }
                    else
                    {
                        // Without the window flag, only the preview length counts: a prePlayTime
                        // of 300 makes any position at or beyond 300000 ms a timeout.
                        outOfPreview = currentPosition >= info.getPrePlayTime() * 1000;
                    }

                    if (outOfPreview)
                    {
                        LogUtil.info(TAG,
                                "permissionTimeoutByPos, dolby preview, positionMs:" + currentPosition
                                        + ", PrePlayStartPos:" + info.getPrePlayStartPos() * 1000L
                                        + ", PrePlayEndPos:" + info.getPrePlayEndPos() * 1000L);
                        return true;
                    }
                }

                // The audio-track preview is checked only for a current track with a non-empty
                // name and a positive preview time. Example: a start of 120000 ms and a preview
                // time of 60 give an end of 180000 and a lower bound of 105000. When the
                // audio-preview config flag is off, the result is true at any position.
                if (info.getCurAudioTrack() != null
                        && !TextUtils.isEmpty(info.getCurAudioTrack().getAudioTrack())
                        && info.getCurAudioTrack().getAudioPrePlayTime() * 1000 > 0)
                {
                    long startPos = info.getCurAudioTrack().getAudioPreviewStartPosMs();
                    long endPos = info.getCurAudioTrack().getAudioPrePlayTime() * 1000 + startPos;

                    long offsetTime = 15000;
                    long previewStartPos = ((startPos - offsetTime) < 0) ? 0 : startPos - offsetTime;

                    Boolean isAudioPreviewEnabled = TVKMediaPlayerConfig.PlayerConfig.enable_audio_track_preview.getValue();

                    if (!isAudioPreviewEnabled.booleanValue()
                            || (currentPosition >= endPos || currentPosition < previewStartPos))
                    {
                        LogUtil.info(TAG,
                                "permissionTimeoutByPos, audio preview, enable_audio_track_preview = "
                                        + isAudioPreviewEnabled + ", positionMs:" + currentPosition
                                        + ", audioPreviewStartPos:" + previewStartPos + ", audioPreviewEndPos:"
                                        + endPos);
                        return true;
                    }
                }
            }
            else
            {
                // A live seek time of 0 or less means no timed preview has started, so there is
                // nothing to expire.
                if (models.getSeekTime() <= 0)
                {
                    return false;
                }

                // The instanceof test above already proved this info is non-null.
                TVKNetVideoInfo info = models.getNetVideoInfo();
                if (info.getPrePlayTime() > 0 && info.getPrePlayCountPerDay() > 0
                        && info.getIsPay() != 1 && info.getNeedPay() == 1)
                {
                    // Example: seek time 10000 and elapsed real time 70000 give 60000 ms. With
                    // getPlayTime() at 60, that is 60000 ms, so the preview is over. The check
                    // applies only to unpaid content that needs payment and has both a preview
                    // time and a daily preview count.
                    long playTime = SystemClock.elapsedRealtime() - models.getSeekTime();
                    return playTime >= info.getPlayTime() * 1000;
                }
            }

            return false;
        }

        /**
         * Maps the sentinel to "" for display and passes every other name, null included, through
         * unchanged.
         */
        static String toDisplayAudioTrack(String trackName)
        {
            return "tvk_original_audio_track_name".equals(trackName) ? "" : trackName;
        }

        /**
         * Only codec values 101 and 102 map to known video decoders; everything else becomes
         * DECODER_UNKNOWN.
         */
        static int mapVideoDecoder(int vdeccodec)
        {
            if (vdeccodec == 101)
            {
                return HlsTagListener.VIDEO_DECODER_FFMPEG;
            }
            else if (vdeccodec == 102)
            {
                return HlsTagListener.VIDEO_DECODER_MEDIACODEC;
            }
            else
            {
                return HlsTagListener.DECODER_UNKNOWN;
            }
        }

        /**
         * Audio codec values 1 and 2 map to known audio decoders; anything else becomes
         * DECODER_UNKNOWN.
         */
        static int mapAudioDecoder(int adeccodec)
        {
            if (adeccodec == 1)
            {
                return HlsTagListener.AUDIO_DECODER_FFMPEG;
            }
            else if (adeccodec == 2)
            {
                return HlsTagListener.AUDIO_DECODER_MEDIACODEC;
            }
            else
            {
                return HlsTagListener.DECODER_UNKNOWN;
            }
        }

        /**
         * Looks the code up in errorCodeMap and unboxes the result: 3 gives 111, and an unmapped
         * 999 gives 0.
         */
        static int mapErrorCode(int playerErrorCode)
        {
            Integer mappedCodeInteger = errorCodeMap.get(playerErrorCode);
            return mappedCodeInteger != null
                    ? mappedCodeInteger.intValue()
                    : 0;
        }
    }

    /**
     * Builds player assets and MediaSource objects from video-info responses and records derived
     * playback state (pay, DRM, download type, duration, preview window, subtitle) in
     * PlayerWrapperModels or on the response itself.
     */
    public static class MediaAssetBuilder
    {
        /**
         * Time from RenbeLixManager.getCurrentTimeSync; getKeyId appends it to make some key ids
         * unique per call.
         */
        public static long currentTimeMs()
        {
            return RenbeLixManager.getInstance().getCurrentTimeSync();
        }

        /**
         * Live info gives one URL asset with backup URLs and stream parameters. VOD info branches
         * on download type: types 3 and 8 give one URL asset, types 4 and 5 give a multi-asset
         * with one URL asset per MP4 clip, and any other type gives a single URL asset with file
         * type 1. Any other info, including null, gives null after an error log.
         */
        public static ITPMediaAsset buildMediaAsset(TVKPlayerVideoInfo videoInfo, TVKUserInfo userInfo,
                                                    TVKNetVideoInfo netVideoInfo, String defn, long startPos, long endPos, int clipNo)
        {
            ITPMediaAsset mediaAsset;

            if ((netVideoInfo instanceof TVKLiveVideoInfo))
            {
                TVKLiveVideoInfo liveVideoInfo = (TVKLiveVideoInfo) netVideoInfo;
                ITPUrlMediaAsset urlMediaAsset = TPMediaAssetFactory.createUrlMediaAsset(liveVideoInfo.getPlayUrl());

                // Empty backup URLs are skipped; unlike addBackUrls, the first entry of this array
                // is kept as a backup too.
                if (liveVideoInfo.getBackPlayUrl() != null)
                {
                    String[] backPlayUrl = liveVideoInfo.getBackPlayUrl();
                    for (String url : backPlayUrl)
                    {
                        if (!TextUtils.isEmpty(url))
                        {
                            urlMediaAsset.addBackUrl(url);
                        }
                    }
                }

                if (liveVideoInfo.getStreamFormat() == 1)
                {
                    // Stream format 1 sends task_file_type 16; every other stream format sends 5.
                    urlMediaAsset.setParam("task_file_type", String.valueOf(16));
                }
                else
                {
                    urlMediaAsset.setParam("task_file_type", String.valueOf(5));
                }

                urlMediaAsset.setParam("dl_param_play_keyid", liveVideoInfo.getPlayKeyId());

                urlMediaAsset.setParam("dl_param_play_definition", defn);

                if (videoInfo != null)
                {
                    String flowId = videoInfo.getExtraRequestParamValue("flowid", "");

                    if (!TextUtils.isEmpty(flowId))
                    {
                        urlMediaAsset.setParam("dl_param_play_flowid", flowId);
                    }
                }

                urlMediaAsset.setParam("dl_param_encrypt_stream_key", liveVideoInfo.getEncryptStreamKey());

                urlMediaAsset.setParam("dl_param_encrypt_stream_randoms", liveVideoInfo.getEncryptStreamRandoms());

                urlMediaAsset.setParam("dl_param_nonce", liveVideoInfo.getNonce());

                // The expected delay comes in seconds and is sent in milliseconds: 3 s becomes
                // "3000".
                long defaultDelayJavaTimeMillis = TimeUnit.SECONDS.toMillis(liveVideoInfo.getExpectDelaySec());
                urlMediaAsset.setParam("dl_param_expect_delay_time", String.valueOf(defaultDelayJavaTimeMillis));
                urlMediaAsset.setParam("dl_param_vinfo_request_platform", VersionUtils.getPlatform());
                urlMediaAsset.setParam("dl_param_vinfo_request_app_ver",
                        CpuInfoReader.getAppVersion(TVKCommParams.getApplicationContext()));

                mediaAsset = urlMediaAsset;
            }
            else if ((netVideoInfo instanceof TVKVideoInfo))
            {
                TVKVideoInfo tvkVideoInfo = (TVKVideoInfo) netVideoInfo;

                if (tvkVideoInfo.getDownloadType() == 3 || tvkVideoInfo.getDownloadType() == 8)
                {
                    ITPUrlMediaAsset urlMediaAsset = createBaseAsset(videoInfo, netVideoInfo, defn);
                    // Play type 8 uses file type 4 and adds a clip number only when it is
                    // positive; a null videoInfo or any other play type uses file type 3.
                    if (videoInfo != null && videoInfo.getPlayType() == 8)
                    {
                        urlMediaAsset.setParam("task_file_type", String.valueOf(4));
                        if (clipNo > 0)
                        {
                            urlMediaAsset.setParam("dl_param_play_clip_no", String.valueOf(clipNo));
                        }
                    }
                    else
                    {
                        urlMediaAsset.setParam("task_file_type", String.valueOf(3));
                    }

                    // The backup list comes from the CGI info; addBackUrls skips its first entry
                    // and empty entries.
                    addBackUrls(urlMediaAsset, tvkVideoInfo.getCGIVideoInfo().getUrlList());

                    urlMediaAsset.setParam("dl_param_play_definition", defn);

                    urlMediaAsset.setParam("dl_param_play_start_time", String.valueOf(startPos));

                    urlMediaAsset.setParam("dl_param_play_end_time", String.valueOf(endPos));

                    PlayerWrapperHelper.preloadFirstTs(videoInfo, netVideoInfo, urlMediaAsset);

                    mediaAsset = urlMediaAsset;
                }
                else if (tvkVideoInfo.getDownloadType() == 4 || tvkVideoInfo.getDownloadType() == 5)
                {
                    ITPMultiMediaAsset multiMediaAsset = TPMediaAssetFactory.createMultiMediaAsset();

                    // The clip count is computed once, so every clip asset reports the same total.
                    int clipCount = netVideoInfo.getCGIVideoInfo().getMp4ClipInfos().size();
                    for (TVKCGIVideoInfo.TVKCGIVideoMp4ClipInfo clipInfo : netVideoInfo.getCGIVideoInfo()
                            .getMp4ClipInfos())
                    {
                        // Each clip starts from the whole-file parameters of createBaseAsset, then
                        // sets file size, duration and key id again from its own clip info. A clip
                        // duration of 300.0 s is sent as "300000.0", and the multi-asset receives
                        // the truncated long 300000.
                        ITPUrlMediaAsset urlMediaAsset = createBaseAsset(videoInfo, netVideoInfo, defn);

                        urlMediaAsset.setParam("task_file_type", String.valueOf(2));

                        urlMediaAsset.setParam("dl_param_play_definition", defn);

                        urlMediaAsset.setParam("dl_param_file_size", String.valueOf(clipInfo.getSize()));

                        urlMediaAsset.setParam("dl_param_file_duration",
                                String.valueOf(clipInfo.getDuration() * 1000.0));

                        urlMediaAsset.setParam("dl_param_play_clip_no", String.valueOf(clipInfo.getIdx()));

                        urlMediaAsset.setParam("dl_param_play_clip_count", String.valueOf(clipCount));

                        urlMediaAsset.setParam("dl_param_file_md5", clipInfo.getCmd5());

                        addBackUrls(urlMediaAsset, tvkVideoInfo.getCGIVideoInfo().getUrlList());

                        urlMediaAsset.setParam("dl_param_play_clip_keyid", clipInfo.getKeyid());

                        urlMediaAsset.setParam("dl_param_play_start_time", String.valueOf(startPos));

                        urlMediaAsset.setParam("dl_param_play_end_time", String.valueOf(endPos));

                        multiMediaAsset.addAsset(urlMediaAsset, (long) (clipInfo.getDuration() * 1000.0));
                    }

                    mediaAsset = multiMediaAsset;
                }
                else
                {
                    // Fallback for every other VOD download type, including types 1 and 0: one URL
                    // asset with task_file_type 1.
                    ITPUrlMediaAsset urlMediaAsset = createBaseAsset(videoInfo, netVideoInfo, defn);

                    urlMediaAsset.setParam("dl_param_play_definition", defn);

                    urlMediaAsset.setParam("task_file_type", String.valueOf(1));

                    addBackUrls(urlMediaAsset, tvkVideoInfo.getCGIVideoInfo().getUrlList());

                    urlMediaAsset.setParam("dl_param_play_start_time", String.valueOf(startPos));

                    urlMediaAsset.setParam("dl_param_play_end_time", String.valueOf(endPos));

                    mediaAsset = urlMediaAsset;
                }
            }
            else
            {
                // Callers must handle null here, since no asset is built for info that is neither
                // live nor VOD.
                LogUtil.error(TAG, "info instanceof TVKVideoInfo failed.");
                mediaAsset = null;
            }

            return mediaAsset;
        }

        /**
         * Creates a URL asset for the CGI main URL and sets the parameters shared by every VOD
         * branch: format, key id, vid, size, duration, expiry, format list and request identity.
         * Duration is getTd() times 1000 as a float string, so 120.5 becomes "120500.0". The m3u8,
         * test id, flow id and data-processor text are set only when non-empty or non-zero.
         */
        static ITPUrlMediaAsset createBaseAsset(TVKPlayerVideoInfo videoInfo, TVKNetVideoInfo netVideoInfo,
                                                String defn)
        {
            ITPUrlMediaAsset urlMediaAsset = TPMediaAssetFactory
                    .createUrlMediaAsset(netVideoInfo.getCGIVideoInfo().getUrl());

            urlMediaAsset.setParam("dl_param_current_format", netVideoInfo.getCGIVideoInfo().getSelectedFormat());

            urlMediaAsset.setParam("dl_param_current_formatid",
                    String.valueOf(netVideoInfo.getCGIVideoInfo().getSelectedFormatID()));

            urlMediaAsset.setParam("dl_param_play_keyid", getKeyId(netVideoInfo, defn));

            urlMediaAsset.setParam("dl_param_vid", netVideoInfo.getCGIVideoInfo().getVid());

            urlMediaAsset.setParam("dl_param_play_extra_info",
                    String.valueOf(netVideoInfo.getCGIVideoInfo().isExtraParam()));

            urlMediaAsset.setParam("dl_param_file_size",
                    String.valueOf(netVideoInfo.getCGIVideoInfo().getSelectedFilesize())); // Byte

            urlMediaAsset.setParam("dl_param_file_duration",
                    String.valueOf(netVideoInfo.getCGIVideoInfo().getTd() * 1000.0F)); // ms

            urlMediaAsset.setParam("dl_param_url_expire_time",
                    String.valueOf(netVideoInfo.getCGIVideoInfo().getCt()));

            urlMediaAsset.setParam("dl_param_vinfo_base", netVideoInfo.getCGIVideoInfo().getBase());

            // The m3u8 parameter is set only when the response carries one, so an empty value
            // never reaches the asset.
            if (!TextUtils.isEmpty(netVideoInfo.getCGIVideoInfo().getM3u8()))
            {
                urlMediaAsset.setParam("dl_param_vinfo_m3u8", netVideoInfo.getCGIVideoInfo().getM3u8());
            }
            urlMediaAsset.setParam("dl_param_vinfo_link_vid", netVideoInfo.getCGIVideoInfo().getLnk());
            urlMediaAsset.setParam("dl_param_vinfo_fp2p", String.valueOf(netVideoInfo.getCGIVideoInfo().getFp2p()));
            if (netVideoInfo.getCGIVideoInfo().getTstid() != 0)
            {
                urlMediaAsset.setParam("dl_param_app_testid",
                        String.valueOf(netVideoInfo.getCGIVideoInfo().getTstid()));
            }

            urlMediaAsset.setParam("dl_param_vinfo_tm", String.valueOf(netVideoInfo.getCGIVideoInfo().getTm()));

            urlMediaAsset.setParam("dl_param_format_nodes",
                    PlayerWrapperHelper.getDefinitionJsonArray(netVideoInfo).toString());

            if (videoInfo != null)
            {
                String flowId = videoInfo.getExtraRequestParamValue("flowid", "");
                if (!TextUtils.isEmpty(flowId))
                {
                    urlMediaAsset.setParam("dl_param_play_flowid", flowId);
                }
            }

            urlMediaAsset.setParam("dl_param_vinfo_request_platform", VersionUtils.getPlatform());
            urlMediaAsset.setParam("dl_param_vinfo_request_app_ver",
                    CpuInfoReader.getAppVersion(TVKCommParams.getApplicationContext()));

            if (netVideoInfo instanceof TVKVideoInfo)
            {
                TVKVideoInfo tvkVideoInfo = (TVKVideoInfo) netVideoInfo;
                if (!TextUtils.isEmpty(tvkVideoInfo.getSse()))
                {
                    urlMediaAsset.setParam("dl_param_vinfo_data_processor_text", tvkVideoInfo.getSse());
                }
            }

            return urlMediaAsset;
        }

        /**
         * A null list or a list with at most one entry adds nothing. Otherwise entries from index
         * 1 on are added in order and empty ones are skipped: [main, b1, "", b2] adds b1 and b2.
         */
        static void addBackUrls(ITPUrlMediaAsset urlMediaAsset, ArrayList<String> backUrlList)
        {
            if (backUrlList == null || backUrlList.size() <= 1)
            {
                return;
            }

            // the first entry is the main url
            for (int i = 1; i < backUrlList.size(); i++)
            {
                String backUrl = backUrlList.get(i);
                if (!TextUtils.isEmpty(backUrl))
                {
                    urlMediaAsset.addBackUrl(backUrl);
                }
            }
        }

        /**
         * Builds the download key id. Live info uses its play key id. Other info that is not a
         * TVKVideoInfo, and null, gives "". For VOD, the format depends on getDltype():
         * "<keyid>.hls" or "<vid>.<formatID>.hls" for types 3 and 8, "<vid>.<format or defn>" for
         * types 1 and 4, and "<vid>.<formatID>" otherwise. Example: vid "abc", empty keyid, format
         * id 321 and type 3 give "abc.321.hls".
         */
        public static String getKeyId(TVKNetVideoInfo info, String defn)
        {
            if (info == null)
            {
                return "";
            }

            StringBuilder keyID = new StringBuilder();
            if ((info instanceof TVKLiveVideoInfo))
            {
                return keyID.append(((TVKLiveVideoInfo) info).getPlayKeyId())
                        .toString();
            }
            else if ((info instanceof TVKVideoInfo))
            {
                if (info.getCGIVideoInfo().getDltype() == 3
                        || info.getCGIVideoInfo().getDltype() == 8)
                {
                    if (TextUtils.isEmpty(info.getCGIVideoInfo().getKeyid()))
                    {
                        keyID.append(info.getCGIVideoInfo().getVid())
                                .append(".").append(info.getCGIVideoInfo().getSelectedFormatID())
                                .append(".hls");
                    }
                    else
                    {
                        keyID.append(info.getCGIVideoInfo().getKeyid())
                                .append(".hls");
                    }
                }
                else if (info.getCGIVideoInfo().getDltype() == 1
                        || info.getCGIVideoInfo().getDltype() == 4)
                {
                    // When getFc() is positive, the selected format is used and the definition
                    // argument is ignored.
                    if (info.getCGIVideoInfo().getFc() > 0)
                    {
                        keyID.append(info.getCGIVideoInfo().getVid())
                                .append(".").append(info.getCGIVideoInfo().getSelectedFormat());
                    }
                    else
                    {
                        keyID.append(info.getCGIVideoInfo().getVid())
                                .append(".");
                        // Without getFc(), a non-empty defn takes priority over the selected
                        // format: vid "abc" with defn "shd" gives "abc.shd".
                        if (TextUtils.isEmpty(defn))
                        {
                            keyID.append(info.getCGIVideoInfo().getSelectedFormat());
                        }
                        else
                        {
                            keyID.append(defn);
                        }
                        // When getExem() is positive or getSt() is 8, the current time is
                        // appended, so each call gives a different key and no two requests share a
                        // download cache entry.
                        if (info.getExem() > 0 || info.getSt() == 8)
                        {
                            keyID.append(".").append(currentTimeMs());
                        }
                    }
                }
                else
                {
                    keyID.append(info.getCGIVideoInfo().getVid())
                            .append(".")
                            .append(info.getCGIVideoInfo().getSelectedFormatID());
                }
            }

            return keyID.toString();
        }

        /**
         * Splits the URL on "&", keeps the first segment as is and drops any later segment
         * containing the parameter name, then appends the new value. Example:
         * "u?a=1&wsStreamTimeABS=5&b=2" with 9 gives "u?a=1&b=2&wsStreamTimeABS=9". Only segments
         * after the first are filtered.
         */
        static String appendWsStreamTime(String playUrl, long startTime)
        {
            String url = playUrl;
            // remove the wsStreamTimeABS param if it already exists
            if (!TextUtils.isEmpty(playUrl))
            {
                String[] segments = playUrl.split("&");
                url = segments[0];

                for (int i = 1; i < segments.length; ++i)
                {
                    if (!segments[i].contains("wsStreamTimeABS"))
                    {
                        url += "&" + segments[i];
                    }
                }
            }
            // append wsStreamTimeABS into the play url
            return url + "&wsStreamTimeABS=" + String.valueOf(startTime);
        }

        /**
         * Removes a single trailing "|" with the regex anchor: "a|b|" gives "a|b", "a||" gives
         * "a|", and null or empty input gives "".
         */
        private static String wsCleanup(String wsString)
        {
            return !TextUtils.isEmpty(wsString) ? wsString.replaceAll("\\|$", "") : "";
        }

        /**
         * VOD info stores its download type and live info stores its stream format in the same
         * model field. buildClipSource and buildDrmSource then read 4 and 5 from that field as
         * clip sources.
         */
        static void setDownloadType(TVKNetVideoInfo netVideoInfo, PlayerWrapperModels policy)
        {
            if (null == netVideoInfo || null == policy)
            {
                return;
            }

            if ((netVideoInfo instanceof TVKVideoInfo))
            {
                policy.setDownloadType(((TVKVideoInfo) netVideoInfo).getDownloadType());
            }

            if ((netVideoInfo instanceof TVKLiveVideoInfo))
            {
                policy.setDownloadType(((TVKLiveVideoInfo) netVideoInfo).getStreamFormat());
            }
        }

        /**
         * Does nothing unless force_definition is configured. Otherwise, every definition that
         * ConfigUtils.compareDefinition ranks above the forced one is removed from the response's
         * own list through its iterator. Returns true when at least one entry was removed.
         */
        static boolean removeForcedDefinitions(TVKNetVideoInfo netVideoInfo)
        {
            boolean removed = false;
            if (netVideoInfo == null)
            {
                return false;
            }

            if (TextUtils.isEmpty(TVKMediaPlayerConfig.PlayerConfig.force_definition.getValue()))
            {
                return false;
            }

            if (netVideoInfo.getDefinitionList() != null && !netVideoInfo.getDefinitionList().isEmpty())
            {
                Iterator<TVKNetVideoInfo.DefnInfo> iterator = netVideoInfo.getDefinitionList().iterator();
                while (iterator.hasNext())
                {
                    if (ConfigUtils.compareDefinition(iterator.next().getDefn(),
                            TVKMediaPlayerConfig.PlayerConfig.force_definition.getValue()) > 0)
                    {
                        removed = true;
                        iterator.remove();
                    }
                }
            }
            return removed;
        }

        /**
         * Stores the response's enhance flag only when the current definition is "hdr10", its
         * video codec is not 3 and the flag is 1; every other case, including no current
         * definition, stores 0.
         */
        static void updateHdr10Enhance(PlayerWrapperModels models, TVKNetVideoInfo netVideoInfo)
        {
            if (netVideoInfo.getCurDefinition() != null
                    && netVideoInfo.getCurDefinition().getDefn().equals("hdr10")
                    && netVideoInfo.getCurDefinition().getVideoCodec() != 3
                    && netVideoInfo.getCurDefinition().getHdr10EnHance() == 1)
            {
                models.setHdr10Enhance(netVideoInfo.getCurDefinition().getHdr10EnHance());
            }
            else
            {
                models.setHdr10Enhance(0);
            }
        }

        /**
         * Both arguments must be non-null and the content must be pay limited. VOD needs play type
         * 2 or 3 and no preview time. Live needs either play type 1 with no preview time or no
         * daily preview count left; the count test alone makes it true for any play type. Other
         * info gives false.
         */
        public static boolean needsPreviewRequest(TVKPlayerVideoInfo videoInfo, TVKNetVideoInfo netVideoInfo)
        {
            if (null == netVideoInfo)
            {
                return false;
            }

            if (videoInfo == null)
            {
                return false;
            }

            if (!isPayLimited(netVideoInfo))
            {
                return false;
            }

            if ((netVideoInfo instanceof TVKVideoInfo))
            {
                return ((videoInfo.getPlayType() == 2
                        || videoInfo.getPlayType() == 3))
                        && (netVideoInfo.getPrePlayTime() <= 0);
            }

            if (!(netVideoInfo instanceof TVKLiveVideoInfo))
            {
                return false;
            }

            return (videoInfo.getPlayType() == 1 && netVideoInfo.getPrePlayTime() <= 0)
                    || netVideoInfo.getPrePlayCountPerDay() <= 0;
        }

        /**
         * True only for VOD with a positive preview time, getSt() equal to 8 and a negative
         * preview start position.
         */
        static boolean needsPreviewStart(TVKNetVideoInfo netVideoInfo)
        {
            if (!(netVideoInfo instanceof TVKVideoInfo))
            {
                return false;
            }

            return netVideoInfo.getPrePlayTime() > 0
                    && netVideoInfo.getSt() == 8
                    && (netVideoInfo.getPrePlayStartPos() < 0);
        }

        /**
         * VOD is limited when getExem() is positive or getSt() is 8; live is limited when not paid
         * and payment is needed; anything else, null included, is not limited.
         */
        static boolean isPayLimited(TVKNetVideoInfo netVideoInfo)
        {
            if ((netVideoInfo instanceof TVKVideoInfo))
            {
                return (netVideoInfo.getExem() > 0
                        || netVideoInfo.getSt() == 8);
            }
            if ((netVideoInfo instanceof TVKLiveVideoInfo))
            {
                return (netVideoInfo.getIsPay() != 1
                        && netVideoInfo.getNeedPay() == 1);
            }

            return false;
        }

        /**
         * Returns null for clip download types 4 and 5 and for DRM type -1, which lets
         * buildClipSource fall through to plain sources. It casts the response to TVKVideoInfo, so
         * callers must have checked that. The DRM asset gets license settings, is wrapped in a
         * MediaSource, receives the download parameters that prepareNetAsset put on the source's
         * own asset, and is stored as play info.
         */
        static MediaSource buildDrmSource(PlayerWrapperModels models, TVKPlayerWrapperParam player)
        {
            boolean isClipSource = (models.getDownloadType() == 4)
                    || (models.getDownloadType() == 5);
            int drmType = models.getTpDrmType();

            LogUtil.info(TAG, "drmSourceConstruct, clipsUrl:" + isClipSource + ", drmType:" + drmType);

            // no drm
            if (isClipSource || drmType == -1)
            {
                return null;
            }

            TVKVideoInfo videoInfo = (TVKVideoInfo) models.getNetVideoInfo();
            // create tp drm media asset
            ITPDrmMediaAsset mediaAsset = TPMediaAssetFactory.createDrmMediaAsset(videoInfo.getPlayUrl(), drmType);

            // DRM types 0 and 3 take their license URL from getCkc() with one trailing "|"
            // removed; setDrmType already turned these types into -1 when getCkc() was empty.
            if (drmType == 0 || drmType == 3)
            {
                String wsPack = wsCleanup(videoInfo.getCkc());
                mediaAsset.setLicenseUrl(wsPack);

                if (drmType == 0)
                {
                    mediaAsset.setCertificateUrl(TVKMediaPlayerConfig.PlayerConfig.provision_url.getValue());

                    // standardization drm license.
                    mediaAsset.setParam("tp_asset_param_key_bool_license_standardization", String.valueOf(true));

                    // Bit 2 of vod_cgi_ea_set enables the license request listener: 6 has the bit
                    // and 5 does not.
                    if ((TVKMediaPlayerConfig.PlayerConfig.vod_cgi_ea_set.getValue().intValue() & 2) != 0)
                    {
                        DownloadParams downloadParams = new DownloadParams(wsPack);
                        mediaAsset.setLicenseRequestListener(downloadParams);
                    }
                }
            }

            // The source is built around the DRM asset, but prepareNetAsset may fill a separate
            // asset, which is why its parameters are merged below.
            MediaSource source = new MediaSource(mediaAsset, player.mediaSource().getParams());
            source.setBackupUrls(videoInfo.getBackPlayUrl());
            source.prepareNetAsset(player.videoInfo(), player.userInfo(), videoInfo,
                    player.startPosition(), player.skipEndPosition());

            // merge params
            ITPMediaAsset dataSource = source.getMediaAsset();
            // Only a TPMediaAsset exposes getParamMap, so for other asset types no parameters are
            // copied onto the DRM asset.
            if (dataSource != null && dataSource instanceof TPMediaAsset)
            {
                Map<String, String> paramMap = ((TPMediaAsset) dataSource).getParamMap();

                if (paramMap != null)
                {
                    for (String key : paramMap.keySet())
                    {
                        mediaAsset.setParam(key, paramMap.get(key));
                    }
                }
            }

            models.setPlayInfo(source);
            return source;
        }

        static MediaSource buildPlaySource(PlayerWrapperModels models, TVKPlayerWrapperParam player)
        {
            // The response's current definition wins; player.definition() is used only when there
            // is no response or no current definition.
            String definition = (models.getNetVideoInfo() == null
                    || models.getNetVideoInfo().getCurDefinition() == null)
                    ? player.definition() : models.getNetVideoInfo().getCurDefinition().getDefn();
            MediaSource source;
            // Source types (as MediaSource sets them) are 1 = URL, 2 = file descriptor, 3 = asset;
            // anything else returns null so the caller tries the next builder.
            if (player.mediaSource().getSourceType() == 1)
            {
                // Only the URL source type passes the definition and extra info on to
                // createUrlAsset; descriptor and asset sources carry no definition.
                source = new MediaSource(player.mediaSource().getUrl(), player.mediaSource().getParams());
                source.createUrlAsset(player.mediaSource().getUrl(), definition, player.mediaSource().getExtraInfo());
            }
            else if (player.mediaSource().getSourceType() == 2)
            {
                source = new MediaSource(player.mediaSource().getFileDescriptor());
            }
            else if (player.mediaSource().getSourceType() == 3)
            {
                source = new MediaSource(player.mediaSource().getAssetSource(),
                        player.mediaSource().getParams());
            }
            else
            {
                return null;
            }

            models.setPlayInfo(source);

            return source;
        }

        /**
         * Live back-play builds the source from the live play URL with wsStreamTimeABS set to the
         * back-play seconds and an empty definition. Plain live prepares a network asset from the
         * response. VOD or missing info gives null. Both live paths store their source as play
         * info.
         */
        private static MediaSource buildLiveSource(PlayerWrapperModels models, TVKPlayerWrapperParam player)
        {
            if ((models.getNetVideoInfo() instanceof TVKLiveVideoInfo) && models.isLiveBackPlay())
            {
                TVKLiveVideoInfo tvkLiveVideoInfo = (TVKLiveVideoInfo) models.getNetVideoInfo();
                long livePlayBackTimeSec = player.livePlayBackTimeSec();
                // Both URLs are built from getPlayUrl() with the same time, so the play URL and
                // the stored play URL are identical.
                String playUrl = MediaAssetBuilder.appendWsStreamTime(
                        tvkLiveVideoInfo.getPlayUrl(), livePlayBackTimeSec);
                String backPlayUrl = MediaAssetBuilder.appendWsStreamTime(
                        tvkLiveVideoInfo.getPlayUrl(), livePlayBackTimeSec);

                MediaSource source = new MediaSource(playUrl, player.mediaSource().getParams());
                source.createUrlAsset(playUrl, "", player.mediaSource().getExtraInfo());
                source.setPlayUrl(backPlayUrl);
                models.setPlayInfo(source);
                return source;
            }
            else if ((models.getNetVideoInfo() instanceof TVKLiveVideoInfo))
            {
                TVKLiveVideoInfo tvkLiveVideoInfo = (TVKLiveVideoInfo) models.getNetVideoInfo();
                MediaSource source = new MediaSource(tvkLiveVideoInfo.getPlayUrl(),
                        player.mediaSource().getParams());
                source.setPlayUrl(tvkLiveVideoInfo.getPlayUrl());
                source.setBackupUrls(tvkLiveVideoInfo.getBackPlayUrl());
                source.prepareNetAsset(player.videoInfo(), player.userInfo(), tvkLiveVideoInfo,
                        player.startPosition(), player.skipEndPosition());
                models.setPlayInfo(source);
                return source;
            }
            else
            {
                return null;
            }
        }

        /**
         * Moves the saved start position (threshold) from content time to stream time by adding
         * the length of every ad that starts at or before it. It needs VOD info with an ad session
         * id and a non-empty ad list; a threshold of 0 is left as is.
         */
        public static void adjustStartPosition(PlayerWrapperModels models)
        {
            if (models == null)
            {
                return;
            }

            if (!(models.getNetVideoInfo() instanceof TVKVideoInfo))
            {
                return;
            }

            if (models.getNetVideoInfo().getAdInfo() == null)
            {
                return;
            }
            if (models.getNetVideoInfo().getAdInfo().getSessionId() == null)
            {
                return;
            }
            if (models.getNetVideoInfo().getAdInfo().getPAdInfoList().isEmpty())
            {
                return;
            }

            long lastPosition = models.getThreshold();
            if (lastPosition == 0)
            {
                LogUtil.info(TAG, "deal with start position : last position = " + 0
                        + " , start position = " + 0);
                return;
            }

            long adPosition = 0;
            long newPosition = models.getThreshold();

            // shift the position by the length of every ad that starts before it
            for (TVKNetVideoInfo.PAdInfo pAdInfo : models.getNetVideoInfo().getAdInfo().getPAdInfoList())
            {
                // Example: ads at 0 s (15 s long) and 300 s (30 s long), threshold 120000. The
                // first ad starts at 0, so adPosition becomes 15000 and newPosition 135000. The
                // second starts at 300000 + 15000 = 315000, and 135000 ≤ 315000, so the loop stops
                // with 135000.
                if ((double) newPosition <= pAdInfo.getStartTime() * 1000.0 + (double) adPosition)
                {
                    models.setThreshold(newPosition);
                    break;
                }
                else
                {
                    adPosition = (long) ((double) adPosition + pAdInfo.getDuration() * 1000.0);
                    newPosition = (long) ((double) newPosition + pAdInfo.getDuration() * 1000.0);
                }
            }

            LogUtil.info(TAG, "deal with start position : last position = " + models.getThreshold()
                    + " , start position = " + newPosition);
            models.setThreshold(newPosition);
        }

        /**
         * Tries each builder in a fixed order and stops at the first that stores play info:
         * explicit sources, live, VOD with DRM, a single VOD URL, then sectioned clips. Every
         * missing prerequisite returns silently and leaves the stored play info untouched. Missing
         * models, player, media source or an unavailable source end it before any builder runs.
         */
        static void buildClipSource(PlayerWrapperModels models, TVKPlayerWrapperParam player)
        {
            if (models == null)
            {
                return;
            }

            if (player == null)
            {
                return;
            }

            if (player.mediaSource() == null)
            {
                return;
            }

            if (!player.mediaSource().isAvailable())
            {
                return;
            }

            // Source types 1 to 3 are fully handled by buildPlaySource, which has already stored
            // the play info.
            MediaSource source = buildPlaySource(models, player);
            if (source != null)
            {
                return;
            }

            // Only type 0 goes on to the network-info builders; any other unhandled type ends with
            // no source.
            if (player.mediaSource().getSourceType() != 0)
            {
                return;
            }

            if (models.getNetVideoInfo() == null)
            {
                return;
            }

            // Live info ends here; a non-null result means buildLiveSource has already stored the
            // play info.
            source = MediaAssetBuilder.buildLiveSource(models, player);
            if (source != null)
            {
                return;
            }

            if (!(models.getNetVideoInfo() instanceof TVKVideoInfo))
            {
                return;
            }

            TVKVideoInfo tvkVideoInfo = (TVKVideoInfo) models.getNetVideoInfo();

            // A non-null result means the DRM source has already been stored; null means no DRM or
            // a clip download type.
            source = MediaAssetBuilder.buildDrmSource(models, player);
            if (source != null)
            {
                return;
            }

            boolean isClipSource = (models.getDownloadType() == 4)
                    || (models.getDownloadType() == 5);

            // Every non-clip VOD download type plays one URL with the response's backup URLs.
            if (!isClipSource)
            {
                source = new MediaSource(tvkVideoInfo.getPlayUrl(), player.mediaSource().getParams());
                source.setPlayUrl(tvkVideoInfo.getPlayUrl());
                source.setBackupUrls(tvkVideoInfo.getBackPlayUrl());
                // Play type 8 builds the asset with the next clip number.
                if (player.videoInfo().getPlayType() == 8)
                {
                    source.prepareNetAssetForType(player.videoInfo(), player.userInfo(), tvkVideoInfo,
                            player.startPosition(), player.skipEndPosition(), models.nextRequestId());
                }
                else
                {
                    source.prepareNetAsset(player.videoInfo(), player.userInfo(), tvkVideoInfo,
                            player.startPosition(), player.skipEndPosition());
                }
                models.setPlayInfo(source);
                return;
            }

            // Clip playback needs at least one clip URL, but the assets are then built from
            // getSectionList(), not from the clip URL array.
            if (tvkVideoInfo.getClipUrl() == null
                    || tvkVideoInfo.getClipUrl().length == 0)
            {
                return;
            }

            ITPMultiMediaAsset policySource = TPMediaAssetFactory.createMultiMediaAsset();

            for (TVKVideoInfo.Section section : tvkVideoInfo.getSectionList())
            {
                // One section without a URL abandons the whole build, discarding the sections
                // already added, and no play info is set.
                if (TextUtils.isEmpty(section.getUrl()))
                {
                    return;
                }

                ITPUrlMediaAsset mediaAsset = TPMediaAssetFactory.createUrlMediaAsset(section.getUrl());
                mediaAsset.setHttpHeader(player.mediaSource().getParams());
                if (tvkVideoInfo.getBackPlayUrl() != null)
                {
                    String[] backPlayUrl = tvkVideoInfo.getBackPlayUrl();
                    for (String url : backPlayUrl)
                    {
                        // Every backup URL is added to every section with the source's headers;
                        // empty entries are not filtered here, unlike in addBackUrls.
                        mediaAsset.addBackUrl(url, player.mediaSource().getParams());
                    }
                }

                // Section durations are seconds, converted to whole milliseconds by truncation:
                // 299.96 s gives 299960.
                policySource.addAsset(mediaAsset, (long) (section.getDuration() * 1000.0));
            }

            // the sectioned clips form the play source
            source = new MediaSource(policySource, player.mediaSource().getParams());
            source.prepareNetAsset(player.videoInfo(), player.userInfo(), tvkVideoInfo,
                    player.startPosition(), player.skipEndPosition());
            models.setPlayInfo(source);
        }

        /**
         * Converts the server DRM type of the current definition into a player DRM type: 2 stays
         * 2, 5 becomes 0 only when the config flag is on, 7 becomes 3, and everything else becomes
         * -1. Null models are ignored. A missing response, live info, no current definition or
         * server type 0 give -1 without storing a server type.
         */
        static void setDrmType(PlayerWrapperModels models, TVKNetVideoInfo tvkNetVideoInfo)
        {
            if (models == null)
            {
                return;
            }

            if (tvkNetVideoInfo == null)
            {
                models.setTpDrmType(-1);
                return;
            }

            if (!(tvkNetVideoInfo instanceof TVKVideoInfo))
            {
                models.setTpDrmType(-1);
                return;
            }

            if (tvkNetVideoInfo.getCurDefinition() == null)
            {
                models.setTpDrmType(-1);
                return;
            }

            int vodDrmType = tvkNetVideoInfo.getCurDefinition().getDrm();

            if (vodDrmType == 0)
            {
                models.setTpDrmType(-1);
                return;
            }

            int tpDrmType;
            if (vodDrmType == 2)
            {
                tpDrmType = 2;
            }
            else if (TVKMediaPlayerConfig.PlayerConfig.widevine_drm_enable.getValue().booleanValue()
                    && vodDrmType == 5)
            {
                tpDrmType = 0;
            }
            else if (vodDrmType == 7)
            {
                tpDrmType = 3;
            }
            else
            {
                tpDrmType = -1;
            }

            // Types 0 and 3 need the getCkc() string that buildDrmSource uses as the license URL,
            // so an empty one disables DRM. On that path, and on the earlier returns, the server
            // type from a previous call is left in place.
            if (TextUtils.isEmpty(((TVKVideoInfo) tvkNetVideoInfo).getCkc()) &&
                    (tpDrmType == 0 || tpDrmType == 3))
            {
                models.setTpDrmType(-1);
                return;
            }

            // An unmapped server type, such as 5 with the config flag off, stores player type -1
            // but still records the server type 5.
            models.setTpDrmType(tpDrmType);
            models.setServerDrmType(vodDrmType);
        }

        /**
         * Stores a pay state for VOD only and starts from 1. With a JCE response, status 8 maps
         * limit 1 to 1, limit 0 to 2 and any other limit to 9, while any other status gives 0.
         * Without one, getSt() 8 gives 1, and getSt() 2 gives 2 for positive getPayCh(), 0 for
         * zero and 9 for negative values.
         */
        static void setPayState(TVKNetVideoInfo netVideoInfo, PlayerWrapperModels models)
        {
            if (netVideoInfo == null || models == null)
            {
                return;
            }

            if (!(netVideoInfo instanceof TVKVideoInfo))
            {
                return;
            }

            TVKVideoInfo vodVideoInfo = (TVKVideoInfo) netVideoInfo;
            models.setPayState(1);

            if (vodVideoInfo.getJceResponse() != null)
            {
                if (vodVideoInfo.getStatus() == 8)
                {
                    if (vodVideoInfo.getLimit() == 1)
                    {
                        models.setPayState(1);
                    }
                    else if (vodVideoInfo.getLimit() == 0)
                    {
                        models.setPayState(2);
                    }
                    else
                    {
                        models.setPayState(9);
                    }
                }
                else
                {
                    models.setPayState(0);
                }
            }
            else
            {
                int payCh = vodVideoInfo.getPayCh();
                int st = vodVideoInfo.getSt();

                if (8 == st)
                {
                    models.setPayState(1);
                }
                else if (payCh > 0 && 2 == st)
                {
                    models.setPayState(2);
                }
                else if (payCh == 0 && 2 == st)
                {
                    models.setPayState(0);
                }
                else
                {
                    models.setPayState(9);
                }
            }
        }

        /**
         * Duration is stored in milliseconds: 2400 s gives 2400000. When needsPreviewStart holds,
         * the preview length replaces it, so 360 s gives 360000 and the stats show only the
         * previewable span.
         */
        static void setDurationInfo(TVKNetVideoInfo netVideoInfo, PlayerWrapperModels models)
        {
            if (netVideoInfo == null)
            {
                return;
            }

            models.getStatsInfo().setDuration(netVideoInfo.getDuration() * 1000);
            if (needsPreviewStart(netVideoInfo))
            {
                models.getStatsInfo().setDuration(netVideoInfo.getPrePlayTime() * 1000L);
            }
        }

        static void applyAudioPreviewStart(TVKPlayerVideoInfo videoInfo, TVKNetVideoInfo netVideoInfo,
                                           PlayerWrapperModels models)
        {
            if (videoInfo == null || netVideoInfo == null)
            {
                return;
            }

            // The "atime" extra parameter is in seconds, with 0 for a missing or unparsable value;
            // addAudioTrackParams writes it.
            long atime = ConfigUtils.optInt(videoInfo.getExtraRequestParamValue("atime", "0"), 0);

            // Only a current audio track with a preview time of 0 or more gets a start; "90"
            // becomes 90000 ms.
            if (netVideoInfo.getCurAudioTrack() == null
                    || netVideoInfo.getCurAudioTrack().getAudioPrePlayTime() < 0)
            {
                return;
            }

            netVideoInfo.getCurAudioTrack().setAudioPreviewStartPosMs(atime * 1000);
        }

        /**
         * Marks the models as permission limited for any pay-limited content, live included, then
         * sets the VOD preview window in seconds when there is a preview time. When getExem() is
         * 3, the window starts at the "atime" value instead of the response's start. Example:
         * start 30 and time 300 give 30 to 330; with getExem() 3 and atime 100 they give 100 to
         * 400. isPermissionTimeout later scales these by 1000.
         */
        static void prepareAudioPreview(TVKPlayerVideoInfo videoInfo, TVKNetVideoInfo netVideoInfo,
                                        PlayerWrapperModels models)
        {
            if (videoInfo == null || netVideoInfo == null)
            {
                return;
            }

            if (!isPayLimited(netVideoInfo))
            {
                return;
            }

            // Set before the preview-time check, so content without a preview still counts as
            // limited.
            models.setPermissionLimited(true);

            if (netVideoInfo.getPrePlayTime() <= 0)
            {
                return;
            }

            if (!(netVideoInfo instanceof TVKVideoInfo))
            {
                return;
            }

            long atime = ConfigUtils.optInt(videoInfo.getExtraRequestParamValue("atime", "0"), 0);
            long startPos = netVideoInfo.getPrePlayStartPos();
            if (netVideoInfo.getExem() == 3)
            {
                startPos = atime;
            }
            long endPos = netVideoInfo.getPrePlayTime() + startPos;
            netVideoInfo.setPrePlayStartPos(startPos);
            netVideoInfo.setPrePlayEndPos(endPos);

            if (netVideoInfo.getCurAudioTrack() == null)
            {
                return;
            }

            netVideoInfo.getCurAudioTrack().setAudioPreviewStartPosMs(atime * 1000);
        }

        /**
         * Acts only for play types 2 and 3 with a non-empty subtitle list. The first subtitle
         * becomes current at once, so a current subtitle is set even if no later candidate is
         * valid. A non-empty subtitle_language config entry may replace the candidate through
         * getSubIndex.
         */
        static void selectSubtitle(TVKPlayerVideoInfo videoInfo, TVKNetVideoInfo netVideoInfo)
        {
            if (videoInfo == null || netVideoInfo == null)
            {
                return;
            }

            if (videoInfo.getPlayType() != 2 && videoInfo.getPlayType() != 3)
            {
                return;
            }

            if (netVideoInfo.getSubTitleList() == null || netVideoInfo.getSubTitleList().size() == 0)
            {
                return;
            }

            TVKNetVideoInfo.SubTitle subTitle = (TVKNetVideoInfo.SubTitle) netVideoInfo.getSubTitleList().get(0);
            netVideoInfo.setCurSubtitle(subTitle);

            String language = videoInfo.getConfigMapValue("subtitle_language", "");
            if (!TextUtils.isEmpty(language))
            {
                TVKNetVideoInfo.SubTitle matchedSubTitle = netVideoInfo.getSubIndex(language);
                if (matchedSubTitle != null)
                {
                    subTitle = matchedSubTitle;
                }
            }

            // The candidate replaces the first entry only if valid; an invalid language match
            // leaves the first subtitle current.
            if (isSubtitleValid(subTitle))
            {
                netVideoInfo.setCurSubtitle(subTitle);
            }
        }

        /**
         * Needs a non-null subtitle with a name or a language, and a non-empty first URL; an empty
         * or null URL list fails.
         */
        static boolean isSubtitleValid(TVKNetVideoInfo.SubTitle subTitle)
        {
            if (subTitle == null)
            {
                return false;
            }

            if (TextUtils.isEmpty(subTitle.getmName()) && TextUtils.isEmpty(subTitle.getmLang()))
            {
                return false;
            }

            if (subTitle.getUrlList() != null && subTitle.getUrlList().size() != 0)
            {
                return !TextUtils.isEmpty((CharSequence) subTitle.getUrlList().get(0));
            }

            return false;
        }

        /**
         * True only when the current audio track has a non-empty name and a preview time of 0 or
         * more and the audio-track preview config flag is off; every missing input gives false.
         */
        public static boolean shouldSkipAudioPreview(TVKPlayerVideoInfo videoInfo, TVKNetVideoInfo netVideoInfo)
        {
            if (netVideoInfo == null || videoInfo == null)
            {
                return false;
            }

            if (netVideoInfo.getCurAudioTrack() == null
                    || TextUtils.isEmpty(netVideoInfo.getCurAudioTrack().getAudioTrack())
                    || netVideoInfo.getCurAudioTrack().getAudioPrePlayTime() < 0)
            {
                return false;
            }

            boolean isAudioPreviewEnabled = TVKMediaPlayerConfig
                    .PlayerConfig.enable_audio_track_preview.getValue().booleanValue();

            return !isAudioPreviewEnabled;
        }
    }

    /**
     * Writes diagnostics under the shared TAG or a caller's tag. Its only mutable state is
     * lastExceptionTimes, which throttles repeated category-1 exceptions per message across all
     * wrappers.
     */
    static class PlayerLogger
    {
        /**
         * One log action per API type, run by runApiCallback.
         */
        interface ApiCallback
        {
            void execute();
        }

        /**
         * Last log time per exception message, read and written only by the category-1 branch of
         * logPlayerException.
         */
        private static Map<String, Long> lastExceptionTimes = new HashMap<>(10);
        /**
         * API type to log line, filled once in the static block; types 1, 10, 20 to 30, 32, 34 to
         * 36 and 38 to 40 have no entry.
         */
        private static Map<Integer, ApiCallback> apiCallbacks = new HashMap<>();

        static
        {
            apiCallbacks.put(2, new ApiCallback()
            {
                @Override
                public void execute()
                {
                    LogUtil.info(TAG, "api call : open media");
                }
            });
            apiCallbacks.put(3, new ApiCallback()
            {
                @Override
                public void execute()
                {
                    LogUtil.info(TAG, "api call : update view");
                }
            });
            apiCallbacks.put(4, new ApiCallback()
            {
                @Override
                public void execute()
                {
                    LogUtil.info(TAG, "api call : update user info");
                }
            });
            apiCallbacks.put(5, new ApiCallback()
            {
                @Override
                public void execute()
                {
                    LogUtil.info(TAG, "api call : set view param");
                }
            });
            apiCallbacks.put(6, new ApiCallback()
            {
                @Override
                public void execute()
                {
                    LogUtil.info(TAG, "api call : set play speed");
                }
            });
            apiCallbacks.put(7, new ApiCallback()
            {
                @Override
                public void execute()
                {
                    LogUtil.info(TAG, "api call : start");
                }
            });
            apiCallbacks.put(8, new ApiCallback()
            {
                @Override
                public void execute()
                {
                    LogUtil.info(TAG, "api call : pause");
                }
            });
            apiCallbacks.put(9, new ApiCallback()
            {
                @Override
                public void execute()
                {
                    LogUtil.info(TAG, "api call : stop");
                }
            });
            apiCallbacks.put(11, new ApiCallback()
            {
                @Override
                public void execute()
                {
                    LogUtil.info(TAG, "api call : switch definition");
                }
            });
            apiCallbacks.put(12, new ApiCallback()
            {
                @Override
                public void execute()
                {
                    LogUtil.info(TAG, "api call : switch audio track");
                }
            });
            apiCallbacks.put(13, new ApiCallback()
            {
                @Override
                public void execute()
                {
                    LogUtil.info(TAG, "api call : release");
                }
            });
            apiCallbacks.put(14, new ApiCallback()
            {
                @Override
                public void execute()
                {
                    LogUtil.info(TAG, "api call : seek to");
                }
            });
            apiCallbacks.put(16, new ApiCallback()
            {
                @Override
                public void execute()
                {
                    LogUtil.info(TAG, "api call : set loop back");
                }
            });
            apiCallbacks.put(17, new ApiCallback()
            {
                @Override
                public void execute()
                {
                    LogUtil.info(TAG, "api call : set audio gain");
                }
            });
            apiCallbacks.put(18, new ApiCallback()
            {
                @Override
                public void execute()
                {
                    LogUtil.info(TAG, "api call : pause download");
                }
            });
            apiCallbacks.put(19, new ApiCallback()
            {
                @Override
                public void execute()
                {
                    LogUtil.info(TAG, "api call : resume download");
                }
            });
            apiCallbacks.put(31, new ApiCallback()
            {
                @Override
                public void execute()
                {
                    LogUtil.info(TAG, "api call : capture img");
                }
            });
            apiCallbacks.put(33, new ApiCallback()
            {
                @Override
                public void execute()
                {
                    LogUtil.info(TAG, "api call : prepare");
                }
            });
            apiCallbacks.put(15, new ApiCallback()
            {
                @Override
                public void execute()
                {
                    LogUtil.info(TAG, "api call : set outPutMute");
                }
            });
            apiCallbacks.put(37, new ApiCallback()
            {
                @Override
                public void execute()
                {
                    LogUtil.info(TAG, "api call : select track");
                }
            });
            apiCallbacks.put(41, new ApiCallback()
            {
                @Override
                public void execute()
                {
                    LogUtil.info(TAG, "api call : preload");
                }
            });
        }

        /**
         * Unregistered types, such as 10, log "unknown api" with the number instead of failing.
         */
        static void runApiCallback(int apiType)
        {
            ApiCallback apiCallback = apiCallbacks.get(apiType);
            if (apiCallback == null)
            {
                LogUtil.info(TAG, "api call : unknown api : " + apiType);
                return;
            }
            apiCallback.execute();
        }

        /**
         * Delegates entirely to the parameter object's own dump under the given tag.
         */
        static void logParams(String logTag, TVKPlayerWrapperParam param)
        {
            param.dumpParams(logTag);
        }

        /**
         * Type 13000010 is checked before the switch; the five listed types get a fixed label and
         * all others "unknown". Example: (13000003, 5) gives "player [invalid arg]
         * [13000003-5]error".
         */
        static String playerErrorDescription(int errorType, int errorCode)
        {
            if (errorType == 13000010)
            {
                return "player [create player core failed] [" + errorType + "-" + errorCode + "]error";
            }

            switch (errorType)
            {
                case 13000000:
                    return "player [general] [" + errorType + "-" + errorCode + "]error";
                case 13000001:
                    return "player [not init] [" + errorType + "-" + errorCode + "]error";
                case 13000002:
                    return "player [not imple] [" + errorType + "-" + errorCode + "]error";
                case 13000003:
                    return "player [invalid arg] [" + errorType + "-" + errorCode + "]error";
                case 13000004:
                    return "player [unmatched state] [" + errorType + "-" + errorCode + "]error";
                default:
                    return "player [unknown] [" + errorType + "-" + errorCode + "]error";
            }
        }

        /**
         * Only the message is used; the model, type, code and detail arguments do not appear, and
         * a null message prints as "null".
         */
        static String cgiErrorDescription(int errorModel, int errorType, int errorCode, String errorMessage,
                                          String detail)
        {
            return "CGI : [ " + errorMessage + "] error";
        }

        /**
         * Writes one summary line for the response in the models: vid, format, codec, current
         * definition, all definitions and duration. A missing response logs "null" and stops.
         * Formats that match no branch stay "unknown". DRM lines appear only when a player DRM
         * type is set, and the HDR10 line only when the enhance flag is set.
         */
        static void logVideoInfoResponse(int requestType, PlayerWrapperModels policy)
        {
            LogUtil.debug(TAG, "****************************************************************");
            LogUtil.debug(TAG, "CGI : ** videoInfo Response **");

            StringBuilder availableDefns = new StringBuilder();
            String curVid = "unknown";
            String curFormat = "unknown";
            String codecType = "unknown";
            String curDefn = "unknown";

            if (policy.getNetVideoInfo() == null)
            {
                LogUtil.info(TAG, "CGI : response : null");
                LogUtil.debug(TAG, "****************************************************************");
                return;
            }

            TVKNetVideoInfo info = policy.getNetVideoInfo();

            if ((info instanceof TVKLiveVideoInfo))
            {
                TVKLiveVideoInfo tvkLiveVideoInfo = ((TVKLiveVideoInfo) info);

                curVid = tvkLiveVideoInfo.getVid();

                if (tvkLiveVideoInfo.getStreamFormat() == 2)
                {
                    curFormat = "hls";
                }
                else if (tvkLiveVideoInfo.getStreamFormat() == 1)
                {
                    curFormat = "flv";
                }

                List<TVKNetVideoInfo.DefnInfo> definitionList = tvkLiveVideoInfo.getDefinitionList();

                for (TVKNetVideoInfo.DefnInfo defnInfo : definitionList)
                {
                    availableDefns.append("(");
                    availableDefns.append(defnInfo.getDefn());
                    availableDefns.append(":");
                    availableDefns.append(defnInfo.getDefnName());
                    availableDefns.append(") ");
                }

                codecType = tvkLiveVideoInfo.isHevc() ? "h265" : "h264";

                curDefn = tvkLiveVideoInfo.getCurDefinition().getDefn() + ":"
                        + tvkLiveVideoInfo.getCurDefinition().getDefnName();
            }

            if ((info instanceof TVKVideoInfo))
            {
                TVKVideoInfo tvkVideoInfo = ((TVKVideoInfo) info);

                curVid = tvkVideoInfo.getVid();

                if (3 == tvkVideoInfo.getDownloadType() || 8 == tvkVideoInfo.getDownloadType())
                {
                    curFormat = "hls";
                }
                else if (1 == tvkVideoInfo.getDownloadType())
                {
                    curFormat = "http";
                }
                else if (4 == tvkVideoInfo.getDownloadType())
                {
                    curFormat = "5min_mp4";
                }
                else if (5 == tvkVideoInfo.getDownloadType())
                {
                    curFormat = "20min_mp4";
                }

                List<TVKNetVideoInfo.DefnInfo> definitionList = tvkVideoInfo.getDefinitionList();

                for (TVKNetVideoInfo.DefnInfo defnInfo : definitionList)
                {
                    availableDefns.append("(");
                    availableDefns.append(defnInfo.getDefn());
                    availableDefns.append(":");
                    availableDefns.append(defnInfo.getDefnName());
                    availableDefns.append(") ");
                }

                codecType = tvkVideoInfo.isHevc() ? "h265" : "h264";

                curDefn = tvkVideoInfo.getCurDefinition() == null ? ""
                        : tvkVideoInfo.getCurDefinition().getDefn() + ":"
                        + tvkVideoInfo.getCurDefinition().getDefnName();
            }

            LogUtil.info(TAG, "CGI : response type :" + cgiRequestTypeName(requestType)
                    + ", vid :" + curVid + ", format :" + curFormat + ", codec :" + codecType
                    + ", cur definition :" + curDefn + ", definitions :" + availableDefns.toString()
                    + ", duration:" + info.getDuration());

            if (policy.getTpDrmType() != -1)
            {
                LogUtil.info(TAG, "CGI : response values : special params : drm "
                        + drmTypeName(policy.getServerDrmType()));
                LogUtil.info(TAG, "CGI : response values : special params : drm "
                        + tpDrmName(policy.getTpDrmType()));
            }

            if (policy.isHdr10Enhance())
            {
                LogUtil.info(TAG, "CGI : response values : special params : HDR10");
            }
            LogUtil.debug(TAG, "****************************************************************");
        }

        /**
         * An empty media-info detail string selects the short width, height and duration block;
         * otherwise the full container, video and audio block is logged.
         */
        static void logMediaInfo(PlayerWrapperModels.StatsInfo statsInfo)
        {
            LogUtil.debug(TAG, "media info : " + "******************************************");
            LogUtil.debug(TAG, "media info : " + "******************************************");
            LogUtil.debug(TAG, "media info : " + "*************** MediaInfo ***************");
            LogUtil.debug(TAG, "media info : " + "******************************************");
            if (TextUtils.isEmpty(statsInfo.getMediaInfoDetail()))
            {
                LogUtil.debug(TAG, "media info : obtain from system player");
                LogUtil.debug(TAG, "media info : video_width  : " + statsInfo.getVideoWidth());
                LogUtil.debug(TAG, "media info : video_height : " + statsInfo.getVideoHeight());
                LogUtil.debug(TAG, "media info : duration     : " + statsInfo.getDuration());
            }
            else
            {
                LogUtil.debug(TAG, "media info : obtain from thumb player");
                LogUtil.debug(TAG, "media info : " + "##container");
                LogUtil.debug(TAG, "media info : container format : " + statsInfo.getContainerFormat());
                LogUtil.debug(TAG, "media info : duration         : " + statsInfo.getDuration());
                LogUtil.debug(TAG, "media info : " + "##video info");
                LogUtil.debug(TAG, "media info : video_codec      : " + statsInfo.getVideoCodec());
                LogUtil.debug(TAG, "media info : video_profile    : " + statsInfo.getVideoProfile());
                LogUtil.debug(TAG, "media info : video_width      : " + statsInfo.getVideoWidth());
                LogUtil.debug(TAG, "media info : video_height     : " + statsInfo.getVideoHeight());
                LogUtil.debug(TAG, "media info : video_bitrate    : " + statsInfo.getVideoBitrate());
                LogUtil.debug(TAG, "media info : " + "##audio info");
                LogUtil.debug(TAG, "media info : audio_codec      : " + statsInfo.getAudioCodec());
                LogUtil.debug(TAG, "media info : audio_profile    : " + statsInfo.getAudioProfile());
                LogUtil.debug(TAG, "media info : audio_bitrate    : " + statsInfo.getAudioBitrate());
                LogUtil.debug(TAG, "media info : audio_channels   : " + statsInfo.getAudioChannels());
                LogUtil.debug(TAG, "media info : audio_sampleRate : " + statsInfo.getAudioSampleRate());
            }
            LogUtil.debug(TAG, "media info : " + "******************************************");
        }

        /**
         * Logs the player and decoders at most once per StateFlags, using isLogged as the guard.
         */
        static void logPlayerUse(PlayerWrapperModels.StateFlags stateFlags)
        {
            if (stateFlags == null || stateFlags.isLogged())
            {
                return;
            }

            boolean isValid;

            isValid = false;
            if (stateFlags.getVideoDecoderType() != 0)
            {
                isValid = true;
            }

            // Up to here the flags count as valid only when the video decoder, audio decoder and
            // player type are all non-zero.
            if (isValid && stateFlags.getAudioDecoderType() == 0)
            {
                isValid = false;
            }
            if (isValid && stateFlags.getPlayerType() == 0)
            {
                isValid = false;
            }

            // Player type 1 counts as valid even with unknown decoders.
            if (!isValid && stateFlags.getPlayerType() == 1)
            {
                isValid = true;
            }

            // Invalid flags reset the logged mark, so a later call with more complete flags can
            // still log.
            if (!isValid)
            {
                stateFlags.setLogged(false);
                return;
            }

            LogUtil.debug(TAG, "player use  : " + "******************************************");
            stateFlags.setLogged(true);

            // Player type 1 logs only its player line; decoder lines are written for the other
            // types.
            if (stateFlags.getPlayerType() == 1)
            {
                LogUtil.debug(TAG, "player use  : " + "PlayerType : Android Player");
                LogUtil.debug(TAG, "player use  : " + "******************************************");
                return;
            }
            else if (stateFlags.getPlayerType() == 2)
            {
                LogUtil.debug(TAG, "player use  : " + "PlayerType : Thumb Player");
            }
            if (stateFlags.getVideoDecoderType() == 0)
            {
                LogUtil.debug(TAG, "player use  : " + "VideoDecoder : Unknown Decoder");
            }

            if (stateFlags.getVideoDecoderType() == HlsTagListener.VIDEO_DECODER_FFMPEG)
            {
                LogUtil.debug(TAG, "player use  : " + "VideoDecoder : FFMPEG Decoder");
            }

            if (stateFlags.getVideoDecoderType() == HlsTagListener.VIDEO_DECODER_MEDIACODEC)
            {
                LogUtil.debug(TAG, "player use  : " + "VideoDecoder : MediaCodec Decoder");
            }

            if (stateFlags.getAudioDecoderType() == 0)
            {
                LogUtil.debug(TAG, "player use  : " + "#AudioDecoder : Unknown Decoder");
            }

            if (stateFlags.getAudioDecoderType() == HlsTagListener.AUDIO_DECODER_FFMPEG)
            {
                LogUtil.debug(TAG, "player use  : " + "AudioDecoder : FFMPEG Decoder");
            }

            if (stateFlags.getAudioDecoderType() == HlsTagListener.AUDIO_DECODER_MEDIACODEC)
            {
                LogUtil.debug(TAG, "player use  : " + "AudioDecoder : MediaCodec Decoder");
            }

            LogUtil.debug(TAG, "player use  : " + "******************************************");
        }

        /**
         * One line listing the candidate player order, tagged by codec.
         */
        static void logPlayerChoice(List<Integer> playerCandidates, boolean isHevc)
        {
            String codecName = isHevc ? "[HEVC] " : "[AVC] ";
            String logMsg = "player config : player  choose " + codecName + playerCandidates.toString();
            LogUtil.info(TAG, logMsg);
        }

        /**
         * Same time source as MediaAssetBuilder.currentTimeMs; the exception throttle compares
         * these values.
         */
        public static long currentTimeMs()
        {
            return RenbeLixManager.getInstance().getCurrentTimeSync();
        }

        /**
         * Nothing is logged when the state matches 1, 10 or 12 through is(). The suspend reasons
         * are tested in the order 105, 102, 106, 107, and any other reason is reported as a user
         * action.
         */
        static void logStopInfo(String logTag, PlayerWrapperModels playerPolicy, TVKPlayerState playerState)
        {
            if (playerState.is(1, 10, 12))
            {
                return;
            }

            LogUtil.debug(logTag, "stop info : "
                    + "**************************************************");
            LogUtil.info(logTag, "stop info : state when stop : " + playerState);
            if (playerState.suspendIs(105))
            {
                LogUtil.info(logTag, "stop info : stop reason : live play back");
            }
            else if (playerState.suspendIs(102))
            {
                LogUtil.info(logTag, "stop info : stop reason : switch definition re open");
            }
            else if (playerState.suspendIs(106))
            {
                LogUtil.info(logTag, "stop info : stop reason : app call refresh player");
            }
            else if (playerState.suspendIs(107))
            {
                LogUtil.info(logTag, "stop info : stop reason : app pushed to background");
            }
            else
            {
                LogUtil.info(logTag, "stop info : stop reason : user action");
            }
            LogUtil.info(logTag, "stop info : position when stop : " + playerPolicy.getThreshold());
            LogUtil.debug(logTag, "stop info : "
                    + "**************************************************");
        }

        /**
         * Covers three cases. No log is written when the position is -1 and live back-play is not
         * active.
         */
        static void logLiveSeek(String logTag, long position, PlayerWrapperModels models)
        {
            if (position != -1L && models.isLiveBackPlay())
            {
                LogUtil.info(logTag, "seek for live : position :" + position);
                LogUtil.info(logTag,
                        "seek for live : current is live back play , and seek to other position , no need request video info");
                return;
            }

            if (position == -1L && models.isLiveBackPlay())
            {
                LogUtil.info(logTag, "seek for live : position :" + position);
                LogUtil.info(logTag,
                        "seek for live : current is live back play and back to original live play, need request video info");
                return;
            }

            if (position != -1L && !models.isLiveBackPlay())
            {
                LogUtil.info(logTag, "seek for live : position :" + position);
                LogUtil.info(logTag,
                        "seek for live : current is original live play , first seek for live , need request video info");
            }
        }

        /**
         * The action is named with recoverActionName, while logSurfaceDestroyed uses
         * surfaceActionName.
         */
        static void logSurfaceCreated(String logTag, TVKPlayerState playerState, int surfaceAction)
        {
            LogUtil.info(logTag, "surface created situation : state:" + playerState.curStateToString()
                    + ", pre state:" + playerState.preStateToString()
                    + ", suspend state:" + playerState.suspendToString()
                    + ", extra state:" + playerState.extraToString()
                    + ", action:" + recoverActionName(surfaceAction));
        }

        static void logSurfaceDestroyed(String logTag, TVKPlayerState playerState, int surfaceAction)
        {
            LogUtil.info(logTag, "surface destroy situation : state:" + playerState.curStateToString()
                    + ", pre state:" + playerState.preStateToString()
                    + ", suspend state:" + playerState.suspendToString()
                    + ", extra state:" + playerState.extraToString()
                    + ", action:" + surfaceActionName(surfaceAction));
        }

        /**
         * Unlisted actions, such as 1, 7 and 10 to 15, all give "action_call_error".
         */
        static String errorActionName(int errorAction)
        {
            switch (errorAction)
            {
                case 2:
                    return "action_disable_h265";
                case 3:
                    return "action_disable_dolby";
                case 4:
                    return "action_decrease_drm";
                case 5:
                    return "action_disable_hdr";
                case 6:
                    return "action_decrease_definition";
                case 8:
                    return "action_remove_track";
                case 9:
                    return "action_disable_h265_and_use_system_player";
                case 16:
                    return "action_disable_h265_and_use_hd";
                case 17:
                    return "action_use_fhd";
                default:
                    return "action_call_error";
            }
        }

        static String surfaceActionName(int surfaceAction)
        {
            switch (surfaceAction)
            {
                case 1:
                    return "stop player";
                case 2:
                    return "pause player";
                default:
                    return "do nothing";
            }
        }

        static String recoverActionName(int recoverAction)
        {
            switch (recoverAction)
            {
                case 1:
                    return "reopen player";
                case 0:
                    return "do nothing";
                case 2:
                    return "wakeup player";
                default:
                    return "unknown";
            }
        }

        /**
         * Covers the player types setDrmType can produce; -1 gives "tp_drm_unknown".
         */
        static String tpDrmName(int drmType)
        {
            switch (drmType)
            {
                case 0:
                    return "tp_widevine_hw";
                case 2:
                    return "tp_china_drm_hw";
                case 3:
                    return "tp_self_china_drm2.0";
                default:
                    return "tp_drm_unknown";
            }
        }

        /**
         * Names server DRM values 0 to 3 and 5 to 7; 4 and anything else give "drm_unknown".
         */
        static String drmTypeName(int drmType)
        {
            switch (drmType)
            {
                case 0:
                    return "server_drm_none";
                case 1:
                    return "server_drm_common";
                case 2:
                    return "server_drm_taihe";
                case 3:
                    return "server_drm_hls_enc";
                case 5:
                    return "server_drm_widevine";
                case 6:
                    return "server_china_drm";
                case 7:
                    return "server_china_drm2.0";
                default:
                    return "drm_unknown";
            }
        }

        /**
         * Download types not listed, 0 included, are named "auto".
         */
        static String downloadTypeName(int downloadType)
        {
            switch (downloadType)
            {
                case 1:
                    return "http";
                case 3:
                    return "hls";
                case 4:
                    return "5min_mp4";
                case 5:
                    return "20min_mp4";
                default:
                    return "auto";
            }
        }

        /**
         * Request types 2, 5, 6 and any value above 7 give an empty name.
         */
        static String cgiRequestTypeName(int requestType)
        {
            if (requestType == 0)
            {
                return "normal request";
            }
            else if (requestType == 1)
            {
                return "switch definition request";
            }
            else if (requestType == 3)
            {
                return "switch audio track request";
            }
            else if (requestType == 4)
            {
                return "loop play request";
            }
            else if (requestType == 7)
            {
                return "live back play";
            }
            else
            {
                return "";
            }
        }

        /**
         * Callback 108 and any value outside 101 to 112 are logged as unknown.
         */
        static void logPlayerCallback(int what)
        {
            switch (what)
            {
                case 101:
                {
                    LogUtil.info(TAG, "player call, what : on player prepared ");
                    break;
                }

                case 102:
                {
                    LogUtil.info(TAG, "player call, what : on player complete ");
                    break;
                }

                case 103:
                {
                    LogUtil.info(TAG, "player call, what : on player info ");
                    break;
                }

                case 104:
                {
                    LogUtil.info(TAG, "player call, what : on player error ");
                    break;
                }

                case 105:
                {
                    LogUtil.info(TAG, "player call, what : on player seek complete ");
                    break;
                }

                case 106:
                {
                    LogUtil.info(TAG, "player call, what : on player video size change ");
                    break;
                }

                case 107:
                {
                    LogUtil.info(TAG, "player call, what : on player data output");
                    break;
                }

                case 109:
                {
                    LogUtil.info(TAG, "player call, what : on player video cgied");
                    break;
                }

                case 110:
                {
                    LogUtil.info(TAG, "player call, what : on player view create");
                    break;
                }

                case 111:
                {
                    LogUtil.info(TAG, "player call, what : on player view changed");
                    break;
                }

                case 112:
                {
                    LogUtil.info(TAG, "player call, what : on player view destroy");
                    break;
                }

                default:
                {
                    LogUtil.info(TAG, "player call, what : unknown callback");
                    break;
                }
            }
        }

        /**
         * The exception's category picks the block: 3 fatal, 2 error, 4 retry, 5 warning, 1
         * throttled warning, and any other category logs nothing. Categories 2 and 4 add the
         * module and codes.
         */
        static void logPlayerException(TVKPlayerWrapperException exception)
        {
            int level = exception.baseInfo.category;

            switch (level)
            {
                case 3:
                {
                    LogUtil.error(TAG, "**************************************************************");
                    LogUtil.error(TAG, "player exception");
                    LogUtil.error(TAG, "player exception" + " : level : " + "fatal (ps : active crash app)");
                    LogUtil.error(TAG, "player exception : cause : " + exception.baseInfo.message);
                    LogUtil.error(TAG, "player exception : state : " + exception.baseInfo.playerState);
                    LogUtil.error(TAG, "**************************************************************");
                    break;
                }

                case 2:
                {
                    LogUtil.error(TAG, "**************************************************************");
                    LogUtil.error(TAG, "player exception");
                    LogUtil.error(TAG, "player exception" + " : level : " + "error (ps : need notify error to app)");
                    LogUtil.error(TAG, "player exception : cause : " + exception.baseInfo.message);
                    LogUtil.error(TAG, "player exception : state : " + exception.baseInfo.playerState);
                    LogUtil.error(TAG, "player exception : error.model : " + exception.codeInfo.module);
                    LogUtil.error(TAG, "player exception : error.type  : " + exception.codeInfo.code);
                    LogUtil.error(TAG, "player exception : error.code  : " + exception.codeInfo.detailCode);
                    LogUtil.error(TAG, "**************************************************************");
                    break;
                }

                case 4:
                {
                    LogUtil.info(TAG, "**************************************************************");
                    LogUtil.info(TAG, "player exception");
                    LogUtil.info(TAG, "player exception" + " : level : " + "retry (ps : need retry CGI or retry other player)");
                    LogUtil.info(TAG, "player exception : cause : " + exception.baseInfo.message);
                    LogUtil.info(TAG, "player exception : state : " + exception.baseInfo.playerState);
                    LogUtil.info(TAG, "player exception : error.model : " + exception.codeInfo.module);
                    LogUtil.info(TAG, "player exception : error.type  : " + exception.codeInfo.code);
                    LogUtil.info(TAG, "player exception : error.code  : " + exception.codeInfo.detailCode);
                    // Retry action 1 means a new video-info request, so the retry parameters are
                    // logged.
                    if (exception.retryInfo.action == 1)
                    {
                        LogUtil.info(TAG, "player exception : retryInfo.audioTrack :" + exception.retryInfo.retryParam.getAudioTrack());
                        LogUtil.info(TAG, "player exception : retryInfo.definition :" + exception.retryInfo.retryParam.getDefinition());
                        LogUtil.info(TAG, "player exception : retryInfo.h265Enable :" + exception.retryInfo.retryParam.isH265Enabled());
                        LogUtil.info(TAG, "player exception : retryInfo.dolbyEnable :" + exception.retryInfo.retryParam.isDolbyEnabled());
                        LogUtil.info(TAG, "player exception : retryInfo.drmCap :" + exception.retryInfo.retryParam.getDrmCap());
                        LogUtil.info(TAG, "player exception : retryInfo.hdrEnable : " + exception.retryInfo.retryParam.isHdrEnabled());
                    }

                    // Retry action 2 throws from inside the logger, so the RuntimeException
                    // reaches whoever called logPlayerException.
                    if (exception.retryInfo.action == 2)
                    {
                        throw new RuntimeException("mode : " + "player retry can not supported currently");
                    }

                    LogUtil.info(TAG, "**************************************************************");
                    break;
                }

                case 5:
                {
                    LogUtil.info(TAG, "**************************************************************");
                    LogUtil.warn(TAG, "player exception");
                    LogUtil.warn(TAG, "player exception" + " : level : " + "warning (ps : normal reopen)");
                    LogUtil.warn(TAG, "player exception : cause : " + exception.baseInfo.message);
                    LogUtil.warn(TAG, "player exception : state : " + exception.baseInfo.playerState);
                    LogUtil.info(TAG, "**************************************************************");
                    break;
                }

                case 1:
                {
                    // Example with action 1: last log at 10000 and now 10800 gives 800 ms, so the
                    // log is suppressed; at 11000 it is written and the time is stored. A message
                    // never seen before has last time 0, so it logs.
                    long currentTime = currentTimeMs();
                    long lastExceptionTime = 0;
                    if (lastExceptionTimes.get(exception.baseInfo.message) != null)
                    {
                        lastExceptionTime = lastExceptionTimes.get(exception.baseInfo.message).longValue();
                    }

                    int reportAction = exception.baseInfo.action;
                    // Action 0 always logs. Action 1 logs at most once per second and action 2 at
                    // most once every 10 s per cause, timed by the aligned clock; action 3 never
                    // logs.
                    boolean showLog = reportAction == 0
                            || (reportAction == 1 && currentTime - lastExceptionTime >= 1000)
                            || (reportAction == 2 && currentTime - lastExceptionTime >= 1000 * 10);

                    // throttled and action 3 messages are kept out of the log
                    if (!showLog)
                    {
                        return;
                    }

                    // The time is read again instead of reusing currentTime, so the stored value
                    // can be slightly later than the compared one.
                    lastExceptionTimes.put(exception.baseInfo.message, currentTimeMs());

                    LogUtil.warn(TAG, "**************************************************************");
                    LogUtil.warn(TAG, "player exception");
                    LogUtil.warn(TAG, "player exception" + " : level : " + "warning (ps : just log or notify)");
                    LogUtil.warn(TAG, "player exception : cause : " + exception.baseInfo.message);
                    LogUtil.warn(TAG, "player exception : state : " + exception.baseInfo.playerState);
                    LogUtil.error(TAG, "**************************************************************");
                    break;
                }
            }
        }
    }

    /**
     * Checks the arguments before opening a source. All three checks need a non-null context and
     * non-negative start and skip times; zero is accepted.
     */
    static class PlaySourceValidator
    {
        static boolean isVideoInfoValid(Context context, TVKUserInfo userInfo,
                                        TVKPlayerVideoInfo videoInfo, String previewId,
                                        long startTimeMs, long skipTimeMs)
        {
            if (context == null)
            {
                return false;
            }

            if (videoInfo == null)
            {
                return false;
            }

            // A request needs either a vid or a preview id in the config map; the config map
            // value, not the previewId argument, decides.
            boolean emptyVid = TextUtils.isEmpty(videoInfo.getVid());
            boolean emptyPreviewId = TextUtils.isEmpty(
                    videoInfo.getConfigMapValue("vinfo_key_previd", ""));

            if (emptyVid && emptyPreviewId)
            {
                return false;
            }

            if (startTimeMs < 0)
            {
                return false;
            }

            if (skipTimeMs < 0)
            {
                return false;
            }

            return true;
        }

        static boolean isUrlParamValid(Context context, String url, long startTimeMs, long skipTimeMs)
        {
            if (context == null)
            {
                return false;
            }

            if (TextUtils.isEmpty(url))
            {
                return false;
            }

            if (startTimeMs < 0)
            {
                return false;
            }

            if (skipTimeMs < 0)
            {
                return false;
            }

            return true;
        }

        static boolean isDescriptorValid(Context context, ParcelFileDescriptor pfd, long startTimeMs, long skipTimeMs)
        {
            if (context == null)
            {
                return false;
            }

            if (pfd == null)
            {
                return false;
            }

            if (startTimeMs < 0)
            {
                return false;
            }

            if (skipTimeMs < 0)
            {
                return false;
            }

            return true;
        }
    }

    /**
     * Builds the extra request parameters a video-info request sends, mostly by reading config
     * flags and the video info's config map. addDefaultParams and addAllExtraParams fix the order
     * in which the steps run.
     */
    public static class VideoInfoParams
    {
        /**
         * Capability bit OR'd into the "drm" request value when proxy conditions hold; when it is
         * set, the "ssv" value is sent too.
         */
        private static final int DRM_BIT_CHACHA20 = 0x8;

        /**
         * Config map key to request parameter name, for example "vinfo_key_fps" to "ufps". It is
         * unmodifiable after the static block and read only by copyConfigToExtraParams.
         */
        private static Map<String, String> configKeyMap;

        static
        {
            Map<String, String> tempMap = new HashMap<>();
            tempMap.put("vinfo_key_previd", "previd");
            tempMap.put("vinfo_key_toushe", "toushe");
            tempMap.put("vinfo_key_from_platform", "from_platform");
            tempMap.put("vinfo_key_sptest", "sptest");
            tempMap.put("vinfo_key_drm", "drm");
            tempMap.put("vinfo_key_spvideo", "spvideo");
            tempMap.put("vinfo_key_spaudio", "spaudio");
            tempMap.put("vinfo_key_fps", "ufps");
            tempMap.put("vinfo_key_caplv", "caplv");
            configKeyMap = Collections.unmodifiableMap(tempMap);
        }

        /**
         * True only when the compatible_mode config entry is exactly "cache_record_video".
         */
        static boolean isCacheRecordVideo(TVKPlayerVideoInfo videoInfo)
        {
            if (videoInfo == null)
            {
                return false;
            }

            String compatibleMode = videoInfo.getConfigMapValue("compatible_mode", "");
            return "cache_record_video".equals(compatibleMode);
        }

        /**
         * The third argument passed on is the inverse of isFreeFlow.
         */
        public static void setCgiParamFlag(TVKPlayerVideoInfo info, String eaSet, boolean isFreeFlow)
        {
            AsyncCacheCleaner.addRequestParams(info, eaSet, !isFreeFlow);
        }

        /**
         * Adds "spsrt" only when the subtitle config flag is on; it never removes it.
         */
        public static void addSubtitleParam(TVKPlayerVideoInfo videoInfo)
        {
            if (TVKMediaPlayerConfig.PlayerConfig.is_use_subtitle.getValue().booleanValue())
            {
                videoInfo.addExtraRequestParamsMap("spsrt", "1");
            }
        }

        /**
         * Only removes "spaudio", which copyConfigToExtraParams puts in from "vinfo_key_spaudio",
         * so it must run after that copy. It removes it when the audio flag is false, or for live
         * play when the live audio config flag is off.
         */
        public static void updateDolbyParam(TVKPlayerVideoInfo videoInfo, boolean dolbyAudio)
        {
            if (!dolbyAudio)
            {
                videoInfo.getExtraRequestParamsMap().remove("spaudio");
            }

            if (videoInfo.getPlayType() == 1
                    && !TVKMediaPlayerConfig.PlayerConfig.live_dolbyaudio_enable.getValue().booleanValue())
            {
                videoInfo.getExtraRequestParamsMap().remove("spaudio");
            }
        }

        /**
         * Plain pass-through to computeDrmParam.
         */
        public static int computeDrmParamSafe(String logTag, TVKPlayerVideoInfo videoInfo, int drmCap)
        {
            return computeDrmParam(logTag, videoInfo, drmCap);
        }

        /**
         * Starts from the "drm" value already in the extra parameters, which may have come from
         * the config copy or from an earlier call. Example with app value "3": VOD with the proxy
         * gives 3 | 8 = 11, live with both live flags gives 8 and drops the app bits, and a
         * runtime drmCap of 0 overrides everything and removes both parameters.
         */
        private static int computeDrmParam(String logTag, TVKPlayerVideoInfo videoInfo, int drmCap)
        {
            int appDrmCap = ConfigUtils.optInt(
                    videoInfo.getExtraRequestParamValue("drm", "0"),
                    0);
            int innerDrmCap;

            if (videoInfo.getPlayType() == 1)
            {
                // For live play, the proxy bit replaces the app capability entirely instead of
                // being combined with it.
                if (TPDataTransportMgr.isNativeInit() &&
                        TVKMediaPlayerConfig.PlayerConfig.live_chacha20_enable.getValue().booleanValue() &&
                        TVKMediaPlayerConfig.PlayerConfig.live_use_proxy.getValue().booleanValue())
                {
                    innerDrmCap = DRM_BIT_CHACHA20;
                }
                else
                {
                    innerDrmCap = appDrmCap;
                }
            }
            else
            {
                // For VOD, the bit is OR'd in, so repeated calls stay stable: 11 read back gives
                // 11 | 8 = 11.
                if (TPDataTransportMgr.isNativeInit()
                        && TVKMediaPlayerConfig.PlayerConfig.use_proxy.getValue().booleanValue())
                {
                    innerDrmCap = appDrmCap | DRM_BIT_CHACHA20;
                }
                else
                {
                    innerDrmCap = appDrmCap;
                }
            }

            // Any runtime value other than -1, including 0, overrides the computed capability
            // completely.
            if (drmCap != -1)
            {
                innerDrmCap = drmCap;
            }

            // A positive capability writes "drm", and "ssv" too when the proxy bit is present; 0
            // or less removes both so no stale value is sent.
            if (innerDrmCap > 0)
            {
                if ((innerDrmCap & DRM_BIT_CHACHA20) != 0)
                {
                    videoInfo.addExtraRequestParamsMap("ssv",
                            TPDataTransportMgr.getGlobalAccessibleNativeInfo(9));
                }
                videoInfo.addExtraRequestParamsMap("drm", String.valueOf(innerDrmCap));
            }
            else
            {
                videoInfo.getExtraRequestParamsMap().remove("drm");
                videoInfo.getExtraRequestParamsMap().remove("ssv");
            }

            LogUtil.info(logTag, "CGI :drm capability : app drmCap :" + appDrmCap
                    + ", proxy drmCap :" + (TPDataTransportMgr.isNativeInit() ? DRM_BIT_CHACHA20 : 0)
                    + ", drm capability : runTime drmCap :" + drmCap + ", final drmCap :" + innerDrmCap);

            return innerDrmCap;
        }

        /**
         * Sends "spwm" 3 when the logo config flag is on and 2 otherwise; the parameter is always
         * set.
         */
        public static void addWatermarkParam(TVKPlayerVideoInfo videoInfo)
        {
            int waterMarkSwitch = 2;

            if (TVKMediaPlayerConfig.PlayerConfig.dynamic_logo_v2.getValue().booleanValue())
            {
                waterMarkSwitch = 3;
            }

            videoInfo.addExtraRequestParamsMap("spwm", String.valueOf(waterMarkSwitch));
        }

        /**
         * Needs a non-null response, ad info and a non-empty pre-roll list.
         */
        static boolean hasAdInfo(TVKNetVideoInfo videoInfo)
        {
            return videoInfo != null
                    && videoInfo.getAdInfo() != null
                    && videoInfo.getAdInfo().getPAdInfoList() != null
                    && videoInfo.getAdInfo().getPAdInfoList().size() > 0;
        }

        /**
         * Adds or removes "adpinfo" and "adsid" together, so a request never carries one without
         * the other.
         */
        public static void addAdParams(TVKPlayerVideoInfo videoInfo, TVKNetVideoInfo netVideoInfo)
        {
            if (videoInfo == null)
            {
                return;
            }

            if (hasAdInfo(netVideoInfo))
            {
                videoInfo.addExtraRequestParamsMap("adpinfo", netVideoInfo.getAdInfo().getPAdInfoJson());
                videoInfo.addExtraRequestParamsMap("adsid", netVideoInfo.getAdInfo().getSessionId());
            }
            else
            {
                videoInfo.getExtraRequestParamsMap().remove("adpinfo");
                videoInfo.getExtraRequestParamsMap().remove("adsid");
            }
        }

        /**
         * Live play delegates to LiveFormatStrategy. For VOD, a missing self-developed player or
         * vod_player "system" selects the system-player rules, and otherwise the vod_fmt config
         * decides. Example: vod_fmt "auto" gives 3 with the system player and 0 otherwise.
         */
        public static int getVodFormatType(TVKPlayerVideoInfo videoInfo)
        {
            if (videoInfo.getPlayType() == 1)
            {
                return LiveFormatStrategy.getLiveFormat(videoInfo);
            }

            String format = TVKMediaPlayerConfig.PlayerConfig.vod_fmt.getValue();
            if (format == null)
            {
                format = "";
            }

            boolean isSystemPlayer = !TPMgr.isSelfDevPlayerAvailable()
                    || TVKMediaPlayerConfig.PlayerConfig.vod_player.getValue().equals("system");

            // By operator precedence this is selfDev || (system && SDK ≥ 14), so it is false only
            // when the self-developed player is missing and the SDK is below 14.
            boolean isValid_thumb = TPMgr.isSelfDevPlayerAvailable() || isSystemPlayer
                    && Build.VERSION.SDK_INT >= 14;

            boolean isValid_format = "hls".equalsIgnoreCase(format) || "auto".equalsIgnoreCase(format);

            // System-player rules: type 1 on old SDKs, 3 for "hls" or "auto", and 1 for every
            // other format.
            if (isSystemPlayer && !isValid_thumb)
            {
                return 1;
            }
            else if (isSystemPlayer && isValid_format)
            {
                return 3;
            }
            else if (isSystemPlayer)
            {
                return 1;
            }

            boolean isCacheVideoFenpian = TVKMediaPlayerConfig.PlayerConfig.is_cache_video_fenpian.getValue().booleanValue();

            // Cache play modes fall back to type 1 unless the split-file cache flag is on;
            // otherwise the format mapping below applies.
            boolean isCacheVideoPlayModeBck = videoInfo.getConfigMapValue("playmode", "").equals("cache_extend_video")
                    || videoInfo.getConfigMapValue("playmode", "").equals("cache_video");

            if (isCacheVideoPlayModeBck && !isCacheVideoFenpian)
            {
                return 1;
            }

            if ("hls".equalsIgnoreCase(format))
            {
                return 3;
            }
            else if ("mp4".equalsIgnoreCase(format))
            {
                return 1;
            }
            else if ("5min_mp4".equalsIgnoreCase(format))
            {
                return 4;
            }
            else if ("20min_mp4".equalsIgnoreCase(format))
            {
                return 5;
            }
            else
            {
                return 0;
            }
        }

        /**
         * Does nothing unless multi-audio-track support is configured. It then always sends "spau"
         * 1. A non-empty track name also sends the position in whole seconds (95500 ms gives "95")
         * and the name. An empty name removes "track" but leaves any earlier "atime" in place.
         */
        public static void addAudioTrackParams(TVKPlayerVideoInfo videoInfo, String trackName, long currentPositionMs)
        {
            if (!TVKMediaPlayerConfig.PlayerConfig.is_support_mutli_audiotrack.getValue().booleanValue())
            {
                return;
            }

            videoInfo.addExtraRequestParamsMap("spau", String.valueOf(1));

            if (!TextUtils.isEmpty(trackName))
            {
                videoInfo.addExtraRequestParamsMap("atime", String.valueOf(currentPositionMs / 1000L));
                videoInfo.addExtraRequestParamsMap("track", trackName);
            }
            else
            {
                videoInfo.getExtraRequestParamsMap().remove("track");
            }
        }

        /**
         * Read from the config map, not from the extra request parameters.
         */
        static String getTrackParam(TVKPlayerVideoInfo videoInfo)
        {
            return videoInfo.getConfigMapValue("track", "");
        }

        /**
         * Only checks whether the key exists; the value is not inspected.
         */
        static boolean hasPlaybackTime(TVKPlayerVideoInfo videoInfo)
        {
            return videoInfo != null
                    && videoInfo.getExtraRequestParamsMap() != null
                    && videoInfo.getExtraRequestParamsMap().containsKey("playbacktime");
        }

        /**
         * Moves the live_playbacktime config entry into the "playbacktime" request parameter for
         * live play, then deletes the config entry, so a second call finds nothing to move.
         */
        static void addPlaybackTimeParam(TVKPlayerVideoInfo videoInfo)
        {
            // ignore playbackTime parameter for non-live video
            if (videoInfo == null)
            {
                return;
            }

            if (videoInfo.getPlayType() != 1)
            {
                return;
            }

            if (!videoInfo.configMapContainsKey("live_playbacktime"))
            {
                return;
            }

            // values longer than 10 digits are milliseconds and are sent as seconds
            String playbackTimeSec = videoInfo.getConfigMapValue("live_playbacktime", "");
            // Example: "12345678901234" (14 characters) becomes "12345678901"; a 10-character
            // value is sent as is. A long value that does not parse becomes "0".
            String str = playbackTimeSec.length() > 10
                    ? String.valueOf(ConfigUtils.optLong(playbackTimeSec, 0L) / 1000L)
                    : playbackTimeSec;

            // The old value is removed before the new one is added.
            videoInfo.getExtraRequestParamsMap().remove("playbacktime");
            videoInfo.addExtraRequestParamsMap("playbacktime", str);
            videoInfo.removeConfigMap("live_playbacktime");
        }

        /**
         * Sends the last dot-separated part of the player version: "1.2.3" gives "3", and a
         * version without dots is sent whole. An empty version adds nothing.
         */
        public static void addIncVersionParam(TVKPlayerVideoInfo videoInfo)
        {
            String verStr = VersionUtils.getPlayerVersion();
            if (TextUtils.isEmpty(verStr))
            {
                return;
            }
            String[] verSubStr = verStr.split("[.]");
            if (verSubStr.length > 0)
            {
                videoInfo.addExtraRequestParamsMap("incver", verSubStr[verSubStr.length - 1]);
            }
        }

        /**
         * Adds both smart-speed parameters only when the config flag is on and never removes them.
         */
        public static void addTorsaRelParams(TVKPlayerVideoInfo videoInfo)
        {
            if (TVKMediaPlayerConfig.PlayerConfig.ai_speed_enable.getValue().booleanValue())
            {
                videoInfo.addExtraRequestParamsMap("sprichtype", "smart_speed");
                videoInfo.addExtraRequestParamsMap("sprichver", "2.0.0");
            }
        }

        /**
         * ORs 0x10 into any existing value, with 0 for a missing or unparsable one: "1" becomes
         * "17". Repeated calls give the same value.
         */
        public static void addM3u8TagParam(TVKPlayerVideoInfo videoInfo)
        {
            String ptr = videoInfo.getExtraRequestParamValue("spm3u8tag", "");
            int m3u8TagFlag = ConfigUtils.optInt(ptr, 0) | 0x10;
            videoInfo.addExtraRequestParamsMap("spm3u8tag", String.valueOf(m3u8TagFlag));
        }

        /**
         * Keeps the start position inside the preview window, converting the window from seconds
         * to ms. Example: preview start 60 and length 300 give [60000, 360000), so a start of
         * 400000 becomes 60000. The move happens only when getSt() is not 2. When the flag is
         * true, the skip-end position is cleared.
         */
        private static void dealPrePlayStartPos(TVKPlayerWrapperParam player, TVKNetVideoInfo netVideoInfo,
                                                boolean isPreviewRequest)
        {
            long startPos = netVideoInfo.getPrePlayStartPos() * 1000L;
            long endPos = (netVideoInfo.getPrePlayStartPos() + netVideoInfo.getPrePlayTime()) * 1000L;
            boolean outStart = !(player.startPosition() >= startPos && player.startPosition() < endPos);

            if (netVideoInfo.getSt() != 2 && outStart)
            {
                LogUtil.error(TAG, "dealVideoInfoStartSkipTime prePlay startPos=" + startPos);
                player.startPosition(startPos);
            }

            if (isPreviewRequest)
            {
                LogUtil.info(TAG, "dealVideoInfoStartSkipTime prePlay skipEndPos=" + 0);
                player.skipEndPosition(0L);
            }
        }

        /**
         * Live only: decides whether live back-play is active from the "playbacktime" request
         * parameter.
         */
        static void updateLiveBackPlay(TVKPlayerVideoInfo videoInfo, TVKNetVideoInfo netVideoInfo,
                                       PlayerWrapperModels models)
        {
            if (videoInfo == null || netVideoInfo == null)
            {
                return;
            }

            if (videoInfo.getPlayType() != 1)
            {
                return;
            }

            // A response without a back-play start cancels back-play by removing the parameter, so
            // the check below also sees it gone.
            if (netVideoInfo.getPlayBackStart() == 0L)
            {
                videoInfo.getExtraRequestParamsMap().remove("playbacktime");
                models.setLiveBackPlay(false);
            }

            if (videoInfo.getExtraRequestParamsMap().containsKey("playbacktime"))
            {
                models.setLiveBackPlay(true);
                return;
            }

            models.setLiveBackPlay(false);
        }

        /**
         * With a preview id in the config map, the vid is taken from the response. For VOD, the
         * session id is always taken from the response's adsid.
         */
        static void applyNetVideoInfo(TVKPlayerVideoInfo videoInfo, TVKNetVideoInfo netVideoInfo)
        {
            if (videoInfo == null || netVideoInfo == null)
            {
                return;
            }

            if (!TextUtils.isEmpty(videoInfo.getConfigMapValue("vinfo_key_previd", "")))
            {
                videoInfo.setVid(netVideoInfo.getVid());
            }

            if (netVideoInfo instanceof TVKVideoInfo)
            {
                videoInfo.setSessionId(((TVKVideoInfo) netVideoInfo).getAdsid());
            }
        }

        /**
         * Clears the preview id from both the request parameters and the config map, so neither
         * addPreviewIdParam nor hasPreviewId sees it again.
         */
        static void removePreviewId(TVKPlayerVideoInfo videoInfo)
        {
            if (videoInfo == null)
            {
                return;
            }

            videoInfo.getExtraRequestParamsMap().remove("previd");
            videoInfo.removeConfigMap("vinfo_key_previd");
        }

        /**
         * Settles the start and skip-end positions (ms) after a video-info response. Play types
         * other than 2 and 8 zero both. Otherwise the response's start and end (seconds) are
         * applied depending on the preview id, the "historyVid" config and the "skip_start_end"
         * config. Then the preview window is applied. When pos is 0, the final start position is
         * saved as the threshold.
         */
        static void dealStartSkipTime(int pos, TVKPlayerWrapperParam player, TVKNetVideoInfo netVideoInfo,
                                      PlayerWrapperModels models)
        {
            if (player.videoInfo() == null)
            {
                return;
            }

            if (player.videoInfo().getPlayType() != 2
                    && player.videoInfo().getPlayType() != 8)
            {
                player.startPosition(0L);
                player.skipEndPosition(0L);
                return;
            }

            long startPos = player.startPosition();
            long skipEndPos = player.skipEndPosition();

            long startPosMs = netVideoInfo.getStartPos() * 1000L;
            long endPosMs = netVideoInfo.getEndPos() * 1000L;

            boolean hasPreviewId = hasPreviewId(player.videoInfo());
            boolean sameVid = MediaAssetBuilder.isPayLimited(netVideoInfo);
            String historyVid = player.videoInfo().getConfigMapValue("historyVid", "");
            boolean skipStartEnd = player.videoInfo().getConfigMapValue("skip_start_end", "")
                    .equals("true");
            // True when historyVid equals the response vid; the name is used as it stands.
            boolean differentVid = historyVid.equals(netVideoInfo.getVid());

            LogUtil.info(TAG,
                    "dealVideoInfoStartSkipTime: historyVid=" + historyVid + ", vidEquals=" + differentVid);

            // Example with a preview id, equal vids and skip enabled: a start of 0 and a skip of 0
            // with response start 90 and end 2400 become 90000 and 2400000. Non-zero caller values
            // are kept here. In the second case the response values always replace them, and in
            // the third both are cleared.
            if (hasPreviewId && differentVid && skipStartEnd)
            {
                skipEndPos = skipEndPos == 0 && endPosMs != 0 ? endPosMs : skipEndPos;
                startPos = startPos == 0 && startPosMs != 0 ? startPosMs : startPos;
            }
            else if (hasPreviewId && !differentVid && skipStartEnd)
            {
                startPos = startPosMs;
                skipEndPos = endPosMs;
            }
            else if (hasPreviewId && !differentVid)
            {
                skipEndPos = 0L;
                startPos = 0L;
            }

            LogUtil.info(TAG, "dealVideoInfoStartSkipTime: " + startPos + ", " + skipEndPos);
            player.startPosition(startPos);
            player.skipEndPosition(skipEndPos);

            // The third argument is the isPayLimited result, so pay-limited content always has its
            // skip end cleared.
            dealPrePlayStartPos(player, netVideoInfo, sameVid);

            // Only pos 0 writes the threshold, so calls with any other pos leave it unchanged.
            if (pos == 0)
            {
                models.setThreshold(player.startPosition());
            }
        }

        /**
         * True only for the exact, case-sensitive string "true"; a missing entry gives null, which
         * does not match.
         */
        static boolean isSelfPlayerPreload(TVKPlayerVideoInfo videoInfo)
        {
            return TextUtils.equals(videoInfo.getConfigMapValue("self_player_preload", null),
                    Boolean.TRUE.toString());
        }

        static boolean hasPreviewId(TVKPlayerVideoInfo videoInfo)
        {
            return !TextUtils.isEmpty(videoInfo.getConfigMapValue("vinfo_key_previd", ""));
        }

        /**
         * Adds "previd" whenever the key exists, even when its value is empty, unlike
         * hasPreviewId.
         */
        public static void addPreviewIdParam(TVKPlayerVideoInfo videoInfo)
        {
            if (videoInfo.configMapContainsKey("vinfo_key_previd"))
            {
                videoInfo.addExtraRequestParamsMap("previd", videoInfo.getConfigMapValue("vinfo_key_previd", ""));
            }
        }

        /**
         * Reconciles the requested definition, read from getVideoParams().getUserId(), with the
         * forced-definition config. A request ranked above the forced one is lowered in both the
         * model and the player. An empty request is copied to the player as is. A VOD "hd" request
         * with format 1 becomes "mp4". Any other request leaves the player definition unchanged.
         */
        static void applyForceDefinition(TVKPlayerWrapperParam player, PlayerWrapperModels models)
        {
            if (player == null)
            {
                return;
            }

            if (models == null)
            {
                return;
            }

            if (player.videoInfo() == null)
            {
                return;
            }

            String forceDefn = TVKMediaPlayerConfig.PlayerConfig.force_definition.getValue();
            if (forceDefn == null)
            {
                forceDefn = "";
            }

            String requestedDefn = models.getVideoParams().getUserId();
            // Example: with force "shd" and a request that compareDefinition ranks higher, both
            // the model and the player switch to "shd".
            if (!TextUtils.isEmpty(forceDefn)
                    && ConfigUtils.compareDefinition(requestedDefn, forceDefn) > 0)
            {
                models.getVideoParams().setUserId(forceDefn);
                player.definition(forceDefn);
            }
            else if (TextUtils.isEmpty(requestedDefn))
            {
                // A null or empty request is passed to the player unchanged.
                player.definition(requestedDefn);
            }
            else if ((player.videoInfo().getPlayType() == 2
                    || player.videoInfo().getPlayType() == 3)
                    && requestedDefn.equalsIgnoreCase("hd")
                    && models.getVideoParams().getFormat() == 1)
            {
                // Applies only to play types 2 and 3; the "hd" comparison ignores case.
                models.getVideoParams().setUserId("mp4");
                player.definition("mp4");
            }
        }

        /**
         * Runs the default request set in order: track parameters at position 0, all extra
         * parameters with free flow and audio both true, then the DRM capability with no runtime
         * override. The DRM step must come last because it reads the "drm" value that the config
         * copy may have put in.
         */
        public static void addDefaultParams(TVKPlayerVideoInfo videoInfo, String dtype)
        {
            // add default track param
            String trackParam = VideoInfoParams.getTrackParam(videoInfo);
            // Any track named in the config map is sent with an "atime" of "0".
            VideoInfoParams.addAudioTrackParams(videoInfo, trackParam, 0L);

            // add other default params
            VideoInfoParams.addAllExtraParams(videoInfo, dtype, true, true);

            // add default drm cap
            VideoInfoParams.computeDrmParamSafe(TAG, videoInfo, -1);
        }

        /**
         * Copies the config first so that later steps can adjust the copied values, for example
         * updateDolbyParam removing "spaudio". addPreviewIdParam writes "previd" again,
         * overwriting the copy from configKeyMap.
         */
        public static void addAllExtraParams(TVKPlayerVideoInfo videoInfo, String dtype, boolean isFreeFlow, boolean dolbyAudio)
        {
            VideoInfoParams.copyConfigToExtraParams(videoInfo);
            VideoInfoParams.addPlaybackTimeParam(videoInfo);
            VideoInfoParams.setCgiParamFlag(videoInfo, dtype, isFreeFlow);
            VideoInfoParams.addSubtitleParam(videoInfo);
            VideoInfoParams.updateDolbyParam(videoInfo, dolbyAudio);
            VideoInfoParams.addPreviewIdParam(videoInfo);
            VideoInfoParams.addWatermarkParam(videoInfo);
            VideoInfoParams.addIncVersionParam(videoInfo);
            VideoInfoParams.addTorsaRelParams(videoInfo);
            VideoInfoParams.addM3u8TagParam(videoInfo);
            VideoInfoParams.addAbUserId(videoInfo);
        }

        /**
         * Always sends "abuserid" with the current TVKCommParams value, whatever it is.
         */
        private static void addAbUserId(TVKPlayerVideoInfo videoInfo)
        {
            if (videoInfo == null)
            {
                return;
            }

            videoInfo.addExtraRequestParamsMap("abuserid", TVKCommParams.getAbUserId());
        }

        /**
         * Copies selected config map entries into the request parameters, overwriting existing
         * values. Every key in configKeyMap is renamed on the way. Live play copies "spvfps_live"
         * as "spvfps". VOD copies "spvfps_vod" as "spvfps", "sphevcfps" as is, and the two
         * zhen_cai keys with the "appctrl_" prefix. An empty config map copies nothing.
         */
        public static void copyConfigToExtraParams(TVKPlayerVideoInfo videoInfo)
        {
            if (videoInfo == null)
            {
                return;
            }

            Map<String, String> configMap = videoInfo.getConfigMap();
            Map<String, String> extraParamsMap = videoInfo.getExtraRequestParamsMap();

            if (configMap.isEmpty())
            {
                return;
            }

            try
            {
                for (String key : configKeyMap.keySet())
                {
                    if (configMap.containsKey(key))
                    {
                        extraParamsMap.put(configKeyMap.get(key), configMap.get(key));
                    }
                }

                // Play type 1 selects the live frame-rate key; every other play type takes the VOD
                // keys.
                boolean isOnlineFlow = videoInfo.getPlayType() == 1;

                if (isOnlineFlow)
                {
                    if (configMap.containsKey("spvfps_live"))
                    {
                        extraParamsMap.put("spvfps", configMap.get("spvfps_live"));
                    }
                }
                else
                {
                    if (configMap.containsKey("spvfps_vod"))
                    {
                        extraParamsMap.put("spvfps", configMap.get("spvfps_vod"));
                    }

                    if (configMap.containsKey("sphevcfps"))
                    {
                        extraParamsMap.put("sphevcfps", configMap.get("sphevcfps"));
                    }

                    if (configMap.containsKey("vinfo_key_zhen_cai"))
                    {
                        extraParamsMap.put("appctrl_zhen_cai", configMap.get("vinfo_key_zhen_cai"));
                    }

                    if (configMap.containsKey("vinfo_key_zhen_cai_cer"))
                    {
                        extraParamsMap.put("appctrl_zhen_cai_cer", configMap.get("vinfo_key_zhen_cai_cer"));
                    }
                }
            }
            catch (ArrayIndexOutOfBoundsException e)
            {
                // The exception is logged and swallowed, so the copy ends early without failing
                // the request setup.
                String mess = e.getMessage();
                LogUtil.info(TAG, "configVideoInfoMapToExtraMap: " + mess);
            }
        }
    }
}
