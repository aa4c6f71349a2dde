/*
 * Handles an evvivo_load push by reading the EvvivoLoadAction from its payload and, depending on
 * its load value, preloading page bundles, downloading the plugin or starting the engine through
 * the EvvivoPreloadManager singleton.
 */
package app.rallelix;

import actions.EvvivoLoadAction;

import app.push2.PushInfo;
import app.push2.PushPayload;

import app.detail2.ListUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.evvivo.CoreBundleType;
import com.lanvenex.video.evvivo.EvvivoPreloadManager;
import com.tencent.qqlivetv.model.user.data.LoadAction;

import java.util.ArrayList;

public class EvvivoOperation extends PushOperation {
    private static final String TAG = "EvvivoOperation";
    // 预加载Hippy相关资源的操作。
    @Override
    public boolean doOperation(PushInfo pushInfo) {
        TVCommonLog.i(TAG, "doOperation");
        PushPayload payload = pushInfo.actionInfo;
        // A missing payload or action fails the push with false and an error log.
        if (payload == null) {
            TVCommonLog.e(TAG, "doOperation pushInfo invalid");
            return false;
        }
        EvvivoLoadAction evvivoLoadAction = payload.evvivoLoadAction;
        if (evvivoLoadAction == null) {
            TVCommonLog.e(TAG, "doOperation pushInfo invalid");
            return false;
        }

        // These checks are separate ifs rather than else-if, and a load value matching none of
        // them still returns true.
        if (evvivoLoadAction.load == LoadAction.BUNDLE_PRELOAD.getValue()) {
            // 预加载页面hippy bundles
            ArrayList<String> react = ListUtils.isEmpty(evvivoLoadAction.reactModules) ? null : (ArrayList<String>) evvivoLoadAction.reactModules;
            ArrayList<String> vue = ListUtils.isEmpty(evvivoLoadAction.vueModules) ? null : (ArrayList<String>) evvivoLoadAction.vueModules;
            EvvivoPreloadManager.getInstance().preloadPageEvvivoBundles(react, vue);
        }

        if (evvivoLoadAction.load == LoadAction.DOWNLOAD.getValue()) {
            // 下载hippy插件
            EvvivoPreloadManager.getInstance().preloadEvvivoPlugin();
        }

        // Both LOAD and DOWNLOADANDLOAD only start the REACT engine in this branch; no plugin
        // download is triggered here.
        if (evvivoLoadAction.load == LoadAction.LOAD.getValue() || evvivoLoadAction.load == LoadAction.DOWNLOADANDLOAD.getValue()) {
            // Evvivo engine加载
            EvvivoPreloadManager.getInstance().preloadEvvivoEngine(CoreBundleType.REACT);
        }

        return true;
    }

}
