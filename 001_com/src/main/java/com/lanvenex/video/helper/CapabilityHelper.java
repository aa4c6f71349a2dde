/*
 * Static helpers for device capability values. Levels come from DeviceLevelParser by name, and the
 * picture level can be overridden by a config value read through ConfigManager. Typed get/set
 * pairs read and write named values in the CapabilityPreference instance for the given context.
 */
package com.lanvenex.video.helper;

import android.content.Context;

import app.devicelevel.DeviceLevelParser;
import capability.CapabilityPreference;

import com.lanvenex.video.logic.config.ConfigManager;

public class CapabilityHelper {

    public static int getLevel(String name) {
        int level;
        level = DeviceLevelParser.parseLevel(name);
        return level;
    }


    /**
     * 图片等级
     */
    public static int getPicLevel(){
        int namePickLevel = ConfigManager.getInstance().getConfigIntValue("pic_level_config");
        // Only a configured 0 or 1 is returned directly. Any other value, such as -1 or 2, falls
        // back to the device level parsed for "pic_level".
        if(namePickLevel == -1 || (namePickLevel!=1 && namePickLevel!=0) ){
            return getLevel("pic_level");
        }

        return namePickLevel;
    }


    /**
     * Each overloaded getter returns the stored value for the name, or the given default. Each
     * setter writes through the matching put…2 call on the same preference instance.
     */
    public static String getValue(Context context, String name,String defaultValue) {
        return CapabilityPreference.getInstance(context).getString(name, defaultValue);
    }

    public static void setValue(Context context, String name, String value) {
        CapabilityPreference.getInstance(context).putString2(name, value);
    }


    public static int getValue(Context context, String name,int defaultValue) {
        return CapabilityPreference.getInstance(context).getInt(name, defaultValue);
    }

    public static void setValue(Context context, String name, int value) {
        CapabilityPreference.getInstance(context).putInt2(name, value);
    }


    public static long getValue(Context context, String name,long defaultValue) {
        return CapabilityPreference.getInstance(context).getLong(name, defaultValue);
    }

    public static void setValue(Context context, String name, long value) {
        CapabilityPreference.getInstance(context).putLong2(name, value);
    }


    public static boolean getValue(Context context, String name,boolean defaultValue) {
        return CapabilityPreference.getInstance(context).getBoolean(name, defaultValue);
    }

    public static void setValue(Context context, String name, boolean value) {
        CapabilityPreference.getInstance(context).putBoolean2(name, value);
    }
}
