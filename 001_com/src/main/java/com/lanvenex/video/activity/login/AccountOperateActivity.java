/*
 * Shows an account prompt over a blurred capture of the previous activity for one of several
 * situations chosen by intent flags: deleting a saved account, the current account being kicked
 * off, a server-initiated sign-in, a failed role switch, or recording the current account.
 * onCreate reads the flags and resolves the account data, which is the current user, a stored
 * account looked up by vuserid, or pending login JSON. initView then inflates the layout and
 * starts the background blur, and initDatas fills the account card and wires both buttons. The
 * flag fields are shared by the builders and click handlers, and each checks them in its own
 * order, so some flag combinations mix titles, button text and report ids from different
 * situations. The left button performs the situation's action and the right button only closes the
 * page; both finish the activity at the end of their click handler.
 */
package com.lanvenex.video.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.activity.BaseActivity;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.ui.animation.BoundItemAnimator;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.viewmodels.AccountOperateViewModel2;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.tencent.qqlivetv.model.jce.Database.AccountOperateInfo;
import com.tencent.qqlivetv.model.jce.Database.NewAccountInfo;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.model.user.UserPushMsgManager;
import com.tencent.qqlivetv.utils.LoginConfigManager;
import com.tencent.qqlivetv.utils.LoginDataHelper;

import account.db.AccountDbHelper;
import app.account2.AccountInfoUtils;
import app.follow.event.AccountDeleteEvent;
import app.follow.event.PassThroughFive;
import app.login.LoginReportUtils;
import app.util.BlurTask;
import app.util.ScreenCaptureUtil;
import app.viewmodel2.LogoTextCurveW260H72Model;

import db.convertor.SafeJceCommonConvertor;

import logout.ServerLogoutMgr;

import java.util.Map;

import org.json.JSONObject;

/**
 * 账号操作页面：删除账号、账号被顶、免登录开播、记录账号及角色切换失败的提示
 */
@SuppressWarnings("squid:S1192")
public class AccountOperateActivity extends BaseActivity {
    boolean isAccountSwitch;  //  是否是账号切换登录
    /**
     * These four flags come from intent extras in onCreate and are not mutually exclusive; for
     * example, is_delete and is_delete_login both true gives the kicked title and runs both logout
     * and the stored-account deletion on confirm.
     */
    public boolean isDelete; //显示删除账号的页面
    public boolean isDeleteLogin; // 显示账号被顶的页面
    public boolean isServerLogin;
    public boolean isChangeRoleFail;
    /**
     * Account shown on the card in every case except server login; it can stay null when the
     * lookups in onCreate find nothing, and the builders tolerate that.
     */
    public AccountInfo mAccountInfo;
    /**
     * Pending login payload from UserPushMsgManager, set only for server login without a vuserid;
     * it is parsed into an AccountInfo for display and passed whole to LoginDataHelper on confirm.
     */
    public JSONObject mAccountJson = null;
    /**
     * Compared against "actively_login" and "passive_login" on confirm; any other value, including
     * null, sets neither top flag.
     */
    public String mServerLoginType;  //免登录开播的类型

    /**
     * Forwarded to LoginDataHelper.handleLoginInfoWithType when a server login is confirmed.
     */
    public String from;  // 埋点参数信息，哪个页面进入

    /**
     * Screen capture of the previous activity used as the blur input; stays null when there is no
     * previous activity or the capture runs out of memory.
     */
    private Bitmap backgroundBitmap;
    public View mRootView;
    /**
     * Kept as fields so onDestroy can unbind them; assigned in initButtons.
     */
    private TvViewModel leftButton;
    private TvViewModel rightButton;

    /**
     * 生成蒙层ui信息
     */
    private AccountOperateInfo buildAccountOperateInfo() {
        AccountOperateInfo info = new AccountOperateInfo();
        // Server login uses a different mask image from every other case.
        info.backgroundPic = isServerLogin ?
                "https://cdn.example/material/account_info_mask_h378.png" :
                "https://cdn.example/file/rectangle_mask.png";
        // Account fields come from the parsed JSON for server login and from mAccountInfo
        // otherwise; if the chosen source is null, logo, kt_login and nick stay unset and nick
        // falls back to an empty string below.
        if (isServerLogin) {
            if (mAccountJson != null) {
                AccountInfo tempAccountInfo = AccountInfoUtils.parseAccountInfoDecoded(mAccountJson);
                info.logo = tempAccountInfo.logo;
                info.kt_login = tempAccountInfo.kt_login;
                info.nick = tempAccountInfo.nick;
            }
        } else if (mAccountInfo != null) {
            info.logo = mAccountInfo.logo;
            info.kt_login = mAccountInfo.kt_login;
            info.nick = mAccountInfo.nick;
        }
        info.isChangeRoleFail = isChangeRoleFail;
        info.isServerLogin = isServerLogin;

        info.thirdTitle = "";
        String nick = info.nick != null ? info.nick : "";

        // Title priority is role-switch failure, then kicked (delete and delete-login together),
        // plain delete, server login, and finally the record-account text; only server login fills
        // thirdTitle. For example, isDelete=true with isServerLogin=true gives the delete titles.
        if (info.isChangeRoleFail) {
            info.mainTitle = LoginConfigManager.getInstance().getChangeRoleFailTitle();
            info.secondTitle = LoginConfigManager.getInstance().getChangeRoleFailSecondTitle();
        } else if (isDelete && isDeleteLogin) {
            info.mainTitle = ApplicationConfig.getApplication().getString(
                    R.string.account_kicked_main_title,
                    nick);
            info.secondTitle = ApplicationConfig.getApplication().getString(R.string.account_delete_second_title);
        } else if (isDelete) {
            info.mainTitle = ApplicationConfig.getApplication().getString(
                    R.string.account_delete_main_title,
                    nick);
            info.secondTitle = ApplicationConfig.getApplication().getString(R.string.account_delete_second_title);
        } else if (isServerLogin) {
            info.mainTitle = ApplicationConfig.getApplication().getString(R.string.server_login_main_title);
            info.secondTitle = ApplicationConfig.getApplication().getString(
                    R.string.server_login_second_title,
                    nick);
            info.thirdTitle = ApplicationConfig.getApplication().getString(R.string.server_login_third_title);
        } else {

            info.mainTitle = ApplicationConfig.getApplication().getString(
                    R.string.record_account_main_title,
                    nick);
            info.secondTitle = ApplicationConfig.getApplication().getString(R.string.record_account_second_title);
        }

        return info;
    }

    /**
     * Checked in a different order from the titles: server login wins here, so isServerLogin=true
     * with isChangeRoleFail=true shows the server-login button text under the role-switch titles.
     */
    private LogoTextViewInfo buildConfirmButtonInfo() {
        LogoTextViewInfo item = new LogoTextViewInfo();
        item.logoTextType = 1;
        if (isServerLogin) {
            item.mainText = ApplicationConfig.getApplication().getString(R.string.server_login_confirm);
        } else if (isChangeRoleFail) {
            item.mainText = LoginConfigManager.getInstance().getChangeRoleFailLeftBtnText();
        } else if (isDelete && isDeleteLogin) {
            item.mainText = ApplicationConfig.getApplication().getString(R.string.account_kicked_confirm);
        } else if (isDelete) {
            item.mainText = ApplicationConfig.getApplication().getString(R.string.account_delete_confirm);
        } else {
            item.mainText = ApplicationConfig.getApplication().getString(R.string.record_account_confirm);
        }
        return item;
    }

    private void initDatas() {
        String layerName;
        // The report layer id uses yet another order with isDelete first, so a kicked page is
        // reported as delete_accout_layer.
        if (isDelete) {
            layerName = "delete_accout_layer";
        } else if (isChangeRoleFail) {
            layerName = "change_role_fail_layer";
        } else if (isServerLogin) {
            layerName = "server_login_layer";
        } else {
            layerName = "record_account_layer";
        }

        Map<String, String> params = LoginReportUtils.getCommonParams();

        // Tags the root view with the layer id and the common login report parameters.
        DatongReportHelper.setElementIdAndParams(mRootView, layerName, params);
        DatongReportHelper.setElementParams(mRootView, params);

        // The account card is a view model bound to account_info_view inside mRootView, so this
        // must run after initView has inflated the layout.
        AccountOperateViewModel2 model = new AccountOperateViewModel2();
        model.initView(mRootView.findViewById(R.id.account_info_view));
        model.setStyle(null, null, null, null);
        AccountOperateInfo info = buildAccountOperateInfo();
        model.updateViewData(info);

        initButtons();
    }

    /**
     * 右侧按钮配置信息
     */
    private LogoTextViewInfo buildCancelButtonInfo() {

        LogoTextViewInfo item = new LogoTextViewInfo();
        item.logoTextType = 1;
        // Only role-switch failure takes its right-button text from LoginConfigManager; every
        // other case shows the generic cancel text.
        if (isChangeRoleFail) {
            item.mainText = LoginConfigManager.getInstance().getChangeRoleFailRightBtnText();
        } else {
            item.mainText = ApplicationConfig.getApplication().getString(R.string.account_operate_cancel);
        }

        return item;
    }

    private void initButtons() {
        // 确定按钮
        HiveView hiveConfirm = mRootView.findViewById(R.id.confirm_button);

        leftButton = new LogoTextCurveW260H72Model();
        leftButton.initView(hiveConfirm);
        leftButton.setStyle(null, null, null, null);
        // The report id depends only on isDelete, so role-switch failure and server login pages
        // report record_confirm.
        String event = isDelete ? "delete_confirm" : "record_confirm";
        Map<String, String> firstItemParams = LoginReportUtils.getFirstItemParams();

        DatongReportHelper.setElementIdAndParams(leftButton.getRootView(), event, firstItemParams);
        DatongReportHelper.setElementParams(leftButton.getRootView(), firstItemParams);
        leftButton.updateViewData(buildConfirmButtonInfo());
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClicked(v);
                TVCommonLog.i("AccountOperateActivity",
                        "left onClick"
                                + " isDelete=" + isDelete
                                + ",isDeleteLogin=" + isDeleteLogin
                                + ",isServerLogin=" + isServerLogin
                                + ",isChangeRoleFail=" + isChangeRoleFail);
                // Only the first matching branch runs: role-switch failure starts a FrameManager
                // action, a kicked account is logged out, a deleted account gets a server logout
                // request, and a server login applies the pending login JSON.
                if (isChangeRoleFail) {
                    ActionValueMap q_params = new ActionValueMap();
                    q_params.put("from", "157");
                    FrameManager.getInstance().startAction(AccountOperateActivity.this,
                            53, q_params);
                } else if (isDeleteLogin) {
                    // logout receives isDelete, so a kicked page opened without is_delete passes
                    // false.
                    UserAccountInfoServer.getInstance().getUserInfo().logout(isDelete);
                } else if (isDelete) {
                    String userId = UserAccountInfoServer.getInstance().getUserInfo()
                            .buildAccountKey(mAccountInfo, false);
                    // includeLogin is the negation of isFvipMainAccountAuthorized for the account
                    // being deleted, and it is sent with the key built by buildAccountKey.
                    boolean includeLogin = !AccountInfoUtils.isFvipMainAccountAuthorized(mAccountInfo);
                    ServerLogoutMgr.getInstance().requestLogout(includeLogin, userId);
                } else if (isServerLogin) {
                    // If no pending JSON was found, confirming a server login does nothing except
                    // close the page.
                    if (mAccountJson != null) {
                        // "actively_login" sets isSetTop and "passive_login" sets isAddTop; the
                        // third argument is always false here.
                        boolean isSetTop = TextUtils.equals(mServerLoginType,
                                "actively_login");
                        boolean isAddTop = TextUtils.equals(mServerLoginType,
                                "passive_login");
                        LoginDataHelper.handleLoginInfoWithType(
                                mAccountJson,
                                from,
                                false,
                                isAddTop,
                                isSetTop
                        );
                        // After the login is applied: post PassThroughFive, clear the pending
                        // login in UserPushMsgManager, and start an action with tab_id=chosen.
                        InterfaceTools.getEventBus().post(new PassThroughFive());
                        UserPushMsgManager.getInstance().clearPendingLogin();
                        ActionValueMap actionValueMap = new ActionValueMap();
                        actionValueMap.put("tab_id", "chosen");
                        FrameManager.getInstance().startAction(AccountOperateActivity.this, 4, actionValueMap);
                    }
                }
                // Runs after the branch above whenever isDelete is set, including the kicked case;
                // it removes the stored account by vuserid (skipped when mAccountInfo is null) and
                // then posts AccountDeleteEvent.
                if (isDelete) {
                    if (mAccountInfo != null) {
                        AccountDbHelper.deleteAccountById(mAccountInfo.vuserid);
                    }
                    InterfaceTools.getEventBus().post(new AccountDeleteEvent());
                }

                finish();
            }
        });

        // 取消按钮
        HiveView hiveCancel = mRootView.findViewById(R.id.cancel_button);

        rightButton = new LogoTextCurveW260H72Model();
        rightButton.initView(hiveCancel);
        rightButton.setStyle(null, null, null, null);

        // Same isDelete-only rule as the confirm id, giving delete_cancel or record_cancel.
        String event2 = isDelete ? "delete_cancel" : "record_cancel";
        Map<String, String> secondItemParams = LoginReportUtils.getSecondItemParams();

        DatongReportHelper.setElementIdAndParams(rightButton.getRootView(), event2, secondItemParams);
        DatongReportHelper.setElementParams(rightButton.getRootView(), secondItemParams);

        rightButton.updateViewData(buildCancelButtonInfo());
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClicked(v);
                TVCommonLog.i("AccountOperateActivity",
                        "right onClick " + isDelete + ","
                                + isDeleteLogin
                );
                // Cancelling a server login also clears the pending login, as confirming it does.
                if (isServerLogin) {
                    UserPushMsgManager.getInstance().clearPendingLogin();
                }
                finish();
            }
        });
    }

    private void initView(Context context) {
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent. setBackgroundImage runs before setContentView, but its blur
        // callback only touches mRootView, which is already assigned here.
        mRootView = mLayoutInflater.inflate(ResourceIds2.account_operate_layout, null);
        DatongReportHelper.setPageIdOnMain(mRootView, "Login");
        setBackgroundImage();
        setContentView(mRootView);
    }

    private void setBackgroundImage() {
        // The blur source is the activity that FrameManager reports as the previous one.
        Activity currentActivity = FrameManager.getInstance().getPreActivity();
        if (currentActivity == null) {
            TVCommonLog.e("AccountOperateActivity", "setBackgroundImage preActivity is null, ignore!");
            return;
        }
        // An OutOfMemoryError during capture is logged and swallowed; backgroundBitmap then stays
        // null and the blur is skipped.
        try {
            backgroundBitmap = ScreenCaptureUtil.captureActivity(currentActivity);
        } catch (OutOfMemoryError e) {
            TVCommonLog.e("AccountOperateActivity", "initView OutOfMemoryError " + e.getMessage());
        }

        if (backgroundBitmap != null) {
            (new BlurTask(currentActivity, backgroundBitmap, 8, 0.0625f)).start(new BlurTask.ResultCallback() {
                @Override
                public void onResult(Bitmap bitmap) {
                    if (bitmap != null) {
                        mRootView.setBackgroundDrawable(new BitmapDrawable(bitmap));
                    }
                }
            });
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down D-pad presses without modifiers are examined; the View.FOCUS_* constants
        // are positive, so convertKeyCode > 0 marks such a press, while -1 lets the key pass
        // through.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int convertKeyCode = -1;
            BoundItemAnimator.Boundary boundary = BoundItemAnimator.Boundary.LEFT;
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    if (event.hasNoModifiers()) {
                        convertKeyCode = View.FOCUS_LEFT;
                        boundary = BoundItemAnimator.Boundary.LEFT;
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_UP: {
                    if (event.hasNoModifiers()) {
                        convertKeyCode = View.FOCUS_UP;
                        boundary = BoundItemAnimator.Boundary.UP;
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    if (event.hasNoModifiers()) {
                        convertKeyCode = View.FOCUS_RIGHT;
                        boundary = BoundItemAnimator.Boundary.RIGHT;
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    if (event.hasNoModifiers()) {
                        convertKeyCode = View.FOCUS_DOWN;
                        boundary = BoundItemAnimator.Boundary.DOWN;
                    }
                    break;
                }
            }

            // nextView is null both when focusSearch finds nothing in that direction and when
            // nothing has focus; then a boundary bounce plays on the focused view and the key is
            // consumed instead of reaching super.
            if (convertKeyCode > 0) {
                View nextView = getCurrentFocus() == null ? null : getCurrentFocus().focusSearch(
                        convertKeyCode);
                if (nextView == null) {
                    BoundItemAnimator.animate(getCurrentFocus(), boundary, 1.3f, 0.5f);
                    return true;
                }
            }
        }

        // Key-up events, other keys and moves that have a focus target go through the normal
        // dispatch.
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Each flag defaults to false when its extra is absent.
        isDelete = intent.getBooleanExtra("is_delete", false);
        isDeleteLogin = intent.getBooleanExtra("is_delete_login", false);
        isChangeRoleFail = intent.getBooleanExtra("is_fvip_change_role_fail", false);
        isServerLogin = intent.getBooleanExtra("is_server_login", false);
        mServerLoginType = intent.getStringExtra("server_login_type");
        String vuserId = intent.getStringExtra("account_vuserid");

        // Without a vuserid, only server login can continue, using the pending login JSON;
        // role-switch failure ignores vuserid entirely.
        if (TextUtils.isEmpty(vuserId) && !isChangeRoleFail) {
            if (isServerLogin) {
                mAccountJson = UserPushMsgManager.getInstance().getPendingLoginInfo();
            } else {
                TVCommonLog.i("AccountOperateActivity", "onCreate vuserId is empty!");
                finish();
            }
        } else {
            // With a vuserid or a role-switch failure, the kicked, role-switch and record cases
            // show the currently logged-in account, while a plain delete looks up the stored
            // account by vuserid.
            if (isChangeRoleFail) {
                mAccountInfo = UserAccountInfoServer.getInstance().getUserInfo().getAccountInfo();
            } else if (isDelete || isDeleteLogin) { // 需要根据UserId获取用户信息
                if (isDeleteLogin) {
                    // 服务器顶号的，认为是当前账号被顶号
                    mAccountInfo = UserAccountInfoServer.getInstance().getUserInfo().getAccountInfo();
                } else {
                    NewAccountInfo newAccountInfo = AccountDbHelper.findNewAccount(vuserId);
                    if (newAccountInfo == null || newAccountInfo.accountInfo == null) {
                        TVCommonLog.i("AccountOperateActivity", "onCreate NewAccountInfo is null or NewAccountInfo.accountInfo is null!");
                        finish();
                    } else {
                        // The stored record's accountInfo is converted to an AccountInfo through
                        // SafeJceCommonConvertor.
                        SafeJceCommonConvertor<AccountInfo> convertor = new SafeJceCommonConvertor<>(AccountInfo.class);
                        mAccountInfo = convertor.convert(newAccountInfo.accountInfo);
                    }
                }
            } else {
                mAccountInfo = UserAccountInfoServer.getInstance().getUserInfo().getAccountInfo();
            }
        }

        isAccountSwitch = intent.getBooleanExtra("is_account_switch", false);
        from = intent.getStringExtra("from");

        // View setup must come before initDatas, which reads mRootView.
        initView(this);
        initDatas();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (leftButton != null) {
            // Unbinds both button models, which drops their owner reference, so they no longer point
            // at this activity once it is destroyed.
            leftButton.unbind(null);
        }
        if (rightButton != null) {
            rightButton.unbind(null);
        }
    }

    @Override
    public int getActionId() {
        return 0;
    }

    @Override
    protected String getExtras() {
        return null;
    }

    @Override
    public int getMaxInstanceNum() {
        return 1;
    }

    @Override
    protected String getPathName() {
        return "AccountOperateActivity";
    }

    /**
     * Reports each user interaction to SilentCallMonitor before the default handling.
     */
    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
