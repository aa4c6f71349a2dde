/*
 * Fills the account header and login buttons of the panel from CyneZoV2 data. Each update builds
 * AvatarData from the current user info and the panel's avatar section, hands it to the embedded
 * AvatarPresenter, and then binds either one wide button or two half-width buttons. License
 * account events rebuild only the header and leave the buttons untouched. Clicks and report
 * lookups delegate to whichever button slot has focus.
 */
package app.cynezo;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.ObservableInt;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.TextIconType;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.vipPannelInfo.CyneZoV2;
import com.lanvenex.video.data.jce.vipPannelInfo.VipPanelButton;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.arch.viewmodels.BaseCardViewModel;
import com.tencent.qqlivetv.arch.viewmodels.VipPanelButtonPresenter;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;

import app.databinding.HiveQuadBinding2;

import app.detail2.ListUtils;

import java.util.List;
import java.util.Set;

import app.license.LicenseAccountEvent;
import app.license.LicenseAccountHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 账号头像与登录按钮区域
 */
public class LoginButtonsPresenter extends BaseCardViewModel<CyneZoV2> {
    HiveQuadBinding2 binding;
    /**
     * Bound into the layout through setCount; set to the size of the login button list, or 0 when
     * the list is null.
     */
    final ObservableInt buttonCount = new ObservableInt(1);


    /**
     * Each presenter has a fixed slot: A uses bottomView for a single button, while B and C use
     * leftView and rightView when there are two or more.
     */
    private final VipPanelButtonPresenter loginButtonViewA = new VipPanelButtonPresenter();
    private final VipPanelButtonPresenter loginButtonViewB = new VipPanelButtonPresenter();
    private final VipPanelButtonPresenter loginButtonViewC = new VipPanelButtonPresenter();

    private final AvatarPresenter avatarPresenter = new AvatarPresenter();

    private CyneZoV2 cyneZo;


    @Override
    public Boolean isReportEnabled() {
        return false;
    }

    @Override
    public void createView(ViewGroup parent) {
        binding = HiveQuadBinding2.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        attachView(binding.getRoot());
        binding.setCount(buttonCount);

        // The avatar presenter is attached to the existing topView instead of inflating its own
        // view.
        avatarPresenter.onViewCreated(binding.topView);
        addChild(avatarPresenter);
    }

    @Override
    protected boolean onUpdateUI(CyneZoV2 data) {
        super.onUpdateUI(data);
        cyneZo = data;
        refreshPanel();
        return true;
    }

    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();
        // The guard matters because this runs on every lifecycle change and EventBus rejects a
        // second registration.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    private void refreshPanel() {
        // Without panel data, neither the header nor the buttons are touched.
        if (cyneZo == null) return;
        refreshAccountInfo();
        bindLoginButtons();
    }

    private void bindLoginButtons() {
        List<VipPanelButton> buttons = cyneZo.loginButtons;
        if (buttons == null) {
            buttonCount.set(0);
            return;
        }

        int size = ListUtils.getSize(buttons);
        // Example: one button binds A with the 308x100 style; three buttons set the count to 3 but
        // bind only the first two, into B and C with the 172x100 style. An empty list sets the
        // count to 0 and binds nothing.
        buttonCount.set(size);
        if (buttonCount.get() == 1) {
            loginButtonViewA.onViewCreated(binding.bottomView);
            addChild(loginButtonViewA);
            loginButtonViewA.getRootView().setOnClickListener(this);
            loginButtonViewA.getRootView().setOnFocusChangeListener(this);

            loginButtonViewA.setData(PanelDataMapper.toButtonModel(buttons.get(0), TextIconType.TIT_TITLE_INFO_308X100));
        } else if (buttonCount.get() >= 2) {
            loginButtonViewB.onViewCreated(binding.leftView);
            addChild(loginButtonViewB);
            loginButtonViewB.getRootView().setOnClickListener(this);
            loginButtonViewB.getRootView().setOnFocusChangeListener(this);
            loginButtonViewB.setData(PanelDataMapper.toButtonModel(buttons.get(0), TextIconType.TIT_TITLE_INFO_172X100));

            loginButtonViewC.onViewCreated(binding.rightView);
            addChild(loginButtonViewC);
            loginButtonViewC.getRootView().setOnClickListener(this);
            loginButtonViewC.getRootView().setOnFocusChangeListener(this);
            loginButtonViewC.setData(PanelDataMapper.toButtonModel(buttons.get(1), TextIconType.TIT_TITLE_INFO_172X100));
        }
    }

    private void refreshAccountInfo() {
        // Builds a new AvatarData on every call so that values from an earlier login state never
        // carry over.
        AvatarPresenter.AvatarData data = new AvatarPresenter.AvatarData();
        data.title = getAccountTitle();
        data.avatarUrl = getAccountAvatarUrl();
        data.badgeRes = getLoginBadgeRes();
        data.subtitle = LicenseAccountHelper.getLicenseAccountText();
        data.levelIconUrl = getLevelIconUrl();
        if (avatarPresenter != null) {
            avatarPresenter.applyData(data);
        }
    }


    private int getLoginBadgeRes() {
        // Returns 0 when logged out or when the login kind, compared case-insensitively, matches
        // none of the three known values; a null kind also yields 0, and AvatarPresenter hides the
        // badge for 0.
        if (!UserAccountInfoServer.getInstance().getUserInfo().isLogin()) return 0;
        int loginRes = 0;
        String ktLogin = UserAccountInfoServer.getInstance().getUserInfo().getKtLogin();
        if ("qq".equalsIgnoreCase(ktLogin)) {
            loginRes = R.drawable.login_icon_qq;
        } else if ("wx".equalsIgnoreCase(ktLogin)) {
            loginRes = R.drawable.login_icon_wx;
        } else if ("ph".equalsIgnoreCase(ktLogin)) {
            loginRes = R.drawable.login_icon_phone;
        }
        return loginRes;
    }

    private String getAccountAvatarUrl() {
        // Logged out yields an empty URL; logged in returns the face URL as it is.
        if (!UserAccountInfoServer.getInstance().getUserInfo().isLogin()) return "";
        return UserAccountInfoServer.getInstance().getUserInfo().getFace();
    }

    private String getAccountTitle() {
        // Logged in: the nickname, or the default nick string if it is empty. Logged out: the
        // panel's unLoginTitle if present, otherwise the unlogin_title string.
        if (UserAccountInfoServer.getInstance().getUserInfo().isLogin()) {
            String nick = UserAccountInfoServer.getInstance().getUserInfo().getUserNick();
            return TextUtils.isEmpty(nick) ? ApplicationConfig.getAppContext().getString(R.string.default_nick_name) : nick;
        }
        if (cyneZo != null && cyneZo.avatarPanel != null && !TextUtils.isEmpty(cyneZo.avatarPanel.unLoginTitle)) {
            return cyneZo.avatarPanel.unLoginTitle;
        }
        return ApplicationConfig.getAppContext().getString(R.string.unlogin_title);
    }

    private String getLevelIconUrl() {
        // Returns an empty string when there is no panel or avatar section; AvatarPresenter hides
        // the icon for an empty value.
        if (cyneZo == null || cyneZo.avatarPanel == null) return "";
        return cyneZo.avatarPanel.levelIcon;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLicenseAccountEvent(LicenseAccountEvent event) {
        TVCommonLog.isDebug();
        // Only the header is rebuilt; if no panel data has arrived yet, the title falls back to
        // the string resource.
        refreshAccountInfo();
    }

    @Override
    public Action resolveAction() {
        // The slot with focus decides which button supplies the action; the base action is used
        // when none has focus.
        if (binding.bottomView.hasFocus()) {
            return loginButtonViewA.resolveAction();
        }
        if (binding.leftView.hasFocus()) {
            return loginButtonViewB.resolveAction();
        }
        if (binding.rightView.hasFocus()) {
            return loginButtonViewC.resolveAction();
        }

        return super.resolveAction();
    }

    @Override
    public DTReportInfo getDtReportInfo() {
        if (binding.bottomView.hasFocus()) {
            return loginButtonViewA.getDtReportInfo();
        }
        if (binding.leftView.hasFocus()) {
            return loginButtonViewB.getDtReportInfo();
        }
        if (binding.rightView.hasFocus()) {
            return loginButtonViewC.getDtReportInfo();
        }

        return super.getDtReportInfo();
    }

    @SuppressLint("ViewModelSetCallbackLack")
    @Override
    protected void onStop2() {
        // Unregisters on stop; the next lifecycle state update registers again.
        super.onStop2();
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
    }

    @Override
    public void addLifecycleEvents(Set<TVLifecycle.EventType> events) {
        super.addLifecycleEvents(events);
        events.add(TVLifecycle.EventType.ON_SHOW);
        events.add(TVLifecycle.EventType.ON_HIDE);
    }

    @Override
    protected boolean isLazyBinding() {
        return true;
    }

    public boolean isPersistent() {
        return false;
    }

}
