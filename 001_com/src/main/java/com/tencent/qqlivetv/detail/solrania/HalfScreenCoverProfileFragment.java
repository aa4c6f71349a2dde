/*
 * Shows a half-screen profile panel for one cover: a title, optional update info and button, a row
 * of stars, and a description that scrolls with a custom scroll bar. newInstance puts a data
 * wrapper in the arguments and onCreate reads it back. onViewCreated then either binds the wrapper
 * at once (empty cid) or registers with the DetailEpisodeManager and requests details, and both
 * onPanelLoaded and onError lead to updateDialogData. D-pad up/down keys on the mask view scroll
 * the description, and mouse-wheel events are turned into those same keys; one animated progress
 * value moves both the bar and the text. onDestroyView returns focus to the detail page or to the
 * view focused before, then removes the listener and empties the star adapter.
 */
package com.tencent.qqlivetv.detail.solrania;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.core.view.ViewCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.RennoRiaInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.StarDescPanel;
import com.lanvenex.video.data.jce.tvVideoSuper.StarInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.MathUtils;
import com.lanvenex.video.util.ViewUtils;
import com.lanvenex.video.widget.TvWidgetFragment;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlivetv.arch.TVActivity;
import com.tencent.qqlivetv.arch.component.HalfScreenCirclePosterComponent;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.TVViewModelFactory;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.detail.dialog.CoverProfileFragmentDataWrapper;
import com.tencent.qqlivetv.detail.view.DetailPageLayout;
import com.tencent.qqlivetv.detail.vm.HalfScreenCirclePosterViewModel;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.utils.GradientBackgrounds;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.RecyclerView;

import app.action.ActionProvider;
import app.action.FocusActionHelper;
import app.adapter.RecyclerItemEventListener;
import jq.ColorParser;
import app.databinding.BaseFocusListBinding;
import app.detail.episode2.DetailEpisodeManager;
import app.detail2.DetailPageUtils;
import app.detail2.ListUtils;
import app.detail2.ViewAncestorChain;
import app.detail4.DetailPage;
import app.ui.BaseListAdapter;
import app.ui.TypedTagHelper;
import app.viewconvert.ViewTypeCodec;
import app.viewmodel2.BaseComponentViewModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HalfScreenCoverProfileFragment extends TvWidgetFragment implements DetailEpisodeManager.Callback2, ActionProvider, HalfScreenCoverCallback {

    private static final String TAG = "HalfScreenCoverProfileFragment";

    private static final String ARG_DATA_WRAPPER_KEY = "arg.data_wrapper";

    /**
     * Fixed height of the star grid, converted from design pixels to device pixels.
     */
    private static final int STAR_LIST_HEIGHT = AutoDesignUtils.designpx2px(228.f);

    private StarInfoAdapter starAdapter;

    /**
     * Loads the detail panel; the fragment adds itself as listener in onViewCreated and removes
     * itself in onDestroyView.
     */
    private DetailEpisodeManager coverProfilePresenter = new DetailEpisodeManager();

    /**
     * Holds the view that had focus in the host window when onCreate ran, so onReset can return
     * focus to it when no detail page fragment is found; cleared in onDestroy.
     */
    private final ViewAncestorChain focusHelper = new ViewAncestorChain();

    /**
     * Current description scroll animation; key presses that arrive while it runs are consumed and
     * ignored.
     */
    private ValueAnimator scrollAnimator = null;

    BaseFocusListBinding binding;

    /**
     * Subtracted from the text view height both when sizing the bar and when scrolling, so the
     * bar's track and the text's scroll range use the same visible height.
     */
    private static final int SCROLL_PADDING = AutoDesignUtils.designpx2px(10.0f);

    /**
     * 检测过文字内容够多.你可以滚吧.
     */
    private boolean scrollable = false;

    /**
     * Set on the mask view, and also called directly by the wheel handler with synthetic D-pad
     * keys, so both inputs share one scrolling path.
     */
    private final View.OnKeyListener keyListener = (v, keyCode, event) -> onKeyEvent(v, keyCode, event);

    private final View.OnGenericMotionListener motionListener = (v, event) -> onGenericMotion(v, event);

    /**
     * Read from the arguments in onCreate; when it is null, onViewCreated returns at once and
     * nothing is bound.
     */
    public CoverProfileFragmentDataWrapper dataWrapper;
    /**
     * Kept from the last loaded panel; when it has a non-empty title, its title, stars and
     * description replace the wrapper's.
     */
    private StarDescPanel starDescPanel;

    // 使用 TvViewModel 管理 HiveView 中的详情按钮
    public TvViewModel<?> introComponent;

    /**
     * Star clicks first let DetailPageUtils show a dialog for the item's action; the action is
     * started through FrameManager only when no dialog was shown and the action is not null.
     */
    private final RecyclerItemEventListener adapterListener = new RecyclerItemEventListener() {

        @Override
        public void onItemClick(RecyclerView.ViewHolder holder) {
            super.onItemClick(holder);
            if (holder instanceof ComponentViewHolder) {
                TvViewModel viewModel = ((ComponentViewHolder) holder).getViewModel();
                Action action = viewModel.resolveAction();
                Map extraData = viewModel.getExtraData();

                if (DetailPageUtils.showActionDialog(requireActivity(), action, extraData, dataWrapper.cid)) {
                    return;
                }

                if (action != null) {
                    FrameManager.getInstance().startAction(getActivity(), action.getActionId(), TvVideoUtils.toActionValueMap(action));
                }
            }
        }
    };

    /**
     * A response without a star panel keeps the earlier panel; reqId and videoId are not used.
     */
    @Override
    public void onPanelLoaded(RennoRiaInfo data, final int reqId, final String videoId) {
        if (data != null && data.starDescPanel != null) {
            starDescPanel = data.starDescPanel;
        }
        updateDialogData();
    }

    private void updateDialogData() {
        if (dataWrapper == null && starDescPanel == null) {
            TVCommonLog.i(TAG, "updateDialogData: all data is null return");
            return;
        }
        if (getContext() != null && !this.isDetached()) {
            showContent();

            String newTitle;
            ArrayList<StarInfo> newData;
            String newDesc;

            // Example: a panel titled "X" supplies title, stars and description even if its
            // description is empty, while a panel with an empty title falls back entirely to the
            // wrapper's three fields.
            if (starDescPanel != null && !TextUtils.isEmpty(starDescPanel.title)) {
                newTitle = starDescPanel.title;
                newData = starDescPanel.starInfos;
                newDesc = starDescPanel.description;
            } else {
                newTitle = dataWrapper.title;
                newData = dataWrapper.starInfos;
                newDesc = dataWrapper.description;
            }

            binding.quaternaryTextView.setText(newTitle);
            binding.quaternaryTextView.setSelected(true);
            bindUpdateInfo();
            bindStarList(newData);
            bindDescription(newDesc);
            // Focus moves to the focus frame only when nothing inside it holds focus, so a later
            // update does not take focus from a star item.
            ensureFocus();
        } else {
            TVCommonLog.i(TAG, "updateDialogData: context or isDetached is null return");
        }
    }

    private void ensureFocus() {
        if (binding != null && binding.focusFrame.findFocus() == null) {
            binding.focusFrame.requestFocus();
        }
    }

    /**
     * 是否为"本作参演"模式.
     */
    public boolean isPlayIntroMode() {
        // Always false here, so addPlayIntroParams adds nothing, the adapter never adds
        // sub_mod_id, and onViewCreated always calls ensureFocus.
        return false;
    }

    /**
     * Returns whether the button is shown. The view model is built once from the item's viewType
     * and subViewType and then reused through updateItemInfo; if building it throws, the button
     * area is hidden and false is returned.
     */
    private boolean bindButton(ItemInfo info) {
        if (info == null || info.view == null) {
            binding.hiveView.setVisibility(View.GONE);
            return false;
        }
        binding.hiveView.setVisibility(View.VISIBLE);

        if (introComponent == null) {
            try {
                introComponent = TVViewModelFactory.createViewModel(ViewTypeCodec.encodeWithParams(0, info.view.viewType, info.view.subViewType), binding.hiveView);
                introComponent.updateItemInfo(info);
                introComponent.getItemView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // Checked because onViewCreated resets introComponent to null.
                        if (introComponent != null) {
                            introComponent.onFocusChange(v, hasFocus);
                        }
                    }
                });
                introComponent.getItemView().setOnClickListener(this::onButtonClick);
            } catch (Exception e) {
                binding.hiveView.setVisibility(View.GONE);
                return false;
            }
        } else {
            introComponent.updateItemInfo(info);
        }

        return true;
    }

    private void addPlayIntroParams(Map<String, Object> extra) {
        if (!isPlayIntroMode()) {
            return;
        }
        extra.put("sub_mod_id", "play_intro");
        extra.put("item_idx", 0);
    }

    /**
     * Does nothing without a loaded panel. With a button, the update text gets a 64 design-pixel
     * minimum height and a 20 design-pixel left margin so it sits beside the button; without one,
     * the minimum height goes to 0 and the width is capped at 828 design pixels.
     */
    private void bindUpdateInfo() {
        if (starDescPanel == null) {
            return;
        }

        if (bindButton(starDescPanel.button)) {
            binding.titleText.setMinimumHeight(AutoDesignUtils.designpx2px(64.0f));
            binding.titleText.setMinHeight(AutoDesignUtils.designpx2px(64.0f));
            if (binding.titleText.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) binding.titleText.getLayoutParams()).leftMargin =
                        AutoDesignUtils.designpx2px(20.0f);
            }
        } else {
            binding.titleText.setMinimumHeight(0);
            binding.titleText.setMinHeight(0);
            binding.titleText.setMaxWidth(AutoDesignUtils.designpx2px(828.0f));
        }

        String updateInfo = starDescPanel.updateInfo;
        if (TextUtils.isEmpty(updateInfo)) {
            binding.titleText.setVisibility(View.GONE);
        } else {
            binding.titleText.setVisibility(View.VISIBLE);
            binding.titleText.setText(updateInfo);
        }
    }

    /**
     * An empty description shows a placeholder string. The text view is made non-focusable so keys
     * reach the mask view, which does the scrolling; the bar stays hidden until
     * onTextLayoutChanged has measured the text.
     */
    private void bindDescription(String desc) {
        if (TextUtils.isEmpty(desc)) {
            binding.secondaryTextView.setText(getContext().getString(R.string.emptyDescription));
        } else {
            binding.secondaryTextView.setText(desc);
        }
        binding.secondaryTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        binding.secondaryTextView.setFocusable(false);
        binding.secondaryTextView.addOnLayoutChangeListener(this::onTextLayoutChanged);
        binding.getRoot().setOnGenericMotionListener(motionListener);

        binding.frameLayout.setVisibility(View.GONE);
        binding.maskView.setOnKeyListener(keyListener);
    }

    /**
     * Divides the visible height by the full text height. Example: a 310 px view minus 10 px
     * padding gives 300; with 600 px of text the ratio is 0.5, so the text is scrollable and the
     * bar is 150 px; with 250 px of text the ratio is 1.2 and the bar is hidden. View changes are
     * posted so they run after the layout pass.
     */
    private void onTextLayoutChanged(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
            int oldRight, int oldBottom) {
        if (binding.secondaryTextView.getLayout() == null) {
            // 高度还没准备好的情况，先隐藏自己.
            binding.getRoot().post(() -> hideScrollBar());
            return;
        }

        float contentHeight = binding.secondaryTextView.getLayout().getHeight();
        float viewHeight = binding.secondaryTextView.getHeight() - SCROLL_PADDING;

        float scrollRatio = viewHeight / contentHeight;
        if (scrollRatio < 1) {
            scrollable = true;
            binding.maskView.post(() -> updateScrollBarHeight(scrollRatio, viewHeight));
        } else {
            binding.getRoot().post(() -> hideScrollBar());
        }
    }

    /**
     * Only a non-zero ratio shows the bar. Its height is the visible height times the ratio, and
     * focus moves from the frame to the mask view so D-pad keys reach keyListener.
     */
    private void updateScrollBarHeight(float scrollRatio, float viewHeight) {
        if (scrollRatio < 0 || scrollRatio > 0) {
            binding.frameLayout.setVisibility(View.VISIBLE);
            ViewUtils.setLayoutHeight(binding.maskView, (int) (viewHeight * scrollRatio));

            if (binding.focusFrame.isFocused()) {
                binding.maskView.requestFocus();
            }
        }
    }

    private void hideScrollBar() {
        binding.frameLayout.setVisibility(View.GONE);
    }

    /**
     * Puts stars with starRole 1 first and the rest after, keeping their order within each group
     * and dropping nulls; dedupeStars then removes repeats. Example: [A role 2, B role 1, A role
     * 1] becomes [B, A role 1, A role 2] and then [B, A role 1]. An empty or null list hides the
     * grid.
     */
    private void bindStarList(ArrayList<StarInfo> starInfoArray) {
        ArrayList<StarInfo> newData = new ArrayList<>();
        if (!ListUtils.isEmpty(starInfoArray)) {
            int len = starInfoArray.size();
            for (int i = 0; i < len; i++) {
                StarInfo info = starInfoArray.get(i);
                if (info != null && info.starRole == 1) {
                    newData.add(info);
                }
            }
            for (int i = 0; i < len; i++) {
                StarInfo info = starInfoArray.get(i);
                if (info != null && info.starRole != 1) {
                    newData.add(info);
                }
            }

            ViewUtils.setLayoutHeight(binding.gridView, STAR_LIST_HEIGHT);
            starAdapter = new StarInfoAdapter();
            starAdapter.addListener(adapterListener);
            starAdapter.setItems(dedupeStars(newData));
            starAdapter.applyStyle("", UiType.UI_NORMAL, "",
                    "");
            Activity activity = getActivity();
            // The adapter is bound to the activity's lifecycle only for a TVActivity host, the
            // same check used for unbind in onDestroyView.
            if (starAdapter != null && activity instanceof TVActivity) {
                starAdapter.bind((TVActivity) activity);
            }
            binding.gridView.setAdapter(starAdapter);
            binding.gridView.setVisibility(View.VISIBLE);
            // Selects the lead star when the row is first shown.
            binding.gridView.setSelectedPositionSmooth(0);
            binding.gridView.requestFocus();

        } else {
            binding.gridView.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the first entry for each starId, so a role-1 entry placed first by bindStarList wins.
     * Relies on bindStarList having already removed null entries.
     */
    private static ArrayList<StarInfo> dedupeStars(ArrayList<StarInfo> list) {
        ArrayList<StarInfo> result = new ArrayList<>();
        Set<Long> starIds = new HashSet<>();
        for (StarInfo info: list) {
            if (!starIds.contains(info.starId)) {
                starIds.add(info.starId);
                result.add(info);
            }
        }
        return result;
    }

    /**
     * Handles only ACTION_DOWN. Progress is the bar's translation divided by its travel (visible
     * height minus bar height), and one step covers 90% of a page as a share of the text's scroll
     * range. Example: 600 px of text, 300 px visible, 150 px bar: travel 150, step 270/300 = 0.9;
     * down moves progress 0 to 0.9, then to 1, and a third down changes nothing and returns false.
     */
    private boolean onKeyEvent(View v, int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }

        int textContentHeight = binding.secondaryTextView.getLayout().getHeight();
        if (textContentHeight == 0) {
            hideScrollBar();
            return false;
        }

        if (scrollAnimator != null && scrollAnimator.isRunning()) {
            // 忽略，动画播完一遍事情大条
            return true;
        }

        int contentHeight = binding.secondaryTextView.getHeight() - SCROLL_PADDING;
        int scrollRange = contentHeight - binding.maskView.getHeight();

        float scrollDelta = contentHeight * 0.9f / (textContentHeight - contentHeight);

        float progress = binding.maskView.getTranslationY() / (float) scrollRange;
        float newProgress;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                newProgress = Math.min(Math.max(0, progress - scrollDelta), 1);
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                newProgress = Math.max(Math.min(1, progress + scrollDelta), 0);
                break;
            default:
                return false;
        }
        // At either end the key is not consumed, so it can go on to normal focus handling.
        if (MathUtils.isFloatEquals(progress, newProgress)) {
            return false;
        }

        scrollAnimator = ValueAnimator.ofFloat(progress, newProgress);
        scrollAnimator.setDuration(300);
        scrollAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        scrollAnimator.addUpdateListener(
                animation -> onScrollAnimationUpdate(scrollRange, textContentHeight, contentHeight, animation));
        scrollAnimator.start();

        return true;
    }

    /**
     * One progress value drives both the bar's translation (0 to scrollRange) and the text's
     * scrollY (0 to text height minus visible height). Example: progress 0.9 with travel 150 and
     * range 300 gives translation 135 and scrollY 270.
     */
    private void onScrollAnimationUpdate(int scrollRange, int textContentHeight, int contentHeight,
            ValueAnimator animation) {
        Object value = animation.getAnimatedValue();
        if (value instanceof Float) {
            float progress = (float) value;
            binding.maskView.setTranslationY(progress * scrollRange);
            binding.secondaryTextView.setScrollY((int) (progress * (textContentHeight - contentHeight)));
        }
    }

    /**
     * A pointer scroll with the vertical axis above 0.5 acts as D-pad up and one below -0.5 as
     * D-pad down, but only once the text is scrollable. Every pointer scroll event is consumed,
     * even one that scrolls nothing.
     */
    private boolean onGenericMotion(View view, MotionEvent ev) {
        if ((ev.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0 && ev.getAction() == MotionEvent.ACTION_SCROLL) {
            float vScroll = ev.getAxisValue(MotionEvent.AXIS_VSCROLL);

            if (scrollable && vScroll > 0.5f) {
                keyListener.onKey(binding.maskView, KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN,
                        KeyEvent.KEYCODE_DPAD_UP));
                TVCommonLog.isDebug();
            } else if (scrollable && vScroll < -0.5f) {
                keyListener.onKey(binding.maskView, KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN,
                        KeyEvent.KEYCODE_DPAD_DOWN));
                TVCommonLog.isDebug();
            }
            return true;
        }
        return false;
    }

    @Override
    public Action getAction() {
        return FocusActionHelper.createDefaultAction();
    }

    @Override
    public boolean isActionAvailable() {
        // The action is offered only while this panel's root view holds focus.
        return binding != null && binding.getRoot().hasFocus();
    }

    @Override
    public void onError(TVRespErrorData errorData) {
        // On a failed request, whatever data is already present is rendered, falling back to the
        // wrapper.
        updateDialogData();
    }

    public static HalfScreenCoverProfileFragment newInstance(CoverProfileFragmentDataWrapper data) {
        final HalfScreenCoverProfileFragment fragment = new HalfScreenCoverProfileFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_DATA_WRAPPER_KEY, data);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * If the fragment in the detail container is a DetailPage, its layout restores its own focus;
     * otherwise focus goes back to the view recorded in onCreate, if focusHelper still finds one.
     */
    @Override
    public void onReset() {
        Fragment fragment = findDetailFragment();
        if (fragment instanceof DetailPage) {
            View fragmentView = fragment.getView();
            if (fragmentView instanceof DetailPageLayout) {
                ((DetailPageLayout) fragmentView).restoreFocus();
            }
        } else {
            View infoView = focusHelper.findMatchingView(true, View.class);
            if (infoView != null) {
                infoView.requestFocus();
            }
        }
    }

    private Fragment findDetailFragment() {
        FragmentActivity activity = getActivity();
        return activity != null ? activity.getSupportFragmentManager().findFragmentById(R.id.detailFragmentContainer) : null;
    }

    @Override
    public String getCid() {
        return dataWrapper == null ? null : dataWrapper.cid;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            dataWrapper = arguments.getParcelable(ARG_DATA_WRAPPER_KEY);
        }
        Activity hostActivity = getActivity();
        // Records the focused view before this panel takes focus, so onReset can return to it.
        focusHelper.setView(hostActivity == null ? null : ColorParser.getDecorView(hostActivity.getWindow()).findFocus());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, ResourceIds2.fragmentHalfScreenCoverProfile, container, false);
        // The scroll bar stays hidden until the text has been measured.
        binding.frameLayout.setVisibility(View.GONE);

        ViewCompat.setBackground(binding.dividerView, GradientBackgrounds.createTopBottomGradient());

        View view = binding.getRoot();
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        focusHelper.setView(null);
    }

    @Override
    public void onDestroyView() {
        // Focus is restored before super.onDestroyView, while this view still exists.
        onReset();
        super.onDestroyView();
        coverProfilePresenter.removeListener(this);
        scrollable = false;

        Activity activity = getActivity();
        if (starAdapter != null && activity instanceof TVActivity) {
            starAdapter.unbind((TVActivity) activity);
            starAdapter.release();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (dataWrapper == null) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);

        // Cleared because the binding and its button container are new, so bindButton must build a
        // fresh view model.
        introComponent = null;
        
        // Without a cid, the wrapper data is shown at once; otherwise rendering waits for
        // onPanelLoaded or onError.
        if (TextUtils.isEmpty(dataWrapper.cid)) {
            updateDialogData();
        } else {
            coverProfilePresenter.addListener(this);
            coverProfilePresenter.requestDetail(dataWrapper.cid, dataWrapper.vid);
        }

        Activity activity = getActivity();
        if (activity != null && activity.getWindow() != null && ColorParser.getDecorView(activity.getWindow()) != null) {
            if (!isPlayIntroMode()) {
                ensureFocus();
            }
            // The impression is reported only when the view has report params; mod_id_tv is set to
            // intro_panel on them.
            Map<String, Object> extra = DatongReportHelper.getViewParamsOrNull("dt_imp", getView());
            if (extra != null) {
                extra.put("mod_id_tv", "intro_panel");
                extra.put("toast_type", "0");
                addPlayIntroParams(extra);
                DatongReportHelper.reportElementImpression(getView(), "intro_panel", extra);
            }

            binding.primaryTextView.setText(TypedTagHelper.createPlaceholderText(
                    getContext().getString(R.string.introLabel), 32, false));
        }
    }

    private void showContent() {
        binding.loadingView.setVisibility(View.GONE);
        binding.tertiaryTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Each star is drawn by a HalfScreenCirclePosterViewModel. While binding, the item's own
     * reportData map is changed in place so mod_id_tv is intro_panel before the impressions are
     * reported.
     */
    private final class StarInfoAdapter extends BaseListAdapter<StarInfo> {

        /**
         * Drops the stars once the view is gone, so the adapter keeps no data of the old page.
         */
        public void release() {
            setItems(new ArrayList<>());
        }

        @Override
        public ComponentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseComponentViewModel<StarInfo, HalfScreenCirclePosterComponent> vm =
                    new HalfScreenCirclePosterViewModel(false);
            vm.createView(parent);
            return new ComponentViewHolder(vm);
        }

        @Override
        public void onBindViewHolder(ComponentViewHolder holder, int position, List<Object> payloads) {
            super.onBindViewHolder(holder, position, payloads);

            StarInfo item = getItem(holder.getAdapterPosition());
            Map<String, String> extra = item != null && item.dtReportInfo != null
                    ? item.dtReportInfo.reportData
                    : null;

            if (extra != null) {
                extra.remove("mod_id_tv");
                extra.put("mod_id_tv", "intro_panel");

                if (isPlayIntroMode()) {
                    extra.put("sub_mod_id", "play_intro");
                }
            }
            DatongReportHelper.reportElementImpression(holder.getViewModel().getItemView(), "head", extra);
            DatongReportHelper.reportImpression(
                    holder.getViewModel().getItemView(),
                    DatongReportHelper.getViewParamsOrNull("dt_imp", holder.getViewModel().getItemView()));
        }
    }

    @Override
    public void onClose() {
        // Registers this fragment as the cover callback with HalfScreenCoverHelper.
        HalfScreenCoverHelper.bindCoverCallback(this);
    }

    /**
     * Reports the click first. A null action counts as id 0, and a shown dialog (given the cid and
     * whether isVip is 1) stops the flow; otherwise only a non-zero action id is started.
     */
    private void onButtonClick(View view) {
        EventCollector.getInstance().onViewClicked(view);

        Action action = introComponent.resolveAction();
        int actionId = action == null
                ? 0
                : action.actionId;
        Map<String, Value> extraData = introComponent.getExtraData();

        if (DetailPageUtils.showActionDialogExt(getActivity(), action, extraData, dataWrapper.cid,
                dataWrapper.isVip == 1, "", "")) {
            return;
        }

        if (actionId != 0) {
            FrameManager.getInstance().startAction(getActivity(), action.actionId, TvVideoUtils.toActionValueMap(action));
        }
    }
}
