/*
 * Static helpers shared by the episode panel's tab and grid lists. One group sets up a horizontal
 * menu grid with its spacing, a divider decoration, a shared recycled pool, an adapter and a
 * selection listener, then later resizes the grid and its items' text for normal or full-screen
 * display. Another group builds and tears down the text menu adapters that feed the grid. The rest
 * read values out of panel data: dialog ids joined with "_", the first tab's text, item tab ids,
 * vids and the position of a vid among list units. No state is kept, so callers pass in every
 * view, adapter and pool.
 */
package app.detail.episode;

import android.text.TextUtils;
import android.view.ViewGroup;

import app.refresh.Unit2;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.RennoRiaInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.TextMenuViewInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.detail.episode.data.DetailEpisodeFragmentDataWrapper;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.FadingHorizontalScrollGridView;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.ModelRecycledPool;

import app.adapter.ViewListener;

import app.detail2.VideoItemMapper;
import app.detail2.DetailPageUtils;
import app.detail2.ListUtils;

import java.util.ArrayList;
import java.util.List;

import com.tencent.qqlivetv.widget.gridview.OnChildSelectedListener;

import textmenu.TextMenuAdapter;

import ui.decoration.ListDividerDecoration;

/**
 * 分集面板中 tab、grid 等列表共用的初始化与取值逻辑。
 *
 */

public class PanelViews {

  /**
   * Same setup as initPaddedMenuView except that the divider's end padding is 0 here instead of 8
   * design px. Item animations are turned off, and the grid is marked as fixed size before the
   * adapter is attached.
   */
  public static void initMenuView(FadingHorizontalScrollGridView view, TextMenuAdapter adapter, OnChildSelectedListener listener, ModelRecycledPool pool) {
    view.setItemAnimator(null);
    view.setHasFixedSize(true);
    view.setHorizontalSpacing(AutoDesignUtils.designpx2px(86.0F));
    // applyTextSize only adjusts the decoration at index 0, so the divider has to be the first
    // decoration added to this view.
    view.addItemDecoration(createDivider(6, 0, ResourceIds.dividerColor, 43));
    view.setRecycledViewPool(pool);
    view.setAdapter(adapter);
    view.addOnChildViewHolderSelectedListener(listener);
  }

  /**
   * Padded variant: the divider built by createDefaultDivider(6, 8) has the same colour and offset
   * as initMenuView's divider, with an 8 design px end gap.
   */
  public static void initPaddedMenuView(FadingHorizontalScrollGridView view, TextMenuAdapter adapter, OnChildSelectedListener listener, ModelRecycledPool pool) {
    view.setItemAnimator(null);
    view.setHasFixedSize(true);
    view.setHorizontalSpacing(AutoDesignUtils.designpx2px(86.0F));
    view.addItemDecoration(createDefaultDivider(6, 8));
    view.setRecycledViewPool(pool);
    view.setAdapter(adapter);
    view.addOnChildViewHolderSelectedListener(listener);
  }

  /**
   * Sets the height to 40 design px and the text to 32 normal and 40 focused. The same two sizes
   * are written into every item's extra data so each ItemInfo carries them. With an empty list
   * only the view and adapter change.
   */
  public static void applyNormalTextSize(FadingHorizontalScrollGridView view, TextMenuAdapter adapter, ArrayList<ItemInfo> result) {
    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
    params.height = AutoDesignUtils.designpx2px(40.0F);
    view.setLayoutParams(params);
    adapter.setTextSizes(32, 40);
    if (ListUtils.isEmpty(result)) {
      return;
    }
    for (int i = 0; i < result.size(); i++) {
      TvVideoUtils.setIntExtra(result.get(i), "extra_data.text_size", 32);
      TvVideoUtils.setIntExtra(result.get(i), "extra_data.focused_text_size", 40);
    }
  }

  /**
   * Full screen gives height 26, text 26 for both normal and focused, and divider end padding 0.
   * Otherwise it gives height 40, text 32/32 and end padding 8. For example, isFullScreen=false
   * writes 32 into each item's text_size and focused_text_size, unlike applyNormalTextSize's 40
   * focused size.
   */
  public static void applyTextSize(FadingHorizontalScrollGridView view, TextMenuAdapter adapter, ArrayList<ItemInfo> result, boolean isFullScreen) {
    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
    params.height = AutoDesignUtils.designpx2px(isFullScreen ? 26.0F : 40.0F);
    view.setLayoutParams(params);
    adapter.setTextSizes(isFullScreen ? 26 : 32, isFullScreen ? 26 : 32);
    if (!ListUtils.isEmpty(result)) {
      for (int i = 0; i < result.size(); i++) {
        TvVideoUtils.setIntExtra(result.get(i), "extra_data.text_size", isFullScreen ? 26 : 32);
        TvVideoUtils.setIntExtra(result.get(i), "extra_data.focused_text_size", isFullScreen ? 26 : 32);
      }
    }

    // Needs a decoration at index 0, as both init methods add. If something other than a
    // ListDividerDecoration sits there, the paddings are left as they were.
    RecyclerView.ItemDecoration itemDecoration = view.getItemDecorationAt(0);
    if (itemDecoration instanceof ListDividerDecoration) {
      ListDividerDecoration decoration = (ListDividerDecoration) itemDecoration;
      decoration.setStartPadding(AutoDesignUtils.designpx2px(6.0F));
      decoration.setEndPadding(AutoDesignUtils.designpx2px(isFullScreen ? 0.0F : 8.0F));
    }
  }

  /**
   * Uses the shared divider colour resource and a 43 design px offset, which are the values
   * initMenuView passes directly.
   */
  public static ListDividerDecoration createDefaultDivider(int startPadding, int endPadding) {
    return createDivider(startPadding, endPadding, ResourceIds.dividerColor, 43);
  }

  /**
   * All sizes are in design px and go through designpx2px. color is a resource id resolved by
   * DrawableGetter, and diver becomes the divider offset.
   */
  public static ListDividerDecoration createDivider(int startPadding, int endPadding, int color, int diver) {
    ListDividerDecoration listDividerDecoration = new ListDividerDecoration(0);
    listDividerDecoration.setDividerColor(DrawableGetter.getColor(color));
    listDividerDecoration.setOffset(AutoDesignUtils.designpx2px(diver));
    listDividerDecoration.setStartPadding(AutoDesignUtils.designpx2px(startPadding));
    listDividerDecoration.setEndPadding(AutoDesignUtils.designpx2px(endPadding));
    return listDividerDecoration;
  }

  /**
   * Ties the adapter to the lifecycle owner, applies the normal UI style, adds the listener and
   * hands it the shared pool. releaseTextMenuAdapter reverses the first three steps.
   */
  public static TextMenuAdapter createTextMenuAdapter(TVLifecycleOwner tvLifecycleOwner, ViewListener mViewListener, ModelRecycledPool pool) {
    TextMenuAdapter adapter = new TextMenuAdapter();
    adapter.setLifecycleOwner(tvLifecycleOwner);
    adapter.applyStyle(null, UiType.UI_NORMAL, null, null);
    adapter.addListener(mViewListener);
    adapter.setListView(pool);
    return adapter;
  }

  /**
   * Builds an adapter with exactly the same steps as createTextMenuAdapter.
   */
  public static TextMenuAdapter createGridMenuAdapter(TVLifecycleOwner tvLifecycleOwner, ViewListener mViewListener, ModelRecycledPool pool) {
    TextMenuAdapter textMenuAdapter = new TextMenuAdapter();
    textMenuAdapter.setLifecycleOwner(tvLifecycleOwner);
    textMenuAdapter.applyStyle(null, UiType.UI_NORMAL, null, null);
    textMenuAdapter.addListener(mViewListener);
    textMenuAdapter.setListView(pool);
    return textMenuAdapter;
  }

  public static void releaseTextMenuAdapter(TextMenuAdapter mTextMenuAdapter, TVLifecycleOwner owner) {
    // Clears the lifecycle owner, then the items, and passes a null listener, undoing what the
    // create methods set.
    mTextMenuAdapter.setLifecycleOwner(null);
    mTextMenuAdapter.updateItems(null);
    mTextMenuAdapter.addListener(null);
  }

  /**
   * 由两个 id 拼接成标签id，两者都为空时返回 null
   *
   * @param mEpisodeFragmentDataWrapper 提供 id 的数据
   */
  public static String getTabDialogId(DetailEpisodeFragmentDataWrapper mEpisodeFragmentDataWrapper) {
    if (mEpisodeFragmentDataWrapper == null) {
      return null;
    }

    // nullToEmpty keeps "null" out of the joined id. For example, columnId "c1" with a null pageId
    // returns "c1_", and only both empty gives null.
    String columnId = DetailPageUtils.nullToEmpty(mEpisodeFragmentDataWrapper.columnId);
    String pageId = DetailPageUtils.nullToEmpty(mEpisodeFragmentDataWrapper.pageId);
    if (TextUtils.isEmpty(columnId) && TextUtils.isEmpty(pageId)) {
      return null;
    }
    return columnId + "_" + pageId;
  }

  /**
   * 由当前选中的 mainTab 和 tab 的 tab_id 拼接成标签id
   *
   * @param videoListPanel 面板数据，索引越界或数据为空时返回 null
   */
  public static String getGridDialogId(RennoRiaInfo videoListPanel) {
    // Both indexes must point inside their lists. For example, mainTabs of size 2 with
    // curMainTabIdx 2 fails the size check and returns null.
    if (videoListPanel == null || videoListPanel.videoListPanel == null || ListUtils.isEmpty(videoListPanel.videoListPanel.mainTabs) || videoListPanel.videoListPanel.curMainTabIdx < 0 || videoListPanel.videoListPanel.mainTabs.size() <= videoListPanel.videoListPanel.curMainTabIdx
        || ListUtils.isEmpty(videoListPanel.videoListPanel.tabs) || videoListPanel.videoListPanel.curTabIdx < 0 || videoListPanel.videoListPanel.tabs.size() <= videoListPanel.videoListPanel.curTabIdx) {
      return null;
    }
    ItemInfo mainTabItem = videoListPanel.videoListPanel.mainTabs.get(videoListPanel.videoListPanel.curMainTabIdx);
    ItemInfo rangeItem = videoListPanel.videoListPanel.tabs.get(videoListPanel.videoListPanel.curTabIdx);
    String mainTabId = getItemTabId(mainTabItem);
    String rangeId = getItemTabId(rangeItem);
    // getItemTabId falls back to "", so a tab without a tab_id still yields an id such as "m1_".
    return mainTabId + "_" + rangeId;
  }

  /**
   * 获得第一个 Tab 的菜单文字
   *
   * @param origin tab 数据
   */
  public static String getFirstTabText(List<ItemInfo> origin) {
    if (ListUtils.isEmpty(origin)) {
      return null;
    }
    ItemInfo firstTabItemInfo = origin.get(0);
    // Returns null when the first item or its view is missing, or when its data is not a
    // TextMenuViewInfo.
    if (firstTabItemInfo != null && firstTabItemInfo.view != null && firstTabItemInfo.view.mData instanceof TextMenuViewInfo) {
      return ((TextMenuViewInfo) (firstTabItemInfo.view.mData)).menuText;
    }
    return null;
  }

  public static String getVid(Unit2 unit) {
    // castIfInstance leaves model null for units that are not VideoItemModel, so those return
    // null.
    VideoItemMapper.VideoItemModel model = TvVideoUtils.castIfInstance(unit, VideoItemMapper.VideoItemModel.class);
    if (model != null) {
      return model.getVid();
    }
    return null;
  }

  public static int findVidIndex(List<Unit2> panelTemUnits, String prevOpenSelectedId) {
    // Returns the index of the first unit whose vid equals the id. Non-video units are skipped,
    // and an empty id, an empty list or no match gives -1.
    if (!TextUtils.isEmpty(prevOpenSelectedId) && !ListUtils.isEmpty(panelTemUnits)) {
      int panelCount = panelTemUnits.size();
      for (int i = 0; i < panelCount; i += 1) {
        Unit2 unit = panelTemUnits.get(i);
        VideoItemMapper.VideoItemModel model = TvVideoUtils.castIfInstance(unit, VideoItemMapper.VideoItemModel.class);
        if (model != null && prevOpenSelectedId.equals(model.getVid())) {
          return i;
        }
      }
    }
    return -1;
  }

  /**
   * 获得 ItemInfo 中的 tab_id
   *
   * @param itemInfo
   * @return
   */
  public static String getItemTabId(ItemInfo itemInfo) {
    // Gives "" both when extraData is absent and when the tab_id key is missing, so callers never
    // get null.
    if (itemInfo != null && itemInfo.extraData != null) {
      return TvVideoUtils.getStringExtra(itemInfo, "tab_id", "");
    }
    return "";
  }

  public static boolean hasSingleVideoItem(List<Unit2> menuUnits) {
    // menuUnits must not be null. The result is true only for a list of exactly one unit whose
    // view type is 1 or 10, and an empty or longer list is false.
    if (menuUnits.size() != 1) {
      return false;
    }

    Unit2 firstUnit = menuUnits.get(0);
    int uiType = firstUnit.getViewType();
    return uiType == 1 || uiType == 10;
  }
}
