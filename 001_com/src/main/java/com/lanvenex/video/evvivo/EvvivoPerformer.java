/*
 * Fronts the embedded Hippy engine for the rest of the app. It handles debug-only certificate
 * setup, installs the engine logger, switches environments, and forwards bundle and module list
 * management to TvEvvivoBundleManager. closePage, getViewById and getViewTextById reach the
 * current page by walking from TvEvvivoEngineManager's current engine manager to its engine
 * context, and each stops with a log message at the first missing link. Engine preloading is
 * routed through asyncTaskExecute instead of running inline.
 */
package com.lanvenex.video.evvivo;

import android.os.AsyncTask;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.common.SSLUtils;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.evvivo.common.EvvivoEnv;
import com.lanvenex.video.evvivo.common.LogHelper;
import com.lanvenex.video.evvivo.module.TvEvvivoNativeModule;
import com.lanvenex.video.util.ReflectUtil;
import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.HippyEngineManager;
import com.tencent.mtt.hippy.utils.LogUtils;
import com.tencent.mtt.hippy.websocket.a_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import app.brarito.ThreadHooker;

public class EvvivoPerformer {

    public static void initComponent() {
        TVCommonLog.i("EvvivoPerformer", "initComponent");
        // 仅调试环境下放开证书校验
        if (isEvvivoDebug()) {
            a_2.x(SSLUtils.TRUST_ALL_CERTS);
        }
        // 初始化hippy日志组件
        LogUtils.initLog(new LogHelper());
    }

    public static void changeEvvivoEnv() {
        EvvivoEnv.changeEvvivoEnv();
    }

    public static boolean isEvvivoDebug() {
        return EvvivoEnv.isEvvivoDebug();
    }

    public static boolean isModuleAvailable(String moduleName) {
        return TvEvvivoBundleManager.isModuleAvailable(moduleName);
    }

    public static void updateModuleListFromConfig() {
        TvEvvivoBundleManager.updateModuleListFromConfig();
    }

    public static void preloadEvvivoEngine(String moduleName) {
        // The preload is handed to asyncTaskExecute with null as its second argument, rather than
        // run on the caller's thread.
        asyncTaskExecute(() -> TvEvvivoEngineManager.preloadEvvivoEngine(moduleName, null));
    }

    public static void closePage() {
        HippyEngineManager curEngineManager = TvEvvivoEngineManager.getCurEngineManager();
        if (curEngineManager == null) {
            TVCommonLog.i("UiAutomatorTest", "closePage current Engine is null!");
            return;
        }

        HippyEngineContext engineContext = curEngineManager.getCurrentEngineContext();
        if (engineContext == null) {
            TVCommonLog.i("UiAutomatorTest", "closePage engineContext is null!");
            return;
        }

        // The page is closed by sending a closePage action through the engine's
        // TvEvvivoNativeModule, not by removing views directly.
        TvEvvivoNativeModule nativeModule = engineContext.getModuleManager().getNativeModule(TvEvvivoNativeModule.class);
        if (nativeModule != null) {
            String actionStr = "";
            try {
                JSONObject actionJson = new JSONObject();
                // The action is the JSON text {"action":"closePage"}, built as an object and then
                // serialized.
                actionJson.put("action", "closePage");
                actionStr = actionJson.toString();
            } catch (JSONException e) {
                TVCommonLog.i("UiAutomatorTest", "closePage " + e.getMessage());
            }

            // actionStr stays empty only if building the JSON failed, and in that case nothing is
            // sent.
            if (!TextUtils.isEmpty(actionStr)) {
                nativeModule.doAction(actionStr);
            } else {
                TVCommonLog.i("UiAutomatorTest", "closePage actionStr is empty!");
            }
        } else {
            TVCommonLog.i("UiAutomatorTest", "closePage nativeModule is null!");
        }
    }

    public static void updateAllBundle(ArrayList<String> list) {
        TvEvvivoBundleManager.updateAllBundle(list);
    }

    public static ArrayList<String> getAllBundleList() {
        return TvEvvivoBundleManager.getAllBundleList();
    }

    public static void updateAllCDNBundle(ArrayList<String> list) {
        TvEvvivoBundleManager.updateAllCDNBundle(list);
    }

    public static ArrayList<String> getAllCDNBundleList() {
        return TvEvvivoBundleManager.getAllCDNBundleList();
    }

    public static void asyncTaskExecute(Runnable runnable) {
        // AsyncTask.execute runs only when ThreadHooker.executeTask returns true; when it returns
        // false, the runnable is not passed to AsyncTask here.
        if (ThreadHooker.executeTask(runnable)) {
            AsyncTask.execute(runnable);
        }
    }

    public static Set<String> getNodeRefs() {
        return EvvivoUtils.getNodeRefs();
    }

    public static HashMap<String, Object> getNodeInfoByRef(String refId) {
        return EvvivoUtils.getNodeInfoByRef(refId);
    }

    public static View getViewById(int id) {
        TVCommonLog.i("UiAutomatorTest: ", "getViewById参数为id = " + id);
        HippyEngineManager currentEngine = TvEvvivoEngineManager.getCurEngineManager();
        if (currentEngine == null) {
            TVCommonLog.i("UiAutomatorTest: ", "currentEngine为null");
            return null;
        }
        HippyEngineContext currentEngineContext = currentEngine.getCurrentEngineContext();
        if (currentEngineContext == null) {
            TVCommonLog.i("UiAutomatorTest: ", "currentEngineContext为null");
            return null;
        }
        // The id is resolved by the controller manager under the current context's render manager,
        // so only views of the current engine's page can be found.
        View view = currentEngineContext.getRenderManager().getControllerManager().findView(id);
        TVCommonLog.i("UiAutomatorTest: ", "getViewById 获取到的view为 " + view);
        return view;
    }

    public static CharSequence getViewTextById(int id) {
        View view = getViewById(id);
        // The text is read from the view's private mLayout field by reflection. When that field
        // yields null, the result is an empty CharSequence.
        Layout mLayout = (Layout) ReflectUtil.getDeclaredField(view, "mLayout");
        TVCommonLog.i("UiAutomatorTest: ", "getViewTextById 获取到的mLayout为 " + mLayout);
        CharSequence texts = "";
        if (mLayout != null) {
            texts = mLayout.getText();
        }
        return texts;
    }
}
