/*
 * Shows a two-pane browsing screen: a left menu of categories and a right grid of groups, both
 * driven by a view model through data binding. initView binds the layout and initData builds the
 * adapters and observers. initData also reads an optional menu name from the intent extra and asks
 * the view model to load. The view model then calls back onMenuDataReady and onGroupDataReady,
 * which fill the menu, request a page and move focus. Moving below the first grid row slides the
 * menu sideways to reveal a floating title, and a delayed runnable reports a page-show event after
 * loads and resumes.
 */
package com.lanvenex.video.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.databinding.DataBindingUtil;
import android.databinding.Observable;
import android.databinding.ObservableBoolean;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import com.lanvenex.svideo.R;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.databinding.ActivityAnimeStarListBinding;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.animestar.AnimeStarDataSource;
import com.tencent.qqlivetv.animestar.AnimeStarGroupAdapter;
import com.tencent.qqlivetv.animestar.AnimeStarMenuAdapter;
import com.tencent.qqlivetv.animestar.AnimeStarViewModel;
import com.tencent.qqlivetv.arch.mvvm.BaseMvvmActivity;
import com.tencent.qqlivetv.arch.viewmodels.CardViewHolder;
import com.tencent.qqlivetv.config.ConfigHelper;
import com.tencent.qqlivetv.framemgr.ActionValue;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.shortvideo.ItemSelectedListener;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.videoplayer.VideoPlayerHelper;
import com.tencent.qqlivetv.modules.ottglideservice.TvGlide;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.utils.StringUtils;
import com.tencent.qqlivetv.utils.adapter.ItemClickListener;
import com.tencent.qqlivetv.utils.adapter.OnItemListener;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.anim.interpolator.EaseExponentialOutInterpolator;

import java.util.Map;
import java.util.Properties;

public class AnimeStarListActivity extends BaseMvvmActivity<AnimeStarViewModel> implements AnimeStarViewModel.Callback {

    private ActivityAnimeStarListBinding binding;
    private Handler handler = new Handler();
    private AnimeStarMenuAdapter menuAdapter;
    private AnimeStarGroupAdapter groupAdapter;
    /**
     * Cached pixel width of the title text, where 0 means not yet measured; in that case
     * showFloatingMenu measures the floating title itself.
     */
    private int titleWidth = 0;

    private ItemSelectedListener menuSelectedListener = new ItemSelectedListener() {
        @Override
        public void onSelectionChanged(int oldSelection, int curSelection) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d("AnimeStarListActivity", "mMenuItemSelectedListener:oldSelection=" + oldSelection + ",curSelection=" + curSelection);
            }

            // A new page is requested only when the selection moves from a valid previous item.
            // The initial selection, with old -1, only updates the adapter because onMenuDataReady
            // already requests that page.
            if (oldSelection != -1 && oldSelection != curSelection) {
                mViewModel.selectPage(curSelection);
            }
            menuAdapter.setSelection(curSelection);

        }
    };

    public AnimeStarListActivity() {
        // The field is declared later without an initializer, so the runnable is assigned here,
        // before any lifecycle method posts it.
        pageShowRunnable = this::reportPageShowDelayed;
    }

    @Override
    protected void addBackground() {
        Window window = getWindow();
        if (window != null) {
            // A top-to-bottom gradient between two colour resources becomes the window background.
            int[] colors = new int[]{DrawableGetter.getColor(2131034165),
                    DrawableGetter.getColor(2131034164)};
            GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            window.setBackgroundDrawable(drawable);
        }
    }

    @Override
    protected void onResume() {
        TVCommonLog.i("AnimeStarListActivity", "onResume");
        super.onResume();
        // Page show is re-reported on every return to the screen once the menu is loaded; before
        // that, the menuReady observer schedules it. Removing the pending callback first keeps at
        // most one report queued.
        if (mViewModel.menuReady.get()) {
            handler.removeCallbacks(pageShowRunnable);
            handler.postDelayed(pageShowRunnable, 500L);
        }
        // Clearing hasTried lets the next showFloatingMenu call animate even if the title
        // visibility already matches the requested state.
        hasTried = false;
    }

    @Override
    protected void onStart() {
        TVCommonLog.i("AnimeStarListActivity", "onStart");
        super.onStart();
    }

    @Override
    protected void onStop() {
        TVCommonLog.i("AnimeStarListActivity", "onStop");
        super.onStop();
        // Drops pending focus moves and page-show reports so none of them run after the activity
        // stops.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TVCommonLog.i("AnimeStarListActivity", "onDestroy");
        // Undoes setupAdapters for both adapters by removing their lifecycle registration,
        // releasing them and clearing their callbacks.
        menuAdapter.unregisterLifecycle(this);
        menuAdapter.release();
        menuAdapter.setCallback((OnItemListener) null);
        groupAdapter.unregisterLifecycle(this);
        groupAdapter.release();
        groupAdapter.setCallback((OnItemListener) null);
    }

    @Override
    public AnimeStarViewModel initViewModel() {
        AnimeStarViewModel viewModel = createViewModel(this, AnimeStarViewModel.class);
        // The data source is attached before the view model is returned, so the refresh in
        // initData has something to load from.
        viewModel.setDataSource(new AnimeStarDataSource(null));
        return viewModel;
    }

    @Override
    public void initView() {
        // data binding
        binding = DataBindingUtil.setContentView(this, 2131361821);
        binding.setViewModel(mViewModel);
        // Registers this activity for the onMenuDataReady, onGroupDataReady and onShowErrorView
        // callbacks.
        mViewModel.setCallback(this);

        // 左侧列表
        binding.menuList.setItemAnimator(null);
        binding.menuList.setHasFixedSize(true);
        binding.menuList.setBoundEdges(true, true, true, false);

        // 右侧列表
        binding.groupList.setItemAnimator(null);
        binding.groupList.setHasFixedSize(true);
        binding.groupList.setBoundLeft(true);
        binding.groupList.setBoundRight(true);
        binding.groupList.setBoundTop(false);
        binding.groupList.setBoundBottom(true);

        // 异常提示layout设置
        binding.errorView.reset();
        binding.errorView.setRetryButtonListener(this::onRetryClick);
        binding.errorView.setCancelButtonListener(this::onCancelClick);

        // header image view
        TVCompatImageView headerImg = binding.headerImage;
        // Loads the header picture from the config value children_forest_bg and hands the
        // resulting drawable to setHeaderImage.
        TvGlide.setDrawableToTarget(headerImg, TvGlide.getViewRequestManager(headerImg).load(ConfigHelper.getInstance().getConfig("children_forest_bg"))
                , drawable -> setHeaderImage(headerImg, drawable));
    }

    private void onRetryClick(View view) {
        mViewModel.retry();
    }

    private void onCancelClick(View view) {
        finish();
    }

    private static void setHeaderImage(TVCompatImageView headerImage, Drawable drawable) {
        // 设置头部图片
        headerImage.setImageDrawable(drawable);
    }

    @Override
    public void initData() {
        // create adapters
        setupAdapters();
        setupObservers();

        // prepare target menu name
        String targetMenuName = "";
        // targetMenuName stays empty when there is no extra or no menu_name entry; the view model
        // receives it either way before refresh.
        ActionValueMap extra = (ActionValueMap) getIntent().getSerializableExtra("extra_data");
        if (extra != null) {
            ActionValue actionValue = extra.get("menu_name");
            if (actionValue != null) {
                targetMenuName = actionValue.getStrVal();
            }
        }
        TVCommonLog.i("AnimeStarListActivity", "initData targetMenuName: " + targetMenuName);

        mViewModel.setCategory(targetMenuName);
        mViewModel.refresh();
    }

    private void setupAdapters() {
        // adapter for menu
        menuAdapter = new AnimeStarMenuAdapter(1);
        menuAdapter.registerLifecycle(this);
        menuAdapter.setCallback(menuCallback);
        menuAdapter.setStyle(getUiKey(), UiType.UI_CHILD, "", "");
        binding.menuList.setAdapter(menuAdapter);
        binding.menuList.addOnChildViewHolderSelectedListener(menuSelectedListener);

        // adapter for group
        groupAdapter = new AnimeStarGroupAdapter();
        groupAdapter.registerLifecycle(this);
        groupAdapter.setData(mViewModel.items);
        // click listener for items
        groupAdapter.setCallback(groupClickCallback);
        groupAdapter.setStyle(getUiKey(), UiType.UI_CHILD, "", "");
        binding.groupList.setAdapter(groupAdapter);
        binding.groupList.addOnChildViewHolderSelectedListener(groupSelectedListener);
    }

    private void setupObservers() {
        // menu data is ready and change focus
        mViewModel.menuReady.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                // Only a transition to true acts. Focus goes to the grid after 500 ms if groups
                // are already loaded, or straight to the menu otherwise. A page-show report is
                // then rescheduled.
                boolean ready = ((ObservableBoolean) sender).get();
                if (ready) {
                    if (mViewModel.dataLoaded.get() && mViewModel.hasGroupData()) {
                        handler.postDelayed(this::focusGroup, 500L);
                    } else {
                        binding.menuList.requestFocus();
                    }
                    handler.removeCallbacks(pageShowRunnable);
                    handler.postDelayed(pageShowRunnable, 500L);

                }
            }

            private void focusGroup() {
                binding.groupList.requestFocus();
            }
        });
        mViewModel.title.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                // Width is captured only while the title is visible, on the next pre-draw after
                // layout gives it a real size. The listener removes itself so it fires once per
                // title change.
                if (binding.titleText.getVisibility() == View.VISIBLE) {
                    binding.titleText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            binding.titleText.getViewTreeObserver().removeOnPreDrawListener(this);
                            int width = binding.titleText.getWidth();
                            titleWidth = width;
                            if (TVCommonLog.isDebug()) {
                                TVCommonLog.d("AnimeStarListActivity", "onPredraw: titleWidth:" + titleWidth);
                            }
                            return true;
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onMenuDataReady() {
        // Fills the menu, selects the view model's category index and scrolls to it. If the view
        // model reports a changed selection, it loads that page and sets pendingFocus so
        // onGroupDataReady moves focus.
        menuAdapter.setData(mViewModel.getMenuItems());
        menuAdapter.setSelection(mViewModel.getCategoryIndex());
        binding.menuList.setSelectedPosition(menuAdapter.getSelection());
        if (mViewModel.isSelectionChanged()) {
            pendingFocus = true;
            mViewModel.selectPage(menuAdapter.getSelection());
        }
    }

    /**
     * Set by onMenuDataReady and consumed once by onGroupDataReady, so focus moves only after the
     * page it requested arrives.
     */
    private boolean pendingFocus = false;

    @Override
    public void onGroupDataReady() {
        // Focus goes to the grid after 300 ms when it has items, otherwise back to the menu.
        if (pendingFocus) {
            pendingFocus = false;
            if (mViewModel.hasGroupData()) {
                handler.postDelayed(this::focusEpisodes, 300L);
            } else {
                binding.menuList.requestFocus();
            }
        }

        int currentPosition = menuAdapter.getSelection();

        if (TVCommonLog.isDebug()) {
            TVCommonLog.d("AnimeStarListActivity", "onGroupDataReady currentIndex: " + currentPosition);
        }
        // Each group load restarts the 500 ms page-show timer so the report reflects the current
        // menu selection.
        handler.removeCallbacks(pageShowRunnable);
        handler.postDelayed(pageShowRunnable, 500L);
    }

    private void focusEpisodes() {
        binding.groupList.requestFocus();
    }

    @Override
    public void onShowErrorView(boolean showAlone, TVErrorUtil.TVErrorData errData) {
        // showAlone picks the empty-result icon and the no-data message. Otherwise the error icon
        // and typed error tips are shown, and their last argument is true when the menu list lacks
        // focus.
        int errIcon = showAlone ? R.drawable.common_icon_error_no_result : R.drawable.common_icon_error_image;
        binding.errorView.setErrorIconResource(errIcon);
        binding.errorView.show();
        if (showAlone) {
            VideoPlayerHelper.showEmptyTips(this, binding.errorView, "当前暂无数据");
        } else {
            VideoPlayerHelper.showErrorTips(this, binding.errorView, errData.errType, errData.errCode, !binding.menuList.hasFocus());
        }
    }

    @Override
    public void onBackPressed() {
        TVCommonLog.i("AnimeStarListActivity", "onBackPressed()");
        // Back first returns focus from the grid to the menu, scrolls the grid to the top and
        // hides the floating title. From the error view it returns to the menu. Only in other
        // cases does it leave the screen.
        if (mViewModel.menuReady.get() && binding.groupList.hasFocus()) {
            binding.menuList.requestFocus();
            binding.groupList.setSelectedPosition(0);
            // 移除浮层
            showFloatingMenu(false);
            return;
        } else if (mViewModel.menuReady.get() && binding.errorView.hasFocus()) {
            binding.menuList.requestFocus();
            return;
        }

        super.onBackPressed();
    }

    private ItemSelectedListener groupSelectedListener = new ItemSelectedListener() {
        @Override
        public void onSelectionChanged(int oldSelection, int currentSelection) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d("AnimeStarListActivity", "mGroupItemSelectedListener:oldSelection=" + oldSelection + ",curSelection=" + currentSelection);
            }
            // The grid has 6 columns and row = selection / 6. The last row index is count / 6,
            // minus 1 when count divides evenly, and loading starts within 4 rows of it. With 60
            // items the last row is 9 and the threshold is 5, so selection 30 loads more. With 61
            // items the threshold is 6, so selection 36 does. Row 0 hides the floating title and
            // any lower row shows it.
            if (currentSelection != -1 && oldSelection != currentSelection) {
                // rows of 6 items; load more when close to the last rows
                if (currentSelection / 6 >= ((groupAdapter.getItemCount() / 6) -
                        (groupAdapter.getItemCount() % 6 == 0 ? 1 : 0) - 4)) {
                    mViewModel.loadMore();
                }
                if (currentSelection / 6 == 0) {
                    showFloatingMenu(false);
                } else if (currentSelection / 6 >= 1) {
                    showFloatingMenu(true);
                }
            }
        }
    };

    /**
     * False after each resume, and while false the visibility-based early returns in
     * showFloatingMenu are skipped.
     */
    private boolean hasTried = false;

    private void showFloatingMenu(boolean shouldShow) {
        TVCommonLog.i("AnimeStarListActivity", "showFloatingMenu isShow:" + shouldShow + ", hasTry:" + hasTried);
        if (shouldShow) {
            // floatingTitle becomes GONE only when a show animation starts, so repeated row
            // changes below the first row do not restart the slide.
            if (hasTried && binding.floatingTitle.getVisibility() == View.GONE) {
                TVCommonLog.i("AnimeStarListActivity", "showFloatingMenu show return");
                return;
            }
            hasTried = true;
            final EaseExponentialOutInterpolator easeInterpolator = new EaseExponentialOutInterpolator();
            // If the pre-draw width was never captured, the floating title is filled with the
            // title text and measured instead.
            if (titleWidth == 0) {
                binding.floatingTitle.setText(mViewModel.title.get());
                Point wrapPoint = StringUtils.measureView(binding.floatingTitle);

                if (TVCommonLog.isDebug()) {
                    TVCommonLog.d("AnimeStarListActivity", "showFloatingMenu calc titleWidth: " + wrapPoint.x);
                }

                titleWidth = wrapPoint.x;
            }
            // The menu slides right by the title width plus 80 design pixels converted to screen
            // pixels; for example, a 300 px title gives 300 plus the converted 80.
            int target = titleWidth
                    + AutoDesignUtils.designpx2px(80f);
            ObjectAnimator animator = ObjectAnimator
                    .ofFloat(binding.menuList, "translationX", binding.menuList.getTranslationX(), target);
            animator.setDuration(500);
            animator.setInterpolator(easeInterpolator);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    binding.floatingTitle.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (TVCommonLog.isDebug()) {
                        TVCommonLog.d("AnimeStarListActivity", "showFloatingMenu show end target: " + target);
                    }
                    // onAnimationEnd also fires on cancel, so the menu is pinned at the target
                    // even if the animation is cut short.
                    binding.menuList.setTranslationX(target);
                }
            });
            animator.start();

            binding.floatingBackground.setVisibility(View.VISIBLE);
        } else {
            // The hide path sets floatingTitle to INVISIBLE rather than GONE, and that difference
            // is what tells the two early returns which state is current.
            if (hasTried && binding.floatingTitle.getVisibility() == View.INVISIBLE) {
                TVCommonLog.i("AnimeStarListActivity", "showFloatingMenu hide return");
                return;
            }
            hasTried = true;
            final EaseExponentialOutInterpolator easeInterpolator = new EaseExponentialOutInterpolator();
            int target = 0;
            ObjectAnimator animator = ObjectAnimator
                    .ofFloat(binding.menuList, "translationX", binding.menuList.getTranslationX(), target);
            animator.setDuration(500);
            animator.setInterpolator(easeInterpolator);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    binding.floatingTitle.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    TVCommonLog.i("AnimeStarListActivity", "showFloatingMenu hide end target:" + target);
                    binding.menuList.setTranslationX(target);
                }
            });
            animator.start();

            binding.floatingBackground.setVisibility(View.GONE);
        }
    }

    private final ItemClickListener groupClickCallback = new ItemClickListener() {
        @Override
        public void onClick(RecyclerView.ViewHolder viewHolder) {
            super.onClick(viewHolder);
            TVCommonLog.i("AnimeStarListActivity", "mGroupItemClickCallback " + (viewHolder == null ? "null" : viewHolder));
            // Grid holders are cast to CardViewHolder. Items without an action are only logged,
            // and the click report is sent just before the action starts.
            if (viewHolder != null) {
                CardViewHolder holder = (CardViewHolder) viewHolder;
                Action action = holder.getItemInfo().getAction();
                if (action != null) {
                    reportMenuClick(holder.getItemInfo().getReportInfo());
                    FrameManager.getInstance().startAction(AnimeStarListActivity.this, action.getActionId(), StringUtils.toActionValueMap(action));
                } else {
                    TVCommonLog.e("AnimeStarListActivity", "mGroupItemClickCallback action is null");
                }
            }
        }
    };
    private ItemClickListener menuCallback = new ItemClickListener() {
        @Override
        public void onFocusChange(RecyclerView.ViewHolder viewHolder, boolean hasFocus) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d("AnimeStarListActivity", "mMenuCallback:onFocusChange:hasFocus=" + hasFocus);
            }
            if (hasFocus) {
                menuAdapter.setFocused(true);
            } else {
                menuAdapter.setFocused(false);
            }
        }
    };

    @Override
    protected void initExtras() {
    }

    private Runnable pageShowRunnable;

    private void reportPageShowDelayed() {
        reportPageShow();
    }

    private void reportPageShow() {
        // Copies the view model's params for the selected menu item into the event, skipping null
        // entries and empty keys or values. Null params send the event with no extra fields.
        Properties data = new NullableProperties();
        Map<String, String> params = mViewModel.getGroupParams(menuAdapter.getSelection());
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry != null && !TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                    data.put(entry.getKey(), entry.getValue());
                }
            }
        }
        // The event is tagged with the childstar_page path, the childstar_page_show element and
        // the recent navigation paths, then sent.
        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData(getPathName(), "", "", "", "", "", "childstar_page_show");
        StatUtil.setUniformStatData(statData, data, PathRecorder.getInstance().getRecentPathsJson(), "show", null);
        StatUtil.reportUAStream(statData);
    }

    private void reportMenuClick(ReportInfo reportInfo) {
        Properties data = new NullableProperties();
        // A null reportInfo still sends a click event with the childstar_page_click element, just
        // without the item's report fields.
        if (reportInfo != null) {
            Map<String, String> params = reportInfo.reportData;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                    data.put(entry.getKey(), entry.getValue());

                }
            }
        }
        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData(getPathName(), "", "", "", "", "", "childstar_page_click");
        StatUtil.setUniformStatData(statData, data, PathRecorder.getInstance().getRecentPathsJson(), "click", "");
        StatUtil.reportUAStream(statData);
    }

    /**
     * Fixed key passed to both adapters' setStyle.
     */
    private String getUiKey() {
        return "Fake_AnimeStarListActivity";
    }

    @Override
    protected String getExtras() {
        return null;
    }

    @Override
    protected String getPathName() {
        return "childstar_page";
    }

    @Override
    protected boolean isSupportZDialog() {
        return true;
    }
}
