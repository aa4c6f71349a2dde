/*
 * Runs the detail page for one creator, shown with a player fragment and a header that has an
 * inline and a floating form. initView builds the data binding, binds two CPAuthInfoComponent
 * instances to the inline and floating header views, and attaches the player fragment. initData,
 * which relies on that binding, reads the creator id from the launch intent, registers callbacks
 * and asks the view model for detail data. Results come back through the view model's observables:
 * menuData reveals the player container, detailData fills both headers, errorVisible hides the
 * player, and dataLoaded schedules delayed report runnables on a shared Handler. onResume posts
 * those runnables again and onPause removes them, so at most one of each is pending.
 */
package com.lanvenex.video.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.Observable;
import android.databinding.ObservableBoolean;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.request.transition.Transition;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.databinding.ActivityPgcdetailMainNewBinding;
import com.lanvenex.video.h5.H5Helper;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.helper.autosize.utils.AutoSizeUtils;
import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.tencent.qqlive.constants.Constants;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.mvvm.BasePlayerMvvmActivity;
import com.tencent.qqlivetv.arch.observable.CpAuthInfo;
import com.tencent.qqlivetv.arch.yjview.CPAuthInfoComponent;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.config.ConfigHelper;
import com.tencent.qqlivetv.model.jce.Database.PgcInfo;
import com.tencent.qqlivetv.model.record.FollowManager;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.model.videoplayer.PlayerErrorHelper;
import com.tencent.qqlivetv.model.videoplayer.PlayerUtil;
import com.tencent.qqlivetv.modules.ottglideservice.TVCustomTarget;
import com.tencent.qqlivetv.pgc.PgcDataManager;
import com.tencent.qqlivetv.pgc.PgcDetailData;
import com.tencent.qqlivetv.pgc.PgcDetailViewModel;
import com.tencent.qqlivetv.pgc.PgcReportHelper;
import com.tencent.qqlivetv.pgc.fragment.PgcPlayerFragment;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.IntentUtils;
import com.tencent.qqlivetv.widget.anim.interpolator.EaseExponentialOutInterpolator;

/**
 * UP主详情页
 */
public class PgcDetailActivity extends BasePlayerMvvmActivity<PgcDetailViewModel>
        implements PgcDetailViewModel.ErrorViewListener {
    /**
     * Tag for the player fragment added in initView; using replace with this tag means a second
     * call swaps the fragment instead of stacking another.
     */
    public static final String FT_TAG_PLAYER_AND_LIST = "FT_TAG_PLAYER_AND_LIST";
    private ActivityPgcdetailMainNewBinding binding;
    private CPAuthInfoComponent firstAuthInfo;
    private CPAuthInfoComponent secondAuthInfo;
    /**
     * Holds the config switch from ConfigHelper.isPgcFollowEnabled(), not the user's follow state;
     * it decides whether the inline and floating follow buttons are shown at all.
     */
    private boolean isSubscribed;
    /**
     * Created with the activity and used only to delay the page and follow report runnables by 500
     * ms.
     */
    private Handler handler = new Handler();
    private PgcPlayerFragment playerFragment;
    /**
     * Stays empty unless the launch map carries pgc_id; the empty value is still sent as the vcuid
     * report parameter.
     */
    private String bloggerId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TVCommonLog.i("PgcDetailActivity", "onCreate");
    }

    @Override
    public PgcDetailViewModel initViewModel() {
        return createViewModel(this, PgcDetailViewModel.class);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_pgcdetail_main_new);
        onContentViewSet();
        // The layout is inflated by setContentView, so the binding is attached to the existing
        // root view rather than created by inflating again.
        binding = DataBindingUtil.bind(findViewById(R.id.activity_pgcdetail));
        binding.setViewModel(mViewModel);
        // The data source must be set here, before initData calls requestDetailData.
        mViewModel.setDataSource(new PgcDataManager(null));
        mViewModel.setErrorListener(this);
        firstAuthInfo = new CPAuthInfoComponent();
        secondAuthInfo = new CPAuthInfoComponent();
        // Each header view gets its own component so the inline and floating headers can be filled
        // separately; onDestroy unbinds both.
        binding.authInfoView.bind(firstAuthInfo, null);
        binding.floatingAuthInfoView.bind(secondAuthInfo, null);
        // Kept hidden until onShowErrorView is called.
        binding.errorView.hide();
        FragmentTransaction playerTransaction = getSupportFragmentManager().beginTransaction();
        playerFragment = PgcPlayerFragment.newInstance();
        playerTransaction.replace(R.id.player_and_list_container, playerFragment, FT_TAG_PLAYER_AND_LIST);
        playerTransaction.commit();
        binding.playerContainer.setVisibility(View.VISIBLE);
        // Read once; showFloatingMenu and showFloatingMenuImmediately reuse it for the floating
        // follow button.
        isSubscribed = ConfigHelper.isPgcFollowEnabled();
        binding.subscribeButton.setVisibility(isSubscribed ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initData() {
        // videoPresenter drives the inline follow button and gets its click listener in
        // bindListeners; groupPresenter is only bound to the floating button here.
        mViewModel.videoPresenter.bindView((View) binding.subscribeButton);
        mViewModel.groupPresenter.bindView((View) binding.floatingSubscribeButton);
        Intent intent = getIntent();
        // One map supplies both the creator id and the query for the request URL below.
        ActionValueMap actionData = (ActionValueMap) intent.getSerializableExtra("extra_data");
        if (actionData.containsKey("pgc_id")) {
            bloggerId = actionData.getString("pgc_id");
        }
        // Callbacks are attached before the request is sent, so a result that arrives immediately
        // still reaches them.
        bindListeners();
        mViewModel.requestDetailData(IntentUtils.buildRequestUrl(Constants.RequestKeys.PGC_DETAIL, actionData)); // 请求数据
        android.support.v4.util.ArrayMap<String, String> rptParams = new android.support.v4.util.ArrayMap<>();
        rptParams.put("vcuid", bloggerId);
        // The creator id is attached to the page's report parameters under the key vcuid.
        DatongReportHelper.setPageParams(this, rptParams);
    }

    public String getBloggerId() {
        return bloggerId == null ? "" : bloggerId;
    }

    private void bindListeners() {
        mViewModel.videoPresenter.setOnClickListener(this::onFollowClicked);
        // Runs on every change of dataLoaded but acts only when it becomes true; the page show is
        // reported at once, the follow button show 500 ms later.
        mViewModel.dataLoaded.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                if (((ObservableBoolean) sender).get()) {
                    // 上报
                    PgcReportHelper.reportPageShow(mViewModel.getReportKey());
                    // Removing before posting means repeated true notifications leave only one
                    // pending follow report.
                    handler.removeCallbacks(followStatRunnable);
                    handler.postDelayed(followStatRunnable, 500);
                }
            }
        });
        binding.errorView.setRetryButtonListener(this::onRetryClicked);
        binding.errorView.setCancelButtonListener(this::onCancelClicked);
        // Both LiveData sources are observed with this activity as owner; menuData drives the
        // player container and detailData the header info.
        mViewModel.menuData.observe(this, this::updateEpisodeList);
        mViewModel.detailData.observe(this, this::onAuthInfoChanged);
        // Only hides the container; making it visible again is left to updateEpisodeList.
        mViewModel.errorVisible.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                if (((ObservableBoolean) sender).get()) {
                    // 显示错误界面时隐藏播放器容器
                    binding.playerContainer.setVisibility(View.GONE);
                }
            }
        });
    }
    /*
     ****************************************************************************
     ************************************按钮点击************************************
     *****************************************************************************
     */

    /**
     * 按钮点击，关注或取消关注
     */
    private void onFollowClicked(View view) {
        // With no action available, the click is only recorded and nothing else happens.
        Action action = mViewModel.videoPresenter.getAction();
        if (action != null) {
            // The action is started only after the login check, so a logged-out user gets the
            // login page instead.
            if (!UserAccountInfoServer.getInstance().getUserInfo().isLogin()) {
                //未登录
                setProtectFromStrictMemory(true);
                H5Helper.startH5PageLogin(this, "135");
            } else {
                FrameManager.getInstance().startAction(this, action.getActionId(),  IntentUtils.toActionValueMap(action));
                // The report type is chosen from the stored follow record, the same test
                // getFollowText applies.
                PgcInfo info = FollowManager.getPgcInfo(mViewModel.getReportKey());
                // A stored record with a non-empty pgc_id means the user already follows, so the
                // click counts as an unfollow; getFollowText uses the same rule.
                if (info != null && !TextUtils.isEmpty(info.pgc_id)) {
                    // 取关
                    PgcReportHelper.reportUnfollowClick(mViewModel.getReportKey(), mViewModel.getReportInfo());
                } else {
                    // 关注
                    PgcReportHelper.reportFollowClick(mViewModel.getReportKey(), mViewModel.getReportInfo());
                }
            }
        }
        // Recorded in every branch, including a null action and a logged-out user.
        EventCollector.getInstance().onViewClicked(view);
    }

    /**
     * 错误界面按钮点击，重新拉取数据
     */
    private void onRetryClicked(View view) {
        // The view model refetches; the error view is left as is here.
        mViewModel.retry();
        EventCollector.getInstance().onViewClicked(view);
    }

    /**
     * 错误界面取消按钮点击，退出当前界面
     */
    private void onCancelClicked(View view) {
        finish();
        EventCollector.getInstance().onViewClicked(view);
    }

    /*
     ****************************************************************************
     **********************************界面数据变化更新************************************
     *****************************************************************************
     */

    /**
     * 专辑列表根据网络数据变化刷新
     */
    private void updateEpisodeList(PgcDetailData data) {
        if (mViewModel.errorVisible.get()) {
            // 如果当前错误界面显示，不做处理
            return;
        }
        // Empty data leaves the container in its current state, which stays GONE if an error hid
        // it earlier.
        if (data == null || data.items == null || data.items.isEmpty()) {
            // 如果数据为空，则不显示专辑列表
            return;
        }

        // 如果显示错误界面，则专辑列表界面直接忽略掉，不做处理，界面在显示错误时会被隐藏
        binding.playerContainer.setVisibility(View.VISIBLE);
        // Runs after the container becomes visible, so the exposure refresh sees its new
        // visibility.
        DatongReportHelper.refreshExposure(binding.playerContainer);
    }

    /**
     * 顶部信息栏数据变化刷新
     */
    private void onAuthInfoChanged(CpAuthInfo info) {
        if (mViewModel.errorVisible.get()) {
            // 错误界面显示，不处理
            return;
        }
        if (info == null) {
            return;
        }
        // 认证logo
        if (!TextUtils.isEmpty(info.getAuthLogoUrl())) {
            // Each Glide target writes into one component, so the same logo URL is loaded twice,
            // once per header.
            AuthLogoTarget authTarget = new AuthLogoTarget(firstAuthInfo);
            GlideServiceHelper.getGlideService().into(this, GlideServiceHelper.getGlideService().with(this).load(info.getAuthLogoUrl()), authTarget);
            authTarget = new AuthLogoTarget(secondAuthInfo);
            GlideServiceHelper.getGlideService().into(this, GlideServiceHelper.getGlideService().with(this).load(info.getAuthLogoUrl()), authTarget);
        } else {
            TVCommonLog.i("PgcDetailActivity", "auth_logo is empty!");
        }

        // 作者名和logo都不为空则显示
        if (!TextUtils.isEmpty(info.getAvatarUrl()) && !TextUtils.isEmpty(info.getName())) {
            // Name and avatar are applied only when both are present; otherwise both header views
            // are resized instead.
            firstAuthInfo.setName(info.getName());
            secondAuthInfo.setName(info.getName());
            // Avatar loads use each header view as the Glide context, while the logo loads above
            // use the activity.
            GlideServiceHelper.getGlideService().into(binding.authInfoView, GlideServiceHelper.getGlideService().with(binding.authInfoView).load(info.getAvatarUrl()), drawable -> {
                setFirstAuthLogo(drawable);
            });
            GlideServiceHelper.getGlideService().into(binding.floatingAuthInfoView, GlideServiceHelper.getGlideService().with(binding.floatingAuthInfoView).load(info.getAvatarUrl()), drawable -> {
                setSecondAuthLogo(drawable);
            });
        } else {
            // Fallback when the name or avatar is missing: both header views are set to 44 by 44
            // design units.
            AutoSizeUtils.setViewSize(binding.authInfoView, AutoDesignUtils.designpx2px(44.0F), AutoDesignUtils.designpx2px(44.0F));
            AutoSizeUtils.setViewSize(binding.floatingAuthInfoView, AutoDesignUtils.designpx2px(44.0F), AutoDesignUtils.designpx2px(44.0F));
        }
    }

    private void setFirstAuthLogo(Drawable logoDrawable) {
        firstAuthInfo.setAvatar(logoDrawable);
    }

    private void setSecondAuthLogo(Drawable logoDrawable) {
        secondAuthInfo.setAvatar(logoDrawable);
    }

    /**
     * 获取当前关注状态对应的上报文案
     */
    private String getFollowText() {
        // A stored record with a non-empty pgc_id reads as already followed, giving "unfollow"; a
        // missing record or empty id gives "follow".
        PgcInfo info = FollowManager.getPgcInfo(mViewModel.getReportKey());
        return info != null && !TextUtils.isEmpty(info.pgc_id) ? "unfollow" : "follow";
    }

    /**
     * 根据控制栏滑动显示状态显示顶部信息栏
     *
     * @param shown true，则显示控制栏
     */
    public void showFloatingMenu(boolean shown) {
        // A GONE top bar means the floating header is already shown, so a repeated call returns
        // without animating again.
        if (shown) {
            // 只有当前不是显示控制栏状态时才需要做处理
            if (binding.topInfoBar.getVisibility() == View.GONE) {
                return;
            }
            EaseExponentialOutInterpolator interpolator = new EaseExponentialOutInterpolator();
            // The top bar slides from its current offset up to -370 design units; each floating
            // view slides from minus its inline counterpart's height to its resting offset of 42,
            // 52 or 36; all share one interpolator and 500 ms.
            ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(binding.topInfoBar, "translationY", binding.topInfoBar.getTranslationY(), -AutoDesignUtils.designpx2px(370.0F));
            objectAnimator1.setDuration(500);
            objectAnimator1.setInterpolator(interpolator);
            objectAnimator1.start();
            ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(binding.floatingTitleView, "translationY", -binding.titleView.getHeight(), AutoDesignUtils.designpx2px(42.0F));
            objectAnimator2.setDuration(500);
            objectAnimator2.setInterpolator(interpolator);
            objectAnimator2.start();
            ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(binding.floatingAuthInfoView, "translationY", -binding.authInfoView.getHeight(), AutoDesignUtils.designpx2px(52.0F));
            objectAnimator3.setDuration(500);
            objectAnimator3.setInterpolator(interpolator);
            objectAnimator3.start();
            ObjectAnimator objectAnimator4 = ObjectAnimator.ofFloat(binding.floatingDescView, "translationY", -binding.descView.getHeight(), AutoDesignUtils.designpx2px(36.0F));
            objectAnimator4.setDuration(500);
            objectAnimator4.setInterpolator(interpolator);
            objectAnimator4.start();
            // Unlike the other floating views, the follow button starts at minus its own height
            // because it has no inline counterpart here.
            ObjectAnimator objectAnimator5 = ObjectAnimator.ofFloat(binding.floatingSubscribeButton, "translationY", -binding.floatingSubscribeButton.getHeight(), AutoDesignUtils.designpx2px(36.0F));
            objectAnimator5.setDuration(500);
            objectAnimator5.setInterpolator(interpolator);
            objectAnimator5.start();
            // Visibility switches take effect at once while the animators are still running.
            binding.topInfoBar.setVisibility(View.GONE);
            binding.floatingAuthInfoView.setVisibility(View.VISIBLE);
            binding.floatingTitleView.setVisibility(View.VISIBLE);
            binding.floatingBackground.setVisibility(View.VISIBLE);
            binding.floatingDescView.setVisibility(View.VISIBLE);
            // The floating follow button appears only when the follow switch read in initView is
            // on.
            binding.floatingSubscribeButton.setVisibility(isSubscribed ? View.VISIBLE : View.GONE);
        } else {
            // 只有当前不是显示顶部信息栏状态时才需要做处理
            if (binding.topInfoBar.getVisibility() == View.VISIBLE) {
                return;
            }
            EaseExponentialOutInterpolator interpolator = new EaseExponentialOutInterpolator();
            // Only the top bar animates back to offset 0; the floating views are hidden at once
            // without animating.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(binding.topInfoBar, "translationY", binding.topInfoBar.getTranslationY(), 0.0F);
            objectAnimator.setDuration(500);
            objectAnimator.setInterpolator(interpolator);
            objectAnimator.start();
            binding.topInfoBar.setVisibility(View.VISIBLE);
            binding.floatingTitleView.setVisibility(View.GONE);
            binding.floatingAuthInfoView.setVisibility(View.GONE);
            binding.floatingBackground.setVisibility(View.GONE);
            binding.floatingDescView.setVisibility(View.GONE);
            binding.floatingSubscribeButton.setVisibility(View.GONE);
        }
    }

    /**
     * 根据控制栏滑动显示状态显示顶部信息栏
     *
     * @param shown true，则显示控制栏
     */
    public void showFloatingMenuImmediately(boolean shown) {
        // Uses the same GONE/VISIBLE tests as showFloatingMenu to skip repeated calls, but sets
        // end offsets directly instead of animating.
        if (shown) {
            // 只有当前不是显示控制栏状态时才需要做处理
            if (binding.topInfoBar.getVisibility() == View.GONE) {
                return;
            }
            binding.topInfoBar.setTranslationY(-AutoDesignUtils.designpx2px(370.0F));
            binding.floatingTitleView.setTranslationY(AutoDesignUtils.designpx2px(42.0F));
            binding.floatingDescView.setTranslationY(AutoDesignUtils.designpx2px(36.0F));
            binding.floatingSubscribeButton.setTranslationY(AutoDesignUtils.designpx2px(36.0F));
            binding.topInfoBar.setVisibility(View.GONE);
            binding.floatingTitleView.setVisibility(View.VISIBLE);
            binding.floatingBackground.setVisibility(View.VISIBLE);
            binding.floatingDescView.setVisibility(View.VISIBLE);
            binding.floatingSubscribeButton.setVisibility(isSubscribed ? View.VISIBLE : View.GONE);
        } else {
            // 只有当前不是显示顶部信息栏状态时才需要做处理
            if (binding.topInfoBar.getVisibility() == View.VISIBLE) {
                return;
            }
            binding.topInfoBar.setTranslationY(0.0F);
            binding.topInfoBar.setVisibility(View.VISIBLE);
            binding.floatingTitleView.setVisibility(View.GONE);
            binding.floatingAuthInfoView.setVisibility(View.GONE);
            binding.floatingBackground.setVisibility(View.GONE);
            binding.floatingDescView.setVisibility(View.GONE);
            binding.floatingSubscribeButton.setVisibility(View.GONE);
        }
    }

    /**
     * 根据控制栏滑动显示状态调整播放器上边距
     */
    public void adjustPlayerContainer(boolean isMore, boolean hasTopAccountInfo) {
        // The top margin is 260 design units when isMore or hasTopAccountInfo is true and 0
        // otherwise; for example isMore false, hasTopAccountInfo false and margin 260 sets it to
        // 0. Layout params are reapplied only when the value changes, and nothing happens if they
        // are null.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) binding.playerContainer.getLayoutParams();
        if (params != null) {
            if (isMore) {
                if (params.topMargin == 0) {
                    params.topMargin = AutoDesignUtils.designpx2px(260.0F);
                    binding.playerContainer.setLayoutParams(params);
                }
            } else {
                if (hasTopAccountInfo) {
                    if (params.topMargin == 0) {
                        params.topMargin = AutoDesignUtils.designpx2px(260.0F);
                        binding.playerContainer.setLayoutParams(params);
                    }
                } else {
                    if (params.topMargin != 0) {
                        params.topMargin = AutoDesignUtils.designpx2px(0.0F);
                        binding.playerContainer.setLayoutParams(params);
                    }
                }
            }
        }
    }

    /**
     * 请求关注按钮焦点
     */
    public void requestFocusSubscriptButton() {
        // The root view of videoPresenter is the inline follow button bound in initData.
        mViewModel.videoPresenter.getRootView().requestFocus();
    }

    /**
     * Kept as fields so the same instances can be removed from the handler before being posted
     * again or when pausing.
     */
    Runnable pageStatRunnable = () -> reportPageStat();
    Runnable followStatRunnable = () -> reportFollowStat();

    /**
     * 上报页面信息
     */
    private void reportPageStat() {
        PgcReportHelper.reportPageShow(mViewModel.getReportKey());
    }

    /**
     * 上报关注信息
     */
    private void reportFollowStat() {
        // The follow text is computed when the runnable runs, so it reflects the follow record at
        // that moment.
        PgcReportHelper.reportFollowButtonShow(mViewModel.getReportKey(), mViewModel.getCoverId(),
                mViewModel.getCid(), getFollowText(), mViewModel.getReportInfo());
    }

    /*
     *****************************************************************************
     ************************************错误界面************************************
     *****************************************************************************
     */

    @Override
    public void onShowErrorView(boolean visible, final TVErrorUtil.TVErrorData data) {
        // Here visible means "no data" rather than whether to show the view; the view is shown in
        // both cases, with the empty-result icon when true and the error image when false.
        binding.errorView.setErrorIconResource(visible ? R.drawable.common_icon_error_no_result :
                R.drawable.common_icon_error_image);
        binding.errorView.show();
        if (visible) {
            // 无数据错误
            PlayerErrorHelper.showEmptyTips(this, binding.errorView, "当前暂无数据");
        } else {
            // data is read only on this branch, so callers must pass non-null data when visible is
            // false.
            PlayerUtil.showPlayerErrorView(this, binding.errorView, data.errType, data.errCode, true);
            // 顶部信息栏未显示时，错误界面获取焦点
            if (binding.topInfoBar.getVisibility() != View.VISIBLE) {
                // Focus moves to the error view only when the top info bar is not visible.
                binding.errorView.requestFocus();
            }
        }
    }

    /*
     ****************************************************************************
     ************************************界面交互************************************
     *****************************************************************************
     */

    @Override
    public void onBackPressed() {
        // 播放器容器有焦点且数据已加载时，先交由播放器页面处理返回键
        if (binding.playerContainer.hasFocus()
                && mViewModel.dataLoaded.get()
                && playerFragment.handleBackPressed()) {
            return;
        }
        // Reached when the player lacks focus, data is not loaded, or the fragment does not handle
        // the key; handleBackPressed is called only when the first two conditions hold.
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TVCommonLog.i("PgcDetailActivity", "onResume");
        // Clears the flag set before opening the login page in onFollowClicked.
        setProtectFromStrictMemory(false);
        // The first load is reported by the dataLoaded callback; later resumes post both reports
        // again with the same 500 ms delay, but only once data has loaded.
        if (mViewModel.dataLoaded.get()) {
            handler.removeCallbacks(followStatRunnable);
            handler.postDelayed(followStatRunnable, 500);
            handler.removeCallbacks(pageStatRunnable);
            handler.postDelayed(pageStatRunnable, 500);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        TVCommonLog.i("PgcDetailActivity", "onPause");
        // 取消页面统计
        handler.removeCallbacks(followStatRunnable);
        handler.removeCallbacks(pageStatRunnable);
    }

    @Override
    protected void onStart() {
        super.onStart();
        TVCommonLog.i("PgcDetailActivity", "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        TVCommonLog.i("PgcDetailActivity", "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds the components that initView bound to the two header views.
        binding.authInfoView.bind((BaseComponent) null, (TVLifecycleOwner) null);
        binding.floatingAuthInfoView.bind((BaseComponent) null, (TVLifecycleOwner) null);
        TVCommonLog.i("PgcDetailActivity", "onDestroy");
    }


    protected void initPage() {
    }

    @Override
    protected boolean isSupportZDialog() {
        return true;
    }

    /**
     * Glide target that writes the auth logo into one header component; a cleared load and a
     * failed load both reset the logo to null.
     */
    private class AuthLogoTarget extends TVCustomTarget {
        private CPAuthInfoComponent authInfo;

        public AuthLogoTarget(CPAuthInfoComponent authInfo) {
            super();
            this.authInfo = authInfo;
        }

        @Override
        public void onResourceReady(Object resource, Transition transition) {
            // The resource is cast to Drawable before it is applied.
            applyLogo((Drawable) resource, transition);
        }

        public void applyLogo(Drawable resource, Transition<? super Drawable> transition) {
            // The transition argument is ignored; the logo is applied at once.
            authInfo.setAuthLogo(resource);
        }

        @Override
        public void onLoadCleared(Drawable placeholder) {
            authInfo.setAuthLogo((Drawable) null);
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            authInfo.setAuthLogo((Drawable) null);
        }
    }

    @Override
    protected String getPathName() {
        return "PGC_DETAIL_PAGE";
    }

    @Override
    protected String getExtras() {
        return null;
    }

    @Override
    protected String getDTReportPageId() {
        return "page_personal_home";
    }
}
