/*
 * Base for bound view models whose click can either refresh a stored account's login or open the
 * model's own action page. quickLogin depends on an AccountInfo set beforehand through
 * setAccountInfo; if that refresh fails, the user sees a toast and the code falls back to
 * jumpWithAction, which launches getAction() on the top activity. Subclasses supply the log tag.
 * They can also append the current player vid to an action with a given id, and tag report info
 * with home channel attributes.
 */
package app.viewmodel;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.lanvenex.video.ui.home.AbsHomeUIFragment;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;

import app.session.PlayerEventManager;
import app.detail2.DetailPageUtils;
import app.login.LoginCallback;
import app.login.LoginManager;
import app.util.AttrPgUtils;
import app.ui.holder.BaseComponentBinder;

/**
 * 登录跳转模型基类，处理登录相关的跳转逻辑
 */
public abstract class BaseLoginJumpFragment<Component extends TVBaseComponent, Data, Binding extends BaseComponentBinder<Component, Data>>
        extends BindingViewModel<Component, Data, Binding> {

    /**
     * Account whose login quickLogin refreshes. It stays null until setAccountInfo is called, and
     * while it is null quickLogin does nothing and returns false.
     */
    protected AccountInfo accountInfo;

    /**
     * The slot group that holds this model as one of its slots; set by SlotLayoutViewModel each
     * time it binds the slot, null for a model used on its own.
     */
    protected SlotLayoutViewModel parentViewModel;

    /**
     * 获取日志标签，用于区分不同的ViewModel
     *
     * @return 日志标签
     */
    protected abstract String getLogTag();

    /**
     * 尝试快速登录
     *
     * @return true表示正在执行快速登录，false表示无法快速登录
     */
    protected boolean quickLogin() {
        if (accountInfo == null) {
            return false;
        }

        TVCommonLog.i(getLogTag(), "doQuickLogin: ");
        // The result arrives asynchronously, so the method returns true as soon as the refresh is
        // requested, not when it succeeds. Success needs no further step here, while failure shows
        // a toast and opens the action page instead.
        LoginManager.getInstance().refreshAuth(accountInfo, "1", new LoginCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(TVErrorUtil.TVErrorData errorData) {
                TipsToastManager.getInstance().showText(ApplicationConfig.getAppContext().getString(R.string.quick_login_failed));
                jumpWithAction();
            }
        }, "");
        return true;
    }

    /**
     * 跳转到指定的Action页面
     */
    protected void jumpWithAction() {
        Action action = getAction();
        // Only an action that passes the non-zero check is started; otherwise nothing opens and
        // only a log line is written.
        if (DetailPageUtils.isNonZeroAction(action)) {
            FrameManager.getInstance().startAction(
                    FrameManager.getInstance().getTopActivity(),
                    action.actionId,
                    TvVideoUtils.toActionValueMap(action));
        } else {
            TVCommonLog.i(getLogTag(), "jumpWithAction: invalid action");
        }
    }

    /**
     * 将vid参数添加到指定类型的Action中
     *
     * @param action 要处理的Action对象
     */
    void addVidToAction(Action action) {
        // Only actions with id 13 get the vid. A null action or any other id is left unchanged, as
        // is any action when the player reports an empty vid.
        if (action == null || action.actionId != 13) {
            return;
        }

        String vid = PlayerEventManager.getInstance().getDispatcher().getPlayerVid();
        if (TextUtils.isEmpty(vid)) {
            return;
        }

        TvVideoUtils.appendParamToAction(action, false, "vid", vid);
    }

    /**
     * 设置账户信息
     *
     * @param info 账户信息对象
     */
    public void setAccountInfo(AccountInfo info) {
        this.accountInfo = info;
    }

    public void setParentViewModel(SlotLayoutViewModel parent) {
        this.parentViewModel = parent;
    }

    /**
     * 上报统计信息
     *
     * @param reportInfo 统计信息
     */
    protected void reportHomeAction(DTReportInfo reportInfo) {
        // Home channel attributes are added only while a home UI fragment is the top page; on any
        // other page the report info is left as it is.
        if (FrameManager.getInstance().getTopPageGeneric() instanceof AbsHomeUIFragment) {
            AttrPgUtils.updateHomeChannelAttr(reportInfo, getDataKey());
        }
    }
}
