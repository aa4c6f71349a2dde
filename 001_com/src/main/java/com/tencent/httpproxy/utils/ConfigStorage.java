/*
 * Static helpers read and write configuration strings in Android SharedPreferences. Each kind of
 * config lives in its own preferences file, named from the package name plus a fixed suffix; the
 * down-proxy value lives in the app's default-named file. Every open goes through
 * `getSharedPreferences`, which ORs in the multi-process flag on newer platform versions. Readers
 * return null, "" or "auto" when a key is absent, depending on the kind.
 */
package com.tencent.httpproxy.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public class ConfigStorage {
	private static final String PREFERENCE = "_preferences";    

    public static final String DOWBLOAD_CONFIG = "DOWBLOAD_CONFIG";
    public static final String PLAYER_CONFIG = "PLAYER_CONFIG";
    public static final String AD_CONFIG = "AD_CONFIG";
    public static final String PREF_DOWNPROXY_CONFIG = "DOWNPROXY_CONFIG";
    public static final String PROXY_RETRY_TIMES = "proxy_retry_times";
    public static final String SELF_PLAYER_RETRY_TIMES = "self_player_retry_times";

    private static String sharedPreferencesName;
    /**
     * On API level 10 and below the extra flag is 0; above that, `MODE_MULTI_PROCESS` is added so
     * other processes reread the file on open.
     */
    private static final int MODE_SPEC =  (Build.VERSION.SDK_INT<=Build.VERSION_CODES.GINGERBREAD_MR1) ? 0: Context.MODE_MULTI_PROCESS ;
    
    /**
     * The caller's mode is combined with `MODE_SPEC` instead of replaced, so callers pass
     * `MODE_PRIVATE` and still get the multi-process flag where supported.
     */
    public static SharedPreferences getSharedPreferences(Context context, String sptag, int mode){
        return context.getSharedPreferences(sptag, mode | MODE_SPEC);
    }
    
    public static SharedPreferences getAppSharedPreferences(Context context) {
    	// The name is computed once from the first context passed in and then reused for all later
    	// calls.
    	if ( sharedPreferencesName == null ) sharedPreferencesName = context.getPackageName() + PREFERENCE;
        return getSharedPreferences(context, sharedPreferencesName, Context.MODE_PRIVATE);
    }   

    public static String getDownProxyConfig(Context context) {
        return ConfigStorage.getAppSharedPreferences(context).getString(PREF_DOWNPROXY_CONFIG, null);
    }
    
    /**
     * On API 9 and up `apply` writes asynchronously; below that `commit` writes synchronously. The
     * other setters here always use `commit`.
     */
    public static void setDownProxyConfig(Context context, String config) {
    	if(Build.VERSION.SDK_INT >= 9){
    		ConfigStorage.getAppSharedPreferences(context).edit().putString(PREF_DOWNPROXY_CONFIG, config).apply();
    	} else {
    		ConfigStorage.getAppSharedPreferences(context).edit().putString(PREF_DOWNPROXY_CONFIG, config).commit();
    	}
    }
    
    public static String getDownloadConfig(Context context){
    	// The download config has its own file with the `_DownCfg` suffix, separate from the app's
    	// default preferences, and reads as null when unset.
    	SharedPreferences sp = getSharedPreferences(context, context.getPackageName() + "_DownCfg", Context.MODE_PRIVATE);
        return sp.getString(DOWBLOAD_CONFIG, null);
    }
    
    public static String getPlayerConfig(Context context){
    	SharedPreferences sp = getSharedPreferences(context, context.getPackageName() + "_PlayerCfg", Context.MODE_PRIVATE);
        return sp.getString(PLAYER_CONFIG, null);
    }
    
    public static void setPlayerConfig(Context context, String config){
    	getSharedPreferences(context, context.getPackageName() + "_PlayerCfg", Context.MODE_PRIVATE).edit().putString(PLAYER_CONFIG, config).commit();
    }

    public static void setAdConfig(Context context, String config){
    	getSharedPreferences(context, context.getPackageName() + "_AdCfg", Context.MODE_PRIVATE).edit().putString(AD_CONFIG, config).commit();
    }

    public static String getAdConfig(Context context){
    	SharedPreferences sp = getSharedPreferences(context, context.getPackageName() + "_AdCfg", Context.MODE_PRIVATE);
        return sp.getString(AD_CONFIG, null);
    }
    
    /**
     * General entries default to the empty string rather than null, unlike the single-key configs
     * above.
     */
    public static String getGerenalConfig(Context context, String key){
    	SharedPreferences sp = getSharedPreferences(context, context.getPackageName() + "_GenCfg", Context.MODE_PRIVATE);
    	return sp.getString(key, "");
    }
    
    public static void setGeneralConfig(Context context, String key, String value){
    	getSharedPreferences(context, context.getPackageName() + "_GenCfg", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
    
    public static String getPlayerChoiceConfig(Context context, String key)
    {
    	// A null context yields "auto" without touching storage; the same "auto" is the default
    	// for a missing key below.
    	if (context == null) return "auto";
    	
    	SharedPreferences sp = getSharedPreferences(context, context.getPackageName() + "_PlayerChoice", Context.MODE_PRIVATE);
    	return sp.getString(key, "auto");
    }
    
    public static void setPlayerChoiceConfig(Context context, String key, String value)
    {
    	getSharedPreferences(context, context.getPackageName() + "_PlayerChoice", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
