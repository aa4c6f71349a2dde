/*
 * A player menu container that hosts child UI-component view models in the panels of an inflated
 * scroll layout. The tab list goes in the center frame and the progress bar in the left frame;
 * "more" tabs go in sorted order in the bottom panel, overlays in the center panel, and the
 * pre-auth view goes either into the multi-tab playlist container or the right frame, depending on
 * the selected menu id. Every visibility change runs through an animated path on the left panel,
 * which also posts a focus request. Back and menu key presses are turned into model events. The
 * bound model drives the skip-animation flag, the highlighted flag and the selected tab through
 * observers. createView must run before binding or installing components, because most methods use
 * binding.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.menu;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayMenuID;
import com.lanvenex.video.util.ViewUtils;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.windowplayer.module.ui.view.PreAuthView;
import com.tencent.qqlivetv.windowplayer.module.vmtx.functionlist.FunctionListVM;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.PlayerAssertLog;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.PlayerLog;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseContainerView;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseUIComponentViewModel;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menu.func.FunctionMenuViewModel;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menu.groupview.MenuButtonGroupVM;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menu.itemview.MenuButtonItemVM;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menu.more.IMoreTabVM;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menu.more.MoreGroupVM;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menu.more.MoreItemVM;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menu.preauthview.PreAuthViewModel;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menu.tab.MenuTabListViewModel;
import com.tencent.qqlivetv.windowplayer.module.vmtx.multitabplaylist.MultiTabPlaylistMenuVM;
import com.tencent.qqlivetv.windowplayer.module.vmtx.playlist.PlaylistMenuVM;
import com.tencent.qqlivetv.windowplayer.module.vmtx.posterlist.PosterListFallbackVM;
import com.tencent.qqlivetv.windowplayer.module.vmtx.posterlist.PosterListVM;
import com.tencent.qqlivetv.windowplayer.module.vmtx.progress.MenuProgressBarVM;
import com.tencent.qqlivetv.windowplayer.module.vmtx.utils.ObservableHelper;
import com.tencent.qqlivetv.windowplayer.module.vmtx.utils.ViewAnimationHelper;

import app.databinding.VmtxScrollLayoutBinding;

import app.config2.KeyEventHelper;
import app.config2.KeyEventListener;
import app.config2.MenuReportHelper;

import app.history.RecordHelper;

import app.keys.KeyEventUtils2;

import app.util4.TabIdComparator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MenuView2 extends VMTXBaseContainerView<MenuViewModel> {

    /**
     * Holds the observers registered in onBindViewModel; onUnbindViewModel removes them all at
     * once.
     */
    private final ObservableHelper observables = new ObservableHelper();
    /**
     * Tracks named animations per view; "MENU_VIEW_APPEAR" and "MENU_VIEW_DISAPPEAR" on the left
     * panel are queried to avoid restarting or duplicating them.
     */
    private final ViewAnimationHelper animations = new ViewAnimationHelper();

    /**
     * Null before binding and after unbinding; the notify methods and addMoreTab check it before
     * use.
     */
    private MenuViewModel viewModel4 = null;

    /**
     * Last selected tab name from the model; it decides where the pre-auth view is placed and
     * which draw event is reported.
     */
    public String menuId;
    /**
     * Mirrors the model's menu-visible flag; when true, a hide cancels any animation and applies
     * immediately.
     */
    private boolean skipAnimation = false;
    private PreAuthViewModel preAuthModel = null;
    private MultiTabPlaylistMenuVM multiTabModel = null;
    /**
     * Created lazily and kept sorted by the model's comparator, so a tab's list index is its
     * intended child index in the bottom panel.
     */
    private List<IMoreTabVM> moreTabs;
    /**
     * Only the value 1 lets the pre-auth view take focus in isPreAuthViewFocused.
     */
    private int focusState;
    /**
     * Bound to the main looper, so the posted focus runnable runs on the UI thread after the
     * current message finishes.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    public VmtxScrollLayoutBinding binding;

    /**
     * Returned as-is by getSupportedUIComponentVMs; filled once in the constructor.
     */
    private final List<Class<? extends VMTXBaseUIComponentViewModel>> supportedVMs = new ArrayList<>();

    /**
     * Instances of any of these classes that reach the overlay branch of onInstallUIComponent are
     * added to the center panel.
     */
    private final List<Class<? extends VMTXBaseUIComponentViewModel>> overlayVMs
            = Arrays.asList(
                    PlaylistMenuVM.class,
                    MultiTabPlaylistMenuVM.class,
                    MenuButtonGroupVM.class,
                    MenuButtonItemVM.class,
                    MoreGroupVM.class,
                    MoreItemVM.class,
                    FunctionMenuViewModel.class,
                    FunctionListVM.class,
                    PosterListVM.class,
                    PosterListFallbackVM.class
            );

    /**
     * Registers the three fixed-slot component types first, then every overlay type.
     */
    public MenuView2() {
        supportedVMs.add(MenuTabListViewModel.class);
        supportedVMs.add(MenuProgressBarVM.class);
        supportedVMs.add(PreAuthViewModel.class);

        supportedVMs.addAll(overlayVMs);
    }

    /**
     * Returns a PreAuthView only when the pre-auth model's view is a ViewGroup whose first child
     * is a PreAuthView; every other shape gives null.
     */
    private PreAuthView findPreAuthView() {
        if (preAuthModel == null) {
            return null;
        }
        View view = preAuthModel.getView();
        if (view == null) {
            return null;
        }
        if (!(view instanceof ViewGroup)) {
            return null;
        }
        ViewGroup viewGroup = (ViewGroup) view;
        if (viewGroup.getChildCount() <= 0 ||
                !(viewGroup.getChildAt(0) instanceof PreAuthView)) {
            return null;
        }
        return (PreAuthView) viewGroup.getChildAt(0);
    }

    /**
     * True only when a multi-tab model is installed and the id is one of four playlist-like menus;
     * a null id gives false.
     */
    private boolean isMultiTabMenu(String menuId) {
        if (multiTabModel == null) {
            return false;
        }
        if (TextUtils.equals(menuId, PlayMenuID.EPISODE.getText()) ||
                TextUtils.equals(menuId, PlayMenuID.MULTI_TAB_EPISODE.getText()) ||
                TextUtils.equals(menuId, PlayMenuID.HIGHLIGHT.getText()) ||
                TextUtils.equals(menuId, PlayMenuID.SERIES.getText())) {
            return true;
        }
        return false;
    }

    /**
     * Inserts the tab, re-sorts the list, and uses the tab's sorted position as its child index.
     * For example, with tabs A and C shown and B sorting between them, B gets index 1 and lands
     * between them. Without a bound model the tab is neither recorded nor shown.
     */
    private void addMoreTab(IMoreTabVM tab) {
        if (viewModel4 == null) {
            return;
        }
        if (moreTabs == null) {
            moreTabs = new ArrayList<>();
        }
        moreTabs.add(tab);

        TabIdComparator tabIdComparator = viewModel4.getMenuAdapter();
        if (tabIdComparator != null) {
            Collections.sort(moreTabs, tabIdComparator);
        }

        int index = moreTabs.indexOf(tab);

        // Clamps to the child count when the panel holds fewer views than the list, so addView is
        // not given an index past the end; an index equal to the count appends.
        if (binding.bottomPanel.getChildCount() < index) {
            index = binding.bottomPanel.getChildCount();
        }
        View view = tab.getView();
        binding.bottomPanel.addView(view, index);
    }

    /**
     * Both branches move focus to position 0, so any change to the highlighted flag puts focus
     * back on the first bottom tab.
     */
    private void resetMoreTabFocus(boolean highlighted) {
        if (highlighted) {
            binding.bottomPanel.setFocusPosition(0);
        } else {
            binding.bottomPanel.setFocusPosition(0);
        }
    }

    /**
     * Stores the id first so that isMultiTabMenu and the draw listener see it, then places an
     * enabled pre-auth view into the container that fits the new menu.
     */
    private void onMenuIdChanged(String menuId) {
        this.menuId = menuId;
        if (preAuthModel != null && preAuthModel.isEnable()) {
            View view = preAuthModel.getView();
            if (view == null) {
                return;
            }
            if (isMultiTabMenu(menuId)) {
                ViewUtils.addView(multiTabModel.getContainer(), view);
            } else {
                ViewUtils.addView(binding.rightFrame, view);
            }
        }
    }

    /**
     * Drops the tab from the sorted list and detaches its view; it does nothing if no tab was ever
     * added.
     */
    private void removeMoreTab(IMoreTabVM tab) {
        if (moreTabs == null) {
            return;
        }
        moreTabs.remove(tab);
        View view = tab.getView();
        binding.bottomPanel.removeView(view);
    }

    /**
     * The post is cancelled by cancelFocusRequest whenever visibility changes again, so only the
     * latest show sets focus.
     */
    private void postFocusRequest() {
        handler.post(focusRunnable);
    }

    private void cancelFocusRequest() {
        handler.removeCallbacks(focusRunnable);
    }

    /**
     * Tries focus targets in priority order: first the pre-auth left button, then the center
     * panel, then the root. It stops at the first that accepts focus and logs when none does.
     */
    private final Runnable focusRunnable = new Runnable() {
        @Override
        public void run() {
            if (isPreAuthViewFocused()) {
                TVCommonLog.i("MenuView", "requestFocus: pre auth view gained focus");
                return;
            }
            if (binding.centerPanel.requestFocus()) {
                TVCommonLog.i("MenuView", "requestFocus: secondary_menu gained focus");
                return;
            }
            if (binding.getRoot().requestFocus()) {
                TVCommonLog.i("MenuView", "requestFocus: root gained focus");
                return;
            }
            TVCommonLog.i("MenuView", "requestFocus: failed!");
        }
    };

    private void setSkipAnimation(boolean enable) {
        skipAnimation = enable;
    }

    /**
     * Stores a changed model and, if the current menu belongs in the multi-tab container and
     * pre-auth is enabled, adds the pre-auth view to the new container. Passing null returns
     * early, because isMultiTabMenu is then false.
     */
    private void setMultiTabModel(MultiTabPlaylistMenuVM multiTabModel) {
        if (this.multiTabModel == multiTabModel) {
            return;
        }
        this.multiTabModel = multiTabModel;
        if (!isMultiTabMenu(menuId)) {
            return;
        }
        if (preAuthModel != null && preAuthModel.isEnable()) {
            ViewUtils.addView(this.multiTabModel.getContainer(), preAuthModel.getView());
        }
    }

    /**
     * Stores a changed model and, when it is non-null and enabled, adds its view either to the
     * multi-tab container or to the right frame, based on the current menu id.
     */
    private void setPreAuthModel(PreAuthViewModel preAuthModel) {
        if (this.preAuthModel == preAuthModel) {
            return;
        }
        this.preAuthModel = preAuthModel;
        if (preAuthModel == null) {
            return;
        }
        if (!preAuthModel.isEnable()) {
            return;
        }
        if (isMultiTabMenu(menuId)) {
            ViewUtils.addView(multiTabModel.getContainer(), preAuthModel.getView());
        } else {
            ViewUtils.addView(binding.rightFrame, preAuthModel.getView());
        }
    }

    /**
     * Routes every outside visibility change through the animated path; applyVisibility is the
     * direct path that calls super.
     */
    @Override
    public void setVisibility(int visibility) {
        setVisibilityAnimated(visibility);
    }

    /**
     * A request equal to the current visibility is ignored, except for a show that arrives while
     * the hide animation runs. During that animation the view is still VISIBLE, so the hide is
     * cancelled and the show continues. A change between two non-visible values, such as INVISIBLE
     * to GONE, is applied directly.
     */
    private void setVisibilityAnimated(int visibility) {
        int oldVisibility = getVisibility();

        // check if visibility actually changes; a show during the hide animation cancels it
        if (visibility == oldVisibility) {
            if (visibility != View.VISIBLE
                    || !animations.isAnimating(binding.leftPanel, "MENU_VIEW_DISAPPEAR")) {
                PlayerLog.info("MenuView", "setVisibilityAnimated: skipped");
                return;
            }
            animations.cancelAnimation(binding.leftPanel);
        }

        // if oldVisibility and visibility not in [View.VISIBLE] will call applyVisibility
        if (visibility != View.VISIBLE && oldVisibility != View.VISIBLE) {
            applyVisibility(visibility);
            return;
        }
        // Drops any pending focus request so that an earlier show cannot take focus after this
        // change.
        cancelFocusRequest();

        if (visibility == View.VISIBLE) {
            // if show animation is already running
            if (animations.isAnimating(binding.leftPanel, "MENU_VIEW_APPEAR")) {
                PlayerLog.info("MenuView", "setVisibilityAnimated: show animation is running");
                return;
            }
            // Visibility is applied before the isShown check so that the result depends only on
            // the ancestors; a hidden parent means nothing animates.
            applyVisibility(visibility);
            postFocusRequest();

            // not shown on screen: no animation needed
            if (!binding.leftPanel.isShown()) {
                PlayerLog.info("MenuView", "setVisibilityAnimated: done showing without animation");
                return;
            }

            PlayerLog.info("MenuView", "setVisibilityAnimated: start showing with animation");
            // Animation type 1 with SHOW_DELAY_MS; the start and end callbacks record timing marks
            // for menu reporting.
            animations.startAnimation(binding.leftPanel,
                    "MENU_VIEW_APPEAR", 1,
                    MenuModuleConstants.SHOW_DELAY_MS, new ViewAnimationHelper.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            MenuReportHelper.markAnimationStart();
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            PlayerLog.info("MenuView", "setVisibilityAnimated: showing done");
                            MenuReportHelper.markAnimationEnd();
                        }
                    });
        } else {
            // With skipAnimation set, a running animation is cancelled so that its end callback
            // cannot apply a stale visibility, and the hide takes effect at once.
            if (skipAnimation) {
                animations.cancelAnimation(binding.leftPanel);
                applyVisibility(visibility);
            } else {
                // if hide animation is already running
                if (animations.isAnimating(binding.leftPanel, "MENU_VIEW_DISAPPEAR")) {
                    PlayerLog.info("MenuView", "setVisibilityAnimated: hide animation is running");
                    return;
                }
                // not shown on screen: no animation needed
                if (!binding.leftPanel.isShown()) {
                    PlayerLog.info("MenuView", "setVisibilityAnimated: done hiding without animation");

                    applyVisibility(visibility);
                    return;
                }

                PlayerLog.info("MenuView", "setVisibilityAnimated: start hiding with animation");
                // The view stays VISIBLE until the animation ends and the end callback applies the
                // requested value; until then an equal-visibility show can still cancel it.
                animations.startAnimation(binding.leftPanel,
                        "MENU_VIEW_DISAPPEAR", 2,
                        MenuModuleConstants.DEFAULT_DELAY_MS, new ViewAnimationHelper.AnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                PlayerLog.info("MenuView", "setVisibilityAnimated: hiding done");
                                applyVisibility(visibility);
                            }
                        });
            }
            // Reached only by the skip path or by a started hide animation; the early returns
            // above leave the child-mode flag in place.
            if (RecordHelper.isChildModeFirstPlay()) {
                RecordHelper.clearChildModeFirstPlay();
            }
        }
    }


    /**
     * Handles keys on the left panel; every key first counts as user interaction, then back and
     * menu are treated as down/up pairs.
     */
    private class MenuKeyListener implements KeyEventListener {
        /**
         * Key code whose ACTION_DOWN was consumed; 0 means no pair is pending.
         */
        private int pressedKeyCode = 0;

        @Override
        public boolean onKey(KeyEvent event) {
            return KeyEventHelper.dispatchKey(this, event);
        }

        @Override
        public boolean onKeyWithFlag(KeyEvent event, boolean flag) {
            notifyUserInteraction();
            return handleKeyEvent(event, flag);
        }

        /**
         * A true flag clears the pending key and lets the event through. BACK down then BACK up
         * sends one menu key event; MENU down then BACK up does not match, so the pending key is
         * cleared and the up is not consumed.
         */
        private boolean handleKeyEvent(KeyEvent event, boolean flag) {
            if (flag) {
                pressedKeyCode = 0;
                return false;
            }
            // back and menu keys are consumed on down and reported on the matching up
            int keyCode = event.getKeyCode();

            if (KeyEventUtils2.isBackKey(keyCode) || keyCode == KeyEvent.KEYCODE_MENU) {
                int action = event.getAction();

                if (action == KeyEvent.ACTION_DOWN) {
                    pressedKeyCode = keyCode;
                    return true;
                }

                if (action == KeyEvent.ACTION_UP && pressedKeyCode == keyCode) {
                    notifyMenuKeyEvent(keyCode);
                    pressedKeyCode = 0;
                    return true;
                }
            }

            // Any other key, or an unmatched up, clears the pending pair so that a later up cannot
            // match an old down.
            pressedKeyCode = 0;
            return false;
        }
    }

    /**
     * The scroll view itself never takes focus but lets its children take it, so focus goes to the
     * menu items.
     */
    @Override
    protected View createView(LayoutInflater inflater) {

        binding = VmtxScrollLayoutBinding.inflate(inflater);
        binding.getRoot().setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        binding.leftPanel.setKeyEventCallback(new MenuKeyListener());
        binding.scrollView.setFocusable(false);
        binding.scrollView.setFocusableInTouchMode(false);
        binding.scrollView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        return binding.getRoot();
    }

    /**
     * Observers feed the skip-animation flag, focus resets of the bottom tabs and menu-id changes
     * into this view until onUnbindViewModel removes them.
     */
    @Override
    protected void onBindViewModel(MenuViewModel model) {
        viewModel4 = model;

        // The menu-visible flag only controls whether hiding skips the animation; visibility
        // itself comes through setVisibility.
        observables.observeBoolean(viewModel4.getMenuVisible(), this::setSkipAnimation);
        observables.observeBoolean(viewModel4.getHighlighted(), this::resetMoreTabFocus);
        observables.observeField(viewModel4.getSelectedTabName(), this::onMenuIdChanged);
    }

    /**
     * Reads the field once into a local so that the null check and the call use the same model; an
     * unbound model raises an assert log instead.
     */
    public void notifyMenuKeyEvent(int keyCode) {
        MenuViewModel viewModel4 = this.viewModel4;

        if (viewModel4 != null) {
            viewModel4.dispatchMenuKeyEvent(keyCode);
        } else {
            PlayerAssertLog.failAssertWithMessage("MenuView",
                    "notifyMenuKeyEvent: model unbound!");
        }
    }

    public void notifyUserInteraction() {
        MenuViewModel viewModel4 = this.viewModel4;
        if (viewModel4 != null) {
            viewModel4.dispatchUserInteraction();
        } else {
            PlayerAssertLog.failAssertWithMessage("MenuView",
                    "notifyMenuUserInteraction: model unbound!");
        }
    }

    /**
     * Animations are cancelled before the direct hide so that a pending disappear callback cannot
     * change visibility after unbinding.
     */
    @Override
    protected void onUnbindViewModel() {
        observables.removeAll();

        cancelAnimations();

        viewModel4 = null;
        applyVisibility(View.INVISIBLE);
    }

    /**
     * Bypasses the animation path; the draw listener is attached only while visible, and exposure
     * data for the left panel is cleared on every call.
     */
    public void applyVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            addDrawListener();
        } else {
            removeDrawListener();
        }
        DatongReportHelper.clearExposureAsync(binding.leftPanel, true);
    }

    private void cancelAnimations() {
        animations.cancelAnimation(binding.leftPanel);
    }

    /**
     * Each condition must hold in turn: embedded, full-screen status, left button visible and
     * focus state 1. The result is whether the left button actually accepted focus, so the call
     * moves focus as a side effect.
     */
    public boolean isPreAuthViewFocused() {
        PreAuthView preAuthView = findPreAuthView();
        if (preAuthView == null) {
            return false;
        }
        if (!preAuthView.isEmbedded()) {
            return false;
        }
        if (!preAuthView.isStatusFullScreen()) {
            return false;
        }
        if (!preAuthView.isLeftButtonVisible()) {
            return false;
        }
        if (1 != focusState) {
            return false;
        }
        return preAuthView.requestLeftButtonFocus();
    }

    @Override
    public List<Class<? extends VMTXBaseUIComponentViewModel>> getSupportedUIComponentVMs() {
        return supportedVMs;
    }

    /**
     * The IMoreTabVM check comes before the overlay loop, so a component that is both goes to the
     * bottom panel. Only the first matching overlay class adds the view to the center panel.
     */
    @Override
    public void onInstallUIComponent(VMTXBaseUIComponentViewModel vm) {
        if (vm instanceof MenuTabListViewModel) {
            TVCommonLog.i("MenuView", "onInstallUIComponent: adding MenuTabListViewModel");
            binding.centerFrame.addView(vm.getView());
        } else if (vm instanceof MenuProgressBarVM) {
            TVCommonLog.i("MenuView", "onInstallUIComponent: adding MenuProgressBarVM");
            binding.leftFrame.addView(vm.getView());
        } else if (vm instanceof PreAuthViewModel) {
            TVCommonLog.i("MenuView", "onInstallUIComponent: adding PreAuthViewModel");
            setPreAuthModel((PreAuthViewModel) vm);
        } else if (vm instanceof IMoreTabVM) {
            addMoreTab((IMoreTabVM) vm);
        } else {
            if (vm instanceof MultiTabPlaylistMenuVM) {
                setMultiTabModel((MultiTabPlaylistMenuVM) vm);
            }
            for (Class<? extends VMTXBaseUIComponentViewModel> vmClass : overlayVMs) {
                if (vmClass.isInstance(vm)) {
                    TVCommonLog.i("MenuView", "onInstallUIComponent: adding " + vmClass.getSimpleName() + " from " + vm.module.getClass().getSimpleName());
                    ViewUtils.addView(binding.centerPanel, vm.getView());
                    break;
                }
            }
        }
    }

    /**
     * More tabs leave through removeMoreTab so that the sorted list stays in step; other views are
     * detached, and a matching pre-auth or multi-tab model is cleared.
     */
    @Override
    public void onUninstallUIComponent(VMTXBaseUIComponentViewModel vm) {
        if (vm instanceof IMoreTabVM) {
            removeMoreTab((IMoreTabVM) vm);
        } else {
            ViewUtils.removeFromParent(vm.getView());
            if (vm == preAuthModel) {
                setPreAuthModel(null);
            }
            if (vm == multiTabModel) {
                setMultiTabModel(null);
            }
        }
    }

    /**
     * Runs on every frame while attached and reports a draw mark for the episode and definition
     * menus only; any other or empty id reports nothing.
     */
    private final ViewTreeObserver.OnDrawListener drawListener = new ViewTreeObserver.OnDrawListener() {
        @Override
        public void onDraw() {
            if (TextUtils.isEmpty(menuId)) {
                return;
            }
            if (TextUtils.equals(menuId, PlayMenuID.EPISODE.getText())) {
                MenuReportHelper.markDrawView("show_episode");
            } else if (TextUtils.equals(menuId, PlayMenuID.DEFINITION.getText())) {
                MenuReportHelper.markDrawView("show_definition");
            }
        }
    };

    public void removeDrawListener() {
        View view = getView();
        if (view == null) {
            return;
        }
        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
            try {
                viewTreeObserver.removeOnDrawListener(drawListener);
            } catch (Exception e) {
                TVCommonLog.e("MenuView", "removeOnDrawListener Exception " + e.getMessage());
            }
        }
    }

    /**
     * Removes before adding so that repeated VISIBLE calls keep a single registration; a dead
     * observer is skipped, and exceptions are logged instead of thrown.
     */
    public void addDrawListener() {
        View view = getView();
        if (view == null) {
            return;
        }
        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
            try {
                viewTreeObserver.removeOnDrawListener(drawListener);
                viewTreeObserver.addOnDrawListener(drawListener);
            } catch (Exception e) {
                TVCommonLog.e("MenuView", "addOnDrawListener Exception " + e.getMessage());
            }
        }
    }

    /**
     * Read by isPreAuthViewFocused when the focus runnable runs; only the value 1 allows pre-auth
     * focus.
     */
    public void setFocusState(int focusState) {
        this.focusState = focusState;
    }
}
