/*
 * Probes the device's hardware video decoders through reflective MediaCodecList calls. It records
 * decoder MIME types and the largest HEVC luma sample capacity, then exposes an HwDecItem with
 * h264 and h265 decoding caps. prepare runs the probe at most once per process, guarded by a
 * static flag, and getItem calls prepare first, so the item is filled on first access.
 * onDeviceUpdate lets a device config value add, raise or remove the h265 entry afterwards. All
 * state is static, so every instance shares the same list, cap and item.
 */
package com.tencent.qqlive.projection.playability;

import android.media.MediaCodecInfo;
import android.os.Build;

import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.projection.common.entity.synctophone.HwDecItem;
import com.lanvenex.projection.common.entity.synctophone.SyncToPhoneItem;
import com.tencent.qmethod.pandoraex.monitor.ReflectMonitor;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class HWDecAbility implements IBaseAbility {
    private final static String TAG = "HWDecAbility";

    /**
     * Device config keys whose values are routed to onDeviceUpdate.
     */
    private static final String[] CONFIG_KEYS = new String[] {"is_support_real_4k", "is_support_real_4k_corp"};
    private static final ArrayList<String> mHWCodecCapList = new ArrayList<String>();
    /**
     * The largest HEVC luma sample count found so far; it stays 0 until a hardware HEVC decoder is
     * seen.
     */
    private static int mHWVideoHEVCMaxCap = 0;

    private static boolean isCheck = false;

    private static HwDecItem mHwDecItem = new HwDecItem();

    /**
     * Walks codecs in index order, skipping encoders and names rejected by isDecoderName, and adds
     * each supported type to the list. When the list first contains video/hevc, it reads that
     * codec's HEVC profile levels, keeps the largest capacity, and returns, ending the scan.
     */
    public static void checkHWCodecAbilities() {
        ICLog.i(TAG, "checkHWCodecAbilities");
        try {
            Class<?> clazz = Class.forName("android.media.MediaCodecList");
           Method nClass = clazz.getDeclaredMethod("getCodecCount");
            Method mNclass = clazz.getDeclaredMethod("getCodecInfoAt", int.class);
            Class<?> infoclazz = Class.forName("android.media.MediaCodecInfo");
            Method neClass = infoclazz.getDeclaredMethod("getSupportedTypes");
            Method eClass = infoclazz.getDeclaredMethod("getName");
            Method mEclass = infoclazz.getDeclaredMethod("isEncoder");
            Method cClass = infoclazz.getDeclaredMethod("getCapabilitiesForType", String.class);
            Field profileLevelsFiled = Class.forName("android.media.MediaCodecInfo$CodecCapabilities").getDeclaredField("profileLevels");
            Class<?> profileLevelClazz = Class.forName("android.media.MediaCodecInfo$CodecProfileLevel");
            Field levelFiled = profileLevelClazz.getDeclaredField("level");
            Field profileFiled = profileLevelClazz.getDeclaredField("profile");

            // The type list is cleared before each scan, but the HEVC cap is not reset, so across
            // calls it can only grow.
            mHWCodecCapList.clear();
            int count = (int)ReflectMonitor.invoke(nClass, null);
            for (int i = 0; i < count; i++) {
                Object mediaCodecInfo = ReflectMonitor.invoke(mNclass,null,i);
                boolean isEncoder = (boolean)ReflectMonitor.invoke(mEclass,mediaCodecInfo);
                //目前只支持获取硬解的能力
                if (isEncoder) {
                    continue ;
                }
                String name = (String)ReflectMonitor.invoke(eClass,mediaCodecInfo);
                // The name is lowercased before isDecoderName sees it.
                name = name.toLowerCase();
                for (String type : (String[])ReflectMonitor.invoke(neClass,mediaCodecInfo)) {
                    if (!isDecoderName(name)) {
                        continue;
                    }
                    mHWCodecCapList.add(type);
                    // The check runs after each add, so the first hardware codec listing
                    // video/hevc triggers it.
                    if (mHWCodecCapList.contains("video/hevc")) {
                        Object capabilities = ReflectMonitor.invoke(cClass,mediaCodecInfo,"video/hevc");
                        Object[] profileLevels = (Object[])profileLevelsFiled.get(capabilities);
                        for (Object profileLevel : profileLevels) {
                            int cLevel = (int)levelFiled.get(profileLevel);
                            int profile = (int)profileFiled.get(profileLevel);
                            int capacity = maxLumaSamplesForHEVCProfileLevel(profile,cLevel);
                            // The largest value across all profile levels is kept. For example,
                            // levels 3.1 and 5.1 give 983040, then 8912896, so the cap ends at
                            // 8912896.
                            if (capacity >= mHWVideoHEVCMaxCap) {
                                mHWVideoHEVCMaxCap = capacity;
                            }
                        }
                        ICLog.i(TAG, "mHWVideoMaxCap:" + mHWVideoHEVCMaxCap + " mHWCodecCapList:" + mHWCodecCapList.toString());
                        return ;
                    }
                }
            }
        } catch (Exception e) {
            // Any reflection or cast failure lands here. The list and cap keep whatever was
            // reached, so prepare may see a cap of 0 and add no h265 entry.
            ICLog.e(TAG, e.getMessage());
        }
    }

    /**
     * Returns false for null and for names containing ".google." or ".sw.", so such codecs are not
     * counted as hardware decoders.
     */
    private static boolean isDecoderName(String name) {
        if (name == null) return false;
        return !((name.contains(".google.")
                || name.contains(".sw."))
                || name.contains(".GOOGLE.")
                || name.contains(".SW."));
    }
    /**
     * @param profile
     * @param level
     * @return the maximum luma sample count for the given HEVC level
     */
    private static int maxLumaSamplesForHEVCProfileLevel(int profile, int level) {
        // 552960 is returned below Lollipop and for any level value matched by none of the checks
        // below.
        int maxCap = 552960;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return maxCap;
        }
        if (isHEVCProfileLevel1(level)) {
            maxCap = 36864;
        } else if (isHEVCProfileLevel2(level)) {
            maxCap = 122880;
        } else if (isHEVCProfileLevel21(level)) {
            maxCap = 245760;
        } else if (isHEVCProfileLevel3(level)) {
            maxCap = 552960;
        } else if (isHEVCProfileLevel31(level)) {
            maxCap = 983040;
        } else if (isHEVCProfileLevel4And41(level)) {
            // For example, an HEVC level 4.1 profile maps to 2228224 luma samples.
            maxCap = 2228224;
        } else if (isHEVCProfileLevel5And51And52(level)) {
            maxCap = 8912896;
        } else if (isHEVCProfileLevel6(level)) {
            maxCap = 35651584;
        }
        return maxCap;
    }

    private static boolean isHEVCProfileLevel1(int level) {
        return level == MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel1 || level == MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel1;
    }

    private static boolean isHEVCProfileLevel2(int level) {
        return level == MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel2 || level == MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel2;
    }

    private static boolean isHEVCProfileLevel21(int level) {
        return level == MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel21 || level == MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel21;
    }

    private static boolean isHEVCProfileLevel3(int level) {
        return level == MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel3 || level == MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel3;
    }

    private static boolean isHEVCProfileLevel31(int level) {
        return level == MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel31 || level == MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel31;
    }

    private static boolean isHEVCProfileLevel4And41(int level) {
        return level == MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel4 || level == MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel41
                || level == MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel4 || level == MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel41;
    }

    private static boolean isHEVCProfileLevel5And51And52(int level) {
        return level == MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel5 || level == MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel51
                || level == MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel52 || level == MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel5
                || level == MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel51 || level == MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel52;
    }

    private static boolean isHEVCProfileLevel6(int level) {
        return level == MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel6 || level == MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel6;
    }


    @Override
    public String[] getDevConfigKey() {
        return CONFIG_KEYS;
    }

    @Override
    public SyncToPhoneItem getItem() {
        prepare();
        return mHwDecItem;
    }

    @Override
    public void onDeviceUpdate(String configKey, String configValue) {
        // configKey is not consulted. A null or non-numeric value throws NumberFormatException out
        // of this method.
        int value = Integer.parseInt(configValue);
        // Value 1 ensures an h265 entry of at least 3840*2160 = 8294400, value 0 removes it, and
        // any other number changes nothing.
        if(value == 1) {
            HwDecItem.Decoding h265Decoding = mHwDecItem.getDecoding("h265");
            if(h265Decoding == null) {
                h265Decoding = new HwDecItem.Decoding("h265", 3840 * 2160);
                mHwDecItem.add(h265Decoding);
            } else if (h265Decoding.maxCap < 3840 * 2160) {
                h265Decoding.maxCap = 3840 * 2160;
            }
        } else if(value == 0) {
            mHwDecItem.remove("h265");
        }
    }

    @Override
    public void prepare() {
        // The flag is set before probing, so a failed probe is not retried.
        if (!isCheck) {
            isCheck = true;
            // The h264 default is 1920*1080 = 2073600.
            int h264Cap = 1920 * 1080;
            // Probing runs only on Marshmallow (API 23) and later; older devices get only the
            // default h264 entry.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkHWCodecAbilities();
                int h265Cap = mHWVideoHEVCMaxCap;
                // The h265 entry is added only when a cap was found. The h264 entry then takes the
                // same value, so a level 5.1 decoder gives 8912896 for both.
                if (h265Cap > 0) {
                    HwDecItem.Decoding h265Decoding = new HwDecItem.Decoding("h265", h265Cap);
                    mHwDecItem.add(h265Decoding);
                    h264Cap = mHWVideoHEVCMaxCap;
                }
            }
            HwDecItem.Decoding h264Decoding = new HwDecItem.Decoding("h264", h264Cap);
            mHwDecItem.add(h264Decoding);
        }
    }
}
