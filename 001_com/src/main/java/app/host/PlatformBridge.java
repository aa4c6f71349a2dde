package app.host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import app.asset.AdbConnection;
import app.model.ProgressListener;

public interface PlatformBridge {
    String getPlatform();

    void init();
    boolean isReady();
    /**
     * Whether the platform offers its own network setting page (AndroidNDKSyncHelper.isSupportNetworkSetting).
     */
    boolean isSupported();
    /**
     * Whether external jump strings are rewritten before they are run (GaldaZoHelper).
     */
    boolean isJumpRewriteEnabled();
    void attachActivity(Activity activity);

    void onResume();
    void onActivityStart(Activity activity);
    void onActivityResult(int requestCode, int resultCode, Intent data);
    /**
     * Called by BaseActivity.onActivityResult after the host and onActivityResult have handled a
     * result; a partner puts work here that must follow the host's own result handling.
     */
    void onActivityResultHandled(Activity activity);
    boolean handleKeyEvent(int keyCode, KeyEvent event);
    void onRestart();
    void onDestroy();

    void logEvent(String eventName, String extraA, String extraB);
    void reportEvent(String eventName, boolean retry, String... args);
    void bindView(View  view, Activity activity);

    /**
     * Called when a host activity pauses (BaseActivity.onPause). LeTV dismisses its open dialogs
     * here, the step QQLiveTV.onPause runs for the LETV build.
     */
    void initSdk(Context context);
    void setDebugMode(boolean enabled);
    boolean isEnabled(Context context, boolean defaultValue);

    String getIntentAction(Intent intent);
    Intent withParam(Intent intent, String key);
    Intent resolveIntent(Intent intent);
    void setSwitch(Context context, boolean enable);
    String getSetting(Context context, String key);

    String getVersionName(Context context);
    String getToken();
    String getAccountToken(Context context);
    boolean isLoggedIn();

    void setTransmitInfo(ProgressListener listener);
    void registerCallback(AdbConnection adb) throws Exception;
    String getPreference(Context context, String key);
    void saveRecord(Context context, String key, String value, String category);
}
