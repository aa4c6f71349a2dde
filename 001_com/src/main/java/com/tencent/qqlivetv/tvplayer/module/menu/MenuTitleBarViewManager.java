/*
 * Builds and drives the horizontal title bar of the player menu: it adds a scrollable
 * CarouselTitleLayout to the given root view, then setTitleData picks which menu titles to show
 * from the video's type and mode and inflates one item view per title. Each item keeps its title
 * string as a tag, so the selection and click callbacks from the layout can be turned back into
 * titles and passed to the two listeners a caller registers. The title list last built is kept in
 * a static field shared by all instances, so getIndexByTitle and getTitleByIndex answer for
 * whichever instance called setTitleData most recently. Selection changes also hide or show small
 * badges on items and send view statistics.
 */
package com.tencent.qqlivetv.tvplayer.module.menu;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvenex.tencent.volley.toolbox.NetworkImageView;
import com.lanvenex.utils.app.AppUtils;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.ui.ResHelper;
import com.tencent.qqlive.utils.DateUtils;
import com.tencent.qqlivetv.GlobalManager;
import com.tencent.qqlivetv.model.child.ChildOnlyVipAuther;
import com.tencent.qqlivetv.model.danmaku.DanmakuSettingManager;
import com.tencent.qqlivetv.model.kanta.KanTaManager;
import com.tencent.qqlivetv.model.localcache.LocalCache;
import com.tencent.qqlivetv.model.mine.CommonCfgUtils;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.model.vip.VipManagerProxy;
import com.tencent.qqlivetv.tvplayer.PlayerReport;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerMgr;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerUtils;
import com.tencent.qqlivetv.tvplayer.model.Definition;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.widget.CarouselTitleLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

@Deprecated
public class MenuTitleBarViewManager implements CarouselTitleLayout.OnItemClickListener,
        CarouselTitleLayout.OnItemSelectedListener {
    private static final String TAG = "MenuTitleBarViewManager";

    public static final String PROPORTION_TITLE = "比例";
    public static final String DEFINATION_TITLE = "清晰度";
    public static final String SOUND_EFFECT_TITLE = "音效";
    public static final String SERIES_TITLE = "往期";
    public static final String EPISODE_TITLE = "播放列表";
    public static final String CHILD_CLOCK_TITLE = "少儿闹钟";
    public static final String BLACK_LIST_TITLE = "黑名单";
    public static final String KANTA_TITLE = "只看TA";
    public static final String DANMAKU_TITLE = "弹幕";
    public static final String SKIPVIDEO_TITLE = "片头片尾";
    public static final String CIRCLEMODE_TITLE = "单片循环";
    public static final String MULTI_ANGLE_TITLE = "视角切换";
    public static final String HIGHLIGHT_TITLE = "看点";

    /**
     * Read once, when the class loads, from the persisted "CHILD_CLOCK_NEW_FLAG" entry (false if
     * absent); updateTitleBar sets it to true in memory and on disk the first time the child clock
     * badge is shown.
     */
    private static boolean CHILD_CLOCK_NEW_FLAG_CACHE = LocalCache.getItem("CHILD_CLOCK_NEW_FLAG", false);
    private CarouselTitleLayout mTitleBarLayout;
    private Context mContext;
    private onTitleBarLayoutItemSelectedListener mOnTitleBarLayoutItemSelectedListener;
    private onTitleBarLayoutItemClickListener mOnTitleBarLayoutItemClickListener;
    /**
     * Worked out again on each setTitleData call; only one of these two flags can be true, and
     * they choose the badge drawn on the definition item.
     */
    private boolean mIsShow4KTag = false;
    private boolean isShowDolby = false;
    /**
     * Static and shared: it holds the titles in the same order as the child views of the title
     * bar, so a list index is also a child index.
     */
    private static ArrayList<String> mTitleList;
    private TVMediaPlayerMgr mTVMediaPlayerMgr;
    /**
     * Comma-joined definition names of the current video, sent as "tab_val" when the definition
     * item is selected.
     */
    private String mDefList;

    /**
     * 得到标题索引
     * @param title 标题名称
     * @return 返回索引，-1无效索引
     */
    public static int getIndexByTitle(String title) {
        // The null test is covered by TextUtils.isEmpty too; either way an empty title maps to -1.
        if (title == null || TextUtils.isEmpty(title)) {
            return -1;
        }
        // Before any setTitleData call the list is null and every lookup returns -1.
        if ((mTitleList != null)) {
            for (int i = 0; i < mTitleList.size(); i++) {
                    if (TextUtils.equals(mTitleList.get(i), title)) {
                        return i;
                    }

            }
        }
        return -1;
    }

    public static String getTitleByIndex(int index) {
        // Out-of-range or negative indexes, or a list that was never built, give null rather than
        // an exception.
        if (mTitleList != null && index >= 0 && index < mTitleList.size()) {
            return mTitleList.get(index);
        }
        return null;
    }

    public interface onTitleBarLayoutItemSelectedListener {

        void onTitleBarLayoutItemSelected(String title, boolean selected);
    }

    public interface onTitleBarLayoutItemClickListener {

        void onTitleBarLayoutItemClick(String title);
    }

    /**
     * rootView must not be null: its context is kept, and initView adds the title bar to it right
     * away.
     */
    public MenuTitleBarViewManager(RelativeLayout rootView, TVMediaPlayerMgr mediaPlayer) {
        TVCommonLog.i(TAG, "init");
        mContext = rootView.getContext();
        this.mTVMediaPlayerMgr = mediaPlayer;
        initView(mContext, rootView);
    }

    /**
     * Only swaps the manager used by the KanTa and danmaku checks and by the black list
     * statistics; the titles already shown stay as they are until setTitleData runs again.
     */
    public void updateMediaPlayer(TVMediaPlayerMgr mediaPlayer) {
        this.mTVMediaPlayerMgr = mediaPlayer;
    }

    /**
     * 初始化View
     */
    private void initView(Context context, RelativeLayout rootView) {
        // The views are nested rootView, then a HorizontalScrollView pinned to the bottom, then
        // this vertical container, then the horizontal title layout, so a long row of titles can
        // scroll sideways.
        final LinearLayout linearContainer = new LinearLayout(context);
        FrameLayout.LayoutParams linearContainerLl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The top margin is a fixed share of screen height: with a 1080 px screen, 1080 *
        // 0.034722224 is about 37.5, cast to 37 px; the bottom margin copies it.
        linearContainerLl.topMargin = (int) (AppUtils.getScreenHeight(context) * 0.034722224f);
        linearContainerLl.bottomMargin = linearContainerLl.topMargin;
        linearContainerLl.gravity = Gravity.CENTER_VERTICAL;
        linearContainer.setOrientation(LinearLayout.VERTICAL);
        linearContainer.setGravity(Gravity.CENTER_VERTICAL);
        linearContainer.setLayoutParams(linearContainerLl);
        // Child clipping is turned off at every level here and on rootView, so item parts that
        // reach past their bounds, such as the badge moved right in updateTitleBar, stay visible.
        linearContainer.setClipChildren(false);
        mTitleBarLayout = new CarouselTitleLayout(context);
        mTitleBarLayout.setOrientation(LinearLayout.HORIZONTAL);
        mTitleBarLayout.setDividerDrawable(context.getResources()
                .getDrawable(ResHelper.getDrawableResIDByName(context, "spacer_medium")));
        // Dividers go only between items, not before the first or after the last.
        mTitleBarLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        LinearLayout.LayoutParams titleBarLl = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mTitleBarLayout.setLayoutParams(titleBarLl);
        // Only the selection listener is set here; the click listener is set per item in
        // updateTitleBar.
        mTitleBarLayout.setOnCarouselTitleLayoutItemSelectedListener(this);
        mTitleBarLayout.setFocusableInTouchMode(true);
        mTitleBarLayout.setClipChildren(false);
        linearContainer.addView(mTitleBarLayout);

        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        RelativeLayout.LayoutParams horizontalScrollViewRl = new RelativeLayout
                .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        horizontalScrollViewRl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        horizontalScrollViewRl.leftMargin = context.getResources()
                .getDimensionPixelSize(ResHelper.getDimenResIDByName(context, "player_menu_margin_left"));
        horizontalScrollViewRl.rightMargin = context.getResources()
                .getDimensionPixelSize(ResHelper.getDimenResIDByName(context, "player_menu_margin_right"));
        scrollView.setLayoutParams(horizontalScrollViewRl);
        scrollView.addView(linearContainer);
        scrollView.setId(1); // 控制区域标题的ID，供外面添加菜单的时候使用
        scrollView.setClipChildren(false);
        rootView.addView(scrollView);
        rootView.setClipChildren(false);


    }

    public void requestFocus() {
        mTitleBarLayout.requestFocus();
    }

    public boolean hasFocus() {
       return mTitleBarLayout.hasFocus();
    }

    /**
     * The text color of the item selected now is reset before the selection moves to the new
     * position.
     */
    public void setSelection(int position) {
        restoreTextColor();
        mTitleBarLayout.selectItem(position);
    }

    private void restoreTextColor() {
        // getCurrentSelectionIndex may point past the children; getChildAt then returns null and
        // nothing is done.
        View itemView = mTitleBarLayout.getChildAt(mTitleBarLayout.getCurrentSelectionIndex());
        if (itemView != null) {
            CarouselTitleLayout.ItemHolder holder = (CarouselTitleLayout.ItemHolder) itemView.getTag();
            if (holder != null) {
                // Always uses the plain selector, even on the CHIQ platform, where updateTitleBar
                // first gave the item a different selector.
                holder.title.setTextColor(mContext.getResources().getColorStateList(
                        ResHelper.getDrawableResIDByName(mContext, "sel_carousel_item_text")));
            }
        }
    }

    public void setOnKeyListener(View.OnKeyListener onKeyListener) {
        mTitleBarLayout.setOnKeyListener(onKeyListener);

    }

    /**
     * Returns true at most once for each window that DateUtils.timeInOneDay counts as one day,
     * because the time of showing is saved just before it returns true.
     */
    private boolean isShow4KLogo(TVMediaPlayerVideoInfo tvMediaPlayerVideoInfo) {

        if (tvMediaPlayerVideoInfo == null) {
            return false;
        }
        final String key = "def_menu_uhd_tag_lasttime";
        // The saved time is in seconds since the epoch and defaults to 0 when nothing is saved
        // yet.
        long lastTime = Long.valueOf(TvBaseHelper.getStringForKey(key, "0"));
        boolean isInOneDay = DateUtils.timeInOneDay(System.currentTimeMillis() / 1000, lastTime);

        final String format = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        // Converted to milliseconds only to format it for the log line below.
        String timeStr = formatter.format(lastTime * 1000L);
        boolean isFrom4k = tvMediaPlayerVideoInfo.getIsEntryFrom4k();
        // The check order matters: the recent-show, 4K-entry and VIP tests all return early, so
        // the saved time changes only when a "uhd" definition is actually found.
        boolean isv = VipManagerProxy.isVipForType(1);
        TVCommonLog.i(TAG, "### isShow4KLogo isInOneDay = " + isInOneDay + ", lastShowTime:" + timeStr + ", from4k:"
                + isFrom4k + ", isSVip:" + isv);

        // 一天内不显示4K
        if (isInOneDay) {
            return false;
        }
        if (!isFrom4k) {
            return false;
        }
        // VIP不显示4k提示
        if (isv) {
            return false;
        }

        Definition def = tvMediaPlayerVideoInfo.getDefinition();
        if (def == null) {
            return false;
        }
        ArrayList<String> defList = def.getDefinitionNames();
        if (defList == null || defList.isEmpty()) {
            return false;
        }
        for (String tmp : defList) {
            // The match ignores case, so "UHD" counts too; the time saved is now in seconds,
            // matching the read above.
            if ("uhd".equalsIgnoreCase(tmp)) {
                TvBaseHelper.setStringForKeyAsync(key, "" + System.currentTimeMillis() / 1000);

                return true;
            }
        }

        return false;
    }

    private boolean isShowDolbyLogo(TVMediaPlayerVideoInfo tvMediaPlayerVideoInfo) {
        // The Dolby badge is a one-time event: once the flag is stored as 1 it is never shown
        // again.
        boolean isDolbyShow = TvBaseHelper.getIntegerForKey("dolby_player_menu_show_flg", 0) == 1;
        if (isDolbyShow) { // 非首次
            return false;
        }
        if (tvMediaPlayerVideoInfo == null) {
            return false;
        }

        Definition def = tvMediaPlayerVideoInfo.getDefinition();
        if (def == null) {
            return false;
        }
        ArrayList<String> defList = def.getDefinitionNames();
        if (defList == null || defList.isEmpty()) {
            return false;
        }

        for (String tmp : defList) {
            // The flag is written only when a "dolby" definition exists, so videos without Dolby
            // do not use up the one showing.
            if ("dolby".equalsIgnoreCase(tmp)) {
                TvBaseHelper.setIntegerForKeyAsync("dolby_player_menu_show_flg", 1);
                return true;
            }
        }
        return false;
    }

    private String getDefList(TVMediaPlayerVideoInfo play) {

        // Null video, null definition or an empty name list all yield an empty string.
        StringBuilder defListStr = new StringBuilder("");
        if (play == null) {
            return "";
        }
        Definition def = play.getDefinition();
        if (def == null) {
            return "";
        }
        ArrayList<String> defList = def.getDefinitionNames();
        if (defList == null || defList.isEmpty()) {
            return "";
        }
        // A comma goes before every name but the first, so ["sd","hd","uhd"] becomes "sd,hd,uhd"
        // with no trailing comma.
        for (int i = 0; i < defList.size(); i++) {
            if (i != 0) {
                defListStr.append(",");
                defListStr.append(defList.get(i));
            } else {
                defListStr.append(defList.get(i));
            }
        }

        return defListStr.toString();
    }
    /**
     * 设置Data并绑定数据
     *
     */
    public void setTitleData(TVMediaPlayerVideoInfo video) {
        // isShowDolbyLogo is called only when no 4K badge will be shown, so the stored Dolby flag
        // is not used up while the 4K badge takes the slot.
        mIsShow4KTag = isShow4KLogo(video);
        if (!mIsShow4KTag) {
            isShowDolby = isShowDolbyLogo(video);
        } else {
            isShowDolby = false;
        }
        mDefList = getDefList(video);
        // 0 means the child function mask contains "black_list", which keeps the black list title
        // out in every branch below; 1 lets it be added.
        int blackListVisible = CommonCfgUtils.getChildFunctionMaskSet().contains("black_list") ? 0 : 1;
        ArrayList<String> titleList = new ArrayList<>();
        int videoType = TVMediaPlayerUtils.getVideoType(video);
        // video must not be null here, as getCurrentVideo is called on it directly. A pre-play
        // video with an empty prePlayId and mPrePlay_ShowPrePlayInfo equal to 1 gets only the
        // episode title, whatever its video type.
        if (video.getCurrentVideo() != null && video.getCurrentVideo().isPrePlay
                && TextUtils.isEmpty(video.getCurrentVideo().prePlayId)
                && video.mPrePlay_ShowPrePlayInfo == 1) {
            TVCommonLog.i(TAG, "setTitleData isPrePlay");
            titleList.add(EPISODE_TITLE);
        } else if (videoType == 0) {
            titleList.add(EPISODE_TITLE);
            if (TVMediaPlayerUtils.isVariety(video.getVideoCollection())) {
                titleList.add(SERIES_TITLE);
            }
            titleList.add(DEFINATION_TITLE);
            titleList.add(SOUND_EFFECT_TITLE);
            titleList.add(PROPORTION_TITLE);
            //只看ta
            if (video.getCurrentVideo() != null
                    && KanTaManager.getInstance().isKanTaMenuShow(video.getCurrentVideo().vid, mTVMediaPlayerMgr)) {
                titleList.add(KANTA_TITLE);
            }
            if (video.getCurrentVideo() != null
                    && DanmakuSettingManager.getInstance().isDanmakuMenuShow(video.getCurrentVideo().vid, mTVMediaPlayerMgr)) {
                titleList.add(DANMAKU_TITLE);
            }
            if (video.isChildrenMode()) {
                titleList.add(SKIPVIDEO_TITLE);
                titleList.add(CIRCLEMODE_TITLE);
                titleList.add(CHILD_CLOCK_TITLE);
                if (blackListVisible != 0) {
                    titleList.add(BLACK_LIST_TITLE);
                }
            }

        } else if (videoType == 1) {
            titleList.add(EPISODE_TITLE);
            titleList.add(DEFINATION_TITLE);
            titleList.add(SOUND_EFFECT_TITLE);
            titleList.add(PROPORTION_TITLE);
            //只看ta
            if (video.getCurrentVideo() != null
                    && KanTaManager.getInstance().isKanTaMenuShow(video.getCurrentVideo().vid, mTVMediaPlayerMgr)) {
                titleList.add(KANTA_TITLE);
            }
            if (video.getCurrentVideo() != null
                    && DanmakuSettingManager.getInstance().isDanmakuMenuShow(video.getCurrentVideo().vid, mTVMediaPlayerMgr)) {
                titleList.add(DANMAKU_TITLE);
            }
            if (video.isChildrenMode()) {

                titleList.add(SKIPVIDEO_TITLE);
                titleList.add(CIRCLEMODE_TITLE);
                titleList.add(CHILD_CLOCK_TITLE);
                if (blackListVisible != 0) {
                    titleList.add(BLACK_LIST_TITLE);
                }

            } else if (video.getVideoCollection() != null
                    && video.getVideoCollection().coverType == 2) {
                titleList.add(SKIPVIDEO_TITLE);
            }

        } else if (videoType == 3) {
            titleList.add(DEFINATION_TITLE);
            titleList.add(SOUND_EFFECT_TITLE);
            titleList.add(PROPORTION_TITLE);
            //只看ta
            if (video.getCurrentVideo() != null
                    && KanTaManager.getInstance().isKanTaMenuShow(video.getCurrentVideo().vid, mTVMediaPlayerMgr)) {
                titleList.add(KANTA_TITLE);
            }
            if (video.getCurrentVideo() != null
                    && DanmakuSettingManager.getInstance().isDanmakuMenuShow(video.getCurrentVideo().vid, mTVMediaPlayerMgr)) {
                titleList.add(DANMAKU_TITLE);
            }
            if (video.isChildrenMode()) {
                titleList.add(CHILD_CLOCK_TITLE);
                if (blackListVisible != 0) {
                    titleList.add(BLACK_LIST_TITLE);
                }
            }

        } else if (videoType == 4) {
            titleList.add(MULTI_ANGLE_TITLE);
            titleList.add(DEFINATION_TITLE);
        } else {
            titleList.add(DEFINATION_TITLE);

        }
        // The bar is rebuilt before the static list is swapped in, so both end up in the same
        // order and getIndexByTitle matches the child index.
        updateTitleBar(titleList);
        mTitleList = titleList;
    }

    /**
     * 刷新列表标题
     */
    private void updateTitleBar(ArrayList<String> titleList) {
        // Every call rebuilds all items, so badge visibility comes from the current flags and not
        // from the last build.
        mTitleBarLayout.removeAllViews();
        int index = 0;
        for (String item : titleList) {
            View node = LayoutInflater.from(mContext).inflate(ResHelper.getLayoutResIDByName(mContext,
                    "item_carousel_title_menu"), null, false);
            // The loop index is passed in so a touch can work out how many steps the selection
            // must move.
            setCarouselTitleLayoutTouchListener(index, node);
            TextView title = (TextView) node
                    .findViewById(ResHelper.getIdResIDByName(mContext, "carsousel_menu_title_item_text"));
            title.setText(item);
            // The title string is stored as the tag as well; onItemSelected and onItemClick read
            // this tag, not the shown text, to tell items apart.
            title.setTag(item);
            ImageView underLine = (ImageView) node
                    .findViewById(ResHelper.getIdResIDByName(mContext, "carsousel_menu_title_underline"));
            NetworkImageView tag = (NetworkImageView) node
                    .findViewById(ResHelper.getIdResIDByName(mContext, "carsousel_menu_title_tag"));
            // The badge is moved right by 4% of screen height, for example 1080 * 0.04 = 43.2,
            // cast to 43 px.
            tag.setTranslationX((int) (AppUtils.getScreenHeight(mContext) * 0.04F));
            // 保存标题和下滑线，供其他地方使用
            CarouselTitleLayout.ItemHolder holder = new CarouselTitleLayout.ItemHolder();
            holder.title = title;
            holder.indicator = underLine;

            //设置颜色
            if ("CHIQ".equals(TvBaseHelper.getPt())) {
                holder.title.setTextColor(mContext.getResources().getColorStateList(
                        ResHelper.getDrawableResIDByName(mContext, "sel_carousel_item_text_chiq")));
            } else {
                holder.title.setTextColor(mContext.getResources().getColorStateList(
                        ResHelper.getDrawableResIDByName(mContext, "sel_carousel_item_text")));
            }

            holder.tag = tag;
            if (TextUtils.equals(item, CHILD_CLOCK_TITLE)) {
                holder.tag.setDefaultImageResId(ResHelper.getDrawableResIDByName(mContext, "child_clock_new"));
                TVCommonLog.i(TAG, "CHILD_CLOCK_NEW_FLAG_CACHE : " + CHILD_CLOCK_NEW_FLAG_CACHE);
                // The in-memory flag is set before the badge is shown, so later rebuilds in this
                // process skip it; the LocalCache write keeps it hidden after a restart too.
                if (!CHILD_CLOCK_NEW_FLAG_CACHE) {
                    CHILD_CLOCK_NEW_FLAG_CACHE = true;
                    holder.tag.setVisibility(View.VISIBLE);
                    LocalCache.setItem("CHILD_CLOCK_NEW_FLAG", true);
                }
            }
            if (TextUtils.equals(item, BLACK_LIST_TITLE)) {
                // The badge image is loaded from a URL only when the black list needs VIP auth;
                // otherwise the badge keeps its default visibility from the layout.
                if (ChildOnlyVipAuther.needAuthBlackList()) {
                    holder.tag.setImageUrl(ChildOnlyVipAuther.getBlackListVipPic(),
                            GlobalManager.getInstance().getImageLoader());
                    holder.tag.setVisibility(View.VISIBLE);
                }
            }
            if (TextUtils.equals(item, DEFINATION_TITLE)) {
                // The 4K badge wins over Dolby; setTitleData already keeps both flags from being
                // true together.
                if (mIsShow4KTag) {
                    holder.tag.setDefaultImageResId(ResHelper.getDrawableResIDByName(mContext, "uhd_menu_bar_tag"));
                    holder.tag.setVisibility(View.VISIBLE);
                } else if (isShowDolby) {
                    holder.tag
                            .setDefaultImageResId(ResHelper.getDrawableResIDByName(mContext, "dolby_menu_bar_tag"));
                    holder.tag.setVisibility(View.VISIBLE);
                }
            }
            // The holder is stored on the item view, which is the view the layout hands back to
            // onItemSelected and onItemClick.
            node.setTag(holder);
            // Set once per item, so when the title list is empty this method registers no click
            // listener.
            mTitleBarLayout.setOnCarouselTitleLayoutItemClickListener(this);

            mTitleBarLayout.addView(node);
            index ++;
        }
    }

    private void setCarouselTitleLayoutTouchListener(int index, View itemView) {
        itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // index is the position given when the item was built; delta is how many items
                // separate it from the current selection.
                int i = mTitleBarLayout.getCurrentSelectionIndex();
                int delta = index - i;
                // Focus is taken first so the bar is the focused view while the simulated keys
                // move its selection.
                mTitleBarLayout.requestFocus();
                // 通过模拟左右按键把选中项移到被触摸的项
                if (delta < 0) {
                    // Each step sends one DPAD_LEFT press: from index 4 to a touched index 1,
                    // delta is -3 and three left presses are sent.
                    for (int j = -delta; j > 0; j--) {
                        mTitleBarLayout.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
                    }
                } else if (delta > 0) {
                    for (int j = delta; j > 0; j--) {
                        mTitleBarLayout.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
                    }
                } else {
                    // Touching the item already selected returns false, so the touch is not
                    // consumed here and can reach other handlers.
                    return false;
                }
                return true;
            }
        });
    }

    @Override
    public void onItemSelected(View view, boolean isSelected) {
        // The view tag is the ItemHolder set in updateTitleBar; views without one are ignored.
        CarouselTitleLayout.ItemHolder holder = (CarouselTitleLayout.ItemHolder) view.getTag();
        if (holder != null) {
            String title = (String) holder.title.getTag();
            if (TextUtils.isEmpty(title)) {
                return;
            }
            // The clock badge is hidden on any selection change, whether gaining or losing
            // selection, so it goes away once the user reaches it.
            if (TextUtils.equals(title, CHILD_CLOCK_TITLE)) {
                holder.tag.setVisibility(View.INVISIBLE);
            } else if (TextUtils.equals(title, BLACK_LIST_TITLE) && isSelected) {
                Properties pro = new Properties();
                pro.put("tab_name", "blacklist");
                pro.put("tab_val", "not_addin,addin");
                if (mTVMediaPlayerMgr != null && mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo() != null) {
                    if (mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getVideoCollection() != null) {
                        pro.put("cid", mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getVideoCollection().id);
                    }
                    if (mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getCurrentVideo() != null) {
                        pro.put("vid", mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getCurrentVideo().vid);
                    }
                }
                UniformStatData data = StatUtil.getInitedStatData();
                // The element position is the black list's index in the static title list, turned
                // into a string; it is "-1" if the list lacks that title.
                data.setElementData("PlayerActivity", "module_vod_view", "blacklist", null, getIndexByTitle(BLACK_LIST_TITLE) + "", null, "event_player_menu_definition_show");
                StatUtil.setUniformStatData(data, pro, PathRecorder.getInstance().getRecentPathsJson(), "show", null);
                StatUtil.reportUAStream(data);
                StatUtil.reportCustomEvent("event_player_menu_definition_show", pro);
            }
            // On CHIQ the underline is hidden on every selection change, both select and deselect.
            if ("CHIQ".equals(TvBaseHelper.getPt())) {
                holder.indicator.setVisibility(View.GONE);
            }
            // The registered listener is told about both selection and deselection, after the
            // badge and statistics work above.
            if (mOnTitleBarLayoutItemSelectedListener != null) {
                mOnTitleBarLayoutItemSelectedListener.onTitleBarLayoutItemSelected(title, isSelected);
            }

            // The definition report is sent only on selection and carries the comma-joined names
            // worked out in setTitleData.
            if (TextUtils.equals(title, DEFINATION_TITLE)) {
                if (isSelected) {
                    TVCommonLog.i(TAG, "### play menu report:" + title + ", isSelected:" + isSelected);
                    Map<String, String> eventInfo = new LinkedHashMap<>();
                    eventInfo.put("tab_name", "deflist");
                    eventInfo.put("tab_val", mDefList);
                    eventInfo.put("action", "show");
                    PlayerReport.playerReport("PlayerActivity", "event_player_menu_definition_show", eventInfo,"show",null);
                }
            }

        }
    }

    @Override
    public void onItemClick(View view) {
        // Clicks are turned back into titles through the same tag lookup as selection; views
        // without a holder or with an empty title are dropped.
        CarouselTitleLayout.ItemHolder holder = (CarouselTitleLayout.ItemHolder) view.getTag();
        if (holder != null) {
            String title = (String) holder.title.getTag();
            if (TextUtils.isEmpty(title)) {
                return;
            }
            // The emptiness check repeats the early return above, so only the null listener test
            // can stop the call here.
            if (mOnTitleBarLayoutItemClickListener != null && !TextUtils.isEmpty(title)) {
                mOnTitleBarLayoutItemClickListener.onTitleBarLayoutItemClick(title);
            }
        }
    }

    /**
     * 设置item选中监听
     */
    public void setOnTitleBarLayoutItemSelectedListener(onTitleBarLayoutItemSelectedListener listener) {
        // Only one selection listener is kept; a later call replaces the earlier one, and null
        // turns forwarding off.
        this.mOnTitleBarLayoutItemSelectedListener = listener;
    }

    /**
     * Same one-listener rule for clicks; null turns click forwarding off.
     */
    public void setOnTitleBarLayoutItemClickListener(onTitleBarLayoutItemClickListener listener) {
        this.mOnTitleBarLayoutItemClickListener = listener;
    }


}
