/*
 * Shows a full-screen, bottom-anchored dialog with a horizontal grid of shortcut buttons for the
 * current page. A Builder copies its settings into a new dialog, but only while the activity is
 * still alive. onCreate inflates the layout, sets the window parameters and a blurred background,
 * fills the grid from the current block and pads it so the items sit centred. show() drives a
 * spring that slides the root view up, and once the spring reaches 1 while the dialog is showing,
 * the dialog reloads its data if the controller now reports a different page type. Clicks and
 * focus changes arrive through ZButtonListener; dismissal also resets the controller's dialog
 * reference.
 */
package shortcut;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.ViewCompat;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.midelia.ui.BoundAnimHorizontalGridView;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.EyeProtectDialog;

import app.midelia.PageNameFinder;
import app.midelia.ShortcutControllerHolder;
import app.zbutton.ZButtonAdapter;
import app.zbutton.ZButtonListener;
import app.vip.PageData2;
import app.vip.PayActionLauncher;
import jq.ColorParser;
import shortcut.page.ShortcutStatReporter;
import shortcut.page.ShortcutTask;
import app.metrics.MetricsManager;

import java.lang.ref.WeakReference;

public class ShortcutDialog extends EyeProtectDialog implements ZButtonListener {
    /**
     * Shared by every dialog instance; each dialog builds its own spring with this config.
     */
    private static final SpringConfig springConfig = SpringConfig.fromOrigamiTensionAndFriction(40, 8);
    /**
     * Created lazily on the main looper by getHandler and used only to delay focus reports.
     */
    private Handler handler;


    /**
     * Last scheduled focus report, kept so that the next focus change can remove it before it
     * runs.
     */
    private ShortcutTask pendingReport;

    public ViewGroup rootView;
    public BoundAnimHorizontalGridView gridView;

    /**
     * 页面类型
     */
    private int pageType;

    /**
     * Its end value is toggled between 0 and 1 in show; the listener added in init turns the
     * current value into the slide and fade.
     */
    public Spring spring;
    public Activity activity;

    public ZButtonAdapter adapter;
    public PageData2.Block data;

    /**
     * -1 means no preset item; relayoutRecyclerView uses this only when animateOnShow is false.
     */
    public int selectedId = -1;
    public boolean animateOnShow = true;
    /**
     * Set by init from the constructor; when it is null, relayoutRecyclerView logs and skips the
     * padding and selection work.
     */
    private Context context;


    /**
     * Collects the dialog settings and holds the activity through a WeakReference, so a builder
     * that is kept around does not keep the activity alive.
     */
    public static final class Builder {
        private int style = 0;
        private int selectedId = -1;
        private boolean animateOnShow = true;
        private WeakReference<Activity> activityRef;
        private PageData2.Block data;
        private int pageType;

        public Builder(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
            this.style = R.style.shortcutDialog;
        }

        /**
         * Returns null if the activity has been collected, so callers must check the result before
         * calling show.
         */
        public ShortcutDialog build() {
            if (activityRef != null && activityRef.get() != null) {
                Activity activity = activityRef.get();
                ShortcutDialog dialog = new ShortcutDialog(activity, style);
                dialog.setData(data);
                dialog.setActivity(activity);
                dialog.setPageType(pageType);
                dialog.setAnimateOnShow(animateOnShow);
                dialog.setSelectedId(selectedId);
                return dialog;
            }
            TVCommonLog.e("zsc-Zdialog", "Activity is null");
            return null;
        }

        public Builder setAnimateOnShow(boolean animateOnShow) {
            this.animateOnShow = animateOnShow;
            return this;
        }

        public Builder setPageType(int pageType) {
            this.pageType = pageType;
            return this;
        }

        public Builder setSelectedId(int selectedId) {
            this.selectedId = selectedId;
            return this;
        }

        public Builder setData(PageData2.Block data) {
            this.data = data;
            return this;
        }
    }

    private int getViewPosition(View view) {
        if (view != null) {
            view.getParent();
            TVCommonLog.isDebug();
            return 0;
        }
        return 0;
    }

    /**
     * Creates the adapter on the first call and registers this dialog as its listener; later calls
     * replace the items and notify. It needs gridView from initViews, so it runs only after
     * onCreate.
     */
    private void refreshData() {
        if (data == null) {
            TVCommonLog.e("zsc-Zdialog", "initData null");
            return;
        }

        if (adapter == null) {
            adapter = new ZButtonAdapter(context, data.buttons);
            gridView.setAdapter(adapter);
            adapter.setListener(this);
        } else {
            adapter.setItems(data.buttons);
            adapter.notifyDataSetChanged();
        }
        // An empty button list hides the grid, but the relayout below still runs.
        if (adapter.getItemCount() == 0) {
            gridView.setVisibility(View.GONE);
        } else {
            gridView.setVisibility(View.VISIBLE);
        }

        relayoutRecyclerView();
    }

    /**
     * Window parameters are applied before the views are looked up. The Glide request loads the
     * URL from the "midelia_blur" setting into rootView, uses one placeholder for both loading and
     * error, and passes the loaded drawable to setBlurBackground.
     */
    @TargetApi(23)
    private void initViews() {
        TVCommonLog.isDebug();
        initWindowParams();
        gridView = findViewById(R.id.shortcutGrid);
        rootView = findViewById(R.id.shortcutRoot);
        if (gridView != null) {
            gridView.setFocusScrollStrategy(1);
            gridView.setBoundaryEnabled(true, true, true, true);
        }
        //初始化模糊效果图
        GlideServiceHelper.getGlideService().into(rootView, GlideServiceHelper.getGlideService().with(rootView).
                        load(MetricsManager.getInstance().getSetting("midelia_blur"))
                        .placeholder(ResourceIds.blurPlaceholder).error(ResourceIds.blurPlaceholder),
                ShortcutDialog.this::setBlurBackground);
        TVCommonLog.isDebug();
    }

    /**
     * Runs from the constructor before any view exists, so the update listener has to tolerate a
     * null rootView.
     */
    private void init(Context context) {
        this.context = context;
        spring = SpringSystem.create().createSpring().setSpringConfig(springConfig).addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                if (rootView == null) {
                    return;
                }
                // Spring value runs 0 to 1; it is mapped so the root slides from its full height
                // below (v=0) up to rest at 0 (v=1), while the window alpha rises from 0 to 1.
                double v = ShortcutDialog.this.spring.getCurrentValue();
                // Example: with a root height of 800 px and v = 0.25, the root sits 600 px below
                // its rest position.
                float mapValue = (float) SpringUtil.mapValueFromRangeToRange(v, 0, 1, rootView.getHeight(), 0);
                // Mapping 0..1 onto 0..1 leaves the value equal to v.
                float newTranslationY = (float) SpringUtil.mapValueFromRangeToRange(v, 0, 1, 0, 1);
                ColorParser.of(getWindow()).setAlpha(newTranslationY);
                rootView.setTranslationY(mapValue);
                // The check passes on any update whose value is exactly 1 while the dialog is
                // showing; isShowing keeps a dismissed dialog from reloading or reporting.
                if (Double.compare(v, 1) == 0 && isShowing()) {
                    reloadIfNecessary();
                    ShortcutStatReporter.reportLoadFinished(PageNameFinder.getPageName(activity));
                }
            }
        });
    }

    /**
     * Copies the current attributes so that only the size and gravity change. The 0x99000000
     * background is black at alpha 0x99 (153 of 255).
     */
    private void initWindowParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = getWindow();
        params.copyFrom(window.getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        ColorParser.of(window).setBackgroundColor(0x99000000);
    }

    /**
     * Callback for the blur image request in initViews.
     */
    private void setBlurBackground(Drawable resource) {
        ViewCompat.setBackground(rootView, resource);
    }


    /**
     * Pads the grid so that its items sit centred. Example: if the design sizes convert to 60, 264
     * and 100 px on a 1920 px screen, the usable width is 1800; five items take 1320, so each side
     * gets (1800 - 1320) / 2 = 240. Eight items take 2112, the result is negative, and the 100 px
     * minimum applies.
     */
    private void relayoutRecyclerView() {
        if (context == null || rootView == null) {
            TVCommonLog.e("zsc-Zdialog", "relayoutRecyclerViewPadding context is null.");
            return;
        }
        // gap is only logged, and the loop below simply sums itemWidthPx once per item.
        int gap = 0;
        int padding = AutoDesignUtils.designpx2px(60);// 左右边距各60
        int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        widthPixels = widthPixels - padding * 2;
        int itemWidthPx = AutoDesignUtils.designpx2px(264);
        int cut = AutoDesignUtils.designpx2px(100);
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("zsc-Zdialog", "relayoutRecyclerViewPadding" + ":" + "widthPixels=" + widthPixels + ",itemWidthPx=" + itemWidthPx + ",itemGapPx=" + gap);
        }
        if (adapter != null && gridView != null) {
            int itemCount = adapter.getItemCount();
            if (itemCount > 0) {
                int itemC = 0;
                for (int i = 0; i < itemCount; i++) {
                    itemC += itemWidthPx + 0;
                }
                int ctIconMini = Math.max((widthPixels - itemC) / 2, cut);
                gridView.setPadding(ctIconMini, 0, ctIconMini, 0);
            }

            // A new listener is added on every call and removes itself on its first layout, so the
            // selection is applied once, after the refreshed items have been laid out.
            gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // API levels below 16 only offer the older method name.
                    if (Build.VERSION.SDK_INT < 16) {
                        gridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        gridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    int selectPos;
                    // When the dialog opens without animation and a selectedId was given, that id
                    // wins; otherwise the block's selectId is used. An id not found in the adapter
                    // (-1) leaves the selection unchanged.
                    if (!animateOnShow && selectedId != -1) {
                        selectPos = adapter.indexOfItemId(selectedId);
                        if (selectPos != -1) {
                            gridView.setSelectedPosition(selectPos);
                        }
                        TVCommonLog.i("zsc-Zdialog", "relayoutRecyclerViewPadding" + ":" + "selectPos=" + selectPos);
                        return;
                    }
                    selectPos = adapter.indexOfItemId(data.selectId);
                    if (selectPos != -1) {
                        gridView.setSelectedPosition(selectPos);
                    }
                    TVCommonLog.i("zsc-Zdialog", "relayoutRecyclerViewPadding" + ":" + " use config id," + "selectPos=" + selectPos);
                }
            });
        }
    }

    /**
     * 点击item时获取数据数据
     *
     * @param itemView view
     * @param position position
     * @param button   button
     */
    @Override
    public void onItemClick(View itemView, int position, PageData2.Button2 button) {
        // The button id is stored as the page type before dismiss, and the action is dispatched
        // only after the dialog has been dismissed.
        if (button != null) {
            ShortcutControllerHolder.getInstance().setPageType(button.id);
        }
        dismiss();
        if (button != null) {
            TvVideoUtils.setReleasePlayerPolicy(activity);
            String activityName = PageNameFinder.getPageName(activity);
            // For this one action id, the action type is overwritten before both the click report
            // and the dispatch, so both see the changed type.
            if (button.action.actionId == 194) {
                button.action.type = 1;
            }
            ShortcutStatReporter.reportClick(activityName, getViewPosition(itemView), position, button, null);
            ShortcutControllerHolder.getInstance().dispatchAction(button.action, activity);
        } else {
            TVCommonLog.e("zsc-Zdialog", "onItemClick:" + "button is null");
        }
    }

    @Override
    public void onItemFocusChanged(View itemView, boolean hasFocus, int position, PageData2.Button2 button) {
        // Focus reports are debounced. Example: focusing item 2 and then item 3 within 500 ms
        // removes the task for item 2, so only item 3 is reported.
        if (hasFocus) {
            String activityName = PageNameFinder.getPageName(activity);
            int viewPos = getViewPosition(itemView);
            getHandler().removeCallbacks(pendingReport);
            pendingReport = new ShortcutTask() {
                @Override
                public void run() {
                    if (subPosition == position && viewPosition == viewPos) {
                        ShortcutStatReporter.reportFocus(activityName, viewPos, position, button);
                    }
                }
            };
            pendingReport.viewPosition = viewPos;
            pendingReport.subPosition = position;
            getHandler().postDelayed(pendingReport, 500);
        }
        // The icon switches between the focused and unfocused image URL. button is read here
        // without a null check.
        if (itemView != null) {
            View iconView = itemView.findViewById(R.id.buttonIcon);
            if (iconView instanceof NetworkImageView) {
                String url = hasFocus ? button.focusImageUrl : button.imageUrl;
                ((NetworkImageView) iconView).setImageUrl(url);
            }
        }
    }

    /**
     * The click is reported before any launch. A logged-in pay launcher opens the pay URL, any
     * other launcher opens the pay path, and with no launcher the button action is dispatched;
     * every branch then dismisses.
     */
    @Override
    public void onVipItemClick(View itemView, int position, PageData2.Button2 button, PayActionLauncher payLauncher) {
        String activityName = PageNameFinder.getPageName(activity);
        ShortcutStatReporter.reportClick(activityName, getViewPosition(itemView), position, button, payLauncher);
        TvVideoUtils.setReleasePlayerPolicy(activity);
        if (payLauncher != null && payLauncher.userLogin) {
            payLauncher.openPayUrl();
            dismiss();
        } else if (payLauncher != null) {
            payLauncher.openPayPath();
            dismiss();
        } else {
            ShortcutControllerHolder.getInstance().dispatchAction(button.action, activity);
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
            TVCommonLog.isDebug();
            ShortcutControllerHolder.getInstance().resetDialog();
        } catch (Throwable e) {
            TVCommonLog.e("zsc-Zdialog", "dismiss " + e.getMessage());
        }
    }

    /**
     * Reports closing by the back or menu key; the menu key also dismisses the dialog.
     *
     * @param event event
     * @return whether the event was handled
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is reported on key down but not consumed here, so it still reaches the default
        // dialog handling below.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            String pageName = PageNameFinder.getPageName(activity);
            ShortcutStatReporter.reportClose(pageName, "return_closed", pageName, null);
        }

        // Every key, including back and menu, is passed to the page info before the menu check.
        if (ShortcutControllerHolder.getInstance().getPageInfo() != null) {
            ShortcutControllerHolder.getInstance().getPageInfo().onKeyEvent(event);
            ShortcutControllerHolder.getInstance().getPageInfo().tryLaunchEasterEgg(activity, event);
        }

        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
            String pageName = PageNameFinder.getPageName(activity);
            ShortcutStatReporter.reportClose(pageName, "menu_closed", pageName, null);
            dismiss();
            return true;
        }


        return super.dispatchKeyEvent(event);
    }

    /**
     * Created on first use from the context's main looper, so posted reports run on the UI thread.
     */
    public Handler getHandler() {
        if (handler == null) {
            handler = new Handler(getContext().getMainLooper());
        }
        return handler;
    }

    /**
     * 页面类型变化时重新加载对话框数据
     */
    public void reloadIfNecessary() {
        // A missing or finishing activity dismisses the dialog and skips the type check below.
        if (activity == null || activity.isFinishing()) {
            dismiss();
            return;
        }
        // Compares the type captured when the dialog was built, or on the last reload, with the
        // controller's current type for the activity.
        int oldType = pageType;
        int newType = ShortcutControllerHolder.getInstance().getPageType(activity);
        TVCommonLog.i("zsc-Zdialog", "reloadIfNecessary" + ":" + "currentPageType=" + newType + "," + "mPageType=" + oldType);
        if (newType != oldType) {
            TVCommonLog.i("zsc-Zdialog", "reinit data");
            pageType = newType;
            // If getStyle returns null, refreshData logs and returns, so the grid keeps its old
            // items while pageType has already changed.
            data = ShortcutControllerHolder.getInstance().getStyle(newType);
            refreshData();
        }
    }

    /**
     * init sets the context and spring here; the view fields stay null until onCreate runs.
     */
    public ShortcutDialog(Context context, int style) {
        super(context, style);
        init(context);
    }

    public void setAnimateOnShow(boolean animateOnShow) {
        this.animateOnShow = animateOnShow;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TVCommonLog.isDebug();
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds2.shortcutDialogLayout);
        this.initViews();
        refreshData();
        TVCommonLog.isDebug();
    }


    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }

    public void setData(PageData2.Block data) {
        this.data = data;
    }

    @Override
    public void show() {
        // activity must be set before show is called, which the Builder does; a finishing activity
        // means the dialog is not shown.
        if (activity.isFinishing()) {
            return;
        }
        super.show();
        // The end value toggles: from 0 it moves to 1, sliding the root in, and from 1 it moves
        // back to 0, toward the hidden position.
        if (animateOnShow && rootView != null) {
            if (Double.compare(spring.getEndValue(), 0.0d) == 0) {
                spring.setEndValue(1d);
            } else {
                spring.setEndValue(0);
            }
        }

    }

    @Override
    protected boolean supportEyeProtectMode() {
        return true;
    }
}
