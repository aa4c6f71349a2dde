/*
 * Shows a prompt that the login has expired, built from the last account's nickname, avatar and
 * login type, with a VIP or non-VIP background and privilege image and one button that starts a
 * login action. Builder keeps the context weakly, inflates and fills the binding, wires the button
 * and returns the dialog. While shown, the dialog listens on the event bus and dismisses itself on
 * a state-1 event. dismiss and detach both unregister the listener, and dismiss also removes the
 * popup manager's entry. D-pad keys only play bounce animations; unhandled key downs go to
 * onKeyDown, which calls the exit listener on Back.
 */
package com.tencent.qqlivetv.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.ui.animation.BoundItemAnimator;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.jce.Database.LastAccountInfo;
import com.tencent.qqlivetv.model.popup.PopupDialogManager;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;

import app.databinding.ButtonPanelBinding;
import app.account.LoginStatReporter;
import app.follow.event.StateHolder;
import app.metrics.MetricsManager;
import operation.monitor.OperationMonitor;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录过期弹窗
 */
public class LoginExpiredDialog extends EyeProtectDialog {
    public static String TAG = "TVLoginExpiredDialog";

    /**
     * Invoked from onKeyDown on a Back key down when non-null.
     */
    private ExitListener exitListener;

    public interface ExitListener {
        public void onExit();
    }

    /**
     * Registered in show and unregistered in dismiss or onDetachedFromWindow. It receives
     * StateHolder events on the main thread and dismisses the dialog when the state is 1.
     */
    private final Object eventBusSubscriber = new Object() {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAccountChangedEvent(StateHolder event) {
            if (event.getState() == 1) {
                LoginExpiredDialog.this.dismiss();
            }
        }
    };

    public LoginExpiredDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void dismiss() {

        // The isRegistered check keeps unregister from running again when both dismiss and
        // onDetachedFromWindow fire.
        if (InterfaceTools.getEventBus().isRegistered(eventBusSubscriber)) {
            InterfaceTools.getEventBus().unregister(eventBusSubscriber);
        }
        // Any exception from super.dismiss is ignored, so the popup manager entry below is still
        // removed.
        try {
            super.dismiss();
        } catch (Exception e) {
        }
        PopupDialogManager.removeAccChangedDialog();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // On a key down while showing, each arrow key only plays a bounce on the focused view and
        // is consumed, so focus never moves by D-pad. Back is reported and then continues to
        // normal handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN && isShowing()) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                BoundItemAnimator.animate(getCurrentFocus(), BoundItemAnimator.Boundary.RIGHT);
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                BoundItemAnimator.animate(getCurrentFocus(), BoundItemAnimator.Boundary.LEFT);
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                BoundItemAnimator.animate(getCurrentFocus(), BoundItemAnimator.Boundary.DOWN);
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                BoundItemAnimator.animate(getCurrentFocus(), BoundItemAnimator.Boundary.UP);
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                LoginStatReporter.reportReturnCloseClick();
            }
        }

        // Every event that reaches here, including key ups and Back, resets the screensaver timer
        // before normal dispatch.
        OperationMonitor.getInstance().notifyScreensaverReset();
        boolean handled = super.dispatchKeyEvent(event);
        // A key down the superclass leaves unhandled gets a second pass through onKeyDown. For
        // Back this reaches the exit listener.
        if (!handled && event.getAction() == KeyEvent.ACTION_DOWN) {
            return onKeyDown(event.getKeyCode(), event);
        }
        return handled;
    }

    @Override
    public void onDetachedFromWindow() {
        // Same unregister as dismiss, for a window detached without a dismiss call.
        if (InterfaceTools.getEventBus().isRegistered(eventBusSubscriber)) {
            InterfaceTools.getEventBus().unregister(eventBusSubscriber);
        }
        super.onDetachedFromWindow();
    }

    /**
     * 通过获取返回键事件退出APP
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only Back key downs reach the listener; the event still goes to the superclass, whose
        // result is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (exitListener != null) {
                exitListener.onExit();
                TVCommonLog.i(TAG, "back onKeyDown to exit the app getKeyCode is" + keyCode);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Dialog 构造器，用来管理Dialog
     */
    public static class Builder {

        /**
         * Created by initBinding. Every loader and bindButtons dereference it, so initBinding must
         * run first.
         */
        private ButtonPanelBinding binding;

        private int theme = 0;
        /**
         * When true, onConfirmClicked dismisses the dialog after starting the login action; it is
         * false unless setDismissOnClick changes it.
         */
        private boolean dismissOnClick = false;

        /**
         * Holds the VIP flag computed in bindAccountInfo and is passed to the layout through
         * setVisibleState.
         */
        private ObservableBoolean expiredState = new ObservableBoolean(false);
        private LayoutInflater layoutInflater;
        private DialogInterface.OnClickListener clickListener;

        /**
         * Static, so each new Builder replaces the reference that getContext reads in every
         * Builder. Being weak, it does not keep the context alive.
         */
        private static WeakReference<Context> contextRef;

        public Builder(Context context) {
            contextRef = new WeakReference<>(context);
            theme = R.style.commonDialog;
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * 获取网络时间
         */
        public static long currentTimeMillis() {
            // Supplies the "now" compared against the account end time in bindAccountInfo.
            return RenbeLixManager.getInstance().getCurrentTimeSync();
        }

        /**
         * 加载背景图
         */
        private void loadBackgroundImage(boolean isVip) {
            // The URL comes from the MetricsManager setting for the tier. The local tier drawable
            // shows while loading and on error, and the callback sets the delivered drawable on
            // backgroundImage.
            if (isVip) {
                // 修改vip背景图
                GlideServiceHelper.getGlideService().into(binding.backgroundImage,
                        GlideServiceHelper.getGlideService().with(binding.backgroundImage)
                                .load(MetricsManager.getInstance().getSetting("login_expired_vip_bg"))
                                .placeholder(ResourceIds.expiredVipBackground)
                                .error(ResourceIds.expiredVipBackground),
                        drawable -> applyVipBackground(drawable));
            } else {
                GlideServiceHelper.getGlideService().into(binding.backgroundImage,
                        GlideServiceHelper.getGlideService().with(binding.backgroundImage)
                                .load(MetricsManager.getInstance().getSetting("login_expired_nonvip_bg"))
                                .placeholder(ResourceIds.expiredNonVipBackground)
                                .error(ResourceIds.expiredNonVipBackground),
                        drawable -> applyNonVipBackground(drawable));
            }
        }

        /**
         * 加载特权资源图
         */
        private void loadPrivilegeImage(boolean isVip) {
            // The config value is read as a JSON object with vip and non_vip keys. On a
            // JSONException the method returns without touching statusIcon.
            String privilegeImg = ConfigManager.getInstance().getConfig("login_expired_privilege_pic");
            JSONObject obj = null;
            try {
                obj = new JSONObject(privilegeImg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (obj == null) {
                return;
            }

            String vip = obj.optString("vip");
            String nonVip = obj.optString("non_vip");
            //显示特权背景图片，并获取drawable对象
            if (isVip) {
                // An empty URL for the tier cancels any Glide request on statusIcon before setting
                // the local drawable, so an earlier load does not replace it.
                if (TextUtils.isEmpty(vip)) {
                    GlideServiceHelper.getGlideService().cancel(binding.statusIcon);
                    binding.statusIcon.setImageResource(R.drawable.vipPrivilege);
                } else {
                    GlideServiceHelper.getGlideService().into(binding.statusIcon,
                            GlideServiceHelper.getGlideService().with(binding.statusIcon).load(vip)
                                    .placeholder(R.drawable.vipPrivilege)
                                    .error(R.drawable.vipPrivilege),
                            drawable -> applyVipPrivilegeDrawable(drawable));
                }

            } else {
                if (TextUtils.isEmpty(nonVip)) {
                    GlideServiceHelper.getGlideService().cancel(binding.statusIcon);
                    binding.statusIcon.setImageResource(R.drawable.nonVipPrivilege);
                } else {
                    GlideServiceHelper.getGlideService().into(binding.statusIcon,
                            GlideServiceHelper.getGlideService().with(binding.statusIcon).load(nonVip)
                                    .placeholder(R.drawable.nonVipPrivilege)
                                    .error(R.drawable.nonVipPrivilege),
                            drawable -> applyNonVipPrivilegeDrawable(drawable));
                }
            }
        }

        private Context getContext() {
            // Returns null once the referenced context has been collected; callers then skip their
            // work, and build returns null.
            if (contextRef != null && contextRef.get() != null) {
                return contextRef.get();
            }
            return null;
        }

        /**
         * 登录账号信息初始化
         */
        private void bindAccountInfo() {

            Context context = getContext();
            if (context == null) {
                TVCommonLog.i(TAG, "initExpiredValue context is null return");
                return;
            }

            LastAccountInfo info = UserAccountInfoServer.getInstance().getUserInfo().getLastAccountInfo();
            // VIP only if the stored flag is exactly "true" and end_time*1000 is not before the
            // current time. Example: vip "true" and end_time 5 give 5000, so a now of 4999 keeps
            // VIP and 5001 drops it.
            boolean isVip = TextUtils.equals(info.vip, "true");
            if (isVip) {
                long endTime = info.end_time;
                long checkTime = currentTimeMillis();
                TVCommonLog.i(TAG, "getLastLoginEndTime end :" + endTime + " now: " + checkTime);
                isVip = endTime * 1000 >= checkTime;
            } else {
                TVCommonLog.i(TAG, "isVip false");
            }
            // One computed flag drives the visible state, the background and the privilege image,
            // so all three agree.
            expiredState.set(isVip);
            loadBackgroundImage(isVip);
            loadPrivilegeImage(isVip);

            String logoUrl = info.logo;
            String name = info.kt_nick_name;
            String type = info.kt_login;

            // 文案显示
            String message = "";
            // The text is chosen by login type and VIP flag. Any type other than qq or wx, such as
            // ph, uses the generic texts. Example: type wx, not VIP, gives expiredTipsWx.
            if (TextUtils.equals(type, "qq") && isVip) {
                message = (String) context.getText(R.string.expiredTipsQqVip);
            } else if (TextUtils.equals(type, "qq") && !isVip) {
                message = (String) context.getText(R.string.expiredTipsQq);
            } else if (TextUtils.equals(type, "wx") && isVip) {
                message = (String) context.getText(R.string.expiredTipsWxVip);
            } else if (TextUtils.equals(type, "wx") && !isVip) {
                message = (String) context.getText(R.string.expiredTipsWx);
            } else if (isVip) {
                message = (String) context.getText(R.string.expiredTipsVip);
            } else {
                message = (String) context.getText(R.string.expiredTips);
            }
            binding.subtitleText.setText(message);
            binding.titleText.setText(name);
            // Only qq, wx and ph set an action icon; any other type leaves actionIcon as the
            // layout defines it.
            if (TextUtils.equals(type, "qq")) {
                binding.actionIcon.setImageDrawable(DrawableGetter.getDrawable(R.drawable.loginIconQq));
            } else if (TextUtils.equals(type, "wx")) {
                binding.actionIcon.setImageDrawable(DrawableGetter.getDrawable(R.drawable.loginIconWx));
            } else if (TextUtils.equals(type, "ph")) {
                binding.actionIcon.setImageDrawable(DrawableGetter.getDrawable(R.drawable.loginIconPhone));
            }

            binding.avatarImage.setImageUrl(logoUrl);
            binding.actionButton.requestFocus();
        }

        /**
         * Glide callbacks for the loaders above; each one sets the delivered drawable on its view.
         */
        private void applyVipBackground(Drawable s) {
            binding.backgroundImage.setImageDrawable(s);
        }

        private void applyNonVipBackground(Drawable s) {
            binding.backgroundImage.setImageDrawable(s);
        }

        private void applyVipPrivilegeDrawable(Drawable s) {
            binding.statusIcon.setImageDrawable(s);
        }

        private void applyNonVipPrivilegeDrawable(Drawable s) {
            binding.statusIcon.setImageDrawable(s);
        }

        /**
         * Runs in order: click collection, the caller's listener with BUTTON_POSITIVE, the login
         * action, a click report posted 100 ms later on actionButton, and dismissal if
         * dismissOnClick is set.
         */
        private void onConfirmClicked(LoginExpiredDialog dialog, View v) {
            EventCollector.getInstance().onViewClicked(v);

            if (clickListener != null) {
                clickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            }

            TVCommonLog.i(TAG, "onClick 点击登录");
            Context context = getContext();
            if (context != null) {
                ActionValueMap actionValueMap = new ActionValueMap();
                actionValueMap.put("from", "122");
                // The builder's context must be an Activity for this cast. startAction receives it
                // with from set to 122.
                FrameManager.getInstance().startAction((Activity) context, 53, actionValueMap);
            }
            binding.actionButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LoginStatReporter.reportLoginRightNowClick();
                }
            }, 100);
            if (dismissOnClick) {
                dialog.dismiss();
            }
        }

        /**
         * Captures this dialog in the click handler and gives actionButton focus, including in
         * touch mode.
         */
        private void bindButtons(LoginExpiredDialog dialog) {
            binding.actionButton.setOnClickListener(v -> onConfirmClicked(dialog, v));
            binding.actionButton.setFocusableInTouchMode(true);
            binding.actionButton.requestFocus();
        }

        /**
         * Returns null if the context is gone. Order matters: initBinding creates binding before
         * bindButtons and setContentView use it, and each call inflates a new binding.
         */
        public LoginExpiredDialog build() {
            Context context = getContext();
            if (context == null) {
                return null;
            }
            LoginExpiredDialog dialog = new LoginExpiredDialog(context, theme);
            initBinding();
            bindButtons(dialog);
            dialog.setContentView(binding.getRoot());
            return dialog;
        }

        /**
         * Inflates a fresh binding on each call and fills it. When the context is gone, binding is
         * left as it was, which on a new Builder is null.
         */
        public void initBinding() {
            if (getContext() != null) {
                binding = DataBindingUtil.inflate(layoutInflater, ResourceIds2.loginExpiredDialog, null, false);
                binding.setVisibleState(expiredState);
                bindAccountInfo();
            }
        }

        /**
         * Returns this for chaining.
         */
        public Builder setDismissOnClick(boolean dismiss) {
            dismissOnClick = dismiss;
            return this;
        }
    }

    @Override
    protected boolean supportEyeProtectMode() {
        return true;
    }

    @Override
    public void show() {
        // Registers only once even if show is called repeatedly; an exception from super.show is
        // logged and the registration is undone.
        if (!InterfaceTools.getEventBus().isRegistered(eventBusSubscriber)) {
            InterfaceTools.getEventBus().register(eventBusSubscriber);
        }
        try {
            super.show();
            // The show report is sent only when super.show returns without throwing.
            LoginStatReporter.reportLoginOverdueShow();
        } catch (Exception e) {
            TVCommonLog.i(TAG, "show failed: " + e);
            InterfaceTools.getEventBus().unregister(eventBusSubscriber);
        }
    }
}
