/*
 * Half-screen fragment that shows the check-ticket panel on the detail page. showFragment creates
 * at most one live instance, tracked by a static weak reference, and hands it to ShowDialogEvent.
 * onCreateView builds the panel through DetailCheckTicketPanelViewModel and feeds it SinglePayData
 * from the activity-scoped SinglePayCheckTicketViewModel. The view focused at creation is recorded
 * in onCreate so that onDestroy can give focus back to it. showPanelWithSource and
 * showDefaultPanel record a source value and pop the fragment off the back stack on the UI thread.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.singlepay;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.widget.TvWidgetFragment;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlivetv.detail.event.ShowDialogEvent;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.singlepay.ui.DetailCheckTicketPanelViewModel;

import app.detail2.EmptyStub;
import app.detail2.ViewAncestorChain;

import java.lang.ref.WeakReference;

import jq.ColorParser;

/**
 * 详情页补票FM，通过{@link ShowDialogEvent}显示
 */
public class HalfScreenCheckTicketFragment extends TvWidgetFragment {
    private final static String TAG = "HalfScreenCheckTicketFragment";

    /**
     * FM是单例，避免重复的弹出Fragment
     */
    private static WeakReference<HalfScreenCheckTicketFragment> instanceRef;

    /**
     * Owns the panel views. It is registered with the TV lifecycle observer in onCreateView and
     * refreshed on resume and on reattach.
     */
    @NonNull
    public final DetailCheckTicketPanelViewModel panelViewModel;
    /**
     * Records the focused view from onCreate; it is read in restoreFocus and cleared in onDestroy.
     */
    @NonNull
    private final ViewAncestorChain viewChain;
    /**
     * 来源标识，按返回键时为"0"
     */
    @NonNull
    private String sourceType;

    /**
     * The container and listener are kept as a pair so that removeAttachListener can detach
     * exactly what was added.
     */
    @Nullable
    private ViewGroup attachedContainer;
    @Nullable
    private View.OnAttachStateChangeListener attachListener;

    public static void showDefaultPanel() {
        showPanelWithSource("2");
    }

    /**
     * Acts only on an instance that is currently added: it stores the source and then dismisses.
     * When no instance is added, nothing happens.
     */
    public static void showPanelWithSource(String source) {
        HalfScreenCheckTicketFragment fragment = instanceRef == null ? null : instanceRef.get();
        if (fragment != null && fragment.isAdded()) {
            fragment.sourceType = source;
            fragment.scheduleDismiss();
        }
    }

    /**
     * The weak reference does not keep a destroyed fragment alive; a cleared or non-added
     * reference lets a new instance be created.
     */
    public static void showFragment() {
        HalfScreenCheckTicketFragment fragment = instanceRef == null ? null : instanceRef.get();
        if (fragment != null && fragment.isAdded()) {
            TVCommonLog.i(TAG, "injectInfNeed: already showing");
            return;
        }
        fragment = new HalfScreenCheckTicketFragment();
        HalfScreenCheckTicketFragment.instanceRef = new WeakReference<>(fragment);
        ShowDialogEvent.sendDialog(fragment);
    }

    private void dismissFragment() {
        // popBackStack after the state is saved would throw an IllegalStateException, so in that
        // case the dismiss is skipped.
        if (!isStateSaved()) {
            getParentFragmentManager().popBackStack();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A back key marks the close as coming from the user, "0", before normal key handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            sourceType = "0";
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The default source "2" matches the one showDefaultPanel uses.
     */
    private HalfScreenCheckTicketFragment() {
        sourceType = "2";
        viewChain = new ViewAncestorChain();
        panelViewModel = new DetailCheckTicketPanelViewModel();
    }

    /**
     * 订阅ViewModel
     */
    private void observeViewModel() {
        SinglePayCheckTicketViewModel viewModel = getViewModel();
        if (viewModel == null) {
            return;
        }
        // The fragment itself is the lifecycle owner, so updates stop once it is destroyed.
        viewModel.getPayDataLiveData().observe(this, this::applyPayData);
    }

    /**
     * 更新面板状态
     *
     * @param viewModel {@link SinglePayData} or null
     */
    private void applyPayData(SinglePayData viewModel) {
        panelViewModel.setPayData(viewModel);
        panelViewModel.refreshView();
    }

    /**
     * Without an activity the dismiss is dropped. Otherwise it runs on the UI thread, because
     * showPanelWithSource may be called from other threads.
     */
    private void scheduleDismiss() {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(this::dismissFragment);
    }

    private void restoreFocus() {
        View currentView = null;
        // The lookup uses the view recorded in onCreate. Focus is restored only when the match is
        // still on screen.
        View matchingView = viewChain.findMatchingView(true, View.class);
        if (matchingView != null && matchingView.isShown()) {
            currentView = matchingView;
            matchingView.requestFocus();
        }

        // When no view could take focus, an EmptyStub event is posted so that other code can
        // handle focus.
        if (currentView == null) {
            InterfaceTools.getEventBus().post(new EmptyStub());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before the panel exists, so the focus it records is the page's focus before
        // the panel appears.
        viewChain.setView(getActivity() == null ? null : ColorParser.getContentView(getActivity().getWindow()).findFocus());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (container != null) {
            panelViewModel.initView(container);
            // Dropping any previous listener first keeps repeated view creation from stacking
            // listeners on containers.
            removeAttachListener();
            attachListener = new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // Reattaching the container refreshes the panel so it shows the latest pay
                    // data.
                    panelViewModel.refreshView();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {

                }
            };
            container.addOnAttachStateChangeListener(attachListener);
            attachedContainer = container;
        }
        getTvLifecycleObserver().addViewModel(panelViewModel);
        observeViewModel();
        // This initial refresh draws the panel before the first LiveData delivery.
        panelViewModel.refreshView();


        View view = panelViewModel.getRootView();
        // Reports the created view to the fragment collector before returning it to the framework.
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Focus is restored before the chain is cleared, because restoreFocus needs the recorded
        // view.
        restoreFocus();
        viewChain.setView(null);
        removeAttachListener();
    }

    private void removeAttachListener() {
        if (attachedContainer != null && attachListener != null) {
            attachedContainer.removeOnAttachStateChangeListener(attachListener);
        }
        attachedContainer = null;
        attachListener = null;
    }

    @Override
    public void onHide() {
        super.onHide();
    }

    @Override
    public void onResume() {
        super.onResume();
        panelViewModel.refreshView();
    }

    @Override
    public void onShow() {
        super.onShow();
    }


    @NonNull
    private SinglePayCheckTicketViewModel getViewModel() {
        return ViewModelProviders.of(getActivity()).get(SinglePayCheckTicketViewModel.class);
    }
}
