/*
 * Hosts a SplashAdFragment under the tag "fragment_tag.splash" and closes once the fragment
 * reports that the splash was skipped, ended or had no ad. Intent extras choose back-to-front mode
 * and whether an ad may show. The activity registers itself as the fragment's listener in onCreate
 * and clears that link in onAdSplash and onDestroy. While SplashUtils reports the app service
 * stopped, every key event is consumed, and back, escape or home keys end the whole process;
 * otherwise back presses do nothing.
 */
package com.lanvenex.video.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lanvenex.video.widget.SplashAdFragment;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.datong.AppStartInfoProvider;
import com.tencent.qqlivetv.framemgr.FrameManager;

import jq.ColorParser;
import app.splash.SplashUtils;

public class AdSplashActivity extends TvBaseBackActivity implements SplashAdFragment.AdSplashListener {
    /**
     * Returns true whenever the app service is stopped, so every key is consumed in that state
     * even when it does not trigger an exit; returns false otherwise so normal dispatch runs.
     */
    private boolean handleExitKey(KeyEvent keyEvent) {
        if (SplashUtils.getInstance().isAppStopService()) {
            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK || keyEvent.getKeyCode() == KeyEvent.KEYCODE_ESCAPE || keyEvent.getKeyCode() == KeyEvent.KEYCODE_MOVE_HOME) {
                // The quit is recorded before the process is killed, because neither exit path
                // returns to let later code run.
                AppStartInfoProvider.getInstance().setKilledBySystem(false);
                AppStartInfoProvider.getInstance().setQuitTrigger(6);
                FrameManager.getInstance().finishAllActivity();
                // The NDK helper's flag picks System.exit or killProcess; either way the process
                // ends after all activities are finished.
                if (AndroidNDKSyncHelper.isNeedSystemExit()) {
                    System.exit(0);
                } else {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        return handleExitKey(keyEvent) ? true : super.dispatchKeyEvent(keyEvent);
    }

    @Override
    public void onAdSplash(String str) {
        // Any other status string leaves the activity open.
        if ("splash_jump".equals(str) || "splash_end".equals(str) || "splash_no_ad".equals(str)) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("fragment_tag.splash");
            // The listener is detached before finishing, so later fragment callbacks no longer
            // reach this activity.
            if (fragment instanceof SplashAdFragment) {
                ((SplashAdFragment) fragment).setAdSplashListener(null);
            }
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        View decorView;
        super.onCreate(bundle);
        Window window = getWindow();
        // The decor background is removed only when both the window and its decor view are
        // available.
        if (window != null && (decorView = ColorParser.getDecorView(window)) != null) {
            decorView.setBackgroundDrawable(null);
        }
        // Without an intent, is_back_to_front defaults to false and show_ad to true, the same
        // values used when the extras are absent.
        boolean booleanExtra = getIntent() == null ? false : getIntent().getBooleanExtra("is_back_to_front", false);
        boolean booleanExtra2 = getIntent() == null ? false : getIntent().getBooleanExtra("show_ad", true);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        SplashAdFragment newInstance = SplashAdFragment.newInstance(booleanExtra);
        newInstance.setAdSplashListener(this);
        newInstance.setCanShowAd(booleanExtra2);
        // commitAllowingStateLoss lets the replace go through even after state was saved. The tag
        // must match the lookups in onAdSplash and onDestroy.
        supportFragmentManager.beginTransaction().replace(16908290, newInstance, "fragment_tag.splash").commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("fragment_tag.splash");
        if (fragment instanceof SplashAdFragment) {
            ((SplashAdFragment) fragment).setAdSplashListener(null);
        }
    }

    /**
     * Back presses are ignored, so only onAdSplash can finish the splash.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }

    @Override
    public String getPageExtra() {
        return null;
    }

    @Override
    public boolean isCanShowScreenSaver() {
        return false;
    }

    @Override
    public int getActionId() {
        return 0;
    }
}
