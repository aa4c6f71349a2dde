/*
 * Builds page fragments from an action id. resolveFragmentClass maps the id to a fragment class,
 * then newFragmentInstance calls that class's public newInstance(Bundle) by reflection and casts
 * the result to BaseOnePageFragment. Unknown ids yield null. A failed creation also yields null,
 * except when debug logging is enabled, where it throws instead.
 */
package app.page.factory;

import app.scene.ClientSceneProxy;

import android.os.Bundle;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ui.callelor.CalleLorPageFragment;
import com.lanvenex.video.ui.detail.OneDetailCoverFullPageFragment;
import com.lanvenex.video.ui.detail.OneDetailCoverPageFragment;
import com.lanvenex.video.ui.home.LeftNavHomeUIFragment;
import com.lanvenex.video.ui.onepage.BaseOnePageFragment;
import com.tencent.qmethod.pandoraex.monitor.ReflectMonitor;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Fragment 的创建
 */
public class PageFragmentFactory {
    /**
     * Returns null without any reflection when the action id has no class mapping.
     */
    public static BaseOnePageFragment createFragment(int actionId, Bundle arguments) {
        Class<?> aclass = resolveFragmentClass(actionId, arguments);
        if (aclass == null) {
            return null;
        }
        BaseOnePageFragment fragment = newFragmentInstance(actionId, aclass, arguments);
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(TAG, "createFragmentPage actionId = " + actionId + ", " +
                    "arguments = " + arguments + ",  page=" + fragment);
        }
        return fragment;
    }

    private static final String TAG = "OnePageFragmentFactory";

    public static BaseOnePageFragment newFragmentInstance(int action, Class<?> aclass, Bundle arguments) {
        BaseOnePageFragment fragment = null;
        try {
            // getMethod finds only public methods, and the call passes a null receiver, so it
            // expects newInstance to be a public static method taking a Bundle.
            Method m = aclass.getMethod("newInstance", Bundle.class);
            Object returnObj = ReflectMonitor.invoke(m, null, arguments);
            if (returnObj instanceof BaseOnePageFragment) {
                fragment = (BaseOnePageFragment) returnObj;
            } else {
                // A result that is not a BaseOnePageFragment throws ClassCastException when debug
                // is on; otherwise the error is logged and null is returned.
                if (TVCommonLog.isDebug()) {
                    throw new ClassCastException("newInstance() 返回类型不匹配");
                } else {
                    TVCommonLog.i(TAG, "createFragmentPage error!");
                }
            }
        } catch (NoSuchMethodException e) {
            logCreateFailure(e);
        } catch (IllegalAccessException e) {
            logCreateFailure(e);
        } catch (InvocationTargetException e) {
            logCreateFailure(e);
        }
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(TAG, "createFragmentPage actionId = " + action + ", arguments = "
                    + arguments + ",  page=" + fragment);
        }
        return fragment;
    }

    private static Class<?> resolveDetailClass(int action, Bundle arguments) {
        int showFull = 0;
        // The scene flag forces OneDetailCoverFullPageFragment. Only when that flag is off does
        // the voice_detail_full value in the extra_data map decide, and exactly "1" selects the
        // full page. Missing extra_data, or any other value such as "true", selects
        // OneDetailCoverPageFragment.
        if (ClientSceneProxy.isDetailCoverFullEnabled()) {
            showFull = 1;
        } else {
            // 否则由参数 voice_detail_full 决定是否显示完整版
            ActionValueMap actionValueMap = TvVideoUtils.getActionValueMapFromBundle(arguments, "extra_data");
            if (actionValueMap != null) {
                String tmpShowFull = actionValueMap.getString("voice_detail_full");
                showFull = TextUtils.equals("1", tmpShowFull) ? 1 : 0;
            }
        }

        return showFull == 1 ? OneDetailCoverFullPageFragment.class :
                (OneDetailCoverPageFragment.class);
    }

    public static Class<?> resolveFragmentClass(int action, Bundle arguments) {
        // Actions 1, 2 and 115 choose between the two detail pages. 286 always opens the full
        // detail page regardless of flags, 4 and 293 map to fixed pages, and any other id returns
        // null.
        switch (action) {
            case 1:
            case 2:
            case 115:
                return resolveDetailClass(action, arguments);
            case 4:
                return LeftNavHomeUIFragment.class;
            case 286:
                return OneDetailCoverFullPageFragment.class;
            case 293:
                return CalleLorPageFragment.class;
            default:
                break;
        }
        return null;
    }

    /**
     * With debug on, the failure is rethrown wrapped in a RuntimeException, so a reflection error
     * crashes instead of returning null.
     */
    private static void logCreateFailure(Exception e) {
        if (TVCommonLog.isDebug()) {
            throw new RuntimeException("调用 newInstance() 失败", e);
        } else {
            TVCommonLog.i(TAG, "调用 newInstance() 失败" + e);
        }
    }
}
