/*
 * Hosts a TV dialog view listing an account's devices four at a time, with a title, a subtitle, an
 * empty-state layout, a scroll bar and two action buttons. onFinishInflate finds the child views
 * and wires the key and click listeners. setDevInfosGridData then fills the device list, and the
 * scroll bar's DPAD up/down keys move between pages by calling loadPage and refreshing the shared
 * adapter. show and hide toggle visibility and focus, and both buttons report show and click
 * statistics and open the URL from their StrikeButton info.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.model.open.GaldaZoAction;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.uikit.widget.TVCompatLinearLayout;
import com.tencent.qqlivetv.utils.TVUtils;
import androidx.recyclerview.widget.DividerItemDecoration;
import com.tencent.qqlivetv.widget.LinearLayoutManager;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.windowplayer.base.EventNotifier;
import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;

import app.galdazo.GaldaZoParser;

import java.util.ArrayList;
import java.util.Properties;

import account.strike.AccountStrikeInfo;
import account.strike.DeviceListAdapter;

public class AccountStrikeView extends TVCompatLinearLayout implements WindowModule {

    private TextView mainTitleView;
    private TextView subTitleView;
    private TextView emptyTipView;
    public DeviceListAdapter adapter;
    public Button leftButton;
    public Button rightButton;
    private Context context;
    private RecyclerView devInfoGrid;
    private LinearLayout emptyLayout;

    /**
     * Holds the very list passed to setDevInfosGridData, not a copy, so reset() clearing it also
     * empties the caller's list.
     */
    private ArrayList<AccountStrikeInfo.DeviceInfo2> devInfos;
    /**
     * The same list object is cleared and refilled by loadPage and handed to the adapter, so it
     * always holds the items of the current page only.
     */
    public ArrayList<AccountStrikeInfo.DeviceInfo2> pageItems;
    /**
     * Zero-based index of the page shown; it stays within 0 to pageCount - 1 because the key
     * listener only moves it inside that range.
     */
    public int pageIndex = 0;
    /**
     * Number of four-item pages, rounded up; it is set by setDevInfosGridData and reset to 0 by
     * reset().
     */
    public int pageCount = 0;
    public View scrollBar;

    public AccountStrikeInfo.StrikeButton leftButtonInfo;
    public AccountStrikeInfo.StrikeButton rightButtonInfo;
    /**
     * Remembers the last clicked button so show() and requestLastFocus() can put focus back on it.
     */
    public View lastFocusedView;

    private void initContext(Context context) {
        this.context = context;
    }

    // load items to page
    public void loadPage(int index) {
        // Both lists are created lazily so loadPage works even before any data was set; with no
        // data the page is simply empty.
        if (devInfos == null) {
            devInfos = new ArrayList<>();
        }
        if (pageItems == null) {
            pageItems = new ArrayList<>();
        }

        pageItems.clear();

        // each page has 4 items
        int itemIndex = index * 4;
        // Copies the slice [index*4, index*4+4) clipped to the list size; for 9 devices, page 2
        // starts at 8 and stops after one item.
        for (int i = itemIndex ; i < itemIndex + 4 && i < devInfos.size(); i++) {
            pageItems.add(devInfos.get(i));
        }
    }

    /**
     * Clearing focus keeps the hidden dialog's buttons from holding key focus while the view is
     * invisible.
     */
    public void hide() {
        setVisibility(INVISIBLE);
        // reset focus
        clearFocus();
    }

    /**
     * Sends one show event for each visible button, with the element id naming which one and its
     * label as the text property.
     */
    public void reportButtonsShown() {
        if(leftButton != null && leftButton.getVisibility() == View.VISIBLE) {
            Properties properties = new NullableProperties();
            properties.put("text", leftButton.getText());
            UniformStatData statData = StatUtil.getInitedStatData();
            statData.setElementData("", "", "", "", "", "",  "acct_strike_leftbtn_show");
            StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(), "show", "");
            StatUtil.reportUAStream(statData);
        }
        if(rightButton != null && rightButton.getVisibility() == View.VISIBLE) {
            Properties properties = new NullableProperties();
            properties.put("text", rightButton.getText());
            UniformStatData statData = StatUtil.getInitedStatData();
            statData.setElementData("", "", "", "", "", "",  "acct_strike_rightbtn_show");
            StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(), "show", "");
            StatUtil.reportUAStream(statData);
        }
    }

    public View getmLastFocusedView() {
        return lastFocusedView;
    }

    /**
     * Returns false when no button was focused before, so the caller can choose its own fallback.
     */
    public boolean requestLastFocus() {
        if (lastFocusedView != null) {
            return lastFocusedView.requestFocus();
        }

        return false;
    }

    public void reset() {
        // A null adapter makes the next setDevInfosGridData take its first-call path and build a
        // new adapter.
        adapter = null;
        if (devInfos != null) {
            devInfos.clear();
        }
        if (pageItems != null) {
            pageItems.clear();
        }

        pageIndex = 0;
        pageCount = 0;

        // Returns the scroll bar to the top so it matches pageIndex 0.
        if (scrollBar != null) {
            scrollBar.setTranslationY(0);
        }
    }

    /**
     * Button info is stored even when the buttons are not inflated yet, so the click handlers
     * still see the URLs; the labels are only set when both the view and the info exist.
     */
    public void setButtons(AccountStrikeInfo.StrikeButton left, AccountStrikeInfo.StrikeButton right) {
        leftButtonInfo = left;
        rightButtonInfo = right;
        if (leftButton != null && left != null) {
            leftButton.setText(left.text);
        }
        if (rightButton != null && right != null) {
            rightButton.setText(rightButtonInfo.text);
        }
    }

    public void show() {
        setVisibility(VISIBLE);
        requestLayout();
        // On the first show focus goes to the right button, and on later shows to whichever button
        // was clicked last.
        if (lastFocusedView == null) {
            lastFocusedView = rightButton;
        }
        if (lastFocusedView != null) {
            lastFocusedView.requestFocus();
        }
        reportButtonsShown();
    }

    public AccountStrikeView(Context context) {
        super(context);
        initContext(context);
    }

    public AccountStrikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext(context);
    }

    public AccountStrikeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initContext(context);
    }

    @Override
    public void setModuleListener(EventNotifier listener) {

    }

    @Override
    public void setPresenter(AbstractModulePresenter presenter) {

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The context comes from the constructor, and without it none of the child views are set
        // up.
        if (context == null) {
            TVCommonLog.e("AccountStrikeView", "initView fail.check context and viewstub,context:" + context);
            return;
        }

        // The view starts invisible and only appears through show().
        setVisibility(INVISIBLE);
        TVUtils.setBackground(context, this);

        // text views
        mainTitleView = findViewById(R.id.strikeMainTitle);
        subTitleView  = findViewById(R.id.strikeSubTitle);

        emptyTipView = findViewById(R.id.strikeEmptyTip);

        // devInfos grid
        devInfoGrid = findViewById(R.id.strikeDeviceList);

        // bottom buttons
        leftButton = findViewById(R.id.strikeLeftButton);
        rightButton = findViewById(R.id.strikeRightButton);
        scrollBar = findViewById(R.id.strikeScrollBar);

        emptyLayout = findViewById(R.id.strikeEmptyLayout);

        emptyLayout.setVisibility(GONE);

        // total distance the scroll bar can travel
        final int scrollLength = AutoDesignUtils.designpx2px(266.0F);

        // The scroll bar takes the DPAD keys and turns them into page changes instead of moving
        // focus.
        scrollBar.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if(KeyEvent.KEYCODE_DPAD_DOWN == keyCode) {
                        // Moving down needs more than one page and a next page; the adapter then
                        // gets the refilled pageItems and is told to redraw.
                        if (pageCount > 1 && pageIndex < pageCount - 1) {
                            pageIndex += 1;
                            loadPage(pageIndex);
                            adapter.setDevices(pageItems);
                            adapter.notifyDataSetChanged();
                            // Each page step moves the bar by scrollLength/(pageCount-1) using
                            // integer division; with a length of 266 px and 3 pages it moves 133
                            // px, so the last page sits at 266.
                            scrollBar.setTranslationY(scrollBar.getTranslationY() + scrollLength/(pageCount-1));
                            return true;
                        }
                    } else if(KeyEvent.KEYCODE_DPAD_UP == keyCode) {
                        // Moving up is allowed only above page 0, and the bar moves back by the
                        // same step used for moving down.
                        if (pageCount > 0 && pageIndex > 0) {
                            pageIndex -= 1;
                            loadPage(pageIndex);
                            adapter.setDevices(pageItems);
                            adapter.notifyDataSetChanged();
                            scrollBar.setTranslationY(scrollBar.getTranslationY() - scrollLength/(pageCount-1));
                            return true;
                        }
                    }
                }
                // Keys that change no page are not consumed, so normal focus movement still
                // happens at the first and last page.
                return false;
            }
        });

        leftButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClicked(v);
                // Saved before the URL check, so even a button without a URL is focused again on
                // the next show().
                lastFocusedView = v;

                if (leftButtonInfo != null && !TextUtils.isEmpty(leftButtonInfo.url)) {
                    // report left button
                    Properties properties = new NullableProperties();
                    properties.put("text", leftButton.getText());
                    UniformStatData statData = StatUtil.getInitedStatData();
                    statData.setElementData("", "", "", "", "", "",  "acct_strike_leftbtn_click");
                    StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(), "click", "");
                    StatUtil.reportUAStream(statData);

                    // jump to the button's url
                    if (!TextUtils.isEmpty(leftButtonInfo.url)) {
                        MediaPlayerLifecycleManager manager = MediaPlayerLifecycleManager.getInstance();
                        // The jump only runs when the player's current context is an Activity and
                        // the URL parses into an action; otherwise the click is just reported.
                        Context activity = manager.getCurrentContext();
                        if (activity instanceof Activity) {
                            GaldaZoAction jumpUrl = GaldaZoParser.parseUrl((Activity)activity, leftButtonInfo.url);
                            if (jumpUrl != null) {
                                jumpUrl.doAction(true);
                            }
                        }
                    }
                }
            }
        });

        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClicked(v);
                // The right button follows the same report-then-jump path as the left one, using
                // rightButtonInfo.
                lastFocusedView = v;

                // report right button
                if (rightButtonInfo != null && !TextUtils.isEmpty(rightButtonInfo.url)) {
                    Properties properties = new NullableProperties();
                    properties.put("text", rightButton.getText());
                    UniformStatData statData = StatUtil.getInitedStatData();
                    statData.setElementData("", "", "", "", "", "",  "acct_strike_rightbtn_click");
                    StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(), "click", "");
                    StatUtil.reportUAStream(statData);

                    // jump to the button's url
                    if (!TextUtils.isEmpty(rightButtonInfo.url)) {
                        MediaPlayerLifecycleManager manager = MediaPlayerLifecycleManager.getInstance();
                        Context activity = manager.getCurrentContext();
                        if (activity instanceof Activity) {
                            GaldaZoAction jumpUrl = GaldaZoParser.parseUrl((Activity)activity, rightButtonInfo.url);
                            if (jumpUrl != null) {
                                jumpUrl.doAction(true);
                            }
                        }
                    }
                }
            }
        });
    }

    // the adapter and divider are set up on the first call only
    public void setDevInfosGridData(ArrayList<AccountStrikeInfo.DeviceInfo2> infos) {
        // Later calls reuse the adapter and go back to page 0 with a page count for the new list.
        if (adapter == null) {
            // First call, or first call after reset(): it creates the adapter, loads page 0 and
            // attaches a vertical layout manager to the list.
            adapter = new DeviceListAdapter();
            this.devInfos = infos;
            loadPage(0);
            adapter.setDevices(pageItems);

            devInfoGrid.setAdapter(adapter);
            devInfoGrid.setFocusable(false);
            devInfoGrid.setLayoutManager(new LinearLayoutManager(getContext()));

            // The divider is added only once, as reset() keeps the grid and its decorations.
            if (devInfoGrid.getItemDecorationCount() == 0) {
                DividerItemDecoration decoration = new DividerItemDecoration(getContext(), 1);
                decoration.setDrawable(getResources().getDrawable(R.drawable.deviceListDivider));
                devInfoGrid.addItemDecoration(decoration);
            }
        } else {
            // Later calls keep the existing adapter but go back to page 0 and the top of the
            // scroll bar before showing the new list.
            this.devInfos = infos;
            pageIndex = 0;
            scrollBar.setTranslationY(0);
            loadPage(0);
            adapter.setDevices(pageItems);
            adapter.setDevices(pageItems);
            adapter.notifyDataSetChanged();
        }

        int size = 0;
        if (this.devInfos != null) {
            size = this.devInfos.size();
        }
        // 0-3:page 0
        // 4-7:page 1
        pageCount = size/4;
        // This rounds the page count up: 9 devices give 9/4 = 2 pages plus 1 for the remainder, so
        // 3 pages; 8 give exactly 2.
        if(size%4 > 0) {
            ++pageCount;
        }

        // The scroll bar is shown only when there is something to page through.
        if (pageCount > 1) {
            scrollBar.setVisibility(VISIBLE);
        } else {
            scrollBar.setVisibility(GONE);
        }

        // A null or empty list shows the empty-state layout instead of device rows.
        if (this.devInfos == null || this.devInfos.size() == 0) {
            emptyLayout.setVisibility(VISIBLE);
        } else {
            emptyLayout.setVisibility(GONE);
        }
    }

    public void setMainTitle(String title) {
        // The title views exist only after inflation, so earlier calls are ignored.
        if(mainTitleView != null) {
            mainTitleView.setText(title);
        }
    }

    public void setSubTitle(String title) {
        if(subTitleView != null) {
            subTitleView.setText(title);
        }
    }

    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType windowType) {

    }

    @Override
    public AbstractModulePresenter getPresenter() {
        return null;
    }
}
