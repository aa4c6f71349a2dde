/*
 * Shows the card's new-user prompt. The card always passes a fresh, empty EmptyViewInfo, so no
 * item data reaches it. The view never takes focus, and the update and lifecycle overrides only
 * pass through to the base class.
 */
package callelor;

import android.view.View;

import com.lanvenex.video.data.jce.tvVideoComm.EmptyViewInfo;
import com.lanvenex.video.ui.callelor.vm.CalleLorNewUserComponent;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.viewmodel2.BaseComponentViewModel;

/**
 * 每日推荐，新用户提示  (EmptyViewInfo)
 */
public class CalleLorNewUserPresenter extends BaseComponentViewModel<EmptyViewInfo, CalleLorNewUserComponent> {

    @Override
    protected Class<EmptyViewInfo> getDataClass() {
        return EmptyViewInfo.class;
    }

    @Override
    public CalleLorNewUserComponent createComponent() {
        return new CalleLorNewUserComponent();
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // Cleared so directional focus moves past the prompt.
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);
    }

    @Override
    protected boolean onUpdateUI(EmptyViewInfo data) {
        return super.onUpdateUI(data);
    }

    @Override
    protected void onLifecycleStarted(TVLifecycleOwner owner) {
        super.onLifecycleStarted(owner);
    }

    @Override
    protected void onLifecycleStopped(TVLifecycleOwner owner) {
        super.onLifecycleStopped(owner);
    }
}
