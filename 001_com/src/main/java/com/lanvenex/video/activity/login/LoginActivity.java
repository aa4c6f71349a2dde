/*
 * Login page built on BaseLoginActivity: a one-row grid whose first item is a QR login entry,
 * followed by one item per account stored in the local database. Intent extras under "extra_data"
 * are parsed into actionParams. These decide whether a follow-up runs after login, which title is
 * shown and which entrance type is reported. onPreFinish runs that follow-up, such as adding a
 * followed video or record or starting an action, chosen by the from_login code. initDatas sets up
 * the header image and the grid and fills it, and reLoad rebuilds the items and resets the
 * adapter.
 */
package com.lanvenex.video.activity.login;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.View;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.midelia.ui.BoundAnimHorizontalGridView;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.value.ValueCastUtil;
import com.qq.taf.jce.JceStruct;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.tencent.qqlivetv.model.jce.Database.BxbkInfo;
import com.tencent.qqlivetv.model.jce.Database.PgcInfo;
import com.tencent.qqlivetv.model.jce.Database.StarInfo;
import com.tencent.qqlivetv.model.jce.Database.TeamInfo;
import com.tencent.qqlivetv.model.jce.Database.TopicInfo;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.FollowManager;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.ModelRecycleUtils;
import com.tencent.qqlivetv.widget.gridview.GridLayoutManager;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;

import account.db.AccountDbHelper;

import app.login.LoginReportUtils;
import app.login.LoginUtils;
import app.ui.LegacyItemAdapter;

import playlist2.PlaylistJumpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class LoginActivity extends BaseLoginActivity {

    private AppCompatImageView backgroundView = null;
    private ActionValueMap actionParams;
    /**
     * parseExtraData fills this from actionParams; it stays false when there are no extras, which
     * turns off every follow-up branch.
     */
    private boolean loginSuccessDoAction = false; // 登录完后是否需要跳转
    private String fromLogin;

    /**
     * Timeout passed to PlaylistJumpHelper for the "160" jump in onPreFinish; TimeUnit turns 2
     * seconds into 2000 ms.
     */
    public static final long JUMP_TIMEOUT_MILLS = TimeUnit.SECONDS.toMillis(2);


    /**
     * True only when a follow-up is requested and fromLogin equals the given code. With
     * loginSuccessDoAction false, every code fails.
     */
    private boolean matchesFromLogin(String code) {
        return loginSuccessDoAction && !TextUtils.isEmpty(fromLogin) && fromLogin.equals(code);
    }

    /**
     * The QR item always comes first, so stored accounts start at index 1. Each account item
     * carries its AccountInfo, a report position counting from 1 and the local expiry flag.
     * Example: two stored accounts give three items with report positions 1 and 2. When accounts
     * exist, the subtitle is shown and the title gains the account switch hint.
     */
    private ArrayList<ItemInfo> buildItems() {

        ArrayList<ItemInfo> items = new ArrayList<>();
        items.add(getQrItemInfo());


        ArrayList<AccountInfo> accounts = AccountDbHelper.getAccounts();
        if (!accounts.isEmpty()) {
            int pos = 0;
            for (AccountInfo item : accounts) {
                pos++;
                ItemInfo itemInfo = new ItemInfo();
                View view = new View();
                itemInfo.view = view;
                view.viewType = 27;
                view.subViewType = 2;
                view.mData = item;
                itemInfo.dtReportInfo = LoginReportUtils.buildLoginReport(pos, false, false);

                itemInfo.extraData = new HashMap<>();
                itemInfo.extraData.put("local_login_expired", getItemValue(localLoginExpired));
                items.add(itemInfo);
            }
            subtitleView.setVisibility(android.view.View.VISIBLE);
            String title = getLoginTitle() + " / " + ApplicationConfig.getAppContext().getString(R.string.loginAccountSwitchHint);
            titleView.setText(title);
        } else {
            subtitleView.setVisibility(android.view.View.GONE);
            titleView.setText(getLoginTitle());
        }

        return items;
    }

    private String getLoginTitle() {
        // The extras are parsed here as well, so the title is correct whichever caller runs first;
        // parseExtraData returns at once when actionParams is already set.
        parseExtraData();
        if (!loginSuccessDoAction) {
            return LoginUtils.getAppString(R.string.loginTitleDefault);
        } else if (matchesFromLogin("809")) {
            return LoginUtils.getLoginTipByFrom("809", LoginUtils.getAppString(R.string.loginTitleFollowVideo));

        } else if (matchesFromLogin("808")) {
            return LoginUtils.getLoginTipByFrom("808", LoginUtils.getAppString(R.string.loginTitleChaseVideo));

        } else if (matchesFromLogin("807")) {
            return LoginUtils.getLoginTipByFrom("807", LoginUtils.getAppString(R.string.loginTitleFollowRecord));
        }
        return LoginUtils.getAppString(R.string.loginTitleDefault);
    }

    @Override
    public int getLayoutId() {
        return ResourceIds2.activityLogin;
    }

    @Override
    public int getActionId() {
        return 234;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected String getAuthSource() {
        return "1";
    }

    @Override
    protected String getExtras() {
        return null;
    }

    @Override
    protected String getPathName() {
        return "Login";
    }

    @Override
    public String getPageExtra() {
        return "Login";
    }

    @Override
    protected void onPreFinish() {
        // The follow-up runs only when one was requested and extras exist. Codes 809 and 808 share
        // the else path, 807 and 160 each have a branch, and any other code does nothing.
        if (!loginSuccessDoAction) {
            return;
        }
        if (actionParams == null) {
            return;
        }

        if (!matchesFromLogin("809") && !matchesFromLogin("808")) {
            if (matchesFromLogin("807")) {
                // For 807, a parsed video is followed first. Failing that, a positive action_id is
                // started. Failing that, the parsed record is added by its concrete type, and null
                // or an unknown type does nothing.
                VideoInfo videoInfo = LoginUtils.parseVideoInfo(actionParams);
                if (videoInfo != null) {
                    videoInfo.follow_video_scene_args = actionParams.getString("follow_video_scene_args", "");
                    FollowManager.addVideoInfo(videoInfo);
                    return;
                }

                int actionId = (int) actionParams.getInt("action_id");
                if (actionId > 0) {
                    FrameManager.getInstance().startAction(this, actionId, actionParams);
                    return;
                }

                JceStruct data = LoginUtils.parseRecordInfo(actionParams);
                if (data instanceof TopicInfo) {
                    FollowManager.addTopicInfo((TopicInfo) data);
                } else if (data instanceof StarInfo) {
                    FollowManager.addStarInfo((StarInfo) data);
                } else if (data instanceof BxbkInfo) {
                    FollowManager.addBxbkInfo((BxbkInfo) data);
                } else if (data instanceof TeamInfo) {
                    FollowManager.addTeamInfo((TeamInfo) data);
                } else if (data instanceof PgcInfo) {
                    FollowManager.addPgcInfo((PgcInfo) data);
                }
            } else if (matchesFromLogin("160")) {
                // 预约
                int actionId = (int) actionParams.getInt("action_id");
                // The action is marked as launched from a finishing page before PlaylistJumpHelper
                // starts it with the timeout; onCreate registered the helper for this same code.
                actionParams.put("jump_from_finishing_page", true);
                PlaylistJumpHelper.getInstance().startJumpWithTimeout(this, actionId, actionParams, JUMP_TIMEOUT_MILLS);
            }
        } else {
            // For 809 and 808, a parsed video is added with the flag set. Otherwise, action_id is
            // started with attr.local.only_add_chase and attr.local.from_login both set to true.
            VideoInfo videoInfo = LoginUtils.parseVideoInfo(actionParams);
            if (videoInfo != null) {
                videoInfo.follow_video_scene_args = actionParams.getString("follow_video_scene_args", "");
                FollowManager.addVideoInfoWithFlag(videoInfo, true);
            } else {
                int actionId = (int) actionParams.getInt("action_id");
                actionParams.put("attr.local.only_add_chase", true);
                actionParams.put("attr.local.from_login", true);
                FrameManager.getInstance().startAction(this, actionId, actionParams);
            }
        }
    }

    @Override
    public void initViews() {
        // initDatas and buildItems use these inherited fields and backgroundView, so this has to
        // run before them.
        titleView = (AppCompatTextView) getView(R.id.loginTitle);
        gridView = (BoundAnimHorizontalGridView) getView(R.id.loginGrid);
        hiveView = (HiveView) getView(R.id.loginHiveView);
        subtitleView = (AppCompatTextView) getView(R.id.loginSubtitle);
        loadingView = (TVLoadingView) getView(R.id.loginLoading);
        backgroundView = (AppCompatImageView) getView(R.id.loginHeaderImage);
    }

    @Override
    public void initDatas() {
        final String defaultUrl = "https://images.example/web/202010211140009624_privilege3_1920x520.png?max_age=31536000";
        // The header image URL comes from MmkvUtils config, and a missing or empty value falls
        // back to the built-in default. Glide delivers the loaded drawable to setHeaderImage.
        String backgroundUrl = MmkvUtils.getString("web_cfg_login_header_img", defaultUrl);
        if (TextUtils.isEmpty(backgroundUrl)) {
            backgroundUrl = defaultUrl;
        }
        GlideServiceHelper.getGlideService().into(backgroundView,
                GlideServiceHelper.getGlideService().with(backgroundView).load(backgroundUrl), drawable -> {
                    setHeaderImage(drawable);
                });
        loadBackground();

        if (presenter == null) {
            presenter = new LegacyItemAdapter();
        }

        // Configures the grid as one row with no item animator. Children are not clipped, so a
        // focused item can draw past the padding, and focus may leave the grid at both ends.
        gridView.setBoundaryEnabled(true, true, true, false);
        gridView.setRecycledViewPool(ModelRecycleUtils.getPool(getTVLifecycleOwnerRef().get()));
        gridView.setAdapter(presenter);
        gridView.setNumRows(1);
        gridView.setItemAnimator(null);
        gridView.setHorizontalSpacing(AutoDesignUtils.designpx2px(60.0F));
        gridView.setExtraLayoutSpace(AutoDesignUtils.designpx2px(90.0F));
        gridView.setClipToPadding(false);
        gridView.setClipChildren(false);
        ((GridLayoutManager) gridView.getLayoutManager()).setFocusOutAllowed(true, true);
        ((GridLayoutManager) gridView.getLayoutManager()).setFocusOutSideAllowed(true, true);
        gridView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

        ArrayList<ItemInfo> items = buildItems();
        // Padding depends on the item count. With at least one stored account, the selection
        // starts on the first account at index 1 rather than on the QR item.
        setPaddingByMode(items.size());

        if (items.size() > 1) {
            gridView.setSelectedPosition(1);
        }
        ((GridLayoutManager) gridView.getLayoutManager()).setFocusSearchDisabled(false);
        presenter.setItems(items);
        presenter.addListener(itemListener);
        onPageLoadFinished();
        hideLoading();
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(android.view.View.VISIBLE);

    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(android.view.View.GONE);

    }

    @Override
    protected void reLoad() {
        final ArrayList<ItemInfo> items = buildItems();
        if (presenter == null) {
            presenter = new LegacyItemAdapter();
        }
        presenter.setItems(items);
        gridView.setAdapter(presenter);
        setPaddingByMode(items.size());
    }

    @Override
    protected void addBackground() {
    }

    private void setHeaderImage(Drawable resource) {
        backgroundView.setImageDrawable(resource);
    }

    private void parseExtraData() {
        // Returns early once actionParams is set, so the extras are read once. Without
        // "extra_data" the field stays null, so later calls try again, and the flag and code keep
        // their defaults of false and null.
        if (actionParams != null) {
            return;
        }
        actionParams = TvVideoUtils.getActionValueMapExtra(getIntent(), "extra_data");
        if (actionParams != null) {
            loginSuccessDoAction = actionParams.getBoolean("login_success_do_action", false);
            fromLogin = actionParams.getString("from_login");
        }
    }

    private void reportEntranceType() {
        String entranceType = null;
        // Only codes 809, 808 and 807 map to an entrance type. The mapped text must parse as an
        // int, and a parse that yields -1 is logged instead of reported.
        if (matchesFromLogin("809")
                || matchesFromLogin("808")
                || matchesFromLogin("807")) {
            entranceType = LoginUtils.mapFromToTipKey(fromLogin);
        }

        if (!TextUtils.isEmpty(entranceType)) {
            int intType = ValueCastUtil.parseInt(entranceType, -1);
            if (intType != -1) {
                DatongReportHelper.setPageParam(this, "entrance_type", intType);
            } else {
                TVCommonLog.e("Login", "setPageParams error, entranceType = " + entranceType);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseExtraData();
        // The jump helper is registered only for code 160, the same code that uses it in
        // onPreFinish.
        if (matchesFromLogin("160")) {
            PlaylistJumpHelper.getInstance().register();
        }
        reportEntranceType();
    }

    @Override
    public void onBackPressed() {
        // When a follow-up was pending, leaving shows the cancel toast before the normal back
        // handling.
        if (loginSuccessDoAction) {
            String toastText = LoginUtils.getAppString(R.string.loginCancelToast);
            TipsToastManager.getInstance().showLong(toastText);
        }
        super.onBackPressed();
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
