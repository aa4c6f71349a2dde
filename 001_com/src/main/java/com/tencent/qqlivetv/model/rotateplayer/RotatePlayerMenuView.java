/*
 * Builds a menu at the bottom of the player. It has a horizontally scrolling row of title tabs
 * over three stacked RotatePlayerMenuBaseView panels, and at most one panel is shown at a time.
 * menuNames decides which tabs exist, and refreshTitleBar rebuilds the tab row from it. Each tab
 * view is tagged with an ItemHolder and each title with its label, and the focus, click and key
 * handlers read these tags back to pick the matching panel. Callers fill each panel with the
 * set*Data methods and wire item clicks with the set*OnItemClickListener methods. They hear about
 * dismissal and about key, touch and hover activity through MenuCallback, and tab reporting
 * parameters are refreshed when setVideoInfo supplies cid and vid.
 */
package com.tencent.qqlivetv.model.rotateplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlivetv.model.sports.SportsRecyclerListener;
import com.tencent.qqlivetv.report.ReportHelper;
import com.tencent.qqlivetv.report.ReportParams;
import com.tencent.qqlivetv.uikit.widget.TVCompatLinearLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatRelativeLayout;
import com.tencent.qqlivetv.uikit.widget.safeinvalidate.SafeInvalidateRelativeLayout;
import com.tencent.qqlivetv.widget.AbsHListView;
import com.tencent.qqlivetv.widget.CarouselTitleLayout;

import java.util.ArrayList;
import java.util.Iterator;

public class RotatePlayerMenuView extends TVCompatRelativeLayout
        implements AbsHListView.OnScrollListener, CarouselTitleLayout.OnItemSelectedListener,
        CarouselTitleLayout.OnItemClickListener {
    private static String TAG = "RotatePlayerMenuView";

    private Context context;
    private CarouselTitleLayout mTitleLayout;
    /**
     * The three panels are created once in the constructor and kept for the view's lifetime; which
     * one is visible follows the selected tab.
     */
    private RotatePlayerMenuBaseView mDefinationView = null;
    private RotatePlayerMenuBaseView mDefaultTypeView = null;
    private RotatePlayerMenuBaseView mVideoDetailView = null;
    private RelativeLayout menuPanel, menuWrapper;

    /**
     * Labels of the tabs currently shown, in display order, so child i of mTitleLayout matches
     * menuNames.get(i); every comparison elsewhere is string equality against sq, dt and vd.
     */
    private ArrayList<String> menuNames;
    private TVKPlayerVideoInfo videoInfo;
    private MenuCallback callback = null;

    /**
     * Each label is both the displayed tab text and the key that routes focus and visibility to a
     * panel, so the three must stay distinct.
     */
    private String sq = "清晰度";
    private String dt = "默认进入随心看";
    private String vd = "视频详情";

    /**
     * Menu ids handed to the panels' setMenuItems and reported as menu_panel_id; getMenuId maps sq
     * to def, dt to wwf and vd to vvd.
     */
    private String def = "DEFINATION";
    private String wwf = "WATCH_WILLINGLY";
    private String vvd = "VIDEO_DETAIL";
    /**
     * Written only in onItemSelected and read by the DPAD_UP branch of keListener to decide which
     * panel receives focus.
     */
    private String selectedMenuName = sq; // 当前选中的菜单，默认清晰度

    /**
     * Shared by the tab row and all three panels, and every key event first reports user
     * interaction. On key-up of BACK or MENU it asks the callback to hide the menu, drops focus
     * from the panels and this view, and consumes the event. On any other action with DPAD_UP
     * while the tab row holds focus, it tints the selected tab and moves focus into the panel
     * named by selectedMenuName.
     */
    public OnKeyListener keListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int event_KeyCode, KeyEvent event) {
            if (callback != null) {
                callback.onUserInteraction();
            }
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (event_KeyCode == KeyEvent.KEYCODE_BACK
                        || event_KeyCode == KeyEvent.KEYCODE_MENU) {
                    if (callback != null) {
                        callback.onHideMenu();
                    }
                    mDefinationView.clearFocus();
                    mDefaultTypeView.clearFocus();
                    mVideoDetailView.clearFocus();
                    clearFocus();
                    return true;
                }
            } else {
                if (event_KeyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    if (mTitleLayout.getFocusedChild() != null ||
                            mTitleLayout.hasFocus()) {
                        // The tag is the ItemHolder attached in refreshTitleBar; the title is
                        // tinted so the tab stays marked after focus leaves the row.
                        View view = mTitleLayout.getChildAt(mTitleLayout.getCurrentSelectionIndex());
                        CarouselTitleLayout.ItemHolder holder = (CarouselTitleLayout.ItemHolder) view.getTag();
                        holder.title.setTextColor(context.getResources().getColor(R.color.menu_orange));
                        if (sq.equals(selectedMenuName)) {
                            mDefinationView.requestFocus();
                        } else if (dt.equals(selectedMenuName)) {
                            mDefaultTypeView.requestFocus();
                        } else if (vd.equals(selectedMenuName)) {
                            mVideoDetailView.requestFocus();
                        }
                    }
                }
            }

            // Events other than BACK or MENU key-up are never consumed here, so default handling
            // still runs after the focus move above.
            return false;
        }
    };

    public RotatePlayerMenuView(Context context) {
        this(context, null);
    }

    public RotatePlayerMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three tabs are listed by default, so until setMenuItems is called the row shows sq, dt
     * and vd in that order.
     */
    public RotatePlayerMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        menuNames = new ArrayList<String>();
        menuNames.add(sq);
        menuNames.add(dt);
        menuNames.add(vd);

        // Order matters: initContainer creates menuPanel, initTitleBar adds into it and creates
        // mTitleLayout, and refreshTitleBar then fills mTitleLayout.
        initContainer();
        initTitleBar(menuPanel);
        refreshTitleBar();

        // Each panel gets keListener, so BACK/MENU dismissal and interaction reporting also work
        // while focus is inside a panel.
        mDefinationView = createMenuView();
        mDefinationView.setMyOnKeyListner(keListener);
        mDefaultTypeView = createMenuView();
        mDefaultTypeView.setMyOnKeyListner(keListener);
        mVideoDetailView = createMenuView();
        mVideoDetailView.setMyOnKeyListner(keListener);
    }

    /**
     * menuWrapper is added to this view and holds menuPanel, which carries the overlay background
     * and hosts the tab scroller and all three panels.
     */
    private void initContainer() {
        menuWrapper = new TVCompatRelativeLayout(context);
        FrameLayout.LayoutParams wParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        menuWrapper.setLayoutParams(wParams);

        menuPanel = new TVCompatRelativeLayout(context);
        menuPanel.setLayoutParams(new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        menuPanel.setBackgroundResource(R.drawable.player_down_overlayer_background);

        menuWrapper.addView(menuPanel);
        addView(menuWrapper);
    }

    private void initTitleBar(RelativeLayout menuPanel) {
        FrameLayout.LayoutParams carouseltitleParams = new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // The vertical margins are the screen height divided by 28.8; a 1080-pixel-high screen
        // gives 37.5, truncated to 37 pixels above and below.
        carouseltitleParams.topMargin = (int) (AppUtils.getScreenHeight(context) * (1 / 28.8f));
        carouseltitleParams.bottomMargin = carouseltitleParams.topMargin;
        carouseltitleParams.gravity = Gravity.CENTER_VERTICAL;
        // titles的父View LinearLayout
        LinearLayout carousel_title_parent = new TVCompatLinearLayout(context);
        carousel_title_parent.setOrientation(LinearLayout.VERTICAL);
        carousel_title_parent.setGravity(Gravity.CENTER_VERTICAL);
        carousel_title_parent.setLayoutParams(carouseltitleParams);
        carousel_title_parent.setClipChildren(false);

        mTitleLayout = new CarouselTitleLayout(context);
        mTitleLayout.setOrientation(LinearLayout.HORIZONTAL);
        mTitleLayout.setDividerDrawable(DrawableGetter.getDrawable(R.drawable.spacer_medium));
        mTitleLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        mTitleLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        mTitleLayout.setOnCarouselTitleLayoutItemSelectedListener(this);
        mTitleLayout.setFocusableInTouchMode(true);
        mTitleLayout.setClipChildren(false);

        carousel_title_parent.addView(mTitleLayout);

        RelativeLayout.LayoutParams hScrollParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        hScrollParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Horizontal insets are given in design pixels and scaled to the device by designpx2px.
        hScrollParams.leftMargin = AutoDesignUtils.designpx2px(90.0f);
        hScrollParams.rightMargin = AutoDesignUtils.designpx2px(80.0f);

        HorizontalScrollView menuHSView = new HorizontalScrollView(context);// 水平滚动的布局
        menuHSView.setLayoutParams(hScrollParams);
        menuHSView.addView(carousel_title_parent);
        menuHSView.setClipChildren(false);
        // createMenuView's ABOVE rule points at id 1, which places every panel directly above this
        // scroller; changing one requires changing the other.
        menuHSView.setId(1);

        menuPanel.addView(menuHSView);
    }

    /**
     * Each panel spans the full width, sits above the tab scroller, starts GONE and is added to
     * menuPanel; onItemSelected later makes one of them visible.
     */
    private RotatePlayerMenuBaseView createMenuView() {
        RotatePlayerMenuBaseView menuView = new RotatePlayerMenuBaseView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ABOVE, 1);
        menuView.setLayoutParams(params);
        menuView.setVisibility(GONE);
        menuPanel.addView(menuView);
        return menuView;
    }

    /**
     * Keeps only the enabled tabs, in the fixed order sq, dt, vd. The row is rebuilt only when the
     * result differs from menuNames, so repeated calls with the same flags keep the existing tab
     * views. For example, definition=false, doubleScreen=true and detail=true give [dt, vd], and
     * all false leaves the row empty.
     */
    public void setMenuItems(boolean doubleScreen, boolean definition, boolean detail) {
        ArrayList<String> list = new ArrayList<String>();
        if (definition) {//有清晰度才出现tab
            list.add(sq);
        }

        if (doubleScreen) {
            list.add(dt);
        }
        if (detail) {
            list.add(vd);
        }

        boolean modified = !list.equals(menuNames);
        if (modified) {
            menuNames = new ArrayList<String>(list);
            refreshTitleBar();
        }
    }

    /**
     * Removes and recreates one inflated tab per menuNames entry. The title's text and tag hold
     * the label, the tab's tag holds an ItemHolder with the title and underline, and the tab's
     * index is bound for touch selection and reporting.
     */
    private void refreshTitleBar() {
        mTitleLayout.removeAllViews();
        int i = 0;
        Iterator iter = menuNames.iterator();
        while (iter.hasNext()) {
            final String menuName = (String) iter.next();
            TVCommonLog.i(TAG, "initTitleBar menuName = " + menuName);

            View relative_layout = LayoutInflater.from(this.context).inflate(R.layout.item_carousel_title_menu, null, false);

            TextView title = (TextView) relative_layout.findViewById(R.id.carsousel_menu_title_item_text);
            title.setText(menuName);
            title.setTag(menuName);

            final int index = i;
            bindTouchSelect(index, relative_layout);

            ImageView underLine = (ImageView) relative_layout.findViewById(R.id.carsousel_menu_title_underline);

            CarouselTitleLayout.ItemHolder holder = new CarouselTitleLayout.ItemHolder();
            holder.title = title;
            holder.indicator = underLine;
            relative_layout.setTag(holder);

            // These listeners go on the row rather than the tab, so setting them on each pass is
            // the same as setting them once; if menuNames is empty the loop never runs and they
            // are not set on that pass.
            mTitleLayout.setOnCarouselTitleLayoutItemClickListener(this);
            mTitleLayout.setOnKeyListener(keListener);
            mTitleLayout.addView(relative_layout);

            reportMenuItem(relative_layout, menuName, i);
            i++;
        }
    }

    /**
     * Attaches reporting data to a tab: element id menu_panel, position and module fields, the
     * label as btn_text, the getMenuId value as menu_panel_id, and cid and vid, which are empty
     * strings while videoInfo is null.
     */
    private void reportMenuItem(View item, String menuName, int index) {
        ReportHelper.setElementId(item, "menu_panel");

        ReportParams reportParams = new ReportParams();
        reportParams.position = index;
        reportParams.moduleName = "轮播模块";
        reportParams.moduleId = "carousel_module";
        ReportHelper.setElementIdAndParams(item, "menu_panel", ReportHelper.buildReportData(reportParams, null, true));

        ReportHelper.setElementParam(item, "btn_text", "" + menuName);
        ReportHelper.setElementParam(item, "menu_panel_id", "" + getMenuId(menuName));
        ReportHelper.setElementParam(item, "cid", (videoInfo == null) ? "" : ("" + videoInfo.getCid()));
        ReportHelper.setElementParam(item, "vid", (videoInfo == null) ? "" : ("" + videoInfo.getVid()));
    }

    /**
     * Any string other than the three labels, including null, yields an empty id.
     */
    public String getMenuId(String menuName) {
        String menuId = "";
        if (sq.equals(menuName)) {
            menuId = def;
        } else if (dt.equals(menuName)) {
            menuId = wwf;
        } else if (vd.equals(menuName)) {
            menuId = vvd;
        }

        return menuId;
    }

    /**
     * Copies the current cid and vid onto tabs that already exist. It returns false when there are
     * no tabs or no video info, and it skips children that are not SafeInvalidateRelativeLayout.
     */
    private boolean updateVideoInfoOnTabs() {
        if (mTitleLayout == null || mTitleLayout.getChildCount() <= 0 || videoInfo == null) {
            return false;
        }

        for (int i = 0; i < mTitleLayout.getChildCount(); ++i) {
            View item = mTitleLayout.getChildAt(i);
            if (!(item instanceof SafeInvalidateRelativeLayout)) {
                continue;
            }
            ReportHelper.setElementParam(item, "cid", ("" + videoInfo.getCid()));
            ReportHelper.setElementParam(item, "vid", ("" + videoInfo.getVid()));
        }

        return true;
    }

    /**
     * The stored info is also read by reportMenuItem for tabs built later; the return value is
     * that of updateVideoInfoOnTabs.
     */
    public boolean setVideoInfo(TVKPlayerVideoInfo videoInfo) {
        this.videoInfo = videoInfo;
        return updateVideoInfoOnTabs();
    }

    /**
     * Any touch event on a tab, not only a tap, selects that tab's position, and the event is
     * consumed.
     */
    private void bindTouchSelect(final int position, View view) {
        view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mTitleLayout == null) {
                    return false;
                }
                mTitleLayout.selectItem(position);
                return true;
            }
        });
    }

    /**
     * The definition panel receives its ids under the def menu id, then the VIP and login tag
     * lists, and finally the position to select.
     */
    public void setDefinitionData(int currPos, ArrayList<String> definitionListId, ArrayList<String> vipDefDtagList, ArrayList<String> loginDefDtagList) { //调用DEFINATION
        mDefinationView.setMenuItems(definitionListId, def);
        mDefinationView.setVipDefTagList(vipDefDtagList);
        mDefinationView.setLoginDefTagList(loginDefDtagList);
        mDefinationView.setSelectionInt(currPos);
    }

    public void setDefinitionOnItemClickListener(SportsRecyclerListener onItemClickListener) {
        if (mDefinationView != null) {
            mDefinationView.setOnRecyclerViewListener(onItemClickListener);
        }
    }

    public void setDefinitionSelectionPos(int pos) {
        if (mDefinationView != null) {
            mDefinationView.setSelectionInt(pos);
        }
    }

    /**
     * Loads the dt panel under the wwf menu id, then selects currPos.
     */
    public void setDefaultData(int currPos, ArrayList<String> list) { //调用WATCH_WILLINGLY
        mDefaultTypeView.setMenuItems(list, wwf);
        mDefaultTypeView.setSelectionInt(currPos);
    }

    public void setDefaultOnItemClickListener(SportsRecyclerListener onItemClickListener) {
        if (mDefaultTypeView != null) {
            mDefaultTypeView.setOnRecyclerViewListener(onItemClickListener);
        }
    }

    public void setDefaultSelectionPos(int pos) {
        if (mDefaultTypeView != null) {
            mDefaultTypeView.setSelectionInt(pos);
        }
    }

    /**
     * Loads the vd panel under the vvd menu id, then selects currPos.
     */
    public void setVideoDetailData(int currPos, ArrayList<String> list) { //调用VIDEO_DETAIL
        mVideoDetailView.setMenuItems(list, vvd);
        mVideoDetailView.setSelectionInt(currPos);
    }

    public void setVideoDetailOnItemClickListener(SportsRecyclerListener onItemClickListener) {
        if (mVideoDetailView != null) {
            mVideoDetailView.setOnRecyclerViewListener(onItemClickListener);
        }
    }

    public void setVideoDetailSelectionPos(int pos) {
        if (mVideoDetailView != null) {
            mVideoDetailView.setSelectionInt(pos);
        }
    }

    /**
     * Both callbacks are required by AbsHListView.OnScrollListener and do nothing.
     */
    @Override
    public void onScrollStateChanged(AbsHListView absHListView, int i) {
    }

    @Override
    public void onScroll(AbsHListView absHListView, int i, int i1, int i2) {
    }

    // 主页面初始默认化选中
    public void requestMenuFocus() {
        // Selects tab 0 and focuses the panel for the first label; with an empty menuNames it
        // falls back to sq, so the sq panel gets focus even though no tab is shown.
        requestFocus();
        mTitleLayout.selectItem(0);
        String firstMenu = menuNames.isEmpty() ? sq : menuNames.get(0);
        if (sq.equals(firstMenu)) {
            mDefinationView.requestFocus();
        } else if (dt.equals(firstMenu)) {
            mDefaultTypeView.requestFocus();
        } else if (vd.equals(firstMenu)) {
            mVideoDetailView.requestFocus();
        }
    }

    // title bar item 焦点变化
    @Override
    public void onItemSelected(View view, boolean hasFocus) {
        // Only focus gains matter, so losing focus leaves the current panel visible.
        if (!hasFocus || view == null) {
            return;
        }
        // A tab without an ItemHolder tag or a label tag is ignored.
        if (view instanceof RelativeLayout) {
            CarouselTitleLayout.ItemHolder holder = (CarouselTitleLayout.ItemHolder) view.getTag();
            if (holder == null) {
                return;
            }
            String menuName = (String) holder.title.getTag();
            if (menuName == null) {
                return;
            }

            // An unrecognised label still updates selectedMenuName but leaves every panel's
            // visibility unchanged.
            selectedMenuName = menuName;
            if (sq.equals(menuName)) {
                mDefinationView.setVisibility(VISIBLE);
                mDefaultTypeView.setVisibility(GONE);
                mVideoDetailView.setVisibility(GONE);
            } else if (dt.equals(menuName)) {
                mDefinationView.setVisibility(GONE);
                mDefaultTypeView.setVisibility(VISIBLE);
                mVideoDetailView.setVisibility(GONE);
            } else if (vd.equals(menuName)) {
                mDefinationView.setVisibility(GONE);
                mDefaultTypeView.setVisibility(GONE);
                mVideoDetailView.setVisibility(VISIBLE);
            }

            // report
            if (view instanceof SafeInvalidateRelativeLayout) {
                // A focus event with the tab's imp parameters is reported only for
                // SafeInvalidateRelativeLayout tabs, but exposure traversal runs for every handled
                // selection.
                ReportHelper.reportElementEvent("fcs", view, ReportHelper.getViewParamsOrNull("imp", view));
            }
            ReportHelper.traverseExposure();
        }
    }

    // title click 分场景到不同菜单
    @Override
    public void onItemClick(View view) {
        // A click only moves focus into the panel, whose visibility onItemSelected already set;
        // the holder is read without a null check, so a clicked RelativeLayout must carry an
        // ItemHolder tag.
        if (view instanceof RelativeLayout) {
            CarouselTitleLayout.ItemHolder holder = (CarouselTitleLayout.ItemHolder) view.getTag();
            TextView title = holder.title;

            String menuName = (String) title.getTag();
            if (menuName == null) {
                return;
            }
            if (sq.equals(menuName)) {
                mDefinationView.requestFocus();
            } else if (dt.equals(menuName)) {
                mDefaultTypeView.requestFocus();
            } else if (vd.equals(menuName)) {
                mVideoDetailView.requestFocus();
            }
            // report
            ReportHelper.reportElementEvent("clck", view, ReportHelper.getViewParamsOrNull("imp", view));
            ReportHelper.traverseExposure();
        }
    }

    public CarouselTitleLayout getmTitleLayout() {
        return mTitleLayout;
    }

    /**
     * The callback may be null, and every use is guarded.
     */
    public void setCallBack(MenuCallback callback) {
        this.callback = callback;
    }

    /**
     * onHideMenu fires on BACK or MENU key-up; onUserInteraction fires for every key seen by
     * keListener, every hover dispatch and every touch reaching onTouchEvent.
     */
    public interface MenuCallback {
        void onHideMenu();
        void onUserInteraction();
    }

    @Override
    protected boolean dispatchHoverEvent(MotionEvent event) {
        // Hover is reported at dispatch, before children see it, so hovering anywhere over the
        // menu counts as interaction.
        if (callback != null) {
            callback.onUserInteraction();
        }
        return super.dispatchHoverEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches consumed by a child, such as a tab's touch listener, do not reach this method
        // and so are not reported here.
        if (callback != null) {
            callback.onUserInteraction();
        }
        return super.onTouchEvent(event);
    }
}
