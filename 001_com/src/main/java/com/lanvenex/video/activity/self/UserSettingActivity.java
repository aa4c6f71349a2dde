/*
 * Builds and drives a TV settings page. The page is a vertical container of rows: most rows are
 * LinearLayouts whose child 0 is a title and whose later children are HiveView buttons made by
 * createButton, and the quality row holds a horizontal grid of definition choices fed by
 * DefinitionAdapter. onCreate creates the main-thread handler and registers on the event bus,
 * which also reads the login panel; initViews then reads the device capability flags, and
 * setupSettings tags the rows with report indexes, fills their buttons and marks each stored
 * choice as selected. Up and down keys, and left and right outside the quality row, are routed by
 * dispatchKeyEvent through rowIndex and subFocusIndex to moveVertical and moveHorizontal. A click
 * reaches onButtonSelected, which writes some rows' values to device storage or runs an action;
 * bus callbacks refresh the cache label and pending paid-definition state, and onResume replays a
 * pending quality choice.
 */
package com.lanvenex.video.activity.self;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.activity.self.adapter.DefinitionAdapter;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.vipPannelInfo.LoginPanel;
import com.lanvenex.video.data.jce.vipPannelInfo.VipPanelButton;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.helper.autosize.utils.AutoSizeUtils;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.ui.animation.FocusAnimator;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import app.easteregg.EasterEggDetector;
import app.midelia.ShortcutControllerHolder;
import com.tencent.qqlivetv.arch.TVActivity;
import event.VipInfoUpdateEvent;
import com.tencent.qqlivetv.detail.event.DetailRefreshEvent;
import com.tencent.qqlivetv.detail.event.TimedEvent;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.hover.HoverTipsManager;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.report.ReportHelper;
import com.tencent.qqlivetv.report.ReportParams;
import com.tencent.qqlivetv.start.EyeProtectHelper;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.tvplayer.playerparam.HdrCapabilityParam;
import player.params2.HdrCapabilityHelper;
import player.params2.HevcParamLogic;
import com.tencent.qqlivetv.tvplayer.playerparam.PlayerCapabilityParam;
import com.tencent.qqlivetv.utils.DefinitionUtils;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.gridview.HorizontalGridView;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerManager;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserSettingActivity extends TVActivity implements View.OnFocusChangeListener,
        DefinitionAdapter.ButtonClickListener {
    /**
     * Left margin of the scroll view, converted from design pixels to device pixels once when the
     * class loads and applied by updateContentMargin.
     */
    private static final int CONTENT_LEFT_MARGIN = AutoDesignUtils.designpx2px(90.0F);
    /**
     * Gap set by applyItemMargin before every button in a row, so buttons sit apart from the title
     * and from each other.
     */
    private static final int itemLeftMargin = AutoDesignUtils.designpx2px(14.0f);
    private ScrollView scrollView;
    private RelativeLayout settingContainer;
    private LinearLayout qualitySetting;
    private LinearLayout skipSetting;
    private LinearLayout playerSetting;
    private LinearLayout ratioSetting;
    private LinearLayout rankSetting;
    private LinearLayout deviceNameSetting;
    private LinearLayout screenSaverSetting;
    private LinearLayout autoBootSetting;
    private LinearLayout clearCacheSetting;
    private LinearLayout mouseSetting;
    private LinearLayout accelerationSetting;
    private LinearLayout decodeSetting;
    private LinearLayout eyeProtectSetting;
    private LinearLayout advancedSetting;
    private HorizontalGridView definitionList;
    private TextView definitionNotice;
    private TextView playerNotice;
    private TextView rankNotice;
    private TextView decodeNotice;
    /**
     * Screen-saver options from SettingConfig; the button for a list entry is added to the row in
     * list order after the title.
     */
    java.util.List<SettingConfig.DefinitionOption> screenSaverItems;
    ArrayList<SettingConfig.SettingItem> autoBootItems;
    /**
     * Last cache size delivered by onGetCacheSizeCallback; it stays 0 until the first reply, so
     * cacheLabel shows the zero label until then.
     */
    private long cacheSize = 0;
    /**
     * Next row tag to hand out. setupSettings assigns tags in order and only to rows it shows, so
     * after it runs this equals the number of tagged rows; report code uses it as the tab index
     * when a row has no tag yet.
     */
    private int tagCounter = 0;
    private boolean support8K;
    private boolean supportImax;
    private boolean supportDolby;
    private boolean supportHdr;
    private boolean support3D;
    private boolean supportUhd;
    private boolean supportHoverTips;
    private boolean supportScreenSaver;
    private boolean supportAutoBoot;
    /**
     * Adapter position chosen by SettingConfig for the current flags; it is given to the adapter
     * as the selected entry and focusRunnable moves the grid selection to it.
     */
    private int defaultDefinitionIndex;
    /**
     * Stored choice positions for the button rows, counted from 0 among the buttons only, so the
     * selected button is the row child at the stored value plus one.
     */
    private int skipSettingIndex;
    private int deviceNameIndex;
    private int playerSettingIndex;
    private int screenSaverIndex;
    private int ratioSettingIndex;
    private int autoBootIndex;
    private int mouseSettingIndex;
    private int accelerationIndex;
    private int formatSettingIndex;
    private int rankSettingIndex;
    private int eyeProtectIndex;
    /**
     * Child index of the focused button inside the current row; moveVertical resets it to 1, the
     * first button after the title, and moveHorizontal steps it.
     */
    private int subFocusIndex;
    /**
     * Index in settingContainer of the row that has focus. Notice TextViews are children of the
     * container too, so the vertical moves step over them while counting them.
     */
    private int rowIndex;
    /**
     * Last row that actually received focus; moveVertical falls back to it when findFocusableRow
     * finds no visible row in the key's direction.
     */
    private int lastRowIndex;
    private DefinitionAdapter definitionAdapter;
    /**
     * Main-looper handler for delayed focus and highlight work; onDestroy removes its callbacks
     * and drops it.
     */
    private Handler uiHandler;
    private LoginPanel _loginPanel;
    /**
     * Definition waiting to be saved once login or payment completes; refreshOnResume and
     * refreshDefPayInfo save it and reset it to an empty string.
     */
    private String pendingSelection;
    private boolean pendingRefresh;
    private boolean pendingDefPay;
    private boolean pendingVipUpdate;
    /**
     * Receives Menu key events in dispatchKeyEvent and decides whether the hidden page is
     * launched.
     */
    private EasterEggDetector keyHandler = new EasterEggDetector();
    /**
     * Scroll listener for the definition grid: onScrollStateChanged is the state change and
     * onScrolled the scroll.
     */
    private RecyclerView.OnScrollListener listScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(androidx.recyclerview.widget.RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Once scrolling stops, drop selection marks from buttons that are not the adapter's current choice.
            if (newState == 0) {
                for (int i = 0; i < definitionList.getChildCount(); i++) {
                    // Each grid child is a FrameLayout wrapping the HiveView at index 0; this cast
                    // layout must match what DefinitionAdapter binds.
                    HiveView tempButton = (HiveView) ((FrameLayout) definitionList.getChildAt(i)).getChildAt(0);
                    SettingButtonComponent settingButtonComponent = (SettingButtonComponent) tempButton.getComponent();
                    // Selection is kept as the ButtonStatus object in the view tag and compared by
                    // reference. The two special-format entries are matched by view id and their
                    // fixed title, normal entries by their own title; for example, if the
                    // adapter's selected text is "超清 720P", a normal button titled "蓝光 1080P" that
                    // still carries BUTTON_SELECT is unselected here.
                    if (tempButton.getTag() == SettingButtonComponent.ButtonStatus.BUTTON_SELECT) {
                        if (tempButton.getId() == R.id.setting_button_imax_tag && !TextUtils.equals(definitionAdapter.getSelectedText(), "IMAX ENHAHCED")) {
                            settingButtonComponent.setSelectedState(false);
                        } else if (tempButton.getId() == R.id.setting_button_dolby_tag && !TextUtils.equals(definitionAdapter.getSelectedText(), "杜比视听")) {
                            settingButtonComponent.setSelectedState(false);
                        } else if (tempButton.getId() == R.id.setting_button_normal_tag && !TextUtils.equals(definitionAdapter.getSelectedText(), settingButtonComponent.getTitleText())) {
                            settingButtonComponent.setSelectedState(false);
                        }
                    }
                }
            }
        }

        @Override
        public void onScrolled(androidx.recyclerview.widget.RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };
    /**
     * Posted by refreshOnResume when the quality row is current: it gives the grid focus and moves
     * its selection to the default definition, after a 100 ms delay so the resumed window can lay
     * out first.
     */
    private Runnable focusRunnable = new Runnable() {
        @Override
        public void run() {
            definitionList.requestFocus();
            definitionList.setSelectedPosition(defaultDefinitionIndex);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_user_setting);
        this.uiHandler = new Handler(Looper.getMainLooper());
        this.registerEventBus();
        this.initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.refreshOnResume();
    }

    /**
     * Finds every row and notice view, makes this activity the focus listener of each row so
     * onFocusChange can highlight its buttons, and reads the capability flags before
     * setupSettings, which decides the quality grid contents and the notice text from them.
     */
    private void initViews() {
        this.scrollView = (ScrollView) this.findViewById(R.id.scroll_view);
        this.settingContainer = (RelativeLayout) this.findViewById(R.id.rl_setting_container);
        this.qualitySetting = (LinearLayout) this.findViewById(R.id.ll_quality_setting);
        this.skipSetting = (LinearLayout) this.findViewById(R.id.ll_skip_setting);
        this.playerSetting = (LinearLayout) this.findViewById(R.id.ll_player_setting);
        this.ratioSetting = (LinearLayout) this.findViewById(R.id.ll_ratio_setting);
        this.rankSetting = (LinearLayout) this.findViewById(R.id.ll_rank_setting);
        this.deviceNameSetting = (LinearLayout) this.findViewById(R.id.ll_name_setting);
        this.clearCacheSetting = (LinearLayout) this.findViewById(R.id.ll_clear_cache_setting);
        this.accelerationSetting = (LinearLayout) this.findViewById(R.id.ll_tvacclerate_setting);
        this.eyeProtectSetting = (LinearLayout) this.findViewById(R.id.ll_tv_blue_light_setting);
        this.mouseSetting = (LinearLayout) this.findViewById(R.id.ll_mouse_setting);
        this.decodeSetting = (LinearLayout) this.findViewById(R.id.ll_decode_setting);
        this.advancedSetting = (LinearLayout) this.findViewById(R.id.ll_advanced_setting);
        this.screenSaverSetting = (LinearLayout) this.findViewById(R.id.ll_screen_setting);
        this.autoBootSetting = (LinearLayout) this.findViewById(R.id.ll_auto_open_setting);
        this.definitionList = (HorizontalGridView) this.findViewById(R.id.definition_listview);
        this.definitionNotice = (TextView) this.findViewById(R.id.tv_def_notice);
        this.playerNotice = (TextView) this.findViewById(R.id.tv_player_notice);
        this.rankNotice = (TextView) this.findViewById(R.id.tv_rank_notice);
        this.decodeNotice = (TextView) this.findViewById(R.id.tv_decode_notice);
        this.qualitySetting.setOnFocusChangeListener(this);
        this.skipSetting.setOnFocusChangeListener(this);
        this.playerSetting.setOnFocusChangeListener(this);
        this.ratioSetting.setOnFocusChangeListener(this);
        this.rankSetting.setOnFocusChangeListener(this);
        this.deviceNameSetting.setOnFocusChangeListener(this);
        this.clearCacheSetting.setOnFocusChangeListener(this);
        this.accelerationSetting.setOnFocusChangeListener(this);
        this.eyeProtectSetting.setOnFocusChangeListener(this);
        this.mouseSetting.setOnFocusChangeListener(this);
        this.decodeSetting.setOnFocusChangeListener(this);
        this.screenSaverSetting.setOnFocusChangeListener(this);
        this.autoBootSetting.setOnFocusChangeListener(this);
        this.advancedSetting.setOnFocusChangeListener(this);
        // Lets the scroll-idle handler remove stale selection marks from grid children recycled
        // while scrolling.
        this.definitionList.addOnScrollListener(this.listScrollListener);
        this.updateContentMargin();
        // These flags are read once here and read again only in onButtonSelected after the decode
        // format changes.
        this.supportHdr = HdrCapabilityHelper.isHdrOrDolbyAvailable();
        this.support3D = HdrCapabilityParam.is3DSupported();
        this.supportDolby = HdrCapabilityParam.isDolbySupported();
        this.supportImax = HdrCapabilityParam.isImaxSupported();
        this.supportUhd = HevcParamLogic.isHevcCapable();
        this.support8K = PlayerCapabilityParam.is8KSupported();
        TVCommonLog.i("UserSettingActivity", "isSupportImax : " + this.supportImax + " isSupportDolby : " + this.supportDolby + " isSupportHdr : " + this.supportHdr + "isSupportUhd ： " + this.supportUhd + " isSupport3D: " + this.support3D + " isSupport8K: " + this.support8K);
        this.setupSettings();
    }

    private void setupSettings() {
        // Each row is tagged with its position, which is used as the reported tab index.
        this.qualitySetting.setTag(this.tagCounter++);
        this.skipSetting.setTag(this.tagCounter++);
        this.playerSetting.setTag(this.tagCounter++);
        this.ratioSetting.setTag(this.tagCounter++);
        this.rankSetting.setTag(this.tagCounter++);
        this.deviceNameSetting.setTag(this.tagCounter++);
        if (this.supportDolby) {
            this.definitionNotice.setVisibility(View.VISIBLE);
            this.definitionNotice.setText(R.string.title_def_notice);
        }

        this.playerNotice.setText(R.string.title_player_notice);
        // The row is made visible before setupScreenSaver runs, because that method builds buttons
        // only for a visible row; the same order holds for the auto-boot, decode and advanced
        // rows.
        this.supportScreenSaver = AndroidNDKSyncHelper.isScreenSaverSupport();
        if (this.supportScreenSaver) {
            this.screenSaverSetting.setVisibility(View.VISIBLE);
            this.setupScreenSaver();
            this.screenSaverSetting.setTag(this.tagCounter++);
        }

        this.supportAutoBoot = AndroidNDKSyncHelper.isAutoBootSupport();
        if (this.supportAutoBoot) {
            this.autoBootSetting.setVisibility(View.VISIBLE);
            this.setupAutoBoot();
            this.autoBootSetting.setTag(this.tagCounter++);
        }

        // The cache and acceleration rows are always shown; the eye-protect row is tagged but its
        // visibility is left as the layout sets it.
        this.clearCacheSetting.setVisibility(View.VISIBLE);
        this.clearCacheSetting.setTag(this.tagCounter++);
        this.supportHoverTips = AndroidNDKSyncHelper.isHoverTipsSupport();
        if (this.supportHoverTips) {
            this.mouseSetting.setVisibility(View.VISIBLE);
            this.setupMouse();
            this.mouseSetting.setTag(this.tagCounter++);
        }

        this.accelerationSetting.setVisibility(View.VISIBLE);
        this.accelerationSetting.setTag(this.tagCounter++);
        this.eyeProtectSetting.setTag(this.tagCounter++);
        // The decode row is shown when the device can decode HEVC, when HEVC is allowed, or when a
        // format was stored before, since the key reads -1 only when nothing is stored.
        if (this.supportUhd || HevcParamLogic.isHevcAllowed() || DeviceHelper.getIntegerForKey("video_format_key", -1) != -1) {
            this.decodeSetting.setVisibility(View.VISIBLE);
            this.setupDecode();
            this.decodeSetting.setTag(this.tagCounter++);
        }

        this.advancedSetting.setVisibility(View.VISIBLE);
        this.setupAdvanced();
        this.advancedSetting.setTag(this.tagCounter++);
        PlayerUtils.checkPlayerCapability(this.uiHandler);
        // initDefinition sets rowIndex to 0, so the first child of the container must be the
        // quality row for the left and right checks in dispatchKeyEvent to match.
        this.initDefinition();
        // The fixed rows are filled after every tag has been assigned, so their report code reads
        // the row's real tag.
        this.setupSkip();
        this.setupPlayer();
        this.setupRatio();
        this.setupRank();
        this.setupDeviceName();
        this.setupClearCache();
        this.setupAcceleration();
        this.setupEyeProtect();
    }

    private void updateContentMargin() {
        // The cast needs the scroll view's parent to supply MarginLayoutParams; a null params
        // object leaves the layout margin unchanged.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.scrollView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.leftMargin = CONTENT_LEFT_MARGIN;
            this.scrollView.setLayoutParams(layoutParams);
        }

    }

    private void registerEventBus() {
        InterfaceTools.getEventBus().register(this);
        // Run during registration, so the account-destroy configuration is stored before the views
        // are built.
        this.loadLoginButtons();
    }

    private void loadLoginButtons() {
        // Without a login panel nothing is read; otherwise every panel button is wrapped in an
        // ItemInfo, though only the action of a type 4 button is used.
        this._loginPanel = UserAccountInfoServer.getInstance().getLoginProvider().getLoginPanel();
        if (_loginPanel == null) {
            return;
        }
        int size = this._loginPanel.buttons.size();

        for (int i = 0; i < size; ++i) {
            VipPanelButton button = this._loginPanel.buttons.get(i);
            ItemInfo itemInfo = new ItemInfo();
            itemInfo.action = button.action;
            itemInfo.reportInfo = button.reportInfo;
            // Type 4 is the account destroy button.
            if (button.buttonType == 4) {
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.d("UserSettingActivity", "loadButtons _ACCOUNT_DESTROY_BUTTON");
                }

                Action action = itemInfo.action;
                if (action != null) {
                    Map<String, Value> map = action.getActionArgs();
                    // Both values are read by key and handed on together; a missing key yields
                    // null for that value, while an empty or null argument map stores nothing.
                    if (map != null && !map.isEmpty()) {
                        Value actionUrlValue = map.get("actionurl");
                        Value configValue = map.get("evvivoConfig");
                        UserAccountInfoServer.getInstance().getUserInfo().setAccountDestroyConfig(actionUrlValue, configValue);
                    }
                }
            }
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        boolean handled = false;
        // Key code 82 is KEYCODE_MENU and action 0 is ACTION_DOWN: the shortcut controller is
        // initialised, bound to the detector and shown if allowed.
        if (keyCode == 82 && action == 0) {
            ShortcutControllerHolder.getInstance().init();
            ShortcutControllerHolder.getInstance().setPageInfo(this.keyHandler);
            ShortcutControllerHolder.getInstance().showIfAllowed(this);
            // The detector sees the key before tryLaunchEasterEgg runs, which happens only outside
            // full-screen playback; the press is consumed either way.
            this.keyHandler.onKeyEvent(event);
            if (!MediaPlayerLifecycleManager.isFullScreen() && this.keyHandler.tryLaunchEasterEgg(this, event)) {
            }

            return true;
        } else if (this.rowIndex >= 0 && this.rowIndex < this.settingContainer.getChildCount()) {
            int mCount = this.settingContainer.getChildCount();
            if (action == 0) {
                switch (keyCode) {
                    case 19:
                        // 19 is DPAD_UP and is consumed only below the first row, so at row 0 the
                        // default dispatch gets it.
                        if (this.rowIndex > 0) {
                            this.moveVertical(19);
                            handled = true;
                        }
                        break;
                    case 20:
                        // 20 is DPAD_DOWN; with 14 container children, rowIndex 13 is the last and
                        // the key falls through to the default dispatch.
                        if (this.rowIndex < mCount - 1) {
                            this.moveVertical(20);
                            handled = true;
                        }
                        break;
                    case 21:
                        // 21 and 22 are DPAD_LEFT and DPAD_RIGHT; in the quality row the grid
                        // scrolls and moves its own selection.
                        if (this.settingContainer.getChildAt(this.rowIndex) == this.qualitySetting) {
                            return super.dispatchKeyEvent(event);
                        }

                        this.moveHorizontal(21);
                        handled = true;
                        break;
                    case 22:
                        if (this.settingContainer.getChildAt(this.rowIndex) == this.qualitySetting) {
                            return super.dispatchKeyEvent(event);
                        }

                        this.moveHorizontal(22);
                        handled = true;
                }
            } else if (action == 1 && (keyCode == 23 || keyCode == 66)) {
                return super.dispatchKeyEvent(event);
            }

            // By short-circuit the default dispatch runs only when nothing was handled above; a
            // handled up press returns true without it.
            return !handled && !super.dispatchKeyEvent(event) ? false : true;
        } else {
            TVCommonLog.i("UserSettingActivity", "onKeyDown focus error");
            return false;
        }
    }

    private void moveHorizontal(int keyCode) {
        // Moves focus one button along the current row. Going left, at child 1 (the first button)
        // nothing happens; going right, at the last child nothing happens. In a row of title plus
        // two buttons (3 children), left from 2 reaches 1 and right from 2 stops because 2 equals
        // 3 - 1. A TextView neighbour undoes the step.
        View child = this.settingContainer.getChildAt(this.rowIndex);
        if (child instanceof LinearLayout) {
            LinearLayout layout = (LinearLayout) child;
            int buttonCount = layout.getChildCount();
            if (keyCode == 21) {
                if (this.subFocusIndex <= 1 || this.subFocusIndex >= buttonCount) {
                    return;
                }

                --this.subFocusIndex;
                View childAt = layout.getChildAt(this.subFocusIndex);
                if (childAt instanceof TextView) {
                    ++this.subFocusIndex;
                    return;
                }

                childAt.requestFocus();
            } else if (keyCode == 22) {
                if (this.subFocusIndex < 1 || this.subFocusIndex >= buttonCount - 1) {
                    return;
                }

                ++this.subFocusIndex;
                View childAt = layout.getChildAt(this.subFocusIndex);
                if (childAt instanceof TextView) {
                    --this.subFocusIndex;
                    return;
                }

                childAt.requestFocus();
            }
        }

    }

    private void moveVertical(int keyCode) {
        // Each vertical move starts the new row at its first button.
        this.subFocusIndex = 1;
        View preView = this.settingContainer.getChildAt(this.rowIndex);
        if (keyCode == 20) {
            ++this.rowIndex;
            // Leaving the quality row downward scrolls the grid back to its start and clears its
            // highlight; 100 ms later the scroll-idle handler is run by hand to drop selection
            // marks on the children bound by that scroll.
            if (preView == this.qualitySetting) {
                HorizontalGridView gridView = (HorizontalGridView) this.qualitySetting.getChildAt(1);
                gridView.scrollToPosition(0);
                this.resetQualityFocus();
                this.uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listScrollListener.onScrollStateChanged(definitionList, 0);
                    }
                }, 100L);
            }
        } else if (keyCode == 19) {
            --this.rowIndex;
        }

        View focusView = this.settingContainer.getChildAt(this.rowIndex);
        if (focusView instanceof TextView) {
            // Skip over notice text rows.
            int tempIndex = keyCode == 20 ? this.rowIndex + 1 : this.rowIndex - 1;
            this.rowIndex = tempIndex;
            View childAt = this.settingContainer.getChildAt(tempIndex);
            // rowIndex already points past the notice; focus moves only when that row is a visible
            // LinearLayout.
            if (childAt instanceof LinearLayout && childAt.getVisibility() == View.VISIBLE) {
                this.moveFocus(preView, childAt);
            }
        } else if (focusView instanceof LinearLayout) {
            if (focusView.getVisibility() == View.VISIBLE) {
                this.moveFocus(preView, focusView);
            } else {
                // Searches further in the key's direction past hidden rows: moving down into
                // hidden rows 4 and 5 with row 6 visible gives 6. A result of -1 puts rowIndex
                // back to the last focused row and focus stays where it was.
                this.rowIndex = this.findFocusableRow(this.rowIndex, keyCode);
                if (this.rowIndex == -1) {
                    this.rowIndex = this.lastRowIndex;
                } else {
                    this.moveFocus(preView, this.settingContainer.getChildAt(this.rowIndex));
                }
            }
        }

    }

    private void deselectOthers(ViewGroup parent, HiveView button) {
        // In the grid only children currently bound are visited, so recycled items are handled
        // later by the scroll-idle handler. In a plain row child 0 is skipped as the title, and a
        // hidden row or a row without buttons is left alone.
        int i;
        if (parent == this.definitionList) {
            for (i = 0; i < this.definitionList.getChildCount(); ++i) {
                HiveView tempButton = (HiveView) ((FrameLayout) this.definitionList.getChildAt(i)).getChildAt(0);
                SettingButtonComponent component = (SettingButtonComponent) tempButton.getComponent();
                if (tempButton.getTag() == SettingButtonComponent.ButtonStatus.BUTTON_SELECT && button != tempButton) {
                    component.setSelectedState(false);
                }
            }

        } else {
            if (parent.getVisibility() == View.VISIBLE && parent.getChildCount() > 1) {
                for (i = 1; i < parent.getChildCount(); ++i) {
                    if (parent.getChildAt(i) instanceof HiveView && parent.getChildAt(i) != button && parent.getChildAt(i).getTag() == SettingButtonComponent.ButtonStatus.BUTTON_SELECT) {
                        ((SettingButtonComponent) ((HiveView) parent.getChildAt(i)).getComponent()).setSelectedState(false);
                    }
                }
            }

        }
    }

    private void resetQualityFocus() {
        // Clears the highlight of every bound grid button 30 ms later, so it acts on the children
        // present after the scroll requested just before in moveVertical.
        this.uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                HorizontalGridView realDefinitionList = (HorizontalGridView) UserSettingActivity.this.qualitySetting.getChildAt(1);

                for (int i = 0; i < realDefinitionList.getChildCount(); ++i) {
                    HiveView button = (HiveView) ((FrameLayout) realDefinitionList.getChildAt(i)).getChildAt(0);
                    SettingButtonComponent component = (SettingButtonComponent) button.getComponent();
                    component.setHighlight(false);
                }

            }
        }, 30L);
    }

    private void moveFocus(View preView, View currentView) {
        // Drops the highlight of the row being left, gives the new row focus (which highlights its
        // buttons through onFocusChange), then focuses its first button; in the quality row the
        // grid is focused with position 0 selected. The new row is recorded as the fallback for
        // moveVertical.
        if (preView instanceof LinearLayout) {
            this.resetButtons(preView);
        }

        currentView.requestFocus();
        if (((LinearLayout) currentView).getChildAt(1) != null) {
            if (currentView == this.qualitySetting) {
                HorizontalGridView gridView = (HorizontalGridView) ((LinearLayout) currentView).getChildAt(1);
                gridView.requestFocus();
                gridView.setSelectedPosition(0);
            } else {
                ((LinearLayout) currentView).getChildAt(1).requestFocus();
            }
        }

        this.lastRowIndex = this.rowIndex;
    }

    private int findFocusableRow(int currentRow, int keyCode) {
        // Recursive search from currentRow: a null child (past either end) gives -1 and a visible
        // child is returned, except that a visible TextView yields the index one further in the
        // key's direction without checking it. A hidden child recurses in the same direction; any
        // key other than up or down on a hidden child gives -1.
        if (this.settingContainer.getChildAt(currentRow) == null) {
            return -1;
        } else if (this.settingContainer.getChildAt(currentRow).getVisibility() == View.VISIBLE) {
            if (this.settingContainer.getChildAt(currentRow) instanceof TextView) {
                if (keyCode == 19) {
                    --currentRow;
                } else if (keyCode == 20) {
                    ++currentRow;
                }
            }

            return currentRow;
        } else if (keyCode == 19) {
            if (this.settingContainer.getChildAt(currentRow).getVisibility() != View.VISIBLE) {
                return this.findFocusableRow(currentRow - 1, 19);
            }
        } else if (keyCode == 20 && this.settingContainer.getChildAt(currentRow).getVisibility() != View.VISIBLE) {
            return this.findFocusableRow(currentRow + 1, 20);
        }

        return -1;
    }

    private void initDefinition() {
        // The grid is built before rowIndex is set, and rowIndex 0 makes the quality row current
        // at startup.
        this.buildDefinitionList();
        this.rowIndex = 0;
    }

    private void buildDefinitionList() {
        // The default index is computed from the same flags that decide which entries exist, so it
        // should refer to positions in the list built below.
        SupportFlags flags = (new SupportFlags.Builder()).set8K(this.support8K).setImax(this.supportImax).setDolby(this.supportDolby).setHdr(this.supportHdr).setUhd(this.supportUhd).set3D(this.support3D).build();
        this.defaultDefinitionIndex = SettingConfig.getDefaultDefinitionIndex(this, flags);
        // The adapter is created once and reused when the decode row rebuilds the list; it reports
        // clicks back through buttonClickEvent.
        if (this.definitionAdapter == null) {
            this.definitionAdapter = new DefinitionAdapter(this);
            this.definitionAdapter.setButtonClickListener(this);
        }

        this.definitionList.setAdapter(this.definitionAdapter);
        // Entries are added in a fixed order, optional ones only when their flag is set, followed
        // by four entries that are always present. The keys string follows the same order for the
        // report: with only the adaptive option and 4K enabled it becomes
        // "self_adaptive,uhd,fhd,shd,hd,sd".
        ArrayList<SettingOption> definitionOptions = new ArrayList<>();
        StringBuilder definitionKeys = new StringBuilder("");
        if (DefinitionUtils.isAdaptiveDefinitionEnabled()) {
            // The adaptive entry is neither VIP nor login-gated; every other entry asks
            // DefinitionUtils and the player config by its key.
            SettingOption option = new SettingOption.Builder().setName("智能清晰度").setVip(false).setNeedLogin(false).build();
            definitionOptions.add(option);
            definitionKeys.append("self_adaptive");
            definitionKeys.append(",");
        }

        SettingOption definition;
        if (this.support8K) {
            definition = new SettingOption.Builder().setName("8K").setVip(DefinitionUtils.isVipDefinition("8k")).setNeedLogin(MediaPlayerManager.getPlayerConfig().isDefNeedLogin("8k")).build();
            definitionOptions.add(definition);
            definitionKeys.append("8k");
            definitionKeys.append(",");
        }

        if (this.supportImax) {
            definition = new SettingOption.Builder().setName("IMAX ENHAHCED").setImax(true).setVip(DefinitionUtils.isVipDefinition("imax")).setNeedLogin(MediaPlayerManager.getPlayerConfig().isDefNeedLogin("imax")).build();
            definitionOptions.add(definition);
            definitionKeys.append("imax");
            definitionKeys.append(",");
        }

        if (this.supportDolby) {
            definition = new SettingOption.Builder().setName("杜比视听").setDolby(true).setVip(DefinitionUtils.isVipDefinition("dolby")).setNeedLogin(MediaPlayerManager.getPlayerConfig().isDefNeedLogin("dolby")).build();
            definitionOptions.add(definition);
            definitionKeys.append("dolby");
            definitionKeys.append(",");
        }

        if (this.support3D) {
            definition = new SettingOption.Builder().setName("3D").setVip(DefinitionUtils.isVipDefinition("3d")).setNeedLogin(MediaPlayerManager.getPlayerConfig().isDefNeedLogin("3d")).build();
            definitionOptions.add(definition);
            definitionKeys.append("3d");
            definitionKeys.append(",");
        }

        if (this.supportHdr) {
            definition = new SettingOption.Builder().setName("臻彩视听").setVip(DefinitionUtils.isVipDefinition("hdr10")).setNeedLogin(MediaPlayerManager.getPlayerConfig().isDefNeedLogin("hdr10")).build();
            definitionOptions.add(definition);
            definitionKeys.append("hdr10");
            definitionKeys.append(",");
        }

        if (this.supportUhd) {
            definition = new SettingOption.Builder().setName("4K").setVip(DefinitionUtils.isVipDefinition("uhd")).setNeedLogin(MediaPlayerManager.getPlayerConfig().isDefNeedLogin("uhd")).build();
            definitionOptions.add(definition);
            definitionKeys.append("uhd");
            definitionKeys.append(",");
        }

        definition = new SettingOption.Builder().setName("蓝光 1080P").setVip(DefinitionUtils.isVipDefinition("fhd")).setNeedLogin(MediaPlayerManager.getPlayerConfig().isDefNeedLogin("fhd")).build();
        definitionOptions.add(definition);
        definition = new SettingOption.Builder().setName("超清 720P").setVip(DefinitionUtils.isVipDefinition("shd")).setNeedLogin(MediaPlayerManager.getPlayerConfig().isDefNeedLogin("shd")).build();
        definitionOptions.add(definition);
        definition = new SettingOption.Builder().setName("高清 480P").setVip(DefinitionUtils.isVipDefinition("hd")).setNeedLogin(MediaPlayerManager.getPlayerConfig().isDefNeedLogin("hd")).build();
        definitionOptions.add(definition);
        definition = new SettingOption.Builder().setName("标清 270P").setVip(DefinitionUtils.isVipDefinition("sd")).setNeedLogin(MediaPlayerManager.getPlayerConfig().isDefNeedLogin("sd")).build();
        definitionOptions.add(definition);
        // append returns the same builder, so this is definitionKeys with the four fixed keys
        // added and no trailing comma.
        StringBuilder allDefinitionKeys = definitionKeys.append("fhd").append(",").append("shd").append(",").append("hd").append(",").append("sd");
        this.definitionAdapter.setData(definitionOptions, this.defaultDefinitionIndex, true);
        SettingConfig.reportDefinitions(allDefinitionKeys.toString());
    }

    private void setupSkip() {
        // The stored value selects the button at child value+1: value 1 selects "不跳过". A value
        // with no matching child leaves both buttons unselected.
        this.skipSettingIndex = SettingConfig.getSkipTitleValue();
        HiveView tempButton = this.createButton("跳过");
        HiveView tempButton2 = this.createButton("不跳过");
        this.skipSetting.addView(tempButton);
        this.applyItemMargin(tempButton);
        this.skipSetting.addView(tempButton2);
        this.applyItemMargin(tempButton2);
        // Child 0 of each row is its title, so buttons start at index 1.
        View child = this.skipSetting.getChildAt(this.skipSettingIndex + 1);
        if (child != null) {
            SettingButtonComponent settingButtonComponent = (SettingButtonComponent) ((HiveView) child).getComponent();
            settingButtonComponent.setSelectedState(true);
        }

        // The row tag already exists here, since setupSettings tags the fixed rows before calling
        // this method; the fallback to tagCounter is not reached.
        this.setDtReportParams(tempButton, "片头片尾", this.skipSetting.getTag() == null ? this.tagCounter : ((Integer) this.skipSetting.getTag()).intValue(), 0, "跳过");
        this.setDtReportParams(tempButton2, "片头片尾", this.skipSetting.getTag() == null ? this.tagCounter : ((Integer) this.skipSetting.getTag()).intValue(), 1, "不跳过");
    }

    private void setupPlayer() {
        // Config 0 shows both extra players, 1 only the system player, 2 only the in-house player;
        // any other value leaves the default button alone.
        boolean hasCpPlayer = false;
        boolean hasRPPlayer = false;
        int DEFAULT_CONFIG = 0;
        int SYSTEM_CONFIG = 1;
        int RPPlayer_CONFIG = 2;
        int playerConfig = AndroidNDKSyncHelper.getPlayerConfig();
        if (playerConfig == DEFAULT_CONFIG) {
            hasCpPlayer = true;
            hasRPPlayer = true;
        } else if (playerConfig == SYSTEM_CONFIG) {
            hasCpPlayer = true;
        } else if (playerConfig == RPPlayer_CONFIG) {
            hasRPPlayer = true;
        }

        TVCommonLog.i("UserSettingActivity", "player Config = " + playerConfig + " supportCp = " + hasCpPlayer + " supportRp = " + hasRPPlayer);
        // The returned index is a position among the buttons actually added, so it must take the
        // missing system button into account: with config 2 the buttons are default and in-house,
        // and index 1 selects the in-house one.
        this.playerSettingIndex = SettingConfig.getPlayerType(hasCpPlayer);
        TVCommonLog.i("UserSettingActivity", "playerSettingIndex = " + this.playerSettingIndex);
        HiveView tempButton = this.createButton("默认设置");
        this.playerSetting.addView(tempButton);
        this.applyItemMargin(tempButton);
        this.setDtReportParams(tempButton, "播放器设置", this.playerSetting.getTag() == null ? this.tagCounter : ((Integer) this.playerSetting.getTag()).intValue(), 0, "默认设置");
        int rpIndex;
        if (hasCpPlayer) {
            HiveView cpButton = this.createButton("系统播放器");
            this.playerSetting.addView(cpButton);
            this.applyItemMargin(cpButton);
            this.setDtReportParams(cpButton, "播放器设置", this.playerSetting.getTag() == null ? this.tagCounter : ((Integer) this.playerSetting.getTag()).intValue(), 1, "系统播放器");
            // The in-house button's report sub-index follows its position, 2 after the system
            // button and 1 without it.
            rpIndex = 2;
        } else {
            rpIndex = 1;
        }

        if (hasRPPlayer) {
            HiveView rpButton = this.createButton("自研播放器");
            this.playerSetting.addView(rpButton);
            this.applyItemMargin(rpButton);
            this.setDtReportParams(rpButton, "播放器设置", this.playerSetting.getTag() == null ? this.tagCounter : ((Integer) this.playerSetting.getTag()).intValue(), rpIndex, "自研播放器");
        }

        View child = this.playerSetting.getChildAt(this.playerSettingIndex + 1);
        if (child != null) {
            SettingButtonComponent settingButtonComponent = (SettingButtonComponent) ((HiveView) child).getComponent();
            settingButtonComponent.setSelectedState(true);
        }

    }

    private void setupRatio() {
        // Same pattern as the skip row: 0 selects original ratio, 1 selects full screen, through
        // child index value+1.
        this.ratioSettingIndex = SettingConfig.getProportionScale();
        HiveView tempButton = this.createButton("原始比例");
        HiveView tempButton2 = this.createButton("全屏");
        this.ratioSetting.addView(tempButton);
        this.applyItemMargin(tempButton);
        this.ratioSetting.addView(tempButton2);
        this.applyItemMargin(tempButton2);
        View child = this.ratioSetting.getChildAt(this.ratioSettingIndex + 1);
        if (child != null) {
            SettingButtonComponent settingButtonComponent = (SettingButtonComponent) ((HiveView) child).getComponent();
            settingButtonComponent.setSelectedState(true);
        }

        this.setDtReportParams(tempButton, "画面比例", this.ratioSetting.getTag() == null ? this.tagCounter : ((Integer) this.ratioSetting.getTag()).intValue(), 0, "原始比例");
        this.setDtReportParams(tempButton2, "画面比例", this.ratioSetting.getTag() == null ? this.tagCounter : ((Integer) this.ratioSetting.getTag()).intValue(), 1, "全屏");
    }

    private void setupRank() {
        // 0 selects on and 1 off; the notice text for this row is set here rather than in
        // setupSettings.
        this.rankSettingIndex = SettingConfig.getRankSettingIndex();
        HiveView tempButton = this.createButton("开启");
        HiveView tempButton2 = this.createButton("关闭");
        this.rankSetting.addView(tempButton);
        this.applyItemMargin(tempButton);
        this.rankSetting.addView(tempButton2);
        this.applyItemMargin(tempButton2);
        this.rankNotice.setText(R.string.title_rank_notice);
        View child = this.rankSetting.getChildAt(this.rankSettingIndex + 1);
        if (child != null) {
            SettingButtonComponent settingButtonComponent = (SettingButtonComponent) ((HiveView) child).getComponent();
            settingButtonComponent.setSelectedState(true);
        }

        this.setDtReportParams(tempButton, "智能频道", this.rankSetting.getTag() == null ? this.tagCounter : ((Integer) this.rankSetting.getTag()).intValue(), 0, "开启");
        this.setDtReportParams(tempButton2, "智能频道", this.rankSetting.getTag() == null ? this.tagCounter : ((Integer) this.rankSetting.getTag()).intValue(), 1, "关闭");
    }

    private void setupDeviceName() {
        // Four fixed names are always added. A custom name stored under "custom_device_name_key"
        // adds a fifth button at child 5, matching stored index 4; only the four fixed buttons get
        // report params.
        this.deviceNameIndex = SettingConfig.getDeviceTypeIndex();
        HiveView tempButton = this.createButton("客厅星河电视");
        HiveView tempButton2 = this.createButton("卧室星河电视");
        this.deviceNameSetting.addView(tempButton);
        this.applyItemMargin(tempButton);
        this.deviceNameSetting.addView(tempButton2);
        this.applyItemMargin(tempButton2);
        HiveView tempButton3 = this.createButton("书房星河电视");
        HiveView tempButton4 = this.createButton("我的星河电视");
        this.deviceNameSetting.addView(tempButton3);
        this.applyItemMargin(tempButton3);
        this.deviceNameSetting.addView(tempButton4);
        this.applyItemMargin(tempButton4);
        String customName = MmkvUtils.getString("custom_device_name_key", "");
        if (!TextUtils.isEmpty(customName)) {
            HiveView customNameView = this.createButton(customName);
            this.deviceNameSetting.addView(customNameView);
            this.applyItemMargin(customNameView);
        }

        View child = this.deviceNameSetting.getChildAt(this.deviceNameIndex + 1);
        if (child != null) {
            SettingButtonComponent settingButtonComponent = (SettingButtonComponent) ((HiveView) child).getComponent();
            settingButtonComponent.setSelectedState(true);
        }

        this.setDtReportParams(tempButton, "电视名称", this.deviceNameSetting.getTag() == null ? this.tagCounter : ((Integer) this.deviceNameSetting.getTag()).intValue(), 0, "客厅星河电视");
        this.setDtReportParams(tempButton2, "电视名称", this.deviceNameSetting.getTag() == null ? this.tagCounter : ((Integer) this.deviceNameSetting.getTag()).intValue(), 1, "卧室星河电视");
        this.setDtReportParams(tempButton3, "电视名称", this.deviceNameSetting.getTag() == null ? this.tagCounter : ((Integer) this.deviceNameSetting.getTag()).intValue(), 2, "书房星河电视");
        this.setDtReportParams(tempButton4, "电视名称", this.deviceNameSetting.getTag() == null ? this.tagCounter : ((Integer) this.deviceNameSetting.getTag()).intValue(), 3, "我的星河电视");
    }

    private void setupScreenSaver() {
        // Builds nothing unless setupSettings has already made the row visible. A null list entry
        // adds no button but still uses up its index, so the report sub-index keeps the list
        // position while later buttons move one child earlier.
        if (this.screenSaverSetting.getVisibility() == View.VISIBLE) {
            this.screenSaverIndex = SettingConfig.getSavedIndex();
            this.screenSaverItems = SettingConfig.getOptionList();
            if (this.screenSaverItems != null && this.screenSaverItems.size() > 0) {
                for (int i = 0; i < this.screenSaverItems.size(); ++i) {
                    if (this.screenSaverItems.get(i) != null) {
                        HiveView tempButton = this.createButton(this.screenSaverItems.get(i).name);
                        this.screenSaverSetting.addView(tempButton);
                        this.applyItemMargin(tempButton);
                        this.setDtReportParams(tempButton, "屏保时间", this.screenSaverSetting.getTag() == null ? this.tagCounter : ((Integer) this.screenSaverSetting.getTag()).intValue(), i, this.screenSaverItems.get(i).name);
                    }
                }
            }

            View screenSaverChild = this.screenSaverSetting.getChildAt(this.screenSaverIndex + 1);
            if (screenSaverChild != null) {
                SettingButtonComponent settingButtonComponent1 = (SettingButtonComponent) ((HiveView) screenSaverChild).getComponent();
                settingButtonComponent1.setSelectedState(true);
            }
        }

    }

    private void setupAutoBoot() {
        // Same pattern as the screen-saver row, using the auto-boot options and the stored
        // auto-boot index.
        if (this.autoBootSetting.getVisibility() == View.VISIBLE) {
            this.autoBootIndex = SettingConfig.getAutoBootIndex();
            TVCommonLog.i("UserSettingActivity", "auto_boot setting val: " + this.autoBootIndex);
            this.autoBootItems = SettingConfig.getAutoBootItems();
            if (this.autoBootItems != null && this.autoBootItems.size() > 0) {
                for (int i = 0; i < this.autoBootItems.size(); ++i) {
                    if (this.autoBootItems.get(i) != null) {
                        HiveView tempButton = this.createButton(this.autoBootItems.get(i).name);
                        this.autoBootSetting.addView(tempButton);
                        this.applyItemMargin(tempButton);
                        this.setDtReportParams(tempButton, "开机自启", this.autoBootSetting.getTag() == null ? this.tagCounter : ((Integer) this.autoBootSetting.getTag()).intValue(), i, this.autoBootItems.get(i).name);
                    }
                }
            }

            View autoBootChild = this.autoBootSetting.getChildAt(this.autoBootIndex + 1);
            if (autoBootChild != null) {
                SettingButtonComponent settingButtonComponent1 = (SettingButtonComponent) ((HiveView) autoBootChild).getComponent();
                settingButtonComponent1.setSelectedState(true);
            }
        }

    }

    private void setupMouse() {
        // Built only when hover tips are supported; 0 selects on and 1 off.
        this.mouseSettingIndex = SettingConfig.getMouseSettingIndex();
        HiveView tempButton = this.createButton("开启");
        HiveView tempButton2 = this.createButton("关闭");
        this.mouseSetting.addView(tempButton);
        this.applyItemMargin(tempButton);
        this.mouseSetting.addView(tempButton2);
        this.applyItemMargin(tempButton2);
        View child = this.mouseSetting.getChildAt(this.mouseSettingIndex + 1);
        if (child != null) {
            SettingButtonComponent settingButtonComponent = (SettingButtonComponent) ((HiveView) child).getComponent();
            settingButtonComponent.setSelectedState(true);
        }

        this.setDtReportParams(tempButton, "空鼠设置", this.mouseSetting.getTag() == null ? this.tagCounter : ((Integer) this.mouseSetting.getTag()).intValue(), 0, "开启");
        this.setDtReportParams(tempButton2, "空鼠设置", this.mouseSetting.getTag() == null ? this.tagCounter : ((Integer) this.mouseSetting.getTag()).intValue(), 1, "关闭");
    }

    private void setupAcceleration() {
        // 0 selects on and 1 off; onButtonSelected writes the clicked value under
        // "video_acceleration_open_key".
        this.accelerationIndex = SettingConfig.getAccelerationValue();
        HiveView tempButton = this.createButton("开启");
        HiveView tempButton2 = this.createButton("关闭");
        this.accelerationSetting.addView(tempButton);
        this.applyItemMargin(tempButton);
        this.accelerationSetting.addView(tempButton2);
        this.applyItemMargin(tempButton2);

        View child = this.accelerationSetting.getChildAt(this.accelerationIndex + 1);
        if (child != null) {
            SettingButtonComponent settingButtonComponent = (SettingButtonComponent) ((HiveView) child).getComponent();
            settingButtonComponent.setSelectedState(true);
        }

        this.setDtReportParams(tempButton, "视频加速", this.accelerationSetting.getTag() == null ? this.tagCounter : ((Integer) this.accelerationSetting.getTag()).intValue(), 0, "开启");
        this.setDtReportParams(tempButton2, "视频加速", this.accelerationSetting.getTag() == null ? this.tagCounter : ((Integer) this.accelerationSetting.getTag()).intValue(), 1, "关闭");
    }

    private void setupEyeProtect() {
        // 0 selects on and 1 off; a click is applied at once through EyeProtectHelper and also
        // stored in SettingConfig.
        this.eyeProtectIndex = SettingConfig.getEyeProtectIndex();
        HiveView tempButton = this.createButton("开启");
        HiveView tempButton2 = this.createButton("关闭");
        this.eyeProtectSetting.addView(tempButton);
        this.applyItemMargin(tempButton);
        this.eyeProtectSetting.addView(tempButton2);
        this.applyItemMargin(tempButton2);
        View child = this.eyeProtectSetting.getChildAt(this.eyeProtectIndex + 1);
        if (child != null) {
            SettingButtonComponent settingButtonComponent = (SettingButtonComponent) ((HiveView) child).getComponent();
            settingButtonComponent.setSelectedState(true);
        }

        this.setDtReportParams(tempButton, "护眼模式", this.eyeProtectSetting.getTag() == null ? this.tagCounter : ((Integer) this.eyeProtectSetting.getTag()).intValue(), 0, "开启");
        this.setDtReportParams(tempButton2, "护眼模式", this.eyeProtectSetting.getTag() == null ? this.tagCounter : ((Integer) this.eyeProtectSetting.getTag()).intValue(), 1, "关闭");
    }

    private void setupDecode() {
        // Stored format 0 selects the H264 button and 1 the H265 one; the decode notice is shown
        // only together with this row.
        if (this.decodeSetting.getVisibility() == View.VISIBLE) {
            this.formatSettingIndex = SettingConfig.getVideoFormat();
            HiveView tempButton = this.createButton("H264(兼容好)");
            HiveView tempButton2 = this.createButton("H265(省带宽)");
            this.decodeSetting.addView(tempButton);
            this.applyItemMargin(tempButton);
            this.decodeSetting.addView(tempButton2);
            this.applyItemMargin(tempButton2);
            this.decodeNotice.setVisibility(View.VISIBLE);
            this.decodeNotice.setText(R.string.title_format_hint);
            View child = this.decodeSetting.getChildAt(this.formatSettingIndex + 1);
            if (child != null) {
                SettingButtonComponent settingButtonComponent = (SettingButtonComponent) ((HiveView) child).getComponent();
                settingButtonComponent.setSelectedState(true);
            }

            this.setDtReportParams(tempButton, "编码设置", this.decodeSetting.getTag() == null ? this.tagCounter : ((Integer) this.decodeSetting.getTag()).intValue(), 0, "H264(兼容好)");
            this.setDtReportParams(tempButton2, "编码设置", this.decodeSetting.getTag() == null ? this.tagCounter : ((Integer) this.decodeSetting.getTag()).intValue(), 1, "H265(省带宽)");
        }

    }

    private void setupAdvanced() {
        // A single action button; clicking it never takes a selected mark and opens another page
        // through FrameManager action 101.
        if (this.advancedSetting.getVisibility() == View.VISIBLE) {
            HiveView tempButton = this.createButton("高级设置");
            this.advancedSetting.addView(tempButton);
            this.applyItemMargin(tempButton);
            this.setDtReportParams(tempButton, "更多设置", this.advancedSetting.getTag() == null ? this.tagCounter : ((Integer) this.advancedSetting.getTag()).intValue(), 0, "高级设置");
        }

    }

    private void setupClearCache() {
        // The size request goes out before the label is built. If the reply arrives before the
        // button is added, onGetCacheSizeCallback finds no child 1 and only stores cacheSize,
        // which cacheLabel then reads; a later reply rewrites the title of the button.
        SettingConfig.postTotalCacheSize();
        String title = this.cacheLabel();
        HiveView tempButton = this.createButton(title);
        this.clearCacheSetting.addView(tempButton);
        this.applyItemMargin(tempButton);
        this.setDtReportParams(tempButton, "清除缓存", this.clearCacheSetting.getTag() == null ? this.tagCounter : ((Integer) this.clearCacheSetting.getTag()).intValue(), 0, title);
    }

    private String cacheLabel() {
        // Cache size is shown in megabytes.
        return this.cacheSize != 0L ? "清除(" + (this.cacheSize >> 20) + "M)" : "清除(0M)";
    }

    private HiveView createButton(String text) {
        // Every setting button is 260 by 96 and focusable for both key and touch. Focus gains
        // scale to 1.1 over 550 ms and losses return over 140 ms. A click first marks the button
        // selected, except in the cache and advanced rows whose buttons are actions, and then runs
        // onButtonSelected, which unselects the other buttons of the row.
        SettingButtonComponent component = new SettingButtonComponent();
        HiveView view = HiveView.create(this, component);
        component.setTagView(view);
        view.setFocusableInTouchMode(true);
        view.setFocusable(true);
        AutoSizeUtils.setViewSize(view, 260, 96);
        component.setTitleText(text);
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                component.setFocused(hasFocus);
                v.setSelected(hasFocus);
                FocusAnimator.animateFocus(v, hasFocus, 1.1F, hasFocus ? 550 : 140);
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClicked(v);
                if (view.getParent() != UserSettingActivity.this.clearCacheSetting && view.getParent() != UserSettingActivity.this.advancedSetting) {
                    component.setSelectedState(true);
                }

                UserSettingActivity.this.onButtonSelected(view, false);
            }
        });
        return view;
    }

    private void applyItemMargin(HiveView button) {
        // Called after addView: LinearLayout converts the button's params to its own
        // margin-capable type when adding it, so the cast holds; null params leave the margin
        // unchanged.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) button.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.leftMargin = itemLeftMargin;
            button.setLayoutParams(layoutParams);
        }

    }

    @Override
    protected void initPageData() {
    }

    private void resetButtons(View groupView) {
        // Clears the highlight of every button in a plain row; the quality row is skipped because
        // resetQualityFocus handles it.
        if (groupView != this.qualitySetting && groupView instanceof LinearLayout && ((LinearLayout) groupView).getChildCount() > 1) {
            LinearLayout layout = (LinearLayout) groupView;

            for (int i = 1; i < layout.getChildCount(); ++i) {
                if (layout.getChildAt(i) instanceof HiveView) {
                    SettingButtonComponent settingButtonComponent = (SettingButtonComponent) ((HiveView) layout.getChildAt(i)).getComponent();
                    settingButtonComponent.setHighlight(false);
                }
            }
        }

    }

    private void onButtonSelected(HiveView button, boolean compat) {
        // With compat set, as from the grid adapter, nothing below runs. Otherwise the other
        // buttons of the row lose their selected mark, and the skip, player, ratio, rank,
        // device-name, screen-saver and auto-boot rows take no further action here.
        SettingButtonComponent component = (SettingButtonComponent) button.getComponent();
        if (!compat) {
            String currentText = component.getTitleText();
            LinearLayout parent = (LinearLayout) button.getParent();
            if (parent != this.qualitySetting) {
                this.deselectOthers(parent, button);
            }

            if (parent != this.skipSetting && parent != this.playerSetting && parent != this.ratioSetting && parent != this.rankSetting && parent != this.deviceNameSetting && parent != this.screenSaverSetting && parent != this.autoBootSetting) {
                if (parent == this.clearCacheSetting) {
                    // Success is reported back through a DetailRefreshEvent, handled by
                    // onClearCacheSuccess.
                    SettingConfig.clearCache();
                    SettingConfig.reportSettingClick("cacheClean");
                } else if (parent == this.mouseSetting) {
                    // isOpenValue maps the clicked button's title to a boolean, so the titles must
                    // stay as built in setupMouse; the second key records that the user changed
                    // the setting.
                    boolean openValue = SettingConfig.isOpenValue(currentText);
                    DeviceHelper.setValueForKey("open_hover_title_key", openValue);
                    DeviceHelper.setValueForKey("open_hover_user_set", true);
                    HoverTipsManager.getInstance().updateConfig();
                    SettingConfig.reportSettingClick(openValue ? "hover_open" : "hover_close");
                } else if (parent == this.accelerationSetting) {
                    boolean value = SettingConfig.isOpenValue(currentText);
                    DeviceHelper.setValueForKey("video_acceleration_open_key", value);
                    TVCommonLog.i("UserSettingActivity", "notifyVideoAccelerationChanged SetVideoAcceleration : " + value);
                    SettingConfig.reportSettingClick(value ? "video_acceleration_open" : "video_acceleration_close");
                } else if (parent == this.decodeSetting) {
                    // The title is mapped to a codec code, where 0 is reported as H264 and any
                    // other value as H265, and the stored format is passed to HevcParamLogic
                    // before the flags are read again.
                    int value = SettingConfig.toVideoCodecCode(currentText);
                    DeviceHelper.setValueForKey("video_format_key", value);
                    HevcParamLogic.resetFormatIfFhd(value);
                    // The video format changes which definitions are available.
                    this.support8K = PlayerCapabilityParam.is8KSupported();
                    this.supportImax = HdrCapabilityParam.isImaxSupported();
                    this.supportDolby = HdrCapabilityParam.isDolbySupported();
                    this.support3D = HdrCapabilityParam.is3DSupported();
                    this.supportHdr = HdrCapabilityHelper.isHdrOrDolbyAvailable();
                    this.supportUhd = HevcParamLogic.isHevcCapable();
                    // Rebuilding replaces the grid data and recomputes the default index for the
                    // new flags.
                    this.buildDefinitionList();
                    SettingConfig.reportSettingClick(value == 0 ? "video_format_h264" : "video_format_h265");
                } else if (parent == this.advancedSetting) {
                    FrameManager.getInstance().resetWaitStatus();
                    FrameManager.getInstance().startAction(this, 101, new ActionValueMap());
                } else if (parent == this.eyeProtectSetting) {
                    // The title "开启" means on; any other title turns eye protection off.
                    boolean openValue = TextUtils.equals(currentText, "开启");
                    EyeProtectHelper.setEyeProtect(this, openValue);
                    SettingConfig.setEyeProtectOpen(openValue);
                }
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v instanceof LinearLayout) {
            if (v == this.qualitySetting) {
                if (hasFocus) {
                    HorizontalGridView realDefinitionList = (HorizontalGridView) this.qualitySetting.getChildAt(1);

                    for (int i = 0; i < realDefinitionList.getChildCount(); ++i) {
                        HiveView button = (HiveView) ((FrameLayout) realDefinitionList.getChildAt(i)).getChildAt(0);
                        SettingButtonComponent component = (SettingButtonComponent) button.getComponent();
                        component.setHighlight(true);
                    }
                }
            } else {
                LinearLayout list = (LinearLayout) v;
                if (list.getChildCount() > 1) {
                    for (int i = 1; i < list.getChildCount(); ++i) {
                        if (list.getChildAt(i) instanceof HiveView && hasFocus) {
                            SettingButtonComponent settingButtonComponent = (SettingButtonComponent) ((HiveView) list.getChildAt(i)).getComponent();
                            settingButtonComponent.setHighlight(true);
                        }
                    }
                }
            }

        }
    }

    public void buttonClickEvent(HiveView button, String text) {
        // Adapter click callback; passes compat so onButtonSelected skips the row handling.
        this.onButtonSelected(button, true);
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onGetCacheSizeCallback(TimedEvent event) {
        if (event != null) {
            this.cacheSize = event.timeMillis;
            if (this.clearCacheSetting.getChildCount() > 0 && this.clearCacheSetting.getChildAt(1) instanceof HiveView) {
                ((SettingButtonComponent) ((HiveView) this.clearCacheSetting.getChildAt(1)).getComponent()).setTitleText(this.cacheLabel());
            }
        }

    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onClearCacheSuccess(DetailRefreshEvent event) {
        SettingConfig.postTotalCacheSize();
        TvBaseHelper.showToast("清除成功");
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onVipInfoUpdate(VipInfoUpdateEvent eventNullData) {
        this.refreshDefPayInfo();
    }

    /**
     * Attaches the element params used by the page report: the row title and index, the button's
     * index and title, under the fixed module id.
     */
    public void setDtReportParams(View view, String tabName, int tabIndex, int subTabIndex, String subTabName) {
        ReportParams params = new ReportParams("sub_tab", "sub_tab");
        params.moduleId = "more_setting_detail";
        ReportHelper.setElementParam(view, "sub_tab", ReportHelper.buildParams(params, null, false));
        ReportHelper.setElementParam(view, "tab_idx", Integer.valueOf(tabIndex));
        ReportHelper.setElementParam((Object) view, "tab_name", (Object) tabName);
        ReportHelper.setElementParam(view, "sub_tab_idx", Integer.valueOf(subTabIndex));
        ReportHelper.setElementParam((Object) view, "sub_tab_name", (Object) subTabName);
    }

    @Override
    protected String getDTReportPageId() {
        // Page id reported with all element params set on this page.
        return "page_more_setting";
    }

    @Override
    protected String getPathName() {
        return "UserSettingActivity";
    }

    @Override
    protected String getExtras() {
        return null;
    }

    @Override
    public void notifyEventBus(String event, Object... params) {
    }

    private void refreshOnResume() {
        // A pending definition is applied only for a logged-in user: the focused grid button
        // becomes the only selected one, and the choice is saved and reported. The selection is
        // cleared either way, so when pendingVipUpdate is also set, refreshDefPayInfo below finds
        // it empty and saves nothing.
        if (this.pendingRefresh) {
            this.pendingRefresh = false;
            if (UserAccountInfoServer.getInstance().getUserInfo().isLogin()) {
                if (this.definitionList != null && this.definitionList.getFocusedChild() instanceof FrameLayout) {
                    HiveView button = (HiveView) ((FrameLayout) this.definitionList.getFocusedChild()).getChildAt(0);
                    this.deselectOthers(this.definitionList, button);
                    if (button != null && this.definitionAdapter != null) {
                        this.definitionAdapter.setButtonSelected(button, true);
                    }
                }

                DefinitionUtils.saveDefinition(this.pendingSelection, this.getApplicationContext());
                SettingConfig.reportDefinitionClick(this.pendingSelection);
            }

            this.pendingSelection = "";
        } else if (this.rowIndex == 0) {
            // Otherwise, when the quality row is current, any queued focusRunnable is removed
            // before posting again, so repeated resumes queue only one.
            this.uiHandler.removeCallbacks(this.focusRunnable);
            this.uiHandler.postDelayed(this.focusRunnable, 100L);
        }

        // After a VIP update the VIP list is refreshed for a logged-in user and the paid choice is
        // checked; without one, a pending payment flag is dropped.
        if (this.pendingVipUpdate) {
            if (UserAccountInfoServer.getInstance().getUserInfo().isLogin()) {
                UserAccountInfoServer.getInstance().getVipProvider().refreshVips();
            }

            this.refreshDefPayInfo();
            this.pendingVipUpdate = false;
        } else if (this.pendingDefPay) {
            this.pendingDefPay = false;
        }

    }

    private void refreshDefPayInfo() {
        // The pending definition is saved only when a payment is pending, the VIP provider reports
        // type 1 and a selection exists; then the focused grid button becomes the only selected
        // one and both pending values are cleared.
        boolean canPlay = this.pendingDefPay && UserAccountInfoServer.getInstance().getVipProvider().isVipType(1);
        TVCommonLog.i("UserSettingActivity", "refreshDefPayInfo : " + canPlay);
        if (canPlay && !TextUtils.isEmpty(this.pendingSelection)) {
            if (this.definitionList != null && this.definitionList.getFocusedChild() instanceof FrameLayout) {
                HiveView button = (HiveView) ((FrameLayout) this.definitionList.getFocusedChild()).getChildAt(0);
                this.deselectOthers(this.definitionList, button);
                if (button != null && this.definitionAdapter != null) {
                    this.definitionAdapter.setButtonSelected(button, true);
                }
            }

            DefinitionUtils.saveDefinition(this.pendingSelection, this.getApplicationContext());
            SettingConfig.reportDefinitionClick(this.pendingSelection);
            this.pendingSelection = "";
            this.pendingDefPay = false;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Queued focus and highlight runnables are removed before the handler is dropped, so none
        // runs after destruction; unregistering stops the bus callbacks.
        this.uiHandler.removeCallbacksAndMessages(null);
        this.uiHandler = null;
        InterfaceTools.getEventBus().unregister(this);
    }
}
