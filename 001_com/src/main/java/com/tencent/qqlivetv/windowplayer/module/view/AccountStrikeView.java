/*
 * Shows an account-strike screen in the window player: a title, a subtitle, a device list shown
 * four per page, and two buttons whose configured URLs are parsed into actions when clicked.
 * Callers fill it through setMainTitle, setSubTitle, setDevInfosGridData and setButtonInfos, then
 * call showView or hideView. reset drops the adapter so the next setDevInfosGridData builds the
 * list again. The device list, current page and page count are shared by setDevInfosGridData,
 * loadPage and the scroll indicator's key listener, which pages with the D-pad. Showing the view
 * and clicking a button each send a stat event carrying the button text.
 */
package com.tencent.qqlivetv.windowplayer.module.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvenex.video.R;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.lanvenex.video.kit.AutoDesignUtils;
import account.strike.AccountStrikeInfo;
import account.strike.DeviceListAdapter;
import com.tencent.qqlivetv.model.open.GaldaZoAction;
import app.galdazo.GaldaZoParser;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.uikit.widget.TVCompatLinearLayout;
import com.tencent.qqlivetv.utils.TVUtils;
import com.tencent.qqlivetv.widget.ItemDivider;
import com.tencent.qqlivetv.widget.LinearLayoutManager;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.windowplayer.base.ModuleListener;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerManager;

import java.util.ArrayList;
import java.util.Properties;

public class AccountStrikeView extends TVCompatLinearLayout implements ModuleView<ModuleListener> {

    private static final String TAG = "AccountStrikeView";
    private TextView mainTitleView;
    private TextView subTitleView;
    private TextView hintView;
    private RecyclerView devInfosGrid;
    private Button leftButton;
    private Button rightButton;
    private View scrollIndicator;
    private LinearLayout emptyLayout;

    /**
     * Button the user last clicked. showView and requestLastFocus give focus back to it, and
     * showView falls back to the right button when nothing has been clicked.
     */
    private View lastFocusedView;

    /**
     * Full device list as passed to setDevInfosGridData, held by reference rather than copied.
     */
    private ArrayList<AccountStrikeInfo.DeviceInfo2> devInfos;
    private AccountStrikeInfo.StrikeButton leftInfo;
    private AccountStrikeInfo.StrikeButton rightInfo;
    private DeviceListAdapter adapter;
    /**
     * Up to four entries of devInfos for the page on screen. loadPage refills this same list
     * object, and the adapter is given it after each refill.
     */
    private ArrayList<AccountStrikeInfo.DeviceInfo2> pageItems;
    /**
     * Zero-based current page. pageCount is the number of four-item pages, and is 0 when there are
     * no devices.
     */
    private int pageIndex = 0;
    private int pageCount = 0;

    private Context context;

    public AccountStrikeView(Context context) {
        super(context);
        setContext(context);
    }

    public AccountStrikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);

    }

    public AccountStrikeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContext(context);
    }

    public AccountStrikeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // When the context is missing, the method returns before any child view is looked up, so
        // all view fields stay null. setMainTitle, setSubTitle, setButtonInfos and reportShowStat
        // check for that.
        if (context == null) {
            TVCommonLog.e(TAG, "initView fail.check context and viewstub,context:" + context);
            // 初始化失败
            return;
        }
        // Starts hidden until showView is called.
        setVisibility(View.INVISIBLE);
        TVUtils.setBackground(context, this);

        mainTitleView = findViewById(R.id.title);
        subTitleView = findViewById(R.id.subtitle);
        hintView = findViewById(R.id.hinttext);
        devInfosGrid = findViewById(R.id.devinfo_grid);
        leftButton = findViewById(R.id.left_button);
        rightButton = findViewById(R.id.right_button);
        scrollIndicator = findViewById(R.id.scroll_indicator);
        emptyLayout = findViewById(R.id.empty_info);
        emptyLayout.setVisibility(View.GONE);

        // Total distance the scroll indicator travels from the first page to the last, converted
        // from design pixels to screen pixels.
        final int step = AutoDesignUtils.designpx2px(266.0F);

        scrollIndicator.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only key-down events change the page, so each press moves one page and the
                // matching key-up is passed on.
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }


                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    // Moves to the next page if there is one and shifts the indicator by step /
                    // (pageCount - 1), using integer division. With 9 devices pageCount is 3, so
                    // each move is half of step and the second move reaches the bottom. Returning
                    // true consumes the key; on the last page it falls through to false so normal
                    // focus handling runs.
                    if (pageCount > 1 && pageIndex < pageCount - 1) {
                        pageIndex++;
                        loadPage(pageIndex);
                        adapter.setDevices(pageItems);
                        adapter.notifyDataSetChanged();
                        scrollIndicator.setTranslationY(scrollIndicator.getTranslationY() + step / (pageCount - 1));
                        return true;
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {

                    // pageIndex > 0 means there are at least two pages, so the divisor pageCount -
                    // 1 below is at least 1.
                    if (pageCount > 0 && pageIndex > 0) {
                        pageIndex--;
                        loadPage(pageIndex);
                        adapter.setDevices(pageItems);
                        adapter.notifyDataSetChanged();
                        scrollIndicator.setTranslationY(scrollIndicator.getTranslationY() - step / (pageCount - 1));
                        return true;
                    }
                }
                return false;
            }
        });


        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recorded before the URL check, so even a button without a URL gets focus back on
                // the next showView.
                lastFocusedView = v;

                if (leftInfo == null || TextUtils.isEmpty(leftInfo.url)) {
                    return;
                }


                Properties prop = new Properties();
                prop.put("text", leftButton.getText());
                // The click stat carries the button's current text under the key "text".
                UniformStatData statData = StatUtil.getInitedStatData();
                statData.setElementData("", "", "", "", "", "", "acct_strike_leftbtn_click");
                StatUtil.setUniformStatData(statData, prop, PathRecorder.getInstance().getRecentPathsJson(), "click", "");
                StatUtil.reportUAStream(statData);

                if (!TextUtils.isEmpty(leftInfo.url)) {
                    // The URL is parsed against the player's current context. The action runs only
                    // when that context is an Activity and parsing returns an action.
                    Context context = WindowPlayerManager.getInstance().getCurrentContext();
                    if (context instanceof Activity) {
                        GaldaZoAction action = GaldaZoParser.parseUrl((Activity) context, leftInfo.url);
                        if (action != null) {
                            action.doAction(true);
                        }
                    }
                }
            }
        });

        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the left button, but with its own stat element name and the URL
                // from rightInfo.
                lastFocusedView = v;

                if (rightInfo == null || TextUtils.isEmpty(rightInfo.url)) {
                    return;
                }


                Properties prop = new Properties();
                prop.put("text", rightButton.getText());
                UniformStatData statData = StatUtil.getInitedStatData();
                statData.setElementData("", "", "", "", "", "", "acct_strike_rightbtn_click");
                StatUtil.setUniformStatData(statData, prop, PathRecorder.getInstance().getRecentPathsJson(), "click", "");
                StatUtil.reportUAStream(statData);

                if (!TextUtils.isEmpty(rightInfo.url)) {
                    Context context = WindowPlayerManager.getInstance().getCurrentContext();
                    if (context instanceof Activity) {
                        GaldaZoAction action = GaldaZoParser.parseUrl((Activity) context, rightInfo.url);
                        if (action != null) {
                            action.doAction(true);
                        }
                    }
                }
            }
        });
    }


    /**
     * 隐藏界面
     */
    public void hideView() {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "hideView");
        }
        // Also clears focus from whatever inside this layout held it.
        this.setVisibility(View.INVISIBLE);
        clearFocus();
    }

    /**
     * 显示界面
     */
    public void showView() {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "showView");
        }

        this.setVisibility(View.VISIBLE);
        requestLayout();

        // The right button is the default focus target until a button has been clicked.
        if (lastFocusedView == null) lastFocusedView = rightButton;

        if (lastFocusedView != null) {
            lastFocusedView.requestFocus();
        }

        // Show stats are sent on every showView call, one for each visible button.
        reportShowStat();
    }

    /**
     * Returns whether focus moved. It is false when no button has been clicked and showView has
     * not run.
     */
    public boolean requestLastFocus() {
        if (lastFocusedView != null) {
            return lastFocusedView.requestFocus();
        }
        return false;
    }

    /**
     * 上报展示
     */
    public void reportShowStat() {
        // Only a visible button reports, with its current text, so a hidden button is not counted
        // as shown.
        if (leftButton != null && leftButton.getVisibility() == View.VISIBLE) {
            Properties prop = new Properties();
            prop.put("text", leftButton.getText());
            UniformStatData statData = StatUtil.getInitedStatData();
            statData.setElementData("", "", "", "", "", "", "acct_strike_leftbtn_show");
            StatUtil.setUniformStatData(statData, prop, PathRecorder.getInstance().getRecentPathsJson(), "show", "");
            StatUtil.reportUAStream(statData);
        }

        if (rightButton != null && rightButton.getVisibility() == View.VISIBLE) {
            Properties prop = new Properties();
            prop.put("text", rightButton.getText());
            UniformStatData statData = StatUtil.getInitedStatData();
            statData.setElementData("", "", "", "", "", "", "acct_strike_rightbtn_show");
            StatUtil.setUniformStatData(statData, prop, PathRecorder.getInstance().getRecentPathsJson(), "show", "");
            StatUtil.reportUAStream(statData);
        }
    }

    /**
     * 设置主标题
     *
     * @param strTitle
     */
    public void setMainTitle(String strTitle) {
        if (mainTitleView != null)
            mainTitleView.setText(strTitle);
    }

    /**
     * 设置副标题
     *
     * @param strTitle
     */
    public void setSubTitle(String strTitle) {
        if (subTitleView != null)
            subTitleView.setText(strTitle);
    }

    /**
     * 设置网格设备数据
     *
     * @param devList
     */
    public void setDevInfosGridData(ArrayList<AccountStrikeInfo.DeviceInfo2> devList) {
        // The adapter and layout manager are set up only once, until reset() clears the
        // adapter. The divider is added to the grid only once.
        if (adapter == null) {
            adapter = new DeviceListAdapter();
            devInfos = devList;
            loadPage(0);
            adapter.setDevices(pageItems);
            devInfosGrid.setAdapter(adapter);
            devInfosGrid.setFocusable(false);

            LinearLayoutManager lm = new com.tencent.qqlivetv.widget.LinearLayoutManager(getContext());
            devInfosGrid.setLayoutManager(lm);
            // This check keeps a second divider from being stacked on the same grid when the
            // adapter is rebuilt after reset.
            if (devInfosGrid.getItemDecorationCount() == 0) {
                ItemDivider divider = new ItemDivider(getContext(), 1);
                divider.setDrawable(getResources().getDrawable(R.drawable.account_strike_item_decoration));
                devInfosGrid.addItemDecoration(divider);
            }
        } else {
            // In this branch the paging state is recomputed for the new list and returns to page 0.
            devInfos = devList;
            pageIndex = 0;
            loadPage(0);
            // The indicator goes back to the top to match page 0.
            scrollIndicator.setTranslationY(0);
            adapter.setDevices(pageItems);
            adapter.setDevices(pageItems);
            adapter.notifyDataSetChanged();
        }
        // pageCount is count / 4 rounded up: 9 devices give 2 + 1 = 3 pages, 8 give exactly 2, and
        // 0 give 0. It is computed after loadPage, which does not read it.
        int count = devInfos != null ? devInfos.size() : 0;
        pageCount = (count / 4 + (count % 4 > 0 ? 1 : 0));

        // The indicator is shown only when there is more than one page to scroll.
        if (pageCount > 1) {
            scrollIndicator.setVisibility(View.VISIBLE);
        } else {
            scrollIndicator.setVisibility(View.GONE);
        }

        // The empty placeholder appears for an empty list. loadPage has already replaced a null
        // list with an empty one, so this test sees the size.
        if (devInfos == null || devInfos.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定按钮信息数据
     *
     * @param left
     * @param right
     */
    public void setButtonInfos(AccountStrikeInfo.StrikeButton left, AccountStrikeInfo.StrikeButton right) {
        // Both infos are stored even when null. A null info leaves that button's text unchanged,
        // and its click handler then does nothing beyond recording focus.
        leftInfo = left;
        rightInfo = right;
        if (leftButton != null && leftInfo != null) {
            leftButton.setText(leftInfo.text);
        }

        if (rightButton != null && rightInfo != null) {
            rightButton.setText(rightInfo.text);
        }
    }

    /**
     * Fills pageItems with devInfos[index*4 .. index*4+3], cut short at the end of the list. For
     * page 2 of 9 devices, start is 8 and end is 12, so only item 8 is added. A null devInfos is
     * replaced by an empty list, giving an empty page.
     */
    private void loadPage(int index) {
        if (devInfos == null) {
            devInfos = new ArrayList<AccountStrikeInfo.DeviceInfo2>();
        }

        if (pageItems == null) {
            pageItems = new ArrayList<AccountStrikeInfo.DeviceInfo2>();
        }

        pageItems.clear();
        int startIndex = index * 4;
        int endIndex = startIndex + 4;
        for (int i = startIndex; i < endIndex && i < devInfos.size(); i++) {
            pageItems.add(devInfos.get(i));
        }
    }

    /**
     * Drops the adapter so the next setDevInfosGridData sets it up again, and empties devInfos and
     * pageItems. Because devInfos is the list that was passed in, the caller's list is emptied
     * too. The grid keeps its current adapter here.
     */
    public void reset() {
        adapter = null;
        if (devInfos != null) {
            devInfos.clear();
        }
        if (pageItems != null) {
            pageItems.clear();
        }
        pageIndex = 0;
        pageCount = 0;
        if (scrollIndicator != null) {
            scrollIndicator.setTranslationY(0);
        }
    }

    /**
     * Returns the same view requestLastFocus uses. It is null until a button is clicked or
     * showView runs.
     */
    public View getmLastFocusedView() {
        return this.lastFocusedView;
    }

    /**
     * This and the ModuleView methods below do nothing. The view has no presenter, so getPresenter
     * returns null.
     */
    @Override
    public void setWindowType(WindowPlayerConstants.WindowType type) {

    }

    public Presenter getPresenter() {
        return null;
    }

    public void setModuleListener(ModuleListener moduleListener) {

    }

    @Override
    public void setPresenter(Presenter presenter) {

    }
}
