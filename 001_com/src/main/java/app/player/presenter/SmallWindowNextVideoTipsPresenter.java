/*
 * Shows a small-window tip with the next video's title and a countdown, and controls whether that
 * tip is visible. onViewCreated binds the component to the small_window_next_tips view. Visibility
 * is kept in a field and applied when the view appears, so setVisible may run earlier. The
 * presenter never takes initial focus.
 */
package app.player.presenter;

import android.view.View;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.arch.yjview.SmallWindowNextVideoTipsComponent;

import java.util.Locale;

import dalmetra.RecommendDalmeTra;

public class SmallWindowNextVideoTipsPresenter extends PresenterBase {

    private final SmallWindowNextVideoTipsComponent tipsComponent = new SmallWindowNextVideoTipsComponent();
    private HiveView tipsView;
    private boolean visible;

    public SmallWindowNextVideoTipsPresenter(PresenterOwner master) {
        super(master);
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        tipsView = (HiveView) findViewById(R.id.small_window_next_tips);
        if (tipsView != null) {
            tipsView.bind(tipsComponent, null);
        }
        // Applies any visibility set before the view was found.
        applyVisibility();
    }

    // [播放状态-小窗右下角]
    public void bindVideoInfo(RecommendDalmeTra info) {
        // Null info leaves the previous subtitle in place.
        if (info != null) {
            tipsComponent.setSubtitle(info.title);
        }
    }

    public void setVisible(boolean vis) {
        visible = vis;
        applyVisibility();
    }

    private void applyVisibility() {
        if (tipsView != null) {
            tipsView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setRemainingCount(Integer remaining) {
        // A null count is shown as 0. The title is the countdown format filled with that count in
        // the default locale, followed by the next-play text.
        int value = remaining == null ? 0 : remaining;
        String text1 = String.format(Locale.getDefault(), getHelper().getStringRes(R.string.next_play_countdown_format), value);
        String text2 = getHelper().getStringRes(R.string.next_play_title);
        tipsComponent.setTitle(text1 + text2);
    }

    @Override
    public boolean requestInitialFocus() {
        return false;
    }
}
