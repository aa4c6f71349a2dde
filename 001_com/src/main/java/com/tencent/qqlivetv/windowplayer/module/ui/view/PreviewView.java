/*
 * Shows preview tips in the player: a HiveView draws the tips text through a PreviewTipsComponent,
 * next to a left and a right button, all inside a content view. setTipsText shows or hides the
 * tips, and updateEmptyState derives the empty flag from the tips and the left button. setEmpty
 * then shows or hides the content view to match. Focus entering the view goes to the button chosen
 * by defaultButtonIndex, and key events fall to the module listener after the children have had
 * them.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.uikit.widget.TVCompatConstraintLayout;
import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.EventNotifier;
import com.tencent.qqlivetv.windowplayer.base.KeyEventNotifier;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.module.ui.component.PreviewTipsComponent;

public class PreviewView extends TVCompatConstraintLayout implements WindowModule<KeyEventNotifier>, EventNotifier {

    private static final String TAG = "PreviewView";
    private AbstractModulePresenter presenter = null;
    private HiveView tipsView = null;
    /**
     * Created together with the view and bound to the tips HiveView once inflation finishes;
     * setTipsText writes into it.
     */
    private PreviewTipsComponent tipsComponent = new PreviewTipsComponent();
    private HiveView leftButton = null;
    private HiveView rightButton = null;
    private View contentView = null;
    private KeyEventNotifier moduleListener = null;
    private int defaultButtonIndex = 0;
    /**
     * Starts true while the content view keeps the visibility it was inflated with. Only a real
     * change made through setEmpty updates the content view.
     */
    private boolean empty = true;

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setModuleListener(KeyEventNotifier listener) {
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
        // Children get the key first, so a focused button consumes its keys before the listener
        // sees them.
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

        contentView = findViewById(R.id.G2);
        tipsView = findViewById(R.id.Mj);
        leftButton = findViewById(R.id.Lj);
        rightButton = findViewById(R.id.Ci);
        // Binding happens only when the tips view exists, but the text size and maximum width are
        // set on the component either way.
        if (tipsView != null) {
            tipsView.bind(tipsComponent, null);
        }
        tipsComponent.setTextSize(32.0F);
        tipsComponent.setMaxWidth(800);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Local copies are swapped so that the same code below tries the preferred button first.
        View leftButton = this.leftButton;
        View rightButton = this.rightButton;

        // Index 1 prefers the right button, and any other value keeps the left one first. For
        // example, with index 1 and a hidden right button, the left button gets focus.
        if (defaultButtonIndex == 1) {
            View temp = leftButton;
            leftButton = rightButton;
            rightButton = temp;
        }

        if (leftButton != null && leftButton.getVisibility() == View.VISIBLE) {
            if (leftButton.requestFocus()) {
                return true;
            }
        }

        if (rightButton != null && rightButton.getVisibility() == View.VISIBLE) {
            if (rightButton.requestFocus()) {
                return true;
            }
        }

        // Runs only when neither visible button accepted focus.
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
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

    public int getFocusIndex() {
        // Returns 0 for a focused left button, 1 for a focused right button, and -1 when neither
        // visible button holds focus.
        if (leftButton != null && leftButton.getVisibility() == View.VISIBLE && leftButton.isFocused()) {
            return 0;
        } else if (rightButton != null && rightButton.getVisibility() == View.VISIBLE && rightButton.isFocused()) {
            return 1;
        } else {
            return -1;
        }
    }

    private boolean isTipsVisible() {
        return tipsView != null && tipsView.getVisibility() == View.VISIBLE;
    }

    private boolean isLeftButtonVisible() {
        return leftButton != null && leftButton.getVisibility() == View.VISIBLE;
    }

    public void updateEmptyState() {
        // The view is empty unless both the tips and the left button are visible; the right button
        // does not count.
        if (isTipsVisible() && isLeftButtonVisible()) {
            setEmpty(false);
        } else {
            setEmpty(true);
        }
    }

    public boolean isEmpty() {
        return empty;
    }

    public void setEmpty(boolean empty) {
        TVCommonLog.i(TAG, "setEmpty = " + empty);
        // An unchanged value returns early, so the content view is touched only on a real change.
        if (this.empty == empty) {
            return;
        }
        this.empty = empty;
        if (contentView != null) {
            // Hiding the content view with GONE also removes its space from the layout.
            contentView.setVisibility(empty ? GONE : VISIBLE);
        }
    }

    public void setTipsText(String text) {
        if (tipsView != null) {
            // Empty or null text hides the tips view but leaves the previous text in the
            // component.
            if (TextUtils.isEmpty(text)) {
                tipsView.setVisibility(View.GONE);
            } else {
                tipsView.setVisibility(View.VISIBLE);
                tipsComponent.setText(text);
            }
        }
    }

    public void setTipsSelected(boolean selected) {
        if (tipsView != null) {
            // Selection is set on the host view, not on the component.
            tipsView.setSelected(selected);
        }
    }

    public View getLeftButton() {
        return leftButton;
    }

    public View getRightButton() {
        return rightButton;
    }
}
