/*
 * Handles intents that open casting content sent from a phone. Image media opens the image browser
 * directly. Any other media starts the player activity with the play control and the phone info
 * serialized to JSON. Only when the caller is the proxy activity is that start made for a result.
 */
package app.frame;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.lanvenex.video.activity.GaldaZoProxyActivity;
import com.lanvenex.video.activity.TVPlayerActivity;
import com.lanvenex.video.projection.ProjectionHelper;
import com.lanvenex.video.util.JsonParser;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import app.galdazo.PullFromHelper;

/**
 * 处理投射打开相关操作
 */
public class ProjectionLauncher {

    public static boolean isProjectionOpenIntent(Intent intent) {
        // Comparing from the literal keeps a null action from throwing.
        return "com.tencent.qqlivetv.projection.open".equals(TvVideoUtils.getActionFromIntent(intent));
    }

    /**
     * 拉起投射播放页面
     */
    public static void launchProjectionPlay(Activity activity, Intent intent) {
        ProjectionPlayControl playControl = ProjectionHelper.getProjectionPlayControl(intent);
        String pullFrom = intent.getStringExtra("pull_from");

        // The stats pull-from is always overwritten, even with null or empty, while the helper is
        // updated only for a non-empty value.
        StatUtil.setPullFrom(pullFrom);
        if (!TextUtils.isEmpty(pullFrom)) {
            PullFromHelper.setPullFrom(pullFrom);
        }

        //图片类型直接打开图片浏览
        if (ProjectionHelper.isImageMedia(playControl)) {
            ProjectionHelper.pullUpImageBrowser(activity, playControl.playUrl);
        } else {
            ProjectionHelper.registerDefaultBridge();
            PhoneInfo phoneInfo = ProjectionHelper.getPhoneInfo(intent);

            Intent projectionPlayIntent = new Intent(activity, TVPlayerActivity.class);
            // Reuses a player activity already in the task instead of stacking a new one above it.
            projectionPlayIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Both objects are serialized with Gson, so the player must parse them back from these
            // two extras.
            projectionPlayIntent.putExtra("control", JsonParser.GSON().toJson(playControl));
            projectionPlayIntent.putExtra("token", JsonParser.GSON().toJson(phoneInfo));

            if (activity instanceof GaldaZoProxyActivity) {
                // Request code 1000 identifies this launch in the proxy activity's result
                // callback.
                FrameManager.getInstance().startTvActivityForResult(activity, projectionPlayIntent, 1000);
            } else {
                FrameManager.getInstance().startActivity(activity, projectionPlayIntent);
            }
        }
    }
}
