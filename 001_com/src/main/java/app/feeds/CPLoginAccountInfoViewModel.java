/*
 * Shows an account card on a login screen as a fixed 400x504 focusable view with a rectangular
 * button. The button background follows focus. The button text says whether the card's account is
 * the one currently signed in with a valid local login.
 */
package app.feeds;

import android.view.View;

import com.lanvenex.video.R;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPLoginAccountInfoComponent;
import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;

import app.poster.AccountInfoViewModel;

import app.ui.holder.BaseComponentBinder;

public class CPLoginAccountInfoViewModel extends AccountInfoViewModel<CPLoginAccountInfoComponent> {

    @Override
    public void initView(View view) {
        super.initView(view);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        // The fixed login_account_info id lets this view be found by id.
        view.setId(R.id.login_account_info);
        setViewSize(400, 504);
    }

    @Override
    protected BaseComponentBinder<CPLoginAccountInfoComponent, AccountInfo> createBinding() {
        return new BaseComponentBinder<>();
    }

    @Override
    protected CPLoginAccountInfoComponent.BtnType getBtnType() {
        return CPLoginAccountInfoComponent.BtnType.BTN_TYPE_RECT;
    }

    @Override
    protected void updateButtons() {
        // Switches between the focused and normal button drawables on each call, depending on the
        // current focus state.
        if (isFocusedState()) {
            getComponent().setButtonBackgroundDrawable(DrawableGetter.getDrawable(R.drawable.button_bg_focused));
        } else {
            getComponent().setButtonBackgroundDrawable(DrawableGetter.getDrawable(R.drawable.button_bg_normal));
        }
    }

    @Override
    protected void updateVipStatus() {
        // The current account comes from UserAccountInfoServer; the card shows "logged in" only if
        // it is the same user and the inherited localLoginExpired is false, otherwise it shows the
        // login text.
        AccountInfo currentAccount = UserAccountInfoServer.getInstance().getUserInfo().getAccountInfo();
        String hint;

        hint = isSameUser(accountInfo, currentAccount) && !localLoginExpired
                ? ApplicationConfig.getAppContext().getString(R.string.account_logged_in)
                : ApplicationConfig.getAppContext().getString(R.string.account_login);
        getComponent().setButtonText(hint);
    }

    @Override
    public CPLoginAccountInfoComponent createComponent() {
        CPLoginAccountInfoComponent component = new CPLoginAccountInfoComponent();
        // The component is marked deferred like the other cards in this package.
        component.setDeferred(true);
        return component;
    }
}
