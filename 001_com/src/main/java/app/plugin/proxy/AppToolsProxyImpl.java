/*
 * Gives plugins access to host UI scaling, activity launching, account fields, key-value storage,
 * TLS defaults, thread pools and toasts through IAppToolsProxy. Calls go straight to host
 * singletons and static helpers such as FrameManager, TvBaseHelper, DeviceHelper and
 * UserAccountInfoServer. The class holds no state of its own, so every method can be called on any
 * instance in any order.
 */
package app.plugin.proxy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.helper.autosize.AutoSize;
import com.lanvenex.video.evvivo.logic.FeedbackLogic;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.projection.ProjectionHelper;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.plugincenter.proxy.IAppToolsProxy;
import com.tencent.qqlivetv.utils.TVUtils;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;

import app.lifecycle3.LifecycleManager;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class AppToolsProxyImpl implements IAppToolsProxy {

    @Override
    public boolean isNoShieldKey(int keyCode) {
        return TvBaseHelper.isNoShieldKey(keyCode);
    }

    @Override
    public int designpx2px(float px) {
        // Converts a design-size pixel value to device pixels through AutoDesignUtils and returns
        // an int.
        return AutoDesignUtils.designpx2px(px);

    }

    @Override
    public void autoConvertDensityOfGlobal(Activity activity) {
        // The Activity overload adjusts that activity's density; the Application overload below
        // calls a different AutoSize method.
        AutoSize.autoConvertDensityOfGlobal(activity);
    }

    /**
     * 屏幕适配,为Application提供UI单位与px转换功能
     */
    @Override
    public void autoConvertDensityOfGlobal(Application application) {
        AutoSize.autoConvertDensityOfApplication(application);
    }

    @Override
    public void startActivity(Context context, Intent intent) {
        // Launches go through FrameManager rather than calling the context directly.
        FrameManager.getInstance().startActivity(context, intent);
    }

    @Override
    public void startTvActivityForResult(Activity activity, Intent intent, int requestCode) {
        FrameManager.getInstance().startTvActivityForResult(activity, intent, requestCode);

    }

    @Override
    public void doScreenSaver(boolean pause) {
        // pause true starts LifecycleManager and false stops it.
        if (pause) {
            LifecycleManager.getInstance().start();
        } else {
            LifecycleManager.getInstance().stop();
        }
    }

    @Override
    public boolean isVip() {
        return UserAccountInfoServer.getInstance().getVipProvider().isVip();
    }

    @Override
    public int getChannelID() {
        return DeviceHelper.getChannelID();
    }

    @Override
    public void dispatcherActivityState(Activity activity, int type, String data) {
        // The type and data values are passed to FrameManager unchanged.
        FrameManager.getInstance().notifyActivityLife(activity, type, data);

    }

    @Override
    public HostnameVerifier getHostNameVerifier() {
        // Returns the platform default verifier that HttpsURLConnection uses.
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }

    @Override
    public TrustManager[] getTrustManager() {
        // trust managers backed by the system's default key store
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            return factory.getTrustManagers();
        } catch (GeneralSecurityException e) {
            // Any lookup or init failure yields null rather than an empty array, so callers must
            // check for null.
            return null;
        }
    }

    @Override
    public int getIdResIDByName(Context context, String id) {
        return TvBaseHelper.getIdResIDByName(context, id);
    }

    @Override
    public int getLayoutResIDByName(Context context, String name) {
        return TvBaseHelper.getLayoutResIDByName(context, name);
    }

    @Override
    public int getStringResIDByName(Context context, String id) {
        // Returns 0 for any id without a lookup; 0 is never a valid Android resource id.
        return 0;
    }

    @Override
    public int getColorResIDByName(Context context, String id) {

        // Same as the string lookup: always 0.
        return 0;
    }


    @Override
    public void setValueForKey(String key, Class clazz, Object value) {
        // Stores only when the value's class matches clazz. A null value throws here, and a class
        // outside the five handled boxes is dropped silently. For example, Boolean.class with
        // Boolean.TRUE goes to setBoolForKey, while Integer.class with a Long value stores nothing
        // because Long is not assignable from Integer.
        if (value.getClass().isAssignableFrom(clazz)) {
            if (clazz == Boolean.class) {
                TvBaseHelper.setBoolForKey(key, ((Boolean) value).booleanValue());
            } else if (clazz == Integer.class) {
                TvBaseHelper.setIntegerForKey(key, ((Integer) value).intValue());
            } else if (clazz == Float.class) {
                TvBaseHelper.setFloatForKey(key, ((Float) value).floatValue());
            } else if (clazz == Double.class) {
                TvBaseHelper.setDoubleForKey(key, ((Double) value).doubleValue());
            } else if (clazz == String.class) {
                TvBaseHelper.setStringForKey(key, ((String) value));
            }
        }

    }

    /**
     * object is the default and must match clazz, or the cast throws; a null Boolean, Integer or
     * Float default throws on unboxing. Any other class is read back as null.
     */
    @Override
    public Object getValueForKey(String key, Class clazz, Object object) {
        if (clazz == Boolean.class) {
            return Boolean.valueOf(DeviceHelper.getBoolForKey(key, ((Boolean) object).booleanValue()));
        } else if (clazz == Integer.class) {
            return Integer.valueOf(DeviceHelper.getIntegerForKey(key, ((Integer) object).intValue()));
        } else if (clazz == Float.class) {
            return Float.valueOf(DeviceHelper.getFloatForKey(key, ((Float) object).floatValue()));
        } else if (clazz == Double.class) {
            // Double is read back through TvBaseHelper; the other four types are read through
            // DeviceHelper, while setValueForKey writes all five through TvBaseHelper.
            return Double.valueOf(TvBaseHelper.getDoubleForKey(key, ((Double) object).doubleValue()));
        } else if (clazz == String.class) {
            return DeviceHelper.getStringForKey(key, (String) object);
        }
        return null;

    }

    @Override
    public String getOpenId() {
        return UserAccountInfoServer.getInstance().getUserInfo().getUserOpenId();
    }

    @Override
    public String getAppId() {
        return UserAccountInfoServer.getInstance().getUserInfo().getAppId();
    }

    @Override
    public String getAccessToken() {
        return UserAccountInfoServer.getInstance().getUserInfo().getAccessToken();
    }

    @Override
    public String getKtLogin() {
        return UserAccountInfoServer.getInstance().getUserInfo().getKtLogin();
    }

    @Override
    public String getVuserId() {
        return UserAccountInfoServer.getInstance().getUserInfo().getVuserid();
    }

    @Override
    public String getVuSession() {
        return UserAccountInfoServer.getInstance().getUserInfo().getVuSession();
    }

    @Override
    public int getSupportWebPermanentType() {
        return AndroidNDKSyncHelper.getSupportWebPermanentType();
    }

    /**
     * 获取配置项
     */
    @Override
    public int getIntegerForKey(String key, int defVal) {
        // Reads through DeviceHelper, the same source getValueForKey uses for Integer.
        return DeviceHelper.getIntegerForKey(key, defVal);
    }

    @Override
    public void threadPoolExecute(Runnable runnable) {
        // Hands the runnable to ThreadPoolUtils.execTask, which decides the threading.
        ThreadPoolUtils.execTask(runnable);
    }

    @Override
    public boolean isDisableDlnaOnStartUp() {
        // True only when TVUtils.isYunOsWithSmallLinear holds and the config flag for projection
        // is on, with true passed as that flag's default.
        return TVUtils.isYunOsWithSmallLinear()
                && ConfigManager.getInstance().getConfigWithFlag("aliyun_dalvik_plugin", "projection", true);
    }

    @Override
    public boolean isProjectionModuleInited() {
        return ProjectionHelper.isCastReady();
    }

    @Override
    public void initNetworkLib() {
        InterfaceTools.netWorkService();
    }

    @Override
    public void addPathForOtherProcess(Context context, String page, String url, String packer, String refer) {
        // The static PathRecorder helpers take a context, unlike AppSettingImpl's addPath, which
        // uses the PathRecorder instance.
        PathRecorder.addPathForOtherProcess(context, page, url, packer, refer);
    }

    @Override
    public void removePathForOtherProcess(Context context, String page) {
        PathRecorder.removePathForOtherProcess(context, page);
    }

    @Override
    public void clearDiskCache(boolean sync) {
        // sync true clears on the calling thread; false hands the same clearDiskCacheSync call to
        // ThreadPoolUtils.execIo.
        if (sync) {
            TVUtils.clearDiskCacheSync();
        } else {
            ThreadPoolUtils.execIo(TVUtils::clearDiskCacheSync);
        }

    }

    @Override
    public void showToast(String msg) {
        // This overload shows the text through TipsToastManager; the ones below use TvBaseHelper.
        TipsToastManager.getInstance().showText(msg);

    }

    @Override
    public void showToast(Context context, String msg, int showTime) {
        TvBaseHelper.showToast(context, msg, showTime);

    }

    @Override
    public void showToast(Context context, String msg, int showTime, int gravity) {
        // The gravity form passes false as the last TvBaseHelper argument.
        TvBaseHelper.showToast(context, msg, showTime, gravity, false);

    }

    @Override
    public void doFeedback(Activity activity) {
        FeedbackLogic.doFeedback(activity);
    }

    @Override
    public void setActivityTask(Activity activity, boolean isTask) {
    }

    @Override
    public void initHttpDNSH5(Context context) {
    }
}
