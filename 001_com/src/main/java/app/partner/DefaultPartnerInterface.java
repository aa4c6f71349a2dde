/*
 * Implements the PlatformBridge methods as neutral defaults: lifecycle, logging and reporting
 * hooks do nothing, and queries return false, null, an empty token or their input unchanged. A few
 * answers let the host carry on alone, such as reporting the user as logged in and keeping jump
 * rewrites on. Subclasses override only the calls their platform needs. The constructor is
 * protected so they can extend the class, while getInstance hands out one lazily built shared base
 * instance.
 */
package app.partner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import app.asset.AdbConnection;
import app.host.PlatformBridge;
import app.model.ProgressListener;

public class DefaultPartnerInterface implements PlatformBridge {
    @Override
    public void init() {
    }

    @Override
    public void setDebugMode(boolean isDebug) {
    }

    @Override
    public void attachActivity(Activity activity) {
    }

    @Override
    public void onActivityStart(Activity activity) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
    }

    /**
     * No partner in this tree has work after the host's result handling, so the default does
     * nothing.
     */
    @Override
    public void onActivityResultHandled(Activity activity) {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void initSdk(Context context) {
    }

    @Override
    public boolean isReady() {
        // Not ready by default; only an overriding subclass can report readiness.
        return false;
    }

    @Override
    public boolean isSupported() {
        // No platform network setting page without a partner.
        return false;
    }

    @Override
    public boolean isJumpRewriteEnabled() {
        // The app's own jump rewrites apply when no partner changes them.
        return true;
    }

    @Override
    public boolean handleKeyEvent(int timeMillis, KeyEvent keyCode) {
        // Returns false, leaving the key event unhandled by the partner.
        return false;
    }

    @Override
    public String getPlatform() {
        // No platform name without a partner, so callers must allow null here.
        return null;
    }

    @Override
    public String getVersionName(Context context) {
        return null;
    }

    @Override
    public void setSwitch(Context context, boolean state) {
    }

    @Override
    public boolean isEnabled(Context context, boolean defaultValue) {
        // Echoes the caller's default, so the host's own value stands when no partner overrides
        // this.
        return defaultValue;
    }

    @Override
    public String getToken() {
        // An empty token rather than null, unlike the other string getters in this class.
        return "";
    }

    @Override
    public String getAccountToken(Context context) {
        return null;
    }

    @Override
    public boolean isLoggedIn() {
        // Treats the user as logged in, so no partner login is required by default.
        return true;
    }

    @Override
    public String getSetting(Context context, String name) {
        return null;
    }

    @Override
    public String getPreference(Context context, String name) {
        // Returns the requested name itself as the value; SettingsPartnerInterface overrides this
        // to return a definition name instead.
        return name;
    }

    @Override
    public void saveRecord(Context context, String start, String duration, String errorCode) {
    }

    @Override
    public void bindView(View container, Activity activity) {
    }

    @Override
    public Intent resolveIntent(Intent intent) {
        // The intent passes through unchanged; LeTVPartnerInterface overrides this to add an extra
        // to the same intent.
        return intent;
    }

    @Override
    public Intent withParam(Intent intent, String string) {
        // The string argument is ignored and the intent is returned as is.
        return intent;
    }

    @Override
    public String getIntentAction(Intent intent) {
        return null;
    }

    @Override
    public void logEvent(String action, String status, String extra) {
    }

    @Override
    public void reportEvent(String action, boolean status, String... params) {
    }

    @Override
    public void setTransmitInfo(ProgressListener listener) {
    }

    @Override
    public void registerCallback(AdbConnection callback) throws Exception {
    }

    /**
     * Protected so partner subclasses can extend it, while other code goes through getInstance.
     */
    protected DefaultPartnerInterface() {
    }

    public static DefaultPartnerInterface getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Holder idiom: the JVM loads this class, and so builds the instance, on the first getInstance
     * call, and class loading makes that creation happen once.
     */
    private static class InstanceHolder {
        static final DefaultPartnerInterface instance = new DefaultPartnerInterface();
    }
}
