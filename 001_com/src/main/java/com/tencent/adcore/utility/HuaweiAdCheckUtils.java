package com.tencent.adcore.utility;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 通过反射修改华为系统 AdCheck 类中的 mAdKeyNames 字段.
 */
public class HuaweiAdCheckUtils {

    private static String brand;
    private static String device;
    private static String manufacturer;

    /**
     * 修改华为的AdCheck类中的mAdKeyNames字段,
     * 只有在华为机型才执行以下逻辑
     * 排除AdWebView，AdView，SplashAdView相关的条目，通过反射的机制修改此字段
     */
    public static void filterHuaweiAdKeyNames() {
        if (isHuawei()) {
            try {
                Class<?> cls = Class.forName("com.huawei.android.hwaps.AdCheck");
                Field instanceField = cls.getDeclaredField("sInstance");
                instanceField.setAccessible(true);
                Object instance = instanceField.get(null);
                if (instance == null) {
                    return;
                }
                Field adKeyNamesField = cls.getDeclaredField("mAdKeyNames");
                adKeyNamesField.setAccessible(true);
                Object adKeyNames = adKeyNamesField.get(instance);
                if (adKeyNames instanceof String[]) {
                    List<String> adKeyNamesList = new ArrayList<>();
                    for (String adKeyName : (String[]) adKeyNames) {
                        if (!TextUtils.isEmpty(adKeyName) && !"AdWebView".contains(adKeyName)
                                && !"AdView".contains(adKeyName) && !"SplashAdView".contains(adKeyName)) {
                            adKeyNamesList.add(adKeyName);
                        }
                    }
                    if (adKeyNamesList.size() > 0) {
                        String[] result = new String[adKeyNamesList.size()];
                        adKeyNamesList.toArray(result);
                        adKeyNamesField.set(instance, result);
                    }
                }
            } catch (Throwable e) {
                AdLogger.debug("AdCheckUtils", "Exception message: " + e.getMessage());
            }
        }
    }

    public static String getBrand() {
        if (brand == null) {
            brand = Build.BRAND;
        }
        return brand;
    }

    public static String getDevice() {
        if (device == null) {
            device = Build.DEVICE;
        }
        return device;
    }

    public static String getManufacturer() {
        if (TextUtils.isEmpty(manufacturer)) {
            manufacturer = Build.MANUFACTURER;
        }
        return manufacturer;
    }

    private static boolean isHuawei() {
        String brand = getBrand();
        String device = getDevice();
        String manufacturer = getManufacturer();
        if (!TextUtils.isEmpty(brand) && brand.toLowerCase().contains("huawei")) {
            return true;
        }
        if (!TextUtils.isEmpty(device) && device.toLowerCase().contains("hw")) {
            return true;
        }
        return !TextUtils.isEmpty(manufacturer) && manufacturer.toLowerCase().contains("huawei");
    }

}
