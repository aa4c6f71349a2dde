/*
 * Builds a ThumbPlayer URL media asset for one ad video item and attaches download parameters: a
 * play key id, a file type, the cache path, the duration, optional M3U8 text, and the requesting
 * platform and app version. It returns null when the item is null or when the factory gives no
 * asset.
 */
package com.tencent.ads.tvkbridge.player;

import android.text.TextUtils;

import com.tencent.ads.tvkbridge.data.TVKAdVideoInfo;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.thumbplayer.api.asset.ITPUrlMediaAsset;
import com.tencent.thumbplayer.api.asset.TPMediaAssetFactory;

import util.VersionUtils;

import util.CpuInfoReader;

public class TPUrlMediaAssetUtil {

    /**
     * enableH265 only changes the codec suffix of streaming keys; non-streaming keys use the
     * item's definition instead, so the flag has no effect on them.
     */
    public static ITPUrlMediaAsset getUrlMediaAsset(TVKAdVideoInfo.TVKAdVideoInfoItem item, boolean enableH265) {
        if (item == null) return null;
        ITPUrlMediaAsset itpUrlMediaAsset = TPMediaAssetFactory.createUrlMediaAsset(item.getPlayUrl());
        if (itpUrlMediaAsset == null) return null;
        // The task file type is 3 for streaming items and 6 otherwise, and it is sent as its
        // decimal string.
        int taskFileType = item.isStreaming() ? 3 : 6;
        String vid = item.getVid();
        String codeSuffix = enableH265 ? ".h265" : ".h264";
        // A streaming item with vid "abc" and H.265 on gives "abc.h265.hls". A non-streaming item
        // with definition "hd" gives "abc.hd"; this key is sent as the play key id.
        String mediaKey = item.isStreaming() ? (vid + codeSuffix + ".hls") : (vid + "." + item.getDefinition());
        itpUrlMediaAsset.setParam("dl_param_play_keyid", mediaKey);
        itpUrlMediaAsset.setParam("task_file_type", String.valueOf(taskFileType));
        itpUrlMediaAsset.setParam("dl_param_save_path", item.getCachePath());
        itpUrlMediaAsset.setParam("dl_param_file_duration", String.valueOf(item.getDuration()));
        // The M3U8 parameter is set only for streaming items with non-empty M3U8 text; in every
        // other case it is left unset on the asset.
        if (item.isStreaming() && !TextUtils.isEmpty(item.getM3U8())) {
            itpUrlMediaAsset.setParam("dl_param_vinfo_m3u8", item.getM3U8());
        }
        itpUrlMediaAsset.setParam("dl_param_vinfo_request_platform", VersionUtils.getPlatform());
        itpUrlMediaAsset.setParam("dl_param_vinfo_request_app_ver", CpuInfoReader.getAppVersion(TVKCommParams.getApplicationContext()));
        return itpUrlMediaAsset;
    }
}
