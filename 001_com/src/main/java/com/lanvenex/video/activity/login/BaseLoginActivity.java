/*
 * Base activity for login screens that show saved accounts and a QR-code entry in a grid, plus an
 * optional help tile, and that react to login events. onCreate builds a QrCodeViewInfo from intent
 * extras, derives mUniqueKey from it and opens a web socket under that key. It then calls the
 * subclass hooks initViews, showLoading and initDatas before binding presenter, and onDestroy
 * closes and unbinds the same pieces. Clicks on account tiles start quick login, and a failure
 * falls back to a second quick-login request or a QR dialog. Event-bus handlers finish the
 * activity with a result once the account state reports 1 or 2, reload on account deletion and
 * show dialogs only while resumed.
 */
package com.lanvenex.video.activity.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.QrCodeViewInfo;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.evvivo.intent.EvvivoConfigParser;
import com.lanvenex.video.evvivo.intent.EvvivoIntentPara;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.lanvenex.video.ui.animation.BoundItemAnimator;
import com.tencent.qqlivetv.midelia.ui.BoundAnimHorizontalGridView;
import com.lanvenex.video.util.CommonUtils;
import com.lanvenex.video.util.MmkvUtils;
import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.TVActivity;
import com.tencent.qqlivetv.arch.viewmodels.LogoTextCurveViewModel;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.detail.event.ShowDialogEvent;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.model.vip.VipSourceManager;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.utils.LoginConfigManager;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.exitdialog.TVCommonExitActivity;
import com.tencent.qqlivetv.widget.exitdialog.ExitDialogHelper;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;

import account.db.AccountDbHelper;

import app.adapter.RecyclerItemEventListener;

import app.bootstrap.AppContextHolder;

import app.follow.event.AccountDeleteEvent;
import app.follow.event.BooleanHolder;
import app.follow.event.PassThroughNine;
import app.follow.event.StateHolder;
import app.follow.event.UrlHolder;

import app.login.AccountListFragment;
import app.login.JsonCallback;
import app.login.LoginCallback;
import app.login.LoginManager;
import app.login.LoginUtils;
import app.app.login.WebSocketManagerHelper;

import app.ui.LegacyItemAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public abstract class BaseLoginActivity extends TVActivity implements LoginConfigManager.LoginConfigListener {
    private static final String TAG = "BaseLoginActivity";
    protected BoundAnimHorizontalGridView gridView;
    protected ItemInfo helpItemInfo = null;
    protected LogoTextCurveViewModel helpView;
    protected HiveView hiveView;
    /**
     * Handles clicks and long clicks on grid tiles, choosing the action by the type of each tile's
     * view data.
     */
    protected LoginItemListener itemListener = new LoginItemListener();
    protected LegacyItemAdapter presenter;
    /**
     * Created in onCreate and read by several flows here (quick login, result intent, QR dialogs)
     * without null checks, so those flows rely on onCreate having run.
     */
    protected QrCodeViewInfo qrCodeViewInfo = null;
    /**
     * Limits the change-role tip in onResume to one showing per activity instance.
     */
    private boolean hasShownRecommend = false;
    /**
     * Read from the local_login_expired extra. When true, tapping the account that is already
     * logged in still runs quick login instead of the exit recommendation, and the flag is passed
     * on to AccountListFragment.
     */
    protected boolean localLoginExpired = false;
    /**
     * Set by guidChangeReceiver so the QR refresh event is posted at most once, even if the
     * broadcast arrives again.
     */
    public boolean mHasDealGuidChange = false;
    /**
     * String form of qrCodeViewInfo's hash code, set in onCreate. It keys the web socket, the
     * quick-login requests and the UrlHolder refresh event.
     */
    public String mUniqueKey;
    // Refreshes the login QR code once, when the GUID broadcast arrives.
    private final BroadcastReceiver guidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts with a null intent or action are ignored, and the flag is set before
            // posting so a repeated delivery is dropped.
            if (intent != null && intent.getAction() != null && !BaseLoginActivity.this.mHasDealGuidChange) {
                TVCommonLog.i(BaseLoginActivity.TAG, "guid change refresh login qrcode");
                BaseLoginActivity.this.mHasDealGuidChange = true;
                InterfaceTools.getEventBus().post(new UrlHolder(BaseLoginActivity.this.mUniqueKey));
            }
        }
    };
    /**
     * True only when onCreate registered guidChangeReceiver, so onDestroy unregisters only what
     * was actually registered.
     */
    private boolean guidReceiverRegistered = false;
    protected AppCompatTextView subtitleView;
    protected AppCompatTextView titleView;
    protected TVLoadingView loadingView;

    public abstract Activity getActivity();

    protected abstract String getAuthSource();

    public abstract int getLayoutId();

    public abstract void hideLoading();

    public abstract void initDatas();

    public abstract void initViews();

    public abstract void showLoading();

    /**
     * Creates the ItemInfo on first use, then passes it through LoginUtils.buildHelpCenterItem on
     * every call and stores the returned object. The help click handler reads helpItemInfo.action
     * from this field, so this method must have run first.
     */
    protected ItemInfo getHelpItemInfo() {
        if (this.helpItemInfo == null) {
            this.helpItemInfo = new ItemInfo();
        }
        this.helpItemInfo = LoginUtils.buildHelpCenterItem(this.helpItemInfo);
        return this.helpItemInfo;
    }

    protected ItemInfo getQrItemInfo() {
        return LoginUtils.buildQrCodeItem(this.qrCodeViewInfo);
    }

    protected Value getItemValue(boolean z) {
        return LoginUtils.buildBoolValue(z);
    }

    /**
     * Only key-down events are handled: left, right and down play a boundary bounce on hiveView
     * and consume the key. Up, every other key and all key-up events return false, so normal focus
     * handling continues.
     */
    protected void setupKeyListener() {
        ViewGroup viewGroup = this.hiveView;
        if (viewGroup != null) {
            viewGroup.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int i, KeyEvent keyEvent) {
                    if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                        return false;
                    }
                    if (i == KeyEvent.KEYCODE_DPAD_LEFT) {
                        BoundItemAnimator.animate(BaseLoginActivity.this.hiveView, BoundItemAnimator.Boundary.LEFT);
                        return true;
                    } else if (i == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        BoundItemAnimator.animate(BaseLoginActivity.this.hiveView, BoundItemAnimator.Boundary.RIGHT);
                        return true;
                    } else if (i != KeyEvent.KEYCODE_DPAD_DOWN) {
                        return false;
                    } else {
                        BoundItemAnimator.animate(BaseLoginActivity.this.hiveView, BoundItemAnimator.Boundary.DOWN);
                        return true;
                    }
                }
            });
        }
    }

    /**
     * Loads the configured background image URL into the content view through applyBackground. An
     * empty or missing config leaves the layout background unchanged.
     */
    protected void loadBackground() {
        String string = MmkvUtils.getString("web_cfg_login_new_bg_img", "");
        if (!TextUtils.isEmpty(string)) {
            GlideServiceHelper.getGlideService().into(getContentView(), GlideServiceHelper.getGlideService().with(getContentView()).load(string), drawable -> applyBackground(drawable));
        }
    }

    private void applyBackground(Drawable drawable) {
        getContentView().setBackgroundDrawable(drawable);
    }

    /**
     * Sets equal left and right grid padding in design pixels, scaled by AutoDesignUtils. Mode 1
     * gives 760, 2 gives 530, 3 gives 300, and any other value, such as 0 or 4, gives 90. Does
     * nothing before gridView exists.
     */
    protected void setPaddingByMode(int i) {
        ViewGroup viewGroup = this.gridView;
        if (viewGroup != null) {
            if (i == 1) {
                viewGroup.setPadding(AutoDesignUtils.designpx2px(760.0f), 0, AutoDesignUtils.designpx2px(760.0f), 0);
            } else if (i == 2) {
                viewGroup.setPadding(AutoDesignUtils.designpx2px(530.0f), 0, AutoDesignUtils.designpx2px(530.0f), 0);
            } else if (i == 3) {
                viewGroup.setPadding(AutoDesignUtils.designpx2px(300.0f), 0, AutoDesignUtils.designpx2px(300.0f), 0);
            } else {
                viewGroup.setPadding(AutoDesignUtils.designpx2px(90.0f), 0, AutoDesignUtils.designpx2px(90.0f), 0);
            }
        }
    }

    /**
     * Requests a link for this account under mUniqueKey and shows the follow dialog with the link
     * from the data object. With no data object nothing is shown, and a missing link field becomes
     * an empty string through optString.
     */
    private void requestLoginLink(final AccountInfo accountInfo) {
        LoginManager.getInstance().requestWxMapCodeUrl(accountInfo, this.qrCodeViewInfo, new JsonCallback() {
            @Override
            public void onJsonResult(JSONObject jSONObject) {
                JSONObject optJSONObject = jSONObject.optJSONObject("data");
                if (optJSONObject != null) {
                    LoginUtils.showFollowLoginDialog(optJSONObject.optString("link"));
                }
            }
        }, this.mUniqueKey);
    }

    /**
     * Refreshes auth for the tapped account using the subclass auth source and the current from
     * value. Success needs no action here. On failure, accounts whose kt_login equals "wx" get a
     * second attempt through quickLoginAuthFailed, and every other account gets a short toast and
     * the QR dialog.
     */
    public void quickLoginAuth(final AccountInfo accountInfo) {
        LoginManager.getInstance().refreshAuth(accountInfo, getAuthSource(), new LoginCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(TVErrorUtil.TVErrorData tVErrorData) {
                if (TextUtils.equals(accountInfo.kt_login, "wx")) {
                    BaseLoginActivity.this.quickLoginAuthFailed(accountInfo);
                    return;
                }
                Toast.makeText(BaseLoginActivity.this, "一键登录失败，请重新扫码登录", 0).show();
                LoginUtils.showQrCodeDialog(BaseLoginActivity.this.qrCodeViewInfo, true);
            }
        }, this.qrCodeViewInfo.from);
    }

    /**
     * The second attempt runs only when config web_cfg_login_wx_quick_login_support is exactly 1.
     * The default -1, or any other value, shows the short failure toast and the QR dialog instead.
     */
    public void quickLoginAuthFailed(final AccountInfo accountInfo) {
        if (MmkvUtils.getInt("web_cfg_login_wx_quick_login_support", -1) != 1) {
            Toast.makeText(this, "一键登录失败，请重新扫码登录", 0).show();
            LoginUtils.showQrCodeDialog(this.qrCodeViewInfo, true);
            return;
        }
        LoginManager.getInstance().requestWxQuickLogin(accountInfo, this.qrCodeViewInfo, new JsonCallback() {
            @Override
            public void onJsonResult(JSONObject jSONObject) {
                BaseLoginActivity.this.quickLoginWx(jSONObject, accountInfo);
            }
        }, this.mUniqueKey);
    }

    /**
     * Dispatches on the ret field: 0 shows the login dialog, 1 requests a link through
     * requestLoginLink, and any other value does nothing. Because optInt returns 0 for a missing
     * or non-numeric field, a response without ret also shows the login dialog.
     */
    public void quickLoginWx(JSONObject jSONObject, AccountInfo accountInfo) {
        int optInt = jSONObject.optInt("ret");
        if (optInt == 0) {
            LoginUtils.showLoginDialog();
        } else if (optInt == 1) {
            requestLoginLink(accountInfo);
        }
    }

    /**
     * Skips entirely while the exit dialog helper reports showing. When canShow(243) returns true,
     * it only refreshes user info and returns. Otherwise it starts the exit activity for result
     * with request code 4000 and marks the helper as showing, so calls made while that flag stays
     * set start nothing more.
     */
    public void showExitRecommend() {
        if (!ExitDialogHelper.getInstance().isShowing()) {
            if (ExitDialogHelper.getInstance().canShow(243)) {
                TVCommonLog.i(TAG, "showExitRecommend no data!");
                UserAccountInfoServer.getInstance().getUserInfo().refreshUserInfo();
                return;
            }
            Intent intent = new Intent(this, TVCommonExitActivity.class);
            intent.putExtra("actionId", 243);
            FrameManager.getInstance().startTvActivityForResult(this, intent, 4000);
            ExitDialogHelper.getInstance().setShowing(true);
        }
    }

    /**
     * Routes grid clicks and long clicks by the type of the tile's view.mData.
     */
    public final class LoginItemListener extends RecyclerItemEventListener {
        @Override
        public void onItemClick(RecyclerView.ViewHolder viewHolder) {
            super.onItemClick(viewHolder);
            if (viewHolder != null) {
                TVCommonLog.i(BaseLoginActivity.TAG, "onClick position=" + viewHolder.getAdapterPosition());
                ItemInfo itemInfo = ((ComponentViewHolder) viewHolder).getViewModel().getItemInfo();
                if (itemInfo != null) {
                    com.lanvenex.video.data.jce.tvVideoComm.View view = itemInfo.view;
                    if (view != null) {
                        JceStruct jceStruct = view.mData;
                        if (jceStruct != null) {
                            if (jceStruct instanceof AccountInfo) {
                                AccountInfo accountInfo = (AccountInfo) jceStruct;
                                AccountInfo currentAccount = UserAccountInfoServer.getInstance().getUserInfo().getAccountInfo();
                                boolean isLogin = UserAccountInfoServer.getInstance().getUserInfo().isLogin();
                                // Quick login runs unless the tapped account is the current one,
                                // logged in and not locally expired. For example, with current
                                // vuserid A logged in, tapping A goes to the exit recommendation,
                                // while tapping B, or any account while logged out, starts quick
                                // login.
                                if (currentAccount == null || !isLogin || BaseLoginActivity.this.localLoginExpired || !TextUtils.equals(currentAccount.vuserid, accountInfo.vuserid)) {
                                    BaseLoginActivity.this.quickLoginAuth(accountInfo);
                                    return;
                                } else {
                                    BaseLoginActivity.this.showExitRecommend();
                                    return;
                                }
                            } else if (jceStruct instanceof QrCodeViewInfo) {
                                LoginUtils.showQrCodeDialog(BaseLoginActivity.this.qrCodeViewInfo, false);
                                return;
                            } else {
                                // Tiles carrying any other data type are ignored.
                                return;
                            }
                        }
                    }
                }
                // Reached only when the holder has no item info, view or data. The QR dialog is
                // then shown with the flag true, unlike the false used for a real QR tile.
                LoginUtils.showQrCodeDialog(BaseLoginActivity.this.qrCodeViewInfo, true);
            }
        }

        @Override
        public boolean onItemLongClick(RecyclerView.ViewHolder viewHolder) {
            if (viewHolder != null) {
                TVCommonLog.i(BaseLoginActivity.TAG, "onLongClick position=" + viewHolder.getAdapterPosition());
                ItemInfo itemInfo = ((ComponentViewHolder) viewHolder).getViewModel().getItemInfo();
                if (itemInfo != null) {
                    com.lanvenex.video.data.jce.tvVideoComm.View view = itemInfo.view;
                    if (view != null) {
                        JceStruct jceStruct = view.mData;
                        if (jceStruct != null) {
                            if (jceStruct instanceof QrCodeViewInfo) {
                                TipsToastManager.getInstance().showText(ApplicationConfig.getAppContext().getString(R.string.login_qrcode_long_click_tip));
                            } else {
                                AccountInfo accountInfo = (AccountInfo) jceStruct;
                                if (!AccountDbHelper.hasAccount(accountInfo.vuserid)) {
                                    TipsToastManager.getInstance().showText(ApplicationConfig.getAppContext().getString(R.string.login_account_missing_tip));
                                } else {
                                    ShowDialogEvent.sendDialog(AccountListFragment.newInstance(accountInfo.vuserid, BaseLoginActivity.this.localLoginExpired));
                                }
                            }
                        }
                    }
                }
                TVCommonLog.i(BaseLoginActivity.TAG, "onLongClick position=" + viewHolder.getAdapterPosition());
            }
            return true;
        }
    }

    /**
     * Shows the help tile only when config web_cfg_login_help is exactly 1, and otherwise hides
     * hiveView. It needs hiveView from initViews, since hiveView is used without a null check.
     * updateItemInfo(getHelpItemInfo()) fills helpItemInfo before the click listener can read its
     * action.
     */
    protected void setupHelpEntry() {
        if (MmkvUtils.getInt("web_cfg_login_help", -1) != 1) {
            TVCommonLog.i(TAG, "help not support!");
            this.hiveView.setVisibility(View.GONE);
            return;
        }
        this.hiveView.setVisibility(View.VISIBLE);
        LogoTextCurveViewModel logoTextCurveViewModel = new LogoTextCurveViewModel();
        this.helpView = logoTextCurveViewModel;
        logoTextCurveViewModel.initView(this.hiveView);
        this.helpView.bind(this);
        this.helpView.updateItemInfo(getHelpItemInfo());
        this.helpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click is passed to the event collector before the help action starts from
                // the stored item's action id and values.
                EventCollector.getInstance().onViewClicked(view);
                FrameManager.getInstance().startAction(BaseLoginActivity.this, BaseLoginActivity.this.helpItemInfo.action.actionId, TvVideoUtils.toActionValueMap(BaseLoginActivity.this.helpItemInfo.action));
            }
        });
    }

    @Override
    public void onLoginConfigLoaded() {
    }

    /**
     * Unbinds only if the view model is still bound, then drops the reference, so a second call
     * finds helpView null and does nothing.
     */
    protected void releaseHelpView() {
        LogoTextCurveViewModel logoTextCurveViewModel = this.helpView;
        if (logoTextCurveViewModel != null) {
            if (logoTextCurveViewModel.isBound()) {
                this.helpView.unbind(this);
            }
            this.helpView = null;
        }
    }

    /**
     * Hook run just before the activity sets its result and finishes on a login state change;
     * empty by default.
     */
    protected void onPreFinish() {
    }

    /**
     * Result extras for the caller: login state changed, not a payment, and the from value. Relies
     * on qrCodeViewInfo having been set in onCreate.
     */
    private Intent buildResultIntent() {
        Intent intent = new Intent();
        intent.putExtra("isLoginStateChaged", true);
        intent.putExtra("isPay", false);
        intent.putExtra("from", this.qrCodeViewInfo.from);
        return intent;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxMsgPush(PassThroughNine passThroughNine) {
        LoginUtils.showLoginDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountDelete(AccountDeleteEvent accountDeleteEvent) {
        // Any account deletion triggers reLoad; the event itself is only logged.
        TVCommonLog.i(TAG, "onAccountDelete " + accountDeleteEvent);
        reLoad();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipInfoUpdateEvent(BooleanHolder booleanHolder) {
        TVCommonLog.i(TAG, "VipInfoUpdateEvent " + booleanHolder);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowDialogEvent(ShowDialogEvent showDialogEvent) {
        TVCommonLog.i(TAG, "onShowDialogEvent " + showDialogEvent);
        // Dialog events that arrive while the activity is below RESUMED are dropped, not queued.
        if (showDialogEvent != null && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            showDialogEvent.showDialog(supportFragmentManager, supportFragmentManager.beginTransaction());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountStatusChanged(StateHolder stateHolder) {
        // States 1 and 2 run onPreFinish, then finish with RESULT_OK (-1) and the result intent.
        // Any other state, or a null holder, is ignored.
        if (stateHolder != null && (stateHolder.getState() == 1 || stateHolder.getState() == 2)) {
            onPreFinish();
            setResult(-1, buildResultIntent());
            finish();
        }
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
    }

    @Override
    protected String getDTReportPageId() {
        return "Login";
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The subclass supplies the content layout before any view lookup.
        setContentLayout(getLayoutId());
        // Guarded because the event bus throws when a subscriber that is already registered is
        // registered again.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
        this.qrCodeViewInfo = new QrCodeViewInfo();
        this.qrCodeViewInfo.ab_ext_str = getIntent().getStringExtra("ab_ext_str");
        this.localLoginExpired = getIntent().getBooleanExtra("local_login_expired", false);
        ActionValueMap actionValueMapExtra = TvVideoUtils.getActionValueMapExtra(getIntent(), "extra_data");
        if (actionValueMapExtra != null) {
            String string = actionValueMapExtra.getString("evvivoConfig");
            String string2 = actionValueMapExtra.getString("actionurl");
            // A non-empty evvivoConfig takes priority: from, ptag and cid are read from its query,
            // and actionurl is ignored.
            if (!TextUtils.isEmpty(string)) {
                EvvivoIntentPara evvivoIntentPara = EvvivoConfigParser.getEvvivoIntentPara(string);
                this.qrCodeViewInfo.from = CommonUtils.parseValueInUrl("from", evvivoIntentPara.getQuery());
                this.qrCodeViewInfo.ptag = CommonUtils.parseValueInUrl("ptag", evvivoIntentPara.getQuery());
                this.qrCodeViewInfo.cid = CommonUtils.parseValueInUrl("cid", evvivoIntentPara.getQuery());
            } else {
                this.qrCodeViewInfo.from = CommonUtils.parseValueInUrl("from", string2);
                this.qrCodeViewInfo.ptag = CommonUtils.parseValueInUrl("ptag", string2);
                this.qrCodeViewInfo.cid = CommonUtils.parseValueInUrl("cid", string2);
            }
        }
        // The plain from extra fills from only when both parsed sources left it empty. For
        // example, with extra_data absent and a from extra of "12", from becomes "12", while an
        // evvivoConfig query holding from=5 keeps 5.
        String stringExtra = getIntent().getStringExtra("from");
        if (TextUtils.isEmpty(this.qrCodeViewInfo.from) && !TextUtils.isEmpty(stringExtra)) {
            this.qrCodeViewInfo.from = stringExtra;
        }
        this.qrCodeViewInfo.source1 = String.valueOf(VipSourceManager.getInstance().getFirstSource());
        // source2 is empty when the second source is zero or negative, and otherwise its decimal
        // string.
        this.qrCodeViewInfo.source2 = VipSourceManager.getInstance().getSecondSource() > 0 ? String.valueOf(VipSourceManager.getInstance().getSecondSource()) : "";
        // The account-manager subclass preloads exit-dialog data for 243 and forces from to "119",
        // except that "157" is kept so onResume can still show its tip.
        if (this instanceof AccountManagerActivity) {
            ExitDialogHelper.getInstance().requestData(243);
            if (!TextUtils.equals(this.qrCodeViewInfo.from, "157")) {
                this.qrCodeViewInfo.from = "119";
            }
        }
        // Computed after every field is filled and also stored on qrCodeViewInfo, so the requests
        // and the socket share one value for this activity.
        this.mUniqueKey = String.valueOf(this.qrCodeViewInfo.hashCode());
        QrCodeViewInfo viewInfo = this.qrCodeViewInfo;
        viewInfo.uniqueKey = this.mUniqueKey;
        AppContextHolder.initAppContext();
        // Opened here and closed in onDestroy with the same key.
        WebSocketManagerHelper.getInstance().open(this.mUniqueKey, this.qrCodeViewInfo.from);
        DatongReportHelper.setPageParam(this, "from_type", this.qrCodeViewInfo.from);
        LoginConfigManager.getInstance().addListener("BaseLoginActivity", this);
        // Order matters: initViews must create hiveView and gridView before the key listener and
        // help entry use them. initViews or initDatas must also assign presenter, which is bound
        // right after with no null check.
        initViews();
        setupKeyListener();
        showLoading();
        initDatas();
        this.presenter.bind(this);
        setupHelpEntry();
        // The GUID receiver is registered only when no GUID exists yet; with a GUID already known,
        // no refresh is needed.
        if (!this.guidReceiverRegistered && TextUtils.isEmpty(DeviceHelper.getGUID())) {
            TVCommonLog.i(TAG, "login need wait guid");
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.tencent.guid");
            registerReceiver(this.guidChangeReceiver, intentFilter);
            this.guidReceiverRegistered = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the change-role failure tip once per instance, and only when from is "157".
        if (!this.hasShownRecommend) {
            QrCodeViewInfo viewInfo = this.qrCodeViewInfo;
            if (viewInfo != null && TextUtils.equals(viewInfo.from, "157")) {
                TipsToastManager.getInstance().showLong(LoginConfigManager.getInstance().getChangeRoleFailedTips());
                this.hasShownRecommend = true;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only if onCreate registered it, since unregistering an unknown receiver
        // throws.
        if (this.guidReceiverRegistered) {
            BroadcastReceiver broadcastReceiver = this.guidChangeReceiver;
            if (broadcastReceiver != null) {
                unregisterReceiver(broadcastReceiver);
            }
        }
        // Tears down what onCreate set up: the socket and config listener by key and name, the
        // event-bus subscription, then the grid, help view, container and presenter, nulling each
        // reference.
        WebSocketManagerHelper.getInstance().close(this.mUniqueKey);
        LoginConfigManager.getInstance().removeListener("BaseLoginActivity");
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
        BoundAnimHorizontalGridView boundAnimHorizontalGridView = this.gridView;
        if (boundAnimHorizontalGridView != null) {
            boundAnimHorizontalGridView.unbind();
            this.gridView.setAdapter(null);
            this.gridView = null;
        }
        releaseHelpView();
        HiveView helpContainer = this.hiveView;
        if (helpContainer != null) {
            helpContainer.recycle();
            this.hiveView = null;
        }
        LegacyItemAdapter legacyItemAdapter = this.presenter;
        if (legacyItemAdapter != null) {
            legacyItemAdapter.unbind(this);
            this.presenter.addListener(null);
            this.presenter = null;
        }
    }
}
