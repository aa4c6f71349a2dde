/*
 * Login account card that sets its button background from the selected state and picks the button
 * label from the signed-in user, the card's account and whether its login has expired. It relies
 * on accountInfo, localLoginExpired and accountManagerTop from the parent view model.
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

public class LoginAccountInfoViewModel extends AccountInfoViewModel<CPLoginAccountInfoComponent> {

    @Override
    protected BaseComponentBinder<CPLoginAccountInfoComponent, AccountInfo> createBinding() {
        return new BaseComponentBinder<>();
    }

    @Override
    protected CPLoginAccountInfoComponent.BtnType getBtnType() {
        return CPLoginAccountInfoComponent.BtnType.BTN_TYPE_CURE;
    }

    @Override
    protected void updateButtons() {
        if (isSelectedState()) {
            getComponent().setButtonBackgroundDrawable(DrawableGetter.getDrawable(R.drawable.account_btn_bg_focused));
        } else {
            getComponent().setButtonBackgroundDrawable(DrawableGetter.getDrawable(R.drawable.account_btn_bg_normal));
        }
    }

    @Override
    protected void updateVipStatus() {
        AccountInfo newAccountInfo = UserAccountInfoServer.getInstance().getUserInfo().getAccountInfo();
        boolean isSame = isSameUser(accountInfo, newAccountInfo);
        boolean isExpired = isExpiredUser(newAccountInfo);
        String status;
        if (isSelectedState()) {
            // The current-user label wins in both branches, but only while the local login has not
            // expired; an expired card for the current user falls through to the other checks.
            if (isSame && !localLoginExpired) {
                status = ApplicationConfig.getAppContext().getString(R.string.account_btn_current);
            } else if ((isExpired || localLoginExpired)) {
                status = ApplicationConfig.getAppContext().getString(R.string.account_btn_relogin);
            } else {
                status = ApplicationConfig.getAppContext().getString(R.string.account_btn_switch);
            }
        } else {
            // When not selected, expiry is not checked, so an expired account shows manage or
            // switch text instead of re-login.
            if (isSame && !localLoginExpired){
                status = ApplicationConfig.getAppContext().getString(R.string.account_btn_current);
            } else if(accountManagerTop){
                status = ApplicationConfig.getAppContext().getString(R.string.account_btn_manage);
            } else {
                status = ApplicationConfig.getAppContext().getString(R.string.account_btn_switch);
            }
        }
        getComponent().setButtonText(status);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setId(R.id.login_account_info_card);
        // Fixed card size of 400 by 504, and a fixed view id so the card can be found by id.
        this.setViewSize(400, 504);
    }

    @Override
    public CPLoginAccountInfoComponent createComponent() {
        CPLoginAccountInfoComponent component = new CPLoginAccountInfoComponent();
        component.setFocusEnabled(true);
        return component;
    }

}
