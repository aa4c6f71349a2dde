/*
 * Shows a PushMsgStatusModel as a focusable vertical menu item. Binding sets the size, margins,
 * title and text size, and shows a check mark when the model is enabled; focus changes brighten
 * and embolden the text.
 */
package pushmsg;

import android.view.View;

import com.lanvenex.msg.lib.hive.VerticalMenuItemComponent;
import com.lanvenex.msg.lib.item.PushMsgStatusModel;
import com.lanvenex.video.helper.autosize.utils.AutoSizeUtils;

import ui.hive.HiveComponentCard;

public class VerticalMenuItemPresenter extends HiveComponentCard<PushMsgStatusModel, VerticalMenuItemComponent> {

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        this.attachView(view);
        this.setFocusAnimationEnabled(false);
    }

    @Override
    protected void onStateChanged(int newState) {
        super.onStateChanged(newState);
        switch (newState) {
            // State 1 sets the root view's selected flag and state 2 sets the component's item
            // selection, each from getStateFlag for that state.
            case 1:
                getRootView().setSelected(getStateFlag(newState));
                break;
            case 2:
                getComponent().setItemSelected(getStateFlag(newState));
                break;
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        super.onFocusChange(view, hasFocus);
        if (hasFocus) {
            // Focus hides the check mark, and losing focus does not bring it back; only the next
            // onBindData sets it again. Alpha 255 is fully opaque, and 153 is 60% of that.
            getComponent().setCheckVisible(false);
            getComponent().setTextAlphaAndBold(255, true);
        } else {
            getComponent().setTextAlphaAndBold(153, false);
        }
    }

    @Override
    public VerticalMenuItemComponent createComponent() {
        return new VerticalMenuItemComponent();
    }

    @Override
    public void onBindData(PushMsgStatusModel model) {
        super.onBindData(model);
        AutoSizeUtils.setViewSize(getRootView(), 330, 114);
        getComponent().setMarginsAndGap(60, 32);
        getComponent().setTitle(model.getTitle());
        getComponent().setTextSize(40);
        getComponent().setCheckVisible(model.isEnabled());
    }
}
