/*
 * Shows a prompt over a blurred capture of the previous activity that offers to save the currently
 * logged-in account. onCreate requires a non-empty "mode" extra and takes the current account.
 * initViews then inflates the shared hive layout and starts the blur, and initDatas fills the
 * account card and calls initLayout to wire the two buttons and hide the other slots. Only
 * MODE_ACCOUNT_ONLY changes behavior: it supplies the second title and lets the confirm button
 * store the account. Any other non-empty mode shows an empty second title, and both buttons just
 * close the page.
 */
package com.lanvenex.video.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.view.ViewCompat;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.activity.BaseActivity;
import com.lanvenex.video.helper.autosize.utils.AutoSizeUtils;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.ui.animation.VisibilityAnimator;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.viewmodels.AccountOperateViewModel;
import com.tencent.qqlivetv.arch.yjview.LogoTextCurveH72Component;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.tencent.qqlivetv.model.jce.Database.AccountOperateInfo;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;

import account.db.AccountDbHelper;
import app.databinding.HiveLinearBaseBinding;
import app.login.LoginReportUtils;
import app.util.BlurTask;
import app.util.ScreenCaptureUtil;

import java.util.Map;

/**
 * 展示账号保存/区分黑名单的提示页面
 */
public class AccountSaveOrBlacklistActivity extends BaseActivity {
    /**
     * The one mode with special handling; getSecondTitleByMode and needProcessAccount both compare
     * against it.
     */
    public static final String MODE_ACCOUNT_ONLY = "mode_account_only";

    /**
     * Binding for the shared hive layout: the primary slot holds the account card, quaternary is
     * confirm, tertiary is cancel, and initLayout hides the remaining views.
     */
    public HiveLinearBaseBinding mBinding;

    /**
     * Starts empty and is replaced in onCreate only by a non-empty mode extra, so the string
     * switch in getSecondTitleByMode never sees null.
     */
    public String mMode = "";
    /**
     * Current account taken in onCreate; copied onto the card and saved on confirm.
     */
    public AccountInfo mAccountInfo;

    //界面控件
    private final LogoTextCurveH72Component confirmView = new LogoTextCurveH72Component();
    /**
     * Button components created with the activity and bound to their hive slots in initButtons.
     */
    private final LogoTextCurveH72Component cancelView = new LogoTextCurveH72Component();

    //界面参数
    public boolean mEnableSyncBlacklist = true;
    /**
     * Must be true, together with the account-only mode, for confirm to save the account.
     */
    public boolean mEnableSaveAccount = true;

    /**
     * 生成蒙层ui信息
     */
    private AccountOperateInfo buildAccountOperateInfo() {
        AccountOperateInfo info = new AccountOperateInfo();
        // Always uses the same mask image; only logo, kt_login and nick come from the account, and
        // they stay unset when mAccountInfo is null.
        info.backgroundPic = "https://cdn.example/material/account_info_mask_h378.png";

        if (mAccountInfo != null) {
            info.logo = mAccountInfo.logo;
            info.kt_login = mAccountInfo.kt_login;
            info.nick = mAccountInfo.nick;
        }

        // No main title is set here; only the second title varies, by mode.
        info.secondTitle = getSecondTitleByMode(mMode);

        return info;
    }

    /**
     * Returns the account-only subtitle for MODE_ACCOUNT_ONLY and an empty string for any other
     * mode.
     */
    private static String getSecondTitleByMode(String mode) {
        switch (mode) {
            case MODE_ACCOUNT_ONLY:
                return ApplicationConfig.getApplication().getString(R.string.account_only_second_title);
            default:
                return "";
        }
    }

    private void initDatas() {

        Map<String, String> params = LoginReportUtils.getCommonParams();

        DatongReportHelper.setElementIdAndParams(mBinding.getRoot(), "record_account_layer", params);
        DatongReportHelper.setElementParams(mBinding.getRoot(), params);
        // Sizes the card slot to 1000 by 450 before the view model binds to it.
        AutoSizeUtils.setViewSize(mBinding.primaryHive, 1000, 450);
        AccountOperateViewModel model = new AccountOperateViewModel();
        model.initView(mBinding.primaryHive);
        model.setStyle(null, null, null, null);
        AccountOperateInfo info = buildAccountOperateInfo();
        model.updateViewData(info);
        // initLayout runs last, after the card is filled, and wires the buttons and the initial
        // focus.
        initLayout();
    }

    private void initViews() {
        mBinding = HiveLinearBaseBinding.inflate(LayoutInflater.from(this));
        DatongReportHelper.setPageIdOnMain(mBinding.getRoot(), "Login");
        // Starts the blur before setContentView; its callback only uses mBinding, which is already
        // assigned above.
        setBackgroundImage();
        setContentView(mBinding.getRoot());
    }

    private void initButtons() {
        // The confirm slot is made visible explicitly; the cancel slot keeps its layout
        // visibility.
        mBinding.quaternaryHive.setVisibility(View.VISIBLE);
        mBinding.quaternaryHive.bind(confirmView, null);
        confirmView.setHighlightImage(DrawableGetter.getDrawable(R.drawable.button_shadow));
        confirmView.setTitle(ApplicationConfig.getApplication().getString(R.string.save_account_confirm));
        confirmView.setSubtitleSelected(true);

        Map<String, String> firstItemParams = LoginReportUtils.getFirstItemParams();

        DatongReportHelper.setElementIdAndParams(mBinding.quaternaryHive, "record_confirm", firstItemParams);
        mBinding.quaternaryHive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClicked(v);
                TVCommonLog.i("AccountSaveOrBlacklistActivity", "onClick:"
                        + "mEnableSaveAccount: " + mEnableSaveAccount
                        + ",mEnableSyncBlacklist " + mEnableSyncBlacklist
                );
                // 添加账号
                if (needProcessAccount(mMode) && mEnableSaveAccount) {
                    // The account is saved only in account-only mode with saving enabled; it is
                    // converted with toNewAccountInfo before being added.
                    AccountDbHelper.addNewAccount(AccountDbHelper.toNewAccountInfo(mAccountInfo));
                }
                // The isFinishing check keeps a second click during closing from calling finish
                // again.
                if (!isFinishing()) {
                    finish();
                }
            }
        });
        // Both buttons share focusUIChanged, so the focused one scales up and the one losing focus
        // scales back.
        mBinding.quaternaryHive.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                focusUIChanged(v, hasFocus);
            }
        });

        mBinding.tertiaryHive.bind(cancelView, null);
        cancelView.setHighlightImage(DrawableGetter.getDrawable(R.drawable.button_shadow));
        cancelView.setTitle(ApplicationConfig.getApplication().getString(R.string.save_account_cancel));
        cancelView.setSubtitleSelected(true);

        Map<String, String> secondItemParams = LoginReportUtils.getSecondItemParams();

        DatongReportHelper.setElementIdAndParams(mBinding.tertiaryHive, "record_cancel", secondItemParams);
        mBinding.tertiaryHive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClicked(v);
                TVCommonLog.i("AccountSaveOrBlacklistActivity", "onClick: onRight click");
                finish();
            }
        });
        mBinding.tertiaryHive.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                focusUIChanged(v, hasFocus);
            }
        });
    }

    /**
     * TextUtils.equals is null-safe, so only the exact MODE_ACCOUNT_ONLY string returns true.
     */
    public boolean needProcessAccount(String mode) {
        return TextUtils.equals(mode, MODE_ACCOUNT_ONLY);
    }

    private void initLayout() {
        initButtons();
        // Confirm takes the initial focus; the secondary and quinary slots and both title texts
        // are then hidden.
        mBinding.quaternaryHive.requestFocus();
        mBinding.quinaryHive.setVisibility(View.GONE);
        mBinding.secondaryHive.setVisibility(View.GONE);
        mBinding.subtitleText.setVisibility(View.GONE);
        mBinding.titleText.setVisibility(View.GONE);
    }

    /**
     * animateScale receives a 1.1 scale with a duration of 550 when focus is gained or 300 when it
     * is lost.
     */
    public static void focusUIChanged(View view, boolean gainFocus) {
        final float scaleSize = 1.1F;
        final int duration = gainFocus ? 550 : 300;
        VisibilityAnimator.animateScale(view, gainFocus, scaleSize, duration);
    }

    private void setBackgroundImage() {
        Activity currentActivity = FrameManager.getInstance().getPreActivity();
        if (currentActivity == null) {
            TVCommonLog.e("AccountSaveOrBlacklistActivity", "setBackgroundImage preActivity is null, ignore!");
            return;
        }
        // The capture is local and goes only to BlurTask; an OutOfMemoryError leaves it null and
        // skips the blur.
        Bitmap backgroundBitmap = null;
        try {
            //noinspection ConstantConditions
            backgroundBitmap = ScreenCaptureUtil.captureActivity(currentActivity);
        } catch (OutOfMemoryError e) {
            TVCommonLog.e("AccountSaveOrBlacklistActivity", "initView OutOfMemoryError " + e.getMessage());
        }

        if (backgroundBitmap != null) {
            (new BlurTask(currentActivity, backgroundBitmap, 8, 0.0625f)).start(new BlurTask.ResultCallback() {
                @Override
                public void onResult(Bitmap bitmap) {
                    if (bitmap != null) {
                        // Applies the blurred bitmap once the asynchronous blur returns a non-null
                        // result.
                        ViewCompat.setBackground(mBinding.getRoot(), new BitmapDrawable(bitmap));
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String mode = intent.getStringExtra("mode");
        // A missing or empty mode finishes and returns at once, so no views are built.
        if (TextUtils.isEmpty(mode)) {
            TVCommonLog.i("AccountSaveOrBlacklistActivity", "onCreate: empty mode not support");
            finish();
            return;
        }
        mMode = mode;
        // Always the currently logged-in account; no extra selects another.
        mAccountInfo = UserAccountInfoServer.getInstance().getUserInfo().getAccountInfo();
        // The page id is set on the activity here and again on the root view in initViews.
        DatongReportHelper.setPageIdOnMain(this, "Login");
        initViews();
        initDatas();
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
    protected String getPathName() {
        return "AccountSaveOrBlacklistActivity";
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
