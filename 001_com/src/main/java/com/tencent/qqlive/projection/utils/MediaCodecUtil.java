/*
 * Looks up, once per process, a decoder name for AVC video and for AAC audio, and reports whether
 * each exists. A lazily created singleton runs both lookups in its constructor. For each lookup,
 * getCodecName tries the MediaCodecList instance API on API 21+, then the index-based API, and, if
 * the index scan throws, a decoder created by type. An empty name means unsupported. AVC support
 * also reads the player_config ability, which can report support regardless of the scan.
 */
package com.tencent.qqlive.projection.utils;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.text.TextUtils;

import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.projection.common.entity.synctophone.SyncToPhoneItem;
import com.tencent.qqlive.projection.playability.PlayAbilityBridge;

import java.util.Arrays;

public class MediaCodecUtil {

    private final String mAvcCodecName;            // 支持的AVC解码器名称
    private final String mAacCodecName;            // 支持的AAC解码器名称
    private final boolean mIsSupportAvc;           // 是否支持视频解码
    private final boolean mIsSupportAac;           // 是否支持音频解码

    /**
     * Stays false until the first isSupportedAvc call reads player_config.
     */
    private boolean mIsSelfPlayer;

    /**
     * Set on the first isSupportedAvc call; while it is non-null the ability is not read again.
     */
    private SyncToPhoneItem mPlayerAbility = null;


    /**
     * The holder is initialized, and both codec scans run, on the first getInstance call; class
     * initialization makes this happen once even with concurrent callers.
     */
    private static class Holder {
        public static final MediaCodecUtil INSTANCE = new MediaCodecUtil();
    }

    public static MediaCodecUtil getInstance() {
        return Holder.INSTANCE;
    }

    private MediaCodecUtil() {
        mIsSelfPlayer = false;
        mAvcCodecName = getCodecName(MediaFormat.MIMETYPE_VIDEO_AVC);
        mAacCodecName = getCodecName(MediaFormat.MIMETYPE_AUDIO_AAC);
        mIsSupportAvc = !TextUtils.isEmpty(mAvcCodecName);
        mIsSupportAac = !TextUtils.isEmpty(mAacCodecName);

        ICLog.i("MediaCodecUtil", "init, avcCodecName=" + mAvcCodecName + " aacCodecName=" + mAacCodecName);
    }


    public String getAacCodecName(){
        return mAacCodecName;
    }

    public String getAvcCodecName(){
        return mAvcCodecName;
    }

    public boolean isSupportedAac() {
        return mIsSupportAac;
    }

    /**
     * Synchronized so concurrent first calls do not interleave the ability read with the two field
     * writes. Later calls reuse the cached flag.
     */
    public synchronized boolean isSupportedAvc() {
        if (mPlayerAbility == null) {
            SyncToPhoneItem abilityItem = PlayAbilityBridge.getInstance().getAbility("player_config");
            mPlayerAbility = abilityItem;
            mIsSelfPlayer = abilityItem.value.optBoolean("is_self_player");
            ICLog.d("MediaCodecUtil", "isSelfPlayer:" + mIsSelfPlayer + " isSupportAvc:" + mIsSupportAvc);
        }

        // A self player counts as AVC-capable even when no AVC decoder was found.
        return mIsSelfPlayer || mIsSupportAvc;
    }

    /**
     * API 16–20 uses only the index scan; below API 16 nothing is tried and the error path returns
     * "". On API 21+, both scans failing also reaches that path.
     */
    public  String getCodecName(String mime) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String codecName = getCodecNameHighVersion(mime);
            if (!TextUtils.isEmpty(codecName)) {
                return codecName;
            }
            String lowVersionCodecName = getCodecNameLowVersion(mime);
            if (!TextUtils.isEmpty(lowVersionCodecName)) {
                return lowVersionCodecName;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return getCodecNameLowVersion(mime);
        }

        ICLog.e("MediaCodecUtil", "can't support " + mime + " codec, now SDK_INT=" + Build.VERSION.SDK_INT);
        return "";
    }

    /**
     * Returns the first non-encoder whose supported types contain mime exactly, skipping names
     * rejected by needAvoidGoogle, or "" when none match.
     */
    private  String getCodecNameLowVersion(String mime) {
        try {
            //遍历所有编解码器，返回第一个与指定MIME类型匹配的 **解码器**
            int numCodecs = MediaCodecList.getCodecCount();
            for (int i = 0; i < numCodecs; i++) {
                MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
                if (codecInfo.isEncoder()) {
                    continue;
                }

                String codecName = codecInfo.getName();
                ICLog.d("MediaCodecUtil", "name: " + codecName + " types: " + Arrays.toString(codecInfo.getSupportedTypes()));

                if (needAvoidGoogle(mime, codecName)) {
                    continue;
                }

                String[] types = codecInfo.getSupportedTypes();
                for (String type : types) {
                    if (type.equals(mime)) {
                        return codecInfo.getName();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            // Fallback when the index scan throws an Exception: a decoder created by type is asked
            // for its name. getName needs API 18, so below that "" is returned. Other Throwables
            // from the scan are ignored.
            ICLog.e("MediaCodecUtil", "not found byte getCodecCount, e=" + e);
            try {
                // The created codec is released once its name has been read.
                MediaCodec mc = MediaCodec.createDecoderByType(mime);
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        return mc.getName();
                    } else {
                        ICLog.e("MediaCodecUtil", "not found byte createDecoderByType");
                    }
                } finally {
                    mc.release();
                }
            } catch (Exception e1) {
                ICLog.e("MediaCodecUtil", "create by type error, e=" + e1.getMessage());
            } catch (Throwable e1) {
                ICLog.e("MediaCodecUtil", "create by type unknown error, e=" + e1.getMessage());
            }

        } catch (Throwable e) {
            //ignore
        }

        return "";
    }

    private String getCodecNameHighVersion(String mime) {
        try {
            //遍历所有编解码器，返回第一个与指定MIME类型匹配的 **解码器**
            MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
            MediaCodecInfo[] codecInfos = mediaCodecList.getCodecInfos();
            for (MediaCodecInfo codecInfo : codecInfos) {
                if (codecInfo.isEncoder()) {
                    continue;
                }

                String codecName = codecInfo.getName();
                ICLog.d("MediaCodecUtil", "name: " + codecName + " types: " + Arrays.toString(codecInfo.getSupportedTypes()));
                if (needAvoidGoogle(mime, codecName)) {
                    continue;
                }

                String[] types = codecInfo.getSupportedTypes();
                for (String type : types) {
                    if (type.equals(mime)) {
                        return codecName;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            //ignore
        }
        return "";
    }

    private boolean needAvoidGoogle(String mime, String codecName) {
        // AAC accepts every decoder name; any other mime skips null names and OMX.google. software
        // codecs, e.g. video/avc with OMX.google.h264.decoder returns true.
        return !MediaFormat.MIMETYPE_AUDIO_AAC.equals(mime) && ((codecName == null) || codecName.startsWith("OMX.google."));
    }
}
