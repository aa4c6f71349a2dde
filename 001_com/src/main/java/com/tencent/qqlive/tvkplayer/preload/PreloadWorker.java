/*
 * Starts and stops one preload of a video for the cache manager. startPreload builds a media asset
 * from the player and net video info, and narrows a multi-part asset to its first part. It then
 * attaches download parameters from the cache param, hands the asset to the shared PreloadManager
 * and keeps the returned id. stopPreload later passes that id back.
 */
package com.tencent.qqlive.tvkplayer.preload;

import androidx.core.util.Pair;

import com.tencent.qqlive.tvkplayer.api.ITVKCacheMgr;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerWrapperHelper;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PreloadManager;
import com.tencent.thumbplayer.api.asset.ITPMediaAsset;
import com.tencent.thumbplayer.api.asset.ITPUrlMediaAsset;
import com.tencent.thumbplayer.asset.TPMultiMediaAsset;

import java.util.List;

import util.LogUtil;

public class PreloadWorker {
    /**
     * Holds -1 until startPreload returns. stopPreload uses whatever value is held, so one worker
     * tracks only its latest preload.
     */
    private int preloadId = -1;

    public int startPreload(TVKPlayerVideoInfo playerVideoInfo,
            TVKNetVideoInfo vodVideoInfo,
            ITVKCacheMgr.CacheParam cacheParam) {
        // vodVideoInfo must not be null, since it is dereferenced here.
        LogUtil.e("TVKPlayer[TVKCacheIml]", "preload, vid:" + vodVideoInfo.getVid());
        long startTime = 0;
        long endTime = 0;
        // Without a cache param, the start and end times stay 0 and none of the download
        // parameters below are set.
        if (cacheParam != null) {
            startTime = cacheParam.getStarTimeMS();
            endTime = cacheParam.getEndTimeMS();
        }
        // Falls back to an empty definition when the info has no current definition; the same
        // value feeds both the asset and the key id.
        String def = (vodVideoInfo.getCurDefinition() != null) ? vodVideoInfo.getCurDefinition().getDefn() : "";
        ITPMediaAsset mediaAsset = PlayerWrapperHelper.MediaAssetBuilder.buildMediaAsset(playerVideoInfo, null, vodVideoInfo
                , def, startTime, endTime, 0);
        // Only the first part of a multi-part asset is preloaded. A null or empty part list leaves
        // no asset, and that null is still passed to startPreload.
        if (mediaAsset instanceof TPMultiMediaAsset) {
            final List<Pair<ITPMediaAsset, Long>> mediaAssetList = ((TPMultiMediaAsset) mediaAsset).getAssetAndClipDurationMsPairList();
            if (mediaAssetList != null && mediaAssetList.size() > 0) {
                mediaAsset = mediaAssetList.get(0).first;
            } else {
                mediaAsset = null;
            }
        }

        if (mediaAsset != null && cacheParam != null) {
            String keyId = PlayerWrapperHelper.MediaAssetBuilder.getKeyId(vodVideoInfo, def);
            mediaAsset.setParam("dl_param_play_keyid", keyId);
            mediaAsset.setParam("dl_param_preload_size", String.valueOf(cacheParam.getPreloadSize()));
            mediaAsset.setParam("dl_param_preload_duration", String.valueOf(cacheParam.getPreloadDuration()));
            mediaAsset.setParam("dl_param_save_path", cacheParam.getSavePath());
            mediaAsset.setParam("dl_param_file_duration", String.valueOf(cacheParam.getFileDuration()));

            // Backup URLs are added only to URL assets; other asset types ignore them.
            if (mediaAsset instanceof ITPUrlMediaAsset && cacheParam.getBakUrl() != null) {
                // 设置http备用地址
                String[] bakUrl = cacheParam.getBakUrl();
                for (String s : bakUrl) {
                    ((ITPUrlMediaAsset) mediaAsset).addBackUrl(s);
                }
            }
            mediaAsset.setParam("dl_param_file_md5", cacheParam.getFileMD5());
            mediaAsset.setParam("dl_param_cache_need_encrypt", String.valueOf(cacheParam.isNeedEncryptCache()));

            mediaAsset.setParam("dl_param_play_start_time", String.valueOf(cacheParam.getStarTimeMS()));
            mediaAsset.setParam("dl_param_play_end_time", String.valueOf(cacheParam.getEndTimeMS()));
        }

        PreloadManager preloadManager = PreloadManager.getInstance();
        preloadId = preloadManager.startPreload(mediaAsset);
        LogUtil.e("TVKPlayer[TVKCacheIml]", "preload, mPreloadId:" + preloadId);
        return preloadId;
    }

    public void stopPreload() {
        LogUtil.e("TVKPlayer[TVKCacheIml]", "stopPreload,PreloadId=" + preloadId + "," + this);
        PreloadManager.getInstance().stopPreload(preloadId);
    }
}
