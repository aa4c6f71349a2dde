package app.launcher;

import android.app.Activity;
import android.content.Intent;

/**
 * Launcher hooks; LauncherBridge falls back to LauncherProxyDefault when no launcher
 * implementation can be loaded.
 */
public interface LauncherProxy {
    interface Callback2 {

    }
    void onResume();
    void onPause();
    /**
     * With LauncherProxyDefault this returns null, so callers must handle a null result.
     */
    Object getPrivacySettingGroup(int index, Callback2 callback2);
    void setNeedUpdate(boolean needUpdate);
    boolean isLoaded();
    void release();
    void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent intent);
    String getBuildName();
    boolean checkFrame(Activity activity);
    void preload();
    boolean isSupportDesk();
    void refresh();
    boolean isSupportedType(int version);
    boolean isDebug();
    String getNewVersionName();
    void setChannel(String channel);
    String getChannel();
    boolean checkActivity(final Activity activity);
    boolean isBusy();
    void reset();
    boolean isShowing();
    boolean isFirstLaunch();
    boolean isEnabled();
    boolean isLaunching();
    boolean isFastAnimation();
    /**
     * Whether the launcher can install an upgrade silently; the upgrade request tells the server.
     */
    boolean isSilentUpgradeSupported();
    /** Whether the launcher home currently holds the focus. */
    boolean isLauncherFocused();
    void startLauncherAction();
    void showNoNetworkTips();
    boolean isRedDotShown();
    void setRedDotShown(boolean shown);
    void handleOffline();
    void startNetworkSetting();
    /** Whether the launcher hides the status bar item of this type. */
    boolean isHiddenInLauncher(int type);
    boolean isLauncherActivity(Activity activity);
    void recordDeviceInfo(String dir);
    void onDoUploadLog();
    /** Returns true when the launcher has opened its own feedback page. */
    boolean openFeedback(Activity activity);
    String getModel();
    String getVersionName();
    String getFullVersionName();
    boolean isSelfUpgradeEnabled();
    void init();
    boolean isAudioMode();
    boolean isProjectionAllowed();
    boolean isEnhanceOpen();
    boolean isTvUpgradeEnabled();
    boolean hasNewVersion();
    boolean isIdentityFailed();
    void handleIdentityFailed();
    void showIdentityFailedTip();
}
