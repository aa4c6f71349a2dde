/*
 * No-op LauncherProxy used when no launcher implementation is available. Lifecycle and action
 * methods do nothing, string getters return empty strings, getPrivacySettingGroup returns null,
 * and the remaining checks return false, except isSupportedType, isEnabled and
 * isProjectionAllowed, which return true. It holds no state, so every call gives the same answer.
 */
package app.launcher;

import android.app.Activity;
import android.content.Intent;

import app.log.AppLogger;

public class LauncherProxyDefault implements LauncherProxy {
    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    /**
     * Returns null and never invokes the callback, so a caller waiting on it gets nothing.
     */
    @Override
    public Object getPrivacySettingGroup(int index, Callback2 callback) {
        return null;
    }

    @Override
    public void setNeedUpdate(boolean isNew) {

    }

    /**
     * The default never reports itself loaded.
     */
    @Override
    public boolean isLoaded() {
        return false;
    }

    @Override
    public void release() {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public String getBuildName() {
        // Empty rather than null, so callers can compare or concatenate without null checks.
        return "";
    }

    @Override
    public boolean checkFrame(Activity activity) {
        return false;
    }

    @Override
    public void preload() {

    }

    @Override
    public boolean isSupportDesk() {
        return false;
    }

    @Override
    public void refresh() {

    }

    /**
     * Accepts every type, so no type is filtered out without a launcher.
     */
    @Override
    public boolean isSupportedType(int type) {
        return true;
    }

    @Override
    public boolean isDebug() {
        return false;
    }

    /**
     * Only logs the call; there is never a newer version to report.
     */
    @Override
    public String getNewVersionName() {
        AppLogger.info("LauncherProxyImplDefault", "getNewVersionName");
        return "";
    }

    @Override
    public void setChannel(String channel) {

    }

    @Override
    public String getChannel() {
        return "";
    }

    @Override
    public boolean checkActivity(Activity activity) {
        return false;
    }

    @Override
    public boolean isBusy() {
        return false;
    }

    @Override
    public void reset() {

    }

    @Override
    public boolean isShowing() {
        return false;
    }

    @Override
    public boolean isFirstLaunch() {
        return false;
    }

    /**
     * Reports enabled, so features gated on this check stay on.
     */
    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean isLaunching() {
        return false;
    }

    @Override
    public boolean isFastAnimation() {
        return false;
    }

    /**
     * False here, so an upgrade request reports that silent install is unavailable.
     */
    @Override
    public boolean isSilentUpgradeSupported() {
        return false;
    }

    @Override
    public boolean isLauncherFocused() {
        return false;
    }

    @Override
    public void startLauncherAction() {
    }

    @Override
    public void showNoNetworkTips() {
    }

    @Override
    public boolean isRedDotShown() {
        return false;
    }

    @Override
    public void setRedDotShown(boolean shown) {
    }

    @Override
    public void handleOffline() {
    }

    @Override
    public void startNetworkSetting() {
    }

    @Override
    public boolean isHiddenInLauncher(int type) {
        return false;
    }

    @Override
    public boolean isLauncherActivity(Activity activity) {
        return false;
    }

    @Override
    public void recordDeviceInfo(String dir) {
    }

    @Override
    public void onDoUploadLog() {
    }

    /**
     * False means no launcher feedback page was opened.
     */
    @Override
    public boolean openFeedback(Activity activity) {
        return false;
    }

    @Override
    public String getModel() {
        return "";
    }

    @Override
    public String getVersionName() {
        return "";
    }

    @Override
    public String getFullVersionName() {
        return "";
    }

    @Override
    public boolean isSelfUpgradeEnabled() {
        return false;
    }

    @Override
    public void init() {
    }

    @Override
    public boolean isAudioMode() {
        return false;
    }

    @Override
    public boolean isProjectionAllowed() {
        // Without a launcher nothing restricts projection.
        return true;
    }

    @Override
    public boolean isEnhanceOpen() {
        return false;
    }

    @Override
    public boolean isTvUpgradeEnabled() {
        return false;
    }

    @Override
    public boolean hasNewVersion() {
        return false;
    }

    /**
     * Identity never fails here, so the two identity handlers below have nothing to do.
     */
    @Override
    public boolean isIdentityFailed() {
        return false;
    }

    @Override
    public void handleIdentityFailed() {
    }

    @Override
    public void showIdentityFailedTip() {
    }
}
