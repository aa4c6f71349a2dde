/*
 * Handles clicks on error-screen buttons by default. Both left and right clicks go first to
 * handleButtonClick, which acts on feedback, network-setting, network-sniff and common buttons.
 * Only when that returns false are onLeftButtonUnhandled or onRightButtonUnhandled called, and
 * here they do nothing, so subclasses handle retry, back and similar buttons there. The
 * ErrorInfoProvider set through bindInfo is passed to the feedback dialog.
 */
package com.tencent.qqlivetv.error;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.FeedBackNewActivity;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qqlive.utils.FeedBackUtils;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.open.GaldaZoAction;

import app.galdazo.GaldaZoParser;

import java.util.Arrays;
import java.util.HashSet;

import helper.NetworkSettingsHelper;

/**
 * 错误界面通用的点击回调类
 */
public class DefaultErrorViewCallback implements ErrorActionListener {
    /**
     * 反馈时使用的信息提供者
     */
    private ErrorInfoProvider listener;
    /**
     * The only types handled here; any other type, including BTN_UNKNOWN, makes handleButtonClick
     * return false.
     */
    private static final HashSet<BtnType> handledTypes = new HashSet<>(Arrays.asList(
            BtnType.BTN_COMMON,
            BtnType.BTN_FEEDBACK, BtnType.BTN_NETWORK_SETTING, BtnType.BTN_NETWORK_SNIFF));

    public DefaultErrorViewCallback() {
    }

    @Override
    public void bindInfo(ErrorInfoProvider listener) {
        this.listener = listener;
    }

    @Override
    public void onLeftClick(CommonErrorView view, ErrorButton button) {
        if (!handleButtonClick(view, button)) {
            onLeftButtonUnhandled(view, button);
        }
    }

    @Override
    public void onRightClick(CommonErrorView view, ErrorButton button) {
        if (!handleButtonClick(view, button)) {
            onRightButtonUnhandled(view, button);
        }
    }

    /**
     * 按钮点击后，优先尝试用通用的处理方法处理
     *
     * @param view   错误界面类
     * @param button 点击的按钮
     * @return 是否触发了通用的处理方法
     */
    protected boolean handleButtonClick(CommonErrorView view, ErrorButton button) {
        // A null button or a type outside handledTypes returns false before any context is looked
        // up.
        if (button == null) {
            return false;
        }
        BtnType type = BtnType.fromErrorButton(button);
        if (!handledTypes.contains(type)) {
            return false;
        }
        // Uses the view's context, or the application context when no view is given; when that
        // context is not an Activity, the top activity from FrameManager is used instead, and it
        // may be null.
        Context context;
        if (view != null) {
            context = view.getContext();
        } else {
            context = ApplicationConfig.getAppContext();
        }
        // Context不是Activity时，取最上层的Activity
        final Activity activity;
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            activity = FrameManager.getInstance().getTopActivity();
        }

        switch (type) {
            // Without an activity, the feedback screen is opened directly from the context, with
            // FLAG_ACTIVITY_NEW_TASK because that context may not be an Activity.
            case BTN_FEEDBACK: {
                if (activity != null) {
                    FeedBackUtils.showFeedbackDialog(activity, listener, false);
                } else {
                    Intent intent = new Intent(context, FeedBackNewActivity.class);
                    intent.putExtra("isDirectFeedBack", true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ContextOptimizer.startActivity(context, intent);
                }
            }
            break;
            case BTN_NETWORK_SETTING: {
                // Needs only the context, so it runs even when no activity could be found.
                NetworkSettingsHelper.handleSettingsAction(context);
            }
            break;
            case BTN_NETWORK_SNIFF: {
                // 网络诊断
                if (activity != null) {
                    // Without an activity the diagnosis is only logged, yet the click still counts
                    // as handled and the unhandled hook is not called.
                    FrameManager.getInstance().startAction(activity, 81, null);
                } else {
                    TVCommonLog.i("DefaultErrorViewCallback", "handleBtnClicked: jumpTo network sniff can not get activity!!");
                }
            }
            break;
            case BTN_COMMON: {
                // 帮助反馈
                if (activity != null && ("help".equals(button.getId()) || "help_and_feedback".equals(button.getId()))) {
                    FeedBackUtils.showFeedbackDialog(activity, listener, true);
                } else {
                    String actionUrl = button.getUrl();
                    TVCommonLog.i("DefaultErrorViewCallback", "handleBtnClicked: common actionUrl: " + actionUrl);
                    GaldaZoAction action = GaldaZoParser.parseUrl(activity, actionUrl);
                    if (action != null) {
                        action.doAction(true);
                    } else {
                        TVCommonLog.i("DefaultErrorViewCallback", "handleBtnClicked: common actionUrl invalid! " + actionUrl);
                    }
                }
            }
            break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Hook for subclasses, called only when handleButtonClick returned false for the left button.
     */
    protected void onLeftButtonUnhandled(CommonErrorView view, ErrorButton left) {

    }

    /**
     * Hook for subclasses, called only when handleButtonClick returned false for the right button.
     */
    protected void onRightButtonUnhandled(CommonErrorView view, ErrorButton right) {

    }
}
