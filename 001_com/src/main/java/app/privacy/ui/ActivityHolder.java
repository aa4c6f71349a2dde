/*
 * Wraps a UserPrivacySettingFragment so it can be passed as a LauncherProxy.Callback2; it adds no
 * methods of its own.
 */
package app.privacy.ui;

import com.lanvenex.video.activity.self.UserPrivacySettingFragment;

import app.launcher.LauncherProxy;

public final class ActivityHolder implements LauncherProxy.Callback2 {
    public final UserPrivacySettingFragment activity;

    public ActivityHolder(UserPrivacySettingFragment fragment) {
        activity = fragment;
    }

}
