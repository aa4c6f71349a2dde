/*
 * Describes one playback source in one of four kinds: online video info, a plain URL, a file
 * descriptor, or a ready-made asset. Each constructor fixes sourceType and fills only the field
 * for that kind. isAvailable checks just that field. The prepare and create methods then build
 * mediaAsset, the asset actually handed on for playback. setUrlExpireTime later stamps an expiry
 * onto that built asset, so it only has an effect after one of them has run. params is a
 * per-source parameter map that is never null after construction.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.thumbplayer.api.asset.ITPMediaAsset;
import com.tencent.thumbplayer.api.asset.TPMediaAssetFactory;
import com.tencent.thumbplayer.asset.TPMultiMediaAsset;
import com.tencent.thumbplayer.asset.TPUrlMediaAsset;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.ConfigUtils;

/**
 * @className MediaSource
 * @description 类型：点播/直播/文件资源/原始视频源
 */
class MediaSource {

    /**
     * May also be replaced after construction through setPlayUrl.
     */
    private String url;                             /// 视频源
    private ParcelFileDescriptor fileDescriptor;    /// 视频源
    private Map<String, String> params;             /// 视频流参数

    /**
     * Built by prepareNetAssetForType or createUrlAsset, unlike assetSource, which is supplied
     * directly to the asset constructor.
     */
    private ITPMediaAsset mediaAsset;
    private TVKPlayerVideoInfo videoInfo;
    private ITPMediaAsset assetSource;              /// 视频源

    /**
     * Set once by the chosen constructor and never changed afterward.
     */
    private int sourceType;                         /// 0:点播/直播, 1:UrlAsset, 2:FdAsset, 3:资源源

    private String label;                           /// 描述
    private String cdnHost;

    private String[] backupUrls;

    /** The extra info given with a url source (openMediaPlayerByUrl); url assets use it as the play key id. */
    private String extraInfo;

    MediaSource(TVKPlayerVideoInfo videoInfo) {
        this.videoInfo = videoInfo;
        this.sourceType = 0;
        params = new HashMap<>(1); /// 大小为 1
    }

    MediaSource(String url, Map<String, String> params) {
        this.url = url;
        this.sourceType = 1;
        // A map passed in by the caller is stored as the same object, so replaceParams later
        // clears and refills that shared map.
        this.params = (params == null ? new HashMap<>(1) : params); /// 大小为 1
    }

    MediaSource(ParcelFileDescriptor fd) {
        this.sourceType = 2;
        this.fileDescriptor = fd;
        params = new HashMap<>(1); /// 大小为 1
    }

    MediaSource(ITPMediaAsset mediaSource, Map<String, String> params) {
        sourceType = 3;
        this.assetSource = mediaSource;
        this.params = (params == null ? new HashMap<>(1) : params); /// 大小为 1
    }

    /**
     * Each kind checks only its own field. For example, sourceType 1 with an empty url is
     * unavailable even if a descriptor is set.
     */
    boolean isAvailable() {
        boolean flag1 = (sourceType == 0) && (videoInfo != null);
        boolean flag2 = (sourceType == 1) && (!TextUtils.isEmpty(url));
        boolean flag3 = (sourceType == 2) && (fileDescriptor != null);
        boolean flag4 = (sourceType == 3) && (assetSource != null);
        return flag1 || flag2 || flag3 || flag4;
    }

    void setPlayUrl(String url) {
        this.url = url;
    }

    void setCdnHost(String cdnHost) {
        this.cdnHost = cdnHost;
    }

    void setBackupUrls(String[] backupUrls) {
        this.backupUrls = backupUrls;
    }

    void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    String getExtraInfo() {
        return extraInfo;
    }

    ITPMediaAsset getAssetSource() {
        return assetSource;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    void replaceParams(Map<String, String> newParams) {
        // The map is cleared before the null check, so passing null leaves params empty instead of
        // unchanged.
        params.clear();
        if (null == newParams) {
            return;
        }
        params.putAll(newParams);
    }

    void prepareNetAsset(TVKPlayerVideoInfo videoInfo, TVKUserInfo userInfo, TVKNetVideoInfo
            netVideoInfo, long startPositionMs, long endPositionMs) {

        // Same as prepareNetAssetForType with clip number 0.
        prepareNetAssetForType(videoInfo, userInfo, netVideoInfo, startPositionMs,
                endPositionMs, 0);
    }

    void prepareNetAssetForType(TVKPlayerVideoInfo videoInfo, TVKUserInfo userInfo, TVKNetVideoInfo
            netVideoInfo, long startPositionMs, long endPositionMs, int clipNo) {

        // Missing net info clears any previously built asset rather than keeping a stale one.
        if (null == netVideoInfo) {
            mediaAsset = null;
            return;
        }

        // The definition comes from the current definition when there is one, otherwise "".
        ITPMediaAsset mediaAsset = PlayerWrapperHelper.MediaAssetBuilder.buildMediaAsset(
                videoInfo, userInfo, netVideoInfo, (netVideoInfo.getCurDefinition() != null ?
                        netVideoInfo.getCurDefinition().getDefn() : ""), startPositionMs,
                endPositionMs, clipNo);
        this.mediaAsset = mediaAsset;

        // Play type 3, or a video recorded as cached, marks the asset as offline for the download
        // layer.
        if (videoInfo.getPlayType() == 3
                || PlayerWrapperHelper.VideoInfoParams.isCacheRecordVideo(videoInfo)) {
            mediaAsset.setParam("dl_param_is_offline", String.valueOf(true));
        }

    }

    void createUrlAsset(String url, String label, String keyId) {
        // An empty url clears the asset, the same way prepareNetAssetForType does with missing net
        // info.
        if (TextUtils.isEmpty(url)) {
            mediaAsset = null;
            return;
        }
        ITPMediaAsset mediaAsset = TPMediaAssetFactory.createUrlMediaAsset(url);
        this.mediaAsset = mediaAsset;
        // An explicit key id is used first; otherwise one is derived from the url by
        // ConfigUtils.keyIdFromUrl.
        if (!TextUtils.isEmpty(keyId)) {
            mediaAsset.setParam("dl_param_play_keyid", keyId);
        } else {
            mediaAsset.setParam("dl_param_play_keyid", ConfigUtils.keyIdFromUrl(url));
        }
    }

    ITPMediaAsset getMediaAsset() {
        return this.mediaAsset;
    }

    public String getLabel() {
        return label;
    }

    int getSourceType() {
        return sourceType;
    }

    ParcelFileDescriptor getFileDescriptor() {
        return fileDescriptor;
    }

    Map<String, String> getParams() {
        return params;
    }

    String getUrl() {
        return url;
    }

    public void setUrlExpireTime(int urlExpireTime) {
        // The field is read once into a local, so the checks and writes below all act on the same
        // asset.
        ITPMediaAsset mediaAsset = this.mediaAsset;
        if (null == mediaAsset) {
            return;
        }

        // A URL asset gets the expiry directly. A multi-clip asset gets it on each clip's asset
        // instead. Other asset types are left unchanged.
        if (mediaAsset instanceof TPUrlMediaAsset) {
            mediaAsset.setParam("dl_param_url_expire_time", String.valueOf(urlExpireTime));
        } else if (mediaAsset instanceof TPMultiMediaAsset) {
            List<Pair<ITPMediaAsset, Long>> assetAndClipDurationMsPairList = ((TPMultiMediaAsset) mediaAsset).getAssetAndClipDurationMsPairList();

            // A multi asset with no clip list, or an empty one, gets no expiry.
            if (assetAndClipDurationMsPairList == null || assetAndClipDurationMsPairList.size() <= 0) {
                return;
            }

            for (Pair<ITPMediaAsset, Long> pair : assetAndClipDurationMsPairList) {
                // Null pairs and pairs without an asset are skipped, so one bad entry does not
                // stop the remaining clips.
                if (pair == null || pair.first == null) {
                    continue;
                }

                ((ITPMediaAsset) pair.first).setParam("dl_param_url_expire_time", String.valueOf(urlExpireTime));
            }
        }
    }

}
