/*
 * Bridges the ad download service to an external download SDK that is reached only through
 * reflection. The static initializer resolves the SDK classes and methods once, fills constMap
 * with the SDK's parameter-key strings under the integer codes 1 to 8, and calls
 * AdDownloader.setSdkReady(true); if any lookup throws, the remaining steps are skipped and the
 * error goes to Utils.unignoreableException. init stores the context and calls initOpenSDKAPI.
 * start builds a param-struct object from a Bundle, using keys looked up through those codes, and
 * passes it to the SDK's startToAppDetail.
 */
package com.tencent.ads.download;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.service.AdDownloader;
import com.tencent.ads.service.DownloadService;
import com.tencent.ads.utility.Utils;
import com.tencent.qmethod.pandoraex.monitor.ReflectMonitor;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class TMAssistantService extends DownloadService {
    private static final String TAG = "TMAssistantService";

    // 下载SDK中的类和方法均通过反射获取
    private static Class<?> sdkConst;
    private static Class<?> openSDKAPI;
    private static Class<?> callYYBClass;
    private static Class<?> callYYBParamStructClass;

    /**
     * Both methods are resolved once in the static initializer and stay null if an earlier lookup
     * there threw.
     */
    private static Method initOpenSDKAPI;
    private static Method startToOpenSDK;
    
    /**
     * Maps the codes 1 to 8 to the values of the SDK's static PARAM_ constants. It stays null if
     * the initializer fails before creating it, and then getConstValue throws
     * NullPointerException.
     */
    private static HashMap<Integer, String> constMap;
    public static final int DEFAULT_VALUE = 0;

    static {
        // Each lookup can throw, and the first failure aborts the rest of the block, so
        // setSdkReady(true) is reached only when every class, method and constant was found.
        try {
            AdLogger.d(TAG, "fetch classes about downloader");
            sdkConst = Class.forName("com.tencent.tmassistantagentsdk.opensdk.TMAssistantSDKConst");
            openSDKAPI = Class.forName("com.tencent.tmassistantagentsdk.opensdk.TMAssistantSDKOpenSDKAPI");
            callYYBClass = Class.forName("com.tencent.tmassistantsdk.TMAssistantCallYYB_V1");
            callYYBParamStructClass = Class.forName("com.tencent.tmassistantsdk.TMAssistantCallYYBParamStruct");
            Class<?> actionListenerClass = Class.forName("com.tencent.tmassistantagentsdk.opensdk.TMAssistantActionListener");
            initOpenSDKAPI = openSDKAPI.getMethod("initOpenSDKAPI", Context.class);
            startToOpenSDK = openSDKAPI.getMethod("startToOpenSDK", Activity.class, Bundle.class, actionListenerClass);
            
            if (constMap == null) {
                constMap = new HashMap<Integer, String>();
            }
            // getField(...).get(null) reads a static field, so no SDK instance is needed; these
            // codes are the ones createCallYYBParamStruct passes to getBundleName, e.g. code 8 for
            // the SNGAppId key.
            constMap.put(1, sdkConst.getField("PARAM_TASK_PACKAGENAME").get(null).toString());
            constMap.put(2, sdkConst.getField("PARAM_TASK_VERSIONCODE").get(null).toString());
            constMap.put(3, sdkConst.getField("PARAM_CHANNELID").get(null).toString());
            constMap.put(4, sdkConst.getField("PARAM_VIA").get(null).toString());
            constMap.put(5, sdkConst.getField("PARAM_IS_AUTO_DOWNLOAD").get(null).toString());
            constMap.put(6, sdkConst.getField("PARAM_IS_AUTO_INSTALL").get(null).toString());
            constMap.put(7, sdkConst.getField("PARAM_TASK_APPID").get(null).toString());
            constMap.put(8, sdkConst.getField("PARAM_SNG_APPID").get(null).toString());

            // 标记downloader sdk ready
            AdDownloader.setSdkReady(true);

        } catch (Throwable tr) {
        	Utils.unignoreableException("downloader sdk init failed", tr);
        }
    }

    @Override
    public String getConstValue(int constName) {
        // Returns null for any code outside 1 to 8.
        return constMap.get(constName);
    }

    @Override
    public void init(Context ctx) {
        // The context is stored before the SDK call, so start can still use getContext even if
        // initOpenSDKAPI fails.
        setContext(ctx);
        try {
            AdLogger.d(TAG, "init downloader openSDK");
            // A null receiver works here only because initOpenSDKAPI is invoked as a static
            // method; it receives the application context rather than the one passed in.
            ReflectMonitor.invoke(initOpenSDKAPI, null, getContext().getApplicationContext());
        } catch (Throwable tr) {
        	AdLogger.d(TAG, "TMAssistantService Init Failed");
        }
    }

    @Override
    public boolean start(Bundle args) {
        try {
        	// getInstance is looked up and invoked on every start, and the returned object is
        	// initialised with the context stored by init before startToAppDetail runs.
        	Method getInstanceMethod = callYYBClass.getMethod("getInstance");
        	Object instance = ReflectMonitor.invoke(getInstanceMethod, null);
        	
        	Method initTMAssistantCallYYBApiMethod = callYYBClass.getDeclaredMethod("initTMAssistantCallYYBApi", Context.class);
        	ReflectMonitor.invoke(initTMAssistantCallYYBApiMethod, instance, getContext());
        	
        	Method startToAppDetailMethod = callYYBClass.getDeclaredMethod("startToAppDetail", Context.class, callYYBParamStructClass, boolean.class, boolean.class);
        	ReflectMonitor.invoke(startToAppDetailMethod, instance, getContext(), createCallYYBParamStruct(args), true, true);
        	
        	AdLogger.d(TAG, "start downloader openSDK with bundle: " + args);
        } catch (Throwable tr) {
        	AdLogger.e(TAG, "TMAssistantService Start Failed", tr);
        }
        // Returns false in every path, whether the SDK call succeeded or threw; failures,
        // including a null args, are only logged.
        return false;
    }
    
    /**
     * Creates the struct through its no-arg constructor and copies six Bundle values into its
     * fields, each key found by code through getBundleName. A missing string key sets the field to
     * null, and a missing int key gives 0.
     */
    private Object createCallYYBParamStruct(Bundle args)throws IllegalAccessException, InstantiationException{
    	Object paramObj = callYYBParamStructClass.newInstance();
    	setFieldValue(paramObj, "SNGAppId", args.getString(getBundleName(8)));
    	setFieldValue(paramObj, "taskAppId", args.getString(getBundleName(7)));
    	// 渠道号
    	setFieldValue(paramObj, "channelId", args.getString(getBundleName(3)));
    	setFieldValue(paramObj, "via", args.getString(getBundleName(4)));
    	// 应用versionCode
    	setFieldValue(paramObj, "taskVersion", args.getInt(getBundleName(2)));
    	// 应用包名
    	setFieldValue(paramObj, "taskPackageName", args.getString(getBundleName(1)));
    	
    	return paramObj;
    }
    
    /**
     * Asks the shared DownloadService instance for the key. If that throws or returns null, the
     * code itself becomes the key, e.g. code 3 becomes "3".
     */
    private String getBundleName(int constName) {
        String name = null;
        try {
            name = DownloadService.getInstance().getConstValue(constName);
        } catch (Throwable tr) {
            AdLogger.d(TAG, "getConstValue failed: constName: " + constName);
        }
        return name == null ? String.valueOf(constName) : name;
    }
    
    /**
     * Walks from the object's class up the superclass chain so that inherited fields are found
     * too; returns null once Object is reached without a match.
     */
    private Field getDeclaredField(final Object object, final String fieldName){  
        Class<?> clazz = object.getClass(); 
        
        while(clazz != Object.class){
        	try{
        		return clazz.getDeclaredField(fieldName);
        	}catch(Exception e){
        		clazz = clazz.getSuperclass();
        	}
        }
        
        return null;
    }  
    
    /** 
     * 使用反射方法给bean属性赋值
     * @param object 实体
     * @param fieldName  属性名
     * @param value 属性值
     * */  
    private boolean setFieldValue(Object object, String fieldName, Object value) {
    	// Logs and returns false when the field is absent or the set fails, e.g. on a type
    	// mismatch. setAccessible lets private fields be written; the callers in
    	// createCallYYBParamStruct ignore the result.
    	Field field = getDeclaredField(object, fieldName);     
    	if(field==null){
    		AdLogger.e(TAG, "getDeclaredField faile, not find field:"+fieldName);
    		return false;
    	}
    	try {
			field.setAccessible(true);
			field.set(object, value);
			return true;
		} catch (Throwable e) {
			AdLogger.e(TAG, e);
			return false;
		}
    }  
}
