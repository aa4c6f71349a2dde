/*
 * Drives a next-video tips view in the player through a NextVideoRecommendTipsModel controller. It
 * keeps the view's visibility, its text and images, and the remaining-count text in step with
 * callers. Owner enter and exit bind and unbind the controller. onViewCreated attaches the view
 * and, if the owner has already entered, binds the controller late. Visibility is stored in a
 * field so a value set before the view exists is applied when it appears.
 */
package app.player.presenter;

import android.view.View;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.HiveView;

import app.viewmodel2.NextVideoRecommendTipsModel;
import dalmetra.RecommendDalmeTra;

public class PlaybackStatePresenter extends PresenterBase {

    private final NextVideoRecommendTipsModel controller = new NextVideoRecommendTipsModel();
    /**
     * The last value passed to setVisible; it starts false, so the view is hidden until a caller
     * shows it.
     */
    private boolean visible;
    /**
     * Tracks whether the owner is between enter and exit, so onViewCreated knows whether to bind.
     */
    private boolean entered;

    public PlaybackStatePresenter(PresenterOwner master) {
        super(master);
    }

    @Override
    public void onOwnerEnter() {
        super.onOwnerEnter();
        // The controller is bound only while the owner is entered and is unbound on exit, in the
        // same order; a controller whose view comes later is bound when it comes.
        entered = true;
        if (controller.getRootView() != null) {
            controller.bind(this);
        }
    }

    @Override
    public void onOwnerExit() {
        super.onOwnerExit();
        entered = false;
        controller.unbind(this);
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        HiveView view = (HiveView) findViewById(R.id.playback_state_tips);
        if (view != null) {
            controller.attachView(view);
            if (entered && !controller.isBound()) {
                controller.bind(this);
            }
            // Applies any visibility set before the view existed.
            updateVisibility();
        }
    }

    // [播放状态]
    public void bindInfo(RecommendDalmeTra info) {
        controller.updateViewData(buildViewInfo(info));
    }

    private NextVideoRecommendTipsModel.TipsInfo buildViewInfo(RecommendDalmeTra videoInfo) {
        NextVideoRecommendTipsModel.TipsInfo viewInfo = new NextVideoRecommendTipsModel.TipsInfo();

        // Null info gives an empty TipsInfo, so the controller is still updated, with default
        // fields.
        if (videoInfo == null) {
            return viewInfo;
        }

        viewInfo.subtitle = videoInfo.title;
        viewInfo.tag = videoInfo.recommendText;
        viewInfo.backgroundUrl = videoInfo.recommendIcon;
        viewInfo.focusBackgroundUrl = videoInfo.imageUrl;

        // The title depends on RecommendDalmeTra.shouldShow: the recommend-play string when it is
        // true, otherwise the next-play string.
        if (RecommendDalmeTra.shouldShow(videoInfo)) {
            viewInfo.title = getPlayerHelper().getStringRes(R.string.recommend_play_title);
        } else {
            viewInfo.title = getPlayerHelper().getStringRes(R.string.next_play_title);
        }

        return viewInfo;
    }

    public void setVisible(boolean vis) {
        visible = vis;
        updateVisibility();
    }

    private void updateVisibility() {
        if (controller.getRootView() != null) {
            // Hidden uses INVISIBLE, not GONE, so the view keeps its layout space.
            controller.getRootView().setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setPosition(Integer remaining) {
        // A null count is shown as 0.
        controller.setCountText(remaining == null ? 0 : remaining);
    }
}
