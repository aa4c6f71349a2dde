/*
 * Creates and holds two full-size frame containers, one labelled PausedAd and one labelled IvbAd,
 * for other code to attach and fill. Whether a paused ad exists is judged only by the paused
 * container's children. clearAds detaches both containers from their parents, while
 * resetPausedAdView empties the paused container.
 */
package ui.pausedad;

import android.content.Context;
import android.view.ViewGroup;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.ViewUtils;
import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;

import app.config2.PlayerUtils;

/**
 * PausedAd/IvbAd视图
 */
public class PausedAdViews {

    private final ViewGroup pausedAdView;

    private final ViewGroup ivbAdView;


    public PausedAdViews(Context context) {
        pausedAdView = new TVCompatFrameLayout(context);
        // The content descriptions tell the two otherwise identical containers apart.
        pausedAdView.setContentDescription("PausedAd");
        ivbAdView = new TVCompatFrameLayout(context);
        ivbAdView.setContentDescription("IvbAd");
        layoutViews();
    }

    public ViewGroup getIvbAdView() {
        return ivbAdView;
    }

    public ViewGroup getPausedAdView() {
        return pausedAdView;
    }

    /**
     * 是否有暂停广告
     */
    public boolean hasPausedAd() {
        return pausedAdView.getChildCount() > 0;
    }

    public void clearAds() {
        // The children stay inside, so hasPausedAd can still return true after this.
        PlayerUtils.removeFromParent(pausedAdView);
        PlayerUtils.removeFromParent(ivbAdView);
    }

    public void layoutViews() {
        ViewUtils.setLayoutWidth(pausedAdView, ViewGroup.LayoutParams.MATCH_PARENT);
        ViewUtils.setLayoutHeight(pausedAdView, ViewGroup.LayoutParams.MATCH_PARENT);

        ViewUtils.setLayoutWidth(ivbAdView, ViewGroup.LayoutParams.MATCH_PARENT);
        ViewUtils.setLayoutHeight(ivbAdView, ViewGroup.LayoutParams.MATCH_PARENT);
    }


    /**
     * 移除暂停广告视图中的所有子视图
     */
    public void resetPausedAdView() {
        int childCount = pausedAdView.getChildCount();
        // An already empty container returns early, so nothing is logged.
        if (childCount == 0) {
            return;
        }
        pausedAdView.removeAllViews();
        TVCommonLog.i("PlayerAdViews", "resetPausedAdView: removed " + childCount + " view");
    }
}
