/*
 * KTV version of the launch screen. It always uses a KtvLauncher, which makes the base class treat
 * the launch as KTV and skip the Lottie animation. It loads the background from the
 * "ktv_loading_bg" config value through the Glide service, shows a KTV error message on failure,
 * and reports user interaction to SilentCallMonitor.
 */
package com.lanvenex.video.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.View;

import com.lanvenex.game.launch.GameLauncher;
import com.lanvenex.game.launch.KtvLauncher;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.lanvenex.video.logic.config.ConfigManager;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;

public class KtvLaunchActivity extends BaseGameLaunchActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected GameLauncher createLauncher(String pluginName) {
        return new KtvLauncher(pluginName);
    }

    @Override
    protected String getErrorMessage() {
        return getString(R.string.cloud_ktv_launch_error);
    }

    @Override
    void prepareBackground() {
        // 设置背景
        TVCompatImageView backgroundImage = (TVCompatImageView) findViewById(R.id.ktv_bg);
        if (backgroundImage == null) {
            TVCommonLog.e("GameLaunchActivity", "showBackgroundAndTips image invalid");
            return;
        }
        backgroundImage.setVisibility(View.VISIBLE);

        // If the configured image fails, the bundled ktv_loading drawable is used, and it also
        // stands in while the image loads; the result is set as the view's background, not its
        // image content.
        GlideServiceHelper.getGlideService().into(backgroundImage,
            GlideServiceHelper.getGlideService().with(backgroundImage).asDrawable()
                    .load(ConfigManager.getInstance().getConfig("ktv_loading_bg"))
                    .placeholder(R.drawable.ktv_loading)
                    .error(R.drawable.ktv_loading),
                drawable -> setBackgroundDrawable(backgroundImage, drawable));
    }

    private static void setBackgroundDrawable(TVCompatImageView backgroundImage, Drawable drawable) {
        ViewCompat.setBackground(backgroundImage, drawable);
    }

    @Override
    public void onUserInteraction() {
        // The monitor is told before the framework's own handling runs.
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
