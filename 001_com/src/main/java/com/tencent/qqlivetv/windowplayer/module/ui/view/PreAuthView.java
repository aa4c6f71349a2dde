/*
 * Shows pre-auth tips in the player: either a tips row (tips text with a left button) or a shrink
 * button, plus a hint line and a shrink tips text. It keeps focus, the hint, the empty flag and an
 * ad frame status in step with which of these parts are visible. setTipsText and
 * setShrinkButtonText switch between the row and the shrink button, and setShrinkTips fills the
 * shrink tips text. setVisibility and the show methods then refresh the hint and call
 * updateAdState. Being embedded (having a parent that is not the player root view) decides the
 * divider's visibility and whether the view grabs focus. A TrialHandler supplies the fade state
 * and the media player manager.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.EventNotifier;
import com.tencent.qqlivetv.windowplayer.base.KeyEventNotifier;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerRootView;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.ad.AdTypeFrameUtils;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.preauth.TrialHandler;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.preauth.VideoTrialHandler;

import app.player2.MediaPlayerManager;

public class PreAuthView extends TVCompatFrameLayout implements WindowModule<PreAuthView.PreAuthClickListener>, EventNotifier {

    /**
     * Receives shrink-button clicks in addition to the key and event-bus calls of
     * KeyEventNotifier.
     */
    public interface PreAuthClickListener extends KeyEventNotifier {

        void onClick(View view);

    }

    private static final String TAG = "PreAuthView";
    private AbstractModulePresenter presenter = null;
    private LinearLayout tipsContainer = null;
    private TextView tipsText = null;
    private HiveView leftButton = null;
    private HiveView rightButton = null;
    private Button shrinkButton = null;
    private PreAuthClickListener moduleListener = null;
    private View dividerView;
    private int defaultButtonIndex = 0;
    /**
     * Starts true, and updateEmptyState recomputes it from which parts are visible.
     */
    private boolean empty = true;
    private TextView hintText;
    /**
     * Supplies the fade state read by updateHintVisibility and updateShrinkTips, and the player
     * manager used for the ad checks. While it is null, the hint stays hidden and updateShrinkTips
     * makes the view invisible.
     */
    private TrialHandler trialHandler;

    private TextView shrinkTipsText;

    public PreAuthView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setModuleListener(PreAuthClickListener listener) {
        moduleListener = listener;
    }

    @Override
    public void notifyEventBus(String eventName, Object... args) {
        // Forwarded unchanged to the module listener, and dropped while no listener is set.
        if (moduleListener != null) {
            moduleListener.notifyEventBus(eventName, args);
        }
    }

    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType windowType) {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (super.dispatchKeyEvent(event)) {
            return true;
        }
        // Inside a parent with id R.id.hf, unhandled keys are reported as not handled and never
        // reach the module listener.
        if (getParent() instanceof View && ((View) getParent()).getId() == R.id.hf) {
            return false;
        }
        return moduleListener != null && moduleListener.dispatchKeyEvent(event);
    }

    @Override
    public AbstractModulePresenter getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(AbstractModulePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        tipsContainer = findViewById(R.id.x3);
        tipsText = findViewById(R.id.Mj);
        leftButton = findViewById(R.id.Lj);
        shrinkButton = findViewById(R.id.Yh);
        // The shrink button must exist in the layout, since its click listener is set without a
        // null check.
        shrinkButton.setOnClickListener(view -> handleButtonClick(view));
        dividerView = findViewById(R.id.G2);
        hintText = findViewById(R.id.N);
        shrinkTipsText = findViewById(R.id.Zh);
        rightButton = findViewById(R.id.Ci);
        // The right button starts hidden, and nothing in this view shows it again.
        rightButton.setVisibility(View.GONE);
    }

    private void handleButtonClick(View view) {
        // The click is reported to the event collector before the listener runs.
        EventCollector.getInstance().onViewClicked(view);
        if (moduleListener != null) {
            moduleListener.onClick(view);
        }
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Focus on entry goes first to a visible shrink button, then to the left button but only
        // when the tips row is also visible, and otherwise to the default search.
        if (isShrinkButtonVisible() && shrinkButton.requestFocus()) {
            return true;
        }
        if (isTipsContainerVisible() && isLeftButtonVisible() && leftButton.requestFocus()) {
            return true;
        }

        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        if (changedView == this) {
            TVCommonLog.i(TAG, "onVisibilityChanged: visibility = [" + visibility + "]");
        }
    }

    public void setDefaultButtonIndex(int defaultButtonIndex) {
        this.defaultButtonIndex = defaultButtonIndex;
    }

    public void setLastStatus(int status) {
        // A value of 1 makes isStatusFullScreen true, and any other value makes it false.
        lastStatus = status;
    }

    public int getFocusIndex() {
        // Returns 0 only for a visible, focused left button, and -1 otherwise. The shrink button
        // is never counted.
        if (leftButton != null && leftButton.getVisibility() == View.VISIBLE && leftButton.isFocused()) {
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * The last frame status sent through AdTypeFrameUtils, so that updateAdState notifies only
     * when the status changes.
     */
    private boolean lastAdState = false;

    private boolean hasButtonFocus() {
        // Uses isFocused, so focus held by a child inside a button does not count.
        if (leftButton != null && leftButton.isFocused()) {
            return true;
        } else if ((shrinkButton != null && shrinkButton.isFocused())) {
            return true;
        }
        return false;
    }

    private boolean isTipsContainerVisible() {
        return tipsContainer != null && tipsContainer.getVisibility() == View.VISIBLE;
    }

    private boolean isTipsTextVisible() {
        return tipsText != null && tipsText.getVisibility() == View.VISIBLE;
    }

    public boolean isLeftButtonVisible() {
        return leftButton != null && leftButton.getVisibility() == View.VISIBLE;
    }

    private boolean isShrinkButtonVisible() {
        return shrinkButton != null && shrinkButton.getVisibility() == View.VISIBLE;
    }

    public void clearLastAdState() {
        // Resetting makes the next updateAdState notify again if it computes true.
        lastAdState = false;
    }

    public void updateAdState() {
        // Does nothing unless a sub-type ad is showing, so lastAdState is left untouched while no
        // such ad runs.
        if (!AdTypeFrameUtils.isSubTypeAdShowing(getMediaPlayerManager())) {
            return;
        }
        // The frame counts as shown only when this view is visible and not embedded and shows
        // either the tips row with its left button or the shrink button. For example, a visible
        // view that is not embedded and has a visible shrink button gives true.
        boolean isShow = !isEmbedded() && getVisibility() == View.VISIBLE && (
                (isTipsContainerVisible() && isLeftButtonVisible())
                        || isShrinkButtonVisible());
        if (getVisibility() != View.VISIBLE) {
            isShow = false;
        }
        if (lastAdState != isShow) {
            // The first argument says whether this view is visible, and the second whether the
            // frame content is shown.
            AdTypeFrameUtils.notifyFrameStatus(getVisibility() == View.VISIBLE, isShow);
            lastAdState = isShow;
        }
    }

    public void updateEmptyState() {
        // The view is not empty when the shrink button, the full tips row (container, text and
        // left button) or the shrink tips text is visible. The checks run in that order and the
        // first match decides.
        if (isShrinkButtonVisible()) {
            setEmpty(false);
        } else if (isTipsContainerVisible() && isTipsTextVisible() && isLeftButtonVisible()) {
            setEmpty(false);

        } else if (isShrinkTipsVisible()) {
            setEmpty(false);
        } else {
            setEmpty(true);
        }

    }

    public void hideTipsContainer() {
        tipsContainer.setVisibility(GONE);
    }

    public void showTipsContainer() {
        // Whether to request focus is decided before the swap, because hiding the shrink button
        // would drop a focus it held. A view that is not embedded always takes focus, and isShown
        // also requires every ancestor to be visible.
        boolean needRequestFocus = isShown() && (hasButtonFocus() || !isEmbedded());
        tipsContainer.setVisibility(VISIBLE);
        // The tips row and the shrink button are exclusive, so showing one hides the other.
        shrinkButton.setVisibility(GONE);
        if (needRequestFocus) {
            requestFocus();
        }
        updateHintVisibility();
        updateAdState();
    }

    public void showShrinkButton() {
        if (shrinkButton.getVisibility() == VISIBLE) {
            // When the shrink button is already visible, this only pulls focus to it (if the view
            // is shown and not embedded) and skips the hint and ad refresh.
            if (isShown() && !shrinkButton.isFocused() && !isEmbedded()) {
                shrinkButton.requestFocus();
            }
            return;
        }
        boolean needRequestFocus = isShown() && (hasButtonFocus() || !isEmbedded());
        tipsContainer.setVisibility(GONE);
        shrinkButton.setVisibility(VISIBLE);
        if (needRequestFocus) {
            shrinkButton.requestFocus();
        }
        updateHintVisibility();
        updateAdState();
    }

    public void hideHint() {
        hintText.setVisibility(GONE);
    }

    public void updateHintVisibility() {
        if (hintText == null) {
            return;
        }
        // The hint shows only when all of these hold: the view is not embedded, no sub-type ad is
        // showing, a TrialHandler is set and not fading, this view is visible, and either the tips
        // row with its left button or the shrink button is visible.
        boolean isShow = !isEmbedded() && !AdTypeFrameUtils.isSubTypeAdShowing(getMediaPlayerManager())
                && trialHandler != null && !trialHandler.isFadeOnActive()
                && getVisibility() == View.VISIBLE && ((isTipsContainerVisible() && isLeftButtonVisible())
                || isShrinkButtonVisible());
        hintText.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setVisibility(int visibility) {
        // The superclass runs first, so the checks below see the new visibility.
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            if (isEmbedded()) {
                // INVISIBLE hides the divider when embedded while keeping its space in the layout.
                dividerView.setVisibility(View.INVISIBLE);
            } else {
                dividerView.setVisibility(View.VISIBLE);
                // Focus is requested only if no button already holds it, so focus already on a
                // button stays there.
                if (!hasButtonFocus()) {
                    requestFocus();
                }
            }
            updateHintVisibility();
        }
        // Runs for every visibility value, so hiding the view can also switch the ad frame status
        // off.
        updateAdState();
    }

    public boolean isEmpty() {
        return empty;
    }

    public void setEmpty(boolean empty) {
        // The log line is written even when the value does not change.
        TVCommonLog.i(TAG, "setEmpty = " + empty);
        if (this.empty == empty) {
            return;
        }
        this.empty = empty;
    }

    public void setTipsText(String text) {
        if (tipsText == null) {
            return;
        }
        // Non-empty text is highlighted with two colour resources through TvVideoUtils and swaps
        // the row in for the shrink button. Empty text only hides the container.
        if (!TextUtils.isEmpty(text)) {
            tipsText.setText(TvVideoUtils.highlightSpannableWithColorRes(text, R.color.T0, R.color.O2, 32));
            tipsText.setVisibility(VISIBLE);
            showTipsContainer();
        } else {
            tipsContainer.setVisibility(GONE);
        }
    }

    private int lastStatus = 0;

    public boolean isStatusFullScreen() {
        return lastStatus == 1;
    }

    public boolean isEmbedded() {
        // A view with no parent, or one placed directly in a MediaPlayerRootView, counts as not
        // embedded, and any other parent makes it embedded.
        return !(getParent() == null || getParent() instanceof MediaPlayerRootView);
    }


    public void setShrinkButtonText(String shrinkButtonText) {

        if (shrinkButton == null) {
            return;
        }
        // Non-empty text switches to the shrink button through showShrinkButton. Empty text only
        // hides the button and leaves the tips row as it was.
        if (!TextUtils.isEmpty(shrinkButtonText)) {
            shrinkButton.setText(shrinkButtonText);
            showShrinkButton();
        } else {
            shrinkButton.setVisibility(GONE);
        }

    }

    public void setShrinkTips(String shrinkTips) {
        if (shrinkTipsText == null) {
            return;
        }
        String text;
        // Empty tips use a fixed string resource, and other tips are formatted into a second
        // string resource. Either result is highlighted the same way as the tips text.
        if (TextUtils.isEmpty(shrinkTips)) {
            text = ApplicationConfig.getAppContext().getString(R.string.I7);
        } else {
            text = ApplicationConfig.getAppContext().getString(R.string.J7, shrinkTips);
        }
        shrinkTipsText.setText(TvVideoUtils.highlightSpannableWithColorRes(text, R.color.T0, R.color.O2, 32));
    }

    public void setTipsTextSelected(boolean selected) {
        if (tipsText != null) {
            tipsText.setSelected(selected);
        }
    }

    public boolean isShrinkTipsVisible() {
        return shrinkTipsText != null && shrinkTipsText.getVisibility() == VISIBLE;
    }

    public void setShrinkTipsVisibility(int visibility) {
        // Assumes the shrink tips text exists in the layout.
        shrinkTipsText.setVisibility(visibility);
    }

    public void setTrialHandler(TrialHandler trialHandler) {
        this.trialHandler = trialHandler;
    }

    public boolean requestLeftButtonFocus() {
        if (leftButton != null && isTipsContainerVisible() && isLeftButtonVisible()) {
            return leftButton.requestFocus();
        }
        return false;
    }

    public View getLeftButton() {
        return leftButton;
    }

    /**
     * Leaves the view INVISIBLE when there is no TrialHandler, when it is fading, when tips are
     * not wanted, or when the shrink tips text is empty. Otherwise it releases the handler and
     * leaves only the shrink tips visible.
     */
    public void updateShrinkTips(boolean needShowTips) {
        if (trialHandler == null) {
            setVisibility(INVISIBLE);
            return;
        }
        if ((trialHandler.isFadeOnActive())) {
            setVisibility(INVISIBLE);
            return;
        }
        if (!needShowTips) {
            setVisibility(INVISIBLE);
            return;
        }
        // Reads whatever setShrinkTips wrote earlier; without that call, this is the text from the
        // layout.
        String tips = shrinkTipsText.getText().toString();
        if (TextUtils.isEmpty(tips)) {
            setVisibility(INVISIBLE);
            return;
        }
        if (trialHandler != null) {
            // The handler is released before the other parts are hidden.
            trialHandler.release();
        }
        tipsContainer.setVisibility(GONE);
        shrinkButton.setVisibility(GONE);
        hintText.setVisibility(GONE);
        shrinkTipsText.setVisibility(VISIBLE);
        if (leftButton != null) {
            // Focus is cleared from the left button because its container has just been hidden.
            leftButton.clearFocus();
        }
        updateAdState();
    }

    public void hideShrinkButton() {
        shrinkButton.setVisibility(GONE);
    }

    /**
     * Hides the left and right buttons of the tips row.
     */
    public void hideButtons() {
        if (leftButton != null) {
            leftButton.setVisibility(GONE);
        }
        if (rightButton != null) {
            rightButton.setVisibility(GONE);
        }
    }

    public void requestFocusIfShown() {
        // Takes focus only while the view is shown, not embedded, and none of its own buttons is
        // focused.
        if (isShown() && !hasButtonFocus() && !isEmbedded()) {
            requestFocus();
        }
    }

    private MediaPlayerManager getMediaPlayerManager() {
        // Only a VideoTrialHandler yields a manager; any other handler, or none, passes null to
        // the ad checks.
        if (trialHandler instanceof VideoTrialHandler) {
            return ((VideoTrialHandler) trialHandler).getPlayState();
        }
        return null;
    }

}
