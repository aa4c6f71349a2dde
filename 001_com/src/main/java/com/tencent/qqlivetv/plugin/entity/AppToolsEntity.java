/*
 * Carries out utility requests from plugins on the host: activity lifecycle notices, resource id
 * lookups, typed key-value settings, toasts, HTTP DNS setup for H5 pages, background execution and
 * path records for other processes. Most methods forward to one static helper. The generic
 * settings accessors add a dispatch on the requested wrapper class, so a single entry point covers
 * five value types.
 */
package com.tencent.qqlivetv.plugin.entity;

import android.app.Activity;
import android.content.Context;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.thread.ThreadPoolUtils;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlive.utils.H5HTTPDNSUtils;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.plugincenter.proxy.IAppToolsProxy;

public class AppToolsEntity implements IAppToolsProxy{
    /**
     * Relays the plugin activity, its lifecycle state code and its class name to FrameManager,
     * which the host uses for its own activities as well.
     */
    public void  dispatcherActivityState(Activity activity, int state, String className){
        FrameManager.getInstance().notifyActivityLife(activity, state, className);
    }

    public void setActivityTask(Activity activity, boolean isSettingTask) {

    }

    public int getLayoutResIDByName(Context context, String name) {
        return TvBaseHelper.getLayoutResIDByName(context, name);
    }

    public int getIdResIDByName(android.content.Context context, java.lang.String name) {
        return TvBaseHelper.getIdResIDByName(context, name);
    }

    public int getStringResIDByName(android.content.Context context, java.lang.String name) {
        return TvBaseHelper.getStringResIDByName(context, name);
    }

    public int getColorResIDByName(android.content.Context context, java.lang.String name) {
        return TvBaseHelper.getColorResIDByName(context, name);
    }

    public int getIntegerForKey(String key, int defValue) {
        return TvBaseHelper.getIntegerForKey(key, defValue);
    }

    public int getChannelID() {
        return TvBaseHelper.getChannelID();
    }

    public boolean isNoShieldKey(int keyCode) {
        return TvBaseHelper.isNoShieldKey(keyCode);
    }

    public int getSupportWebPermanentType() {
        return com.tencent.qqlive.easyndk.AndroidNDKSyncHelper.getSupportWebPermanentType();
    }

    public void showToast(Context context, String text, int duration) {
        TvBaseHelper.showToast(context, text, duration);
    }

    /**
     * This overload always passes false as the extra last argument to TvBaseHelper.showToast.
     */
    public void showToast(Context context, String text, int duration, int toastType) {
        TvBaseHelper.showToast(context, text, duration, toastType, false);
    }

    public void initHttpDNSH5(Context context) {
        H5HTTPDNSUtils.initHttpDNSH5(context);
    }

    public void threadPoolExecute(Runnable command) {
        ThreadPoolUtils.execute(command);
    }

    /**
     * Chooses the getter by exact Class identity among Boolean, Integer, Float, Double and String.
     * Any other type, including primitive classes such as int.class, returns null without reading.
     * defValue is cast to the requested type, so ("k", Integer.class, "5") throws
     * ClassCastException.
     */
    public Object getValueForKey(String key, Class type, Object defValue) {
        if (type == Boolean.class) {
            return TvBaseHelper.getBoolForKey(key, (Boolean) defValue);
        } else if (type == Integer.class) {
            return TvBaseHelper.getIntegerForKey(key, (Integer) defValue);
        } else if (type == Float.class) {
            return TvBaseHelper.getFloatForKey(key, (Float) defValue);
        } else if (type == Double.class) {
            return TvBaseHelper.getDoubleForKey(key, (Double) defValue);
        } else if (type == String.class) {
            return TvBaseHelper.getStringForKey(key, (String) defValue);
        }
        return null;
    }

    /**
     * Stores only when the runtime class of value is assignable from type. For the five final
     * wrapper types this means an exact match, so an Integer value with Float.class writes nothing
     * and raises no error. A null value throws NullPointerException at getClass.
     */
    public void setValueForKey(String key, Class type, Object value) {
        if (value.getClass().isAssignableFrom(type)) {
            if (type == Boolean.class) {
                TvBaseHelper.setBoolForKey(key, (Boolean) value);
            } else if (type == Integer.class) {
                TvBaseHelper.setIntegerForKey(key, (Integer) value);
            } else if (type == Float.class) {
                TvBaseHelper.setFloatForKey(key, (Float) value);
            } else if (type == Double.class) {
                TvBaseHelper.setDoubleForKey(key, (Double) value);
            } else if (type == String.class) {
                TvBaseHelper.setStringForKey(key, (String) value);
            }
        }
    }

    /**
     * Records a path entry for the named process; removePathForOtherProcess below needs only the
     * context and the process name, not the path.
     */
    public void addPathForOtherProcess(Context c, String process, String path, String title, String description) {
        PathRecorder.addPathForOtherProcess(c, process, path, title, description);
    }

    public void removePathForOtherProcess(Context c, String process) {
        PathRecorder.removePathForOtherProcess(c, process);
    }
}
