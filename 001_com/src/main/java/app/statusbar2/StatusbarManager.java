/*
 * Sets up status-bar display and routes update requests. init enables fading marquee text once,
 * guarded by a flag that release clears while also releasing MessageManager. Marquee text goes
 * through updateStatusbar with type 2. EventBus user-info events go through postUpdate with type
 * 1. Both reach sendStatusbarEvent with the "update_statusbar_info" event name. requestUserInfo
 * drives the settings provider's page-shown, page-hidden and loading state.
 */
package app.statusbar2;

import android.view.ViewConfiguration;

import app.statusbar2.MessageManager.MessageListener;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;

import java.lang.reflect.Field;

import app.follow.event.TagHolder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StatusbarManager {
    private final static String TAG = "StatusbarManager";

    private boolean inited = false;

    /**
     * Forwards each marquee text it receives to updateStatusbar.
     */
    private MessageListener messageListener = new MessageListener() {

        @Override
        public void onMessage(String msg) {
            TVCommonLog.i(TAG, "StatusbarManager UpdateMessageListener ");
            updateStatusbar(msg);
        }
    };

    /**
     * Uses reflection to set the private mFadingMarqueeEnabled field on the app's
     * ViewConfiguration instance to true. If the field is absent or not accessible, it only logs
     * and the default stays.
     */
    private void enableFadingMarquee() {
        ViewConfiguration viewConfiguration = ViewConfiguration.get(ApplicationConfig.getAppContext());
        Class<?> viewClass = viewConfiguration.getClass();
        Field mFadingMarqueeEnabledField;
        try {
            mFadingMarqueeEnabledField = viewClass.getDeclaredField("mFadingMarqueeEnabled");
            mFadingMarqueeEnabledField.setAccessible(true);
            mFadingMarqueeEnabledField.set(viewConfiguration, true);
        } catch (NoSuchFieldException e) {
            TVCommonLog.e(TAG, "NoSuchFieldException");
        } catch (IllegalArgumentException e) {
            TVCommonLog.e(TAG, "IllegalArgumentException");
        } catch (IllegalAccessException e) {
            TVCommonLog.e(TAG, "IllegalAccessException");
        }
    }

    private void postUpdate(String tag) {
        TVCommonLog.isDebug();
        try {
            sendStatusbarEvent("update_statusbar_info", 1, tag);
        } catch (Throwable e) {
            TVCommonLog.isDebug();
        }
    }

    /**
     * Idempotent until release resets the flag; after that the next init enables fading again.
     */
    public void init() {
        if (inited) {
            return;
        }
        enableFadingMarquee();
        inited = true;
    }

    public void release() {
        MessageManager.getInstance().release();
        inited = false;
    }

    /**
     * When both flags are true, an expired login first gets onPageHidden and then onPageShown,
     * while a valid login gets onPageShown only. setLoading always receives
     * isSetRechargePromotion. Example: (true, false) only calls setLoading(true).
     */
    public void requestUserInfo(boolean isSetRechargePromotion, boolean isLogin) {
        boolean isLogged = UserAccountInfoServer.getInstance().getUserInfo().isLoginNotExpired();
        TVCommonLog.i(TAG, "userInfoReq operate = " + isSetRechargePromotion + ",accountChanged=" + isLogin + ",loginNotExpired=" + isLogged);
        if (isSetRechargePromotion && isLogin) {
            if(!isLogged){
                UserAccountInfoServer.getInstance().getSettingsProvider().onPageHidden();
            }
            UserAccountInfoServer.getInstance().getSettingsProvider().onPageShown();
        }
        UserAccountInfoServer.getInstance().getSettingsProvider().setLoading(isSetRechargePromotion);
    }

    public void updateStatusbar(String msg) {
        try {
            sendStatusbarEvent("update_statusbar_info", 2, msg);
        } catch (Throwable e) {
            TVCommonLog.isDebug();
        }

    }

    /**
     * EventBus delivers this on the main thread, so postUpdate runs there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoUpdate(TagHolder tagHolder) {
        postUpdate(tagHolder.tag);
    }

    private static void sendStatusbarEvent(String event, int type, String msg) {
    }
}
