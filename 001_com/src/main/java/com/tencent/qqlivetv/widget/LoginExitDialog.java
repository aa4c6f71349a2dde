/*
 * Shows a confirm dialog with two buttons over a blurred screenshot and a privilege image chosen
 * by VIP status. The "坚持退出" button refreshes user info and closes; "保持登录" only closes. The
 * constructor runs init, which inflates the binding, adds a player suppressor, builds both
 * buttons, starts the image loads and sets the content view. show registers the dialog as a voice
 * target so queryText can mirror the two clicks, and dismiss undoes the suppressor, voice
 * registration and bindings. dispatchKeyEvent plays a bounce when a D-pad move finds no next view.
 */
package com.tencent.qqlivetv.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.ui.animation.BoundItemAnimator;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable;
import com.tencent.qqlivetv.arch.viewmodels.ItemViewModel;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.windowplayer.core.BaseLifecycleManager;

import app.util.BlurTask;
import app.util.ScreenCaptureUtil;

import app.databinding.CssBackgroundBinding;

import app.ui.ActionTextHelper;
import app.ui.VoiceControl2;

import app.viewmodel2.LogoTextCurveW260H72Model;

import androidx.databinding.DataBindingUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退出登陆对话框
 */
public class LoginExitDialog extends EyeProtectDialog implements VoiceControl2.VoiceTarget {
    private static final String TAG = "TVLoginExitDialog";
    /**
     * Must be an Activity, because loadBlurredBackground casts it for the screen capture and only
     * OutOfMemoryError is caught there.
     */
    private Context context;
    private Bitmap blurredBackground;
    private CssBackgroundBinding binding;
    /**
     * Set as the binding's background in init, filled by loadPrivilegeImage and cleared in
     * dismiss.
     */
    private CssNetworkDrawable privilegeDrawable = new CssNetworkDrawable();
    private LayoutInflater layoutInflater;
    private LogoTextCurveW260H72Model logoutButton;
    private LogoTextCurveW260H72Model keepLoginButton;

    public LoginExitDialog(Context context) {
        this(context, R.style.commonDialog);
    }

    public LoginExitDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    /**
     * Builds the model inside binding.mContent, so binding must already exist. A click refreshes
     * user info, then dismisses, which has the same effect as the still_logout voice key.
     */
    private void addLogoutButton() {
        logoutButton = new LogoTextCurveW260H72Model();
        logoutButton.createView(binding.mContent);
        binding.mContent.addView(logoutButton.getRootView());
        LogoTextViewInfo info = new LogoTextViewInfo();
        info.logoTextType = 1;
        info.mainText = "坚持退出";
        logoutButton.updateViewData(info);
        logoutButton.setItemInfo(null);
        logoutButton.bindView("", null);
        logoutButton.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClicked(v);
                UserAccountInfoServer.getInstance().getUserInfo().refreshUserInfo();
                dismiss();
            }
        });
    }

    /**
     * Same setup as addLogoutButton but placed in binding.mFooter. A click only dismisses,
     * matching the keep_login voice key.
     */
    private void addKeepLoginButton() {
        keepLoginButton = new LogoTextCurveW260H72Model();
        keepLoginButton.createView(binding.mFooter);
        binding.mFooter.addView(keepLoginButton.getRootView());
        LogoTextViewInfo info = new LogoTextViewInfo();
        info.logoTextType = 1;
        info.mainText = "保持登录";
        keepLoginButton.updateViewData(info);
        keepLoginButton.setItemInfo(null);
        keepLoginButton.bindView("", null);
        keepLoginButton.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClicked(v);
                dismiss();
            }
        });
    }

    private void loadBlurredBackground() {
        try {
            // If the capture throws OutOfMemoryError, blurredBackground stays null and the blur
            // below is skipped.
            blurredBackground = ScreenCaptureUtil.captureActivity((Activity) context);
        } catch (OutOfMemoryError e) {
            TVCommonLog.e(TAG, "initView OutOfMemoryError " + e.getMessage());
        }
        if (blurredBackground != null) {
            // The callback sets mIconImage only for a non-null result; otherwise the image is left
            // unchanged.
            new BlurTask(context, blurredBackground, 8, 0.0625f)
                    .start(new BlurTask.ResultCallback() {
                        @Override
                        public void onResult(Bitmap bm) {
                            if (bm != null) {
                                binding.mIconImage.setImageDrawable(new BitmapDrawable(bm));
                            }
                        }
                    });
        }
    }

    private void loadPrivilegeImage() {
        // The network image is used only when both URLs are non-empty. Invalid JSON leaves both
        // empty, and optString yields empty for missing keys. Example: a config with only
        // logout_vip_url falls back to the local resource even for a VIP.
        String config = ConfigManager.getInstance().getConfig("vip_pay_config");
        String vipPicUrl = "";
        String nonVipUrl = "";
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject object = new JSONObject(config);
                vipPicUrl = object.optString("logout_vip_url");
                nonVipUrl = object.optString("logout_normal_url");
            } catch (JSONException e) {
                TVCommonLog.e(TAG, "setPrivilegeImage JSONException=" + e.getMessage());
            }
        }
        boolean isVip = UserAccountInfoServer.getInstance().getVipProvider().isVip();
        //直接设置url
        if (!TextUtils.isEmpty(vipPicUrl) && !TextUtils.isEmpty(nonVipUrl)) {
            String url = isVip ? vipPicUrl : nonVipUrl;
            privilegeDrawable.setImageUrl(url);
        } else {
            // The local tier resource is shown only when applyPending returns false.
            if (!privilegeDrawable.applyPending()) {//不异步显示图片
                privilegeDrawable.showResource(isVip ? R.drawable.logoutVipPrivilege : R.drawable.logoutNonVipPrivilege);
            }
        }
    }

    private void init(Context context) {
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated first, because the background setter, both add-button methods and the blur
        // callback write into it. setContentView runs last with the filled root.
        binding = DataBindingUtil.inflate(layoutInflater, ResourceIds2.loginExitDialog, null, false);
        binding.setBackground(privilegeDrawable);
        // Paired with removePlayerSuppressor(3) in dismiss, so each dialog built adds one
        // suppressor that dismiss removes.
        BaseLifecycleManager.addPlayerSuppressor(3);
        addLogoutButton();
        addKeepLoginButton();
        loadBlurredBackground();
        loadPrivilegeImage();
        setContentView(binding.getRoot());
    }

    /**
     * Releases in order: both button models, the privilege drawable, the window, then the
     * suppressor added in init and the voice registration added in show.
     */
    @Override
    public void dismiss() {
        if (logoutButton != null) {
            logoutButton.unbind(null);
        }

        if (keepLoginButton != null) {
            keepLoginButton.unbind(null);
        }
        privilegeDrawable.clear();
        super.dismiss();
        BaseLifecycleManager.removePlayerSuppressor(3);
        VoiceControl2.unregisterTarget(this);
    }

    @Override
    public String onExecute(String identifier, String query) {
        return ActionTextHelper.resolveText(this, identifier, query);
    }

    @Override
    public boolean isQuerySelf() {
        return true;
    }


    @Override
    public String getTitle2() {
        return null;
    }

    @Override
    public String getVoiceKey() {
        // With getId returning 0 this yields "&0_still_logout:坚持退出&0_keep_login:保持登录"; queryText
        // matches on the key parts.
        return "&" + getId() + "_still_logout:坚持退出&" + getId() + "_keep_login:保持登录";
    }

    @Override
    public String queryText(String key) {
        // Keys are matched by substring, so any key containing still_logout acts like the 坚持退出
        // button and returns a status text. Unknown keys return null and leave the dialog open.
        if (key.contains("still_logout")) {
            UserAccountInfoServer.getInstance().getUserInfo().refreshUserInfo();
            dismiss();
            return "正在坚持退出";
        } else if (key.contains("keep_login")) {
            dismiss();
            return "正在保持登录";
        }
        return null;
    }

    @Override
    public int getId() {
        return 0;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key downs while showing are examined. A D-pad key with modifiers leaves direction
        // at -1 and falls through to normal dispatch, since every FOCUS_* constant is positive.
        if (event.getAction() == KeyEvent.ACTION_DOWN && isShowing()) {
            int direction = -1;
            BoundItemAnimator.Boundary boundary = BoundItemAnimator.Boundary.LEFT;
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (event.hasNoModifiers()) {
                        direction = View.FOCUS_UP;
                        boundary = BoundItemAnimator.Boundary.UP;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (event.hasNoModifiers()) {
                        direction = View.FOCUS_DOWN;
                        boundary = BoundItemAnimator.Boundary.DOWN;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (event.hasNoModifiers()) {
                        direction = View.FOCUS_LEFT;
                        boundary = BoundItemAnimator.Boundary.LEFT;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (event.hasNoModifiers()) {
                        direction = View.FOCUS_RIGHT;
                        boundary = BoundItemAnimator.Boundary.RIGHT;
                    }
                    break;
                default:
                    break;
            }
            if (direction > 0) {
                View focused = null;
                View currentFocus = getCurrentFocus();
                // With no focused view, or no neighbour in that direction, a bounce plays on the
                // current focus toward the boundary and the key is consumed; otherwise super moves
                // focus. Example: Right with nothing focusable to the right plays a Boundary.RIGHT
                // bounce and returns true.
                if (currentFocus != null) {
                    focused = currentFocus.focusSearch(direction);
                }

                if (focused == null) {
                    BoundItemAnimator.animate(getCurrentFocus(), boundary, 1.3f, 0.5f);
                    return true;
                }
            }

        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void show() {
        super.show();
        // Registered after super.show succeeds; dismiss unregisters it.
        VoiceControl2.registerTarget(this);
    }
}
