/*
 * Keeps one playlist menu tab in step with the player. It picks which video collection the tab
 * shows, chooses and keeps a matching menu view model, and pushes videos, item infos, display
 * type, style, visibility and selected and playing positions into that model. Data comes in
 * through updateVideoCollection and setMenuTab, which run refreshMenuVM, bindVideos,
 * updatePlayingPosition and updateDefaultSelection in that order. The order matters because the
 * later steps read the menuVM that refreshMenuVM may have just replaced. The current collection,
 * player type, video info and title are read from the compat helper on each call. Clicks and
 * selections from the view model come back through MenuActionCallback and go to the parent module
 * together with the collection the entity holds at that moment.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.playlist;

import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayMenuID;
import com.lanvenex.video.util.CollectionUtils;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.tab.MenuTab;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.PlayerAssertLog;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseUIComponentViewModel;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menudata.MenuTab2;
import com.tencent.qqlivetv.windowplayer.module.vmtx.utils.VMTXPlayerCompatHelper;

import app.config2.PlayerUtils;
import app.detail2.DetailPageUtils;
import app.player4.PlayerVideoInfo;
import compat.ObjectUtils;

import ad2.TVMediaPlayerUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Entity of playlist menu.
 */
class PlaylistMenuEntity {
  // region constants

  @Retention(RetentionPolicy.SOURCE)
  @interface ViewType {
    /** numeric list. */
    int NUM = 1;
    /** text. */
    int TEXT = 2;
    /** picture and text. */
    int PIC_TEXT = 3;
    /** poster. */
    int POSTER = 4;
    /** empty numeric list. */
    int EMPTY_NUM = 5;
  }

  // endregion

  // region instance data

  public final String logTag = PlayerUtils.describeWithName("PlaylistMenuEntity", this);

  /** Parent module. */
  public final PlaylistModule module;

  /** Compatibility class. */
  private final VMTXPlayerCompatHelper compatHelper;

  /** Menu id of this tab. See {@link PlayMenuID} */
  private final String menuId;

  /** Whether accepts empty collection. */
  private final boolean allowEmpty;

  /** Tab report name. */
  private final String tabReportName;

  private final boolean playlist = false;

  /** Menu tab. */
  private MenuTab2 menuTab = null;
  /** Current video collection. */
  public VideoCollection videoCollection = null;

  /** Menu VM. */
  public PlaylistMenuVM menuVM = null;

  /** Tab name. */
  private String tabName = null;

  /** Whether the menu is visible. */
  private boolean menuVisible = false;

  /** Menu style. */
  private PlaylistStyleInfo menuStyle = null;

  // endregion

  // region constructors

  PlaylistMenuEntity(
      PlaylistModule module, VMTXPlayerCompatHelper compatHelper, String menuId, boolean allowEmpty) {
    this.module = module;
    this.compatHelper = compatHelper;
    this.menuId = menuId;
    this.allowEmpty = allowEmpty;
    // The report name depends only on the menu id, so it is fixed here: the highlight menu id
    // gives "HIGHLIGHT" and any other id gives "EPISODE".
    this.tabReportName = resolveTabReportName(menuId);

    TVCommonLog.i(
        logTag,
        "PlaylistMenuEntity: menu_id=" + menuId + ", tab_report_name=" + this.tabReportName);
  }

  // endregion

  // region Utilities

  // ensure menuVM is instantiated.
  private PlaylistMenuVM ensureMenuVM(@ViewType int viewType, PlaylistMenuVM oldMenu) {
    // Reuses oldMenu when it is already the subclass for viewType and otherwise builds a new one,
    // so callers can detect a change by comparing references; an unknown view type falls back to
    // the numeric model.
    PlaylistMenuVM.ActionCallback callback = new MenuActionCallback();
    switch (viewType) {
      case ViewType.POSTER:
        if (!(oldMenu instanceof PosterPlaylistMenuVM)) {
          oldMenu = new PosterPlaylistMenuVM(module, callback);
        }
        break;
      case ViewType.TEXT:
        if (!(oldMenu instanceof TextPlaylistMenuVM)) {
          oldMenu = new TextPlaylistMenuVM(module, callback);
        }
        break;
      case ViewType.PIC_TEXT:
        if (!(oldMenu instanceof PicTextPlaylistMenuVM)) {
          oldMenu = new PicTextPlaylistMenuVM(module, callback);
        }
        break;
      case ViewType.NUM:
        if (!(oldMenu instanceof NumPlaylistMenuVM)) {
          oldMenu = new NumPlaylistMenuVM(module, callback);
        }
        break;
      case ViewType.EMPTY_NUM:
        if (!(oldMenu instanceof EmptyNumPlaylistMenuVM)) {
          // The empty numeric model is built without the MenuActionCallback, unlike every other
          // type here.
          oldMenu = new EmptyNumPlaylistMenuVM(module);
        }
        break;
      default:
        if (!(oldMenu instanceof NumPlaylistMenuVM)) {
          oldMenu = new NumPlaylistMenuVM(module, callback);
        }
        break;
    }
    return oldMenu;
  }

  /**
   * Resolve the menu tab name for the given collection.
   *
   * @param collection Selected collection, may be {@code null}.
   */
  private String resolveTabName(VideoCollection collection) {
    // The name falls back from the collection's own name to the tab title for its video type, then
    // to the fixed default; a null collection gives a null name.
    if (collection == null) {
      return null;
    }
    String tabName = collection.name;
    if (TextUtils.isEmpty(tabName)) {
      tabName = MenuTab.getTabTitle(collection.videoType);
    }

    if (TextUtils.isEmpty(tabName)) {
      // use default tab name.
      tabName = "播放列表";
    }
    return tabName;
  }

  /**
   * Chooses in priority order: the helper's current collection if its type fits this tab, even
   * when it is not in collectionList; then the list entry equal to the entity's previous
   * collection; then the first fitting entry whose id equals compatHelper.getTitle(); then the
   * first fitting entry. It gives null if none fits, so an empty list can still yield the current
   * collection.
   */
  private VideoCollection pickCollection(List<VideoCollection> collectionList) {
    // prefer the current collection if it matches this tab.
    final VideoCollection currentCollection = compatHelper.getCurrentCollection();
    if (currentCollection != null && matchesTabType(currentCollection.videoType)) {
      return currentCollection;
    }

    final String currentCollectionId = compatHelper.getTitle();

    // The previous collection is searched for only when its type fits and its id and the title id
    // are both empty, or both non-empty and equal; e.g. "a" with "a" passes, and "a" with "" or
    // with "b" fails.
    final VideoCollection entityCollection = this.videoCollection;
    // match entity's collection
    if (entityCollection != null
        && !((!TextUtils.isEmpty(entityCollection.id) || !TextUtils.isEmpty(currentCollectionId))
            && (TextUtils.isEmpty(entityCollection.id)
                || TextUtils.isEmpty(currentCollectionId)
                || !TextUtils.equals(entityCollection.id, currentCollectionId)))
        && matchesTabType(entityCollection.videoType)) {
      for (VideoCollection collection : collectionList) {
        if (isSameCollection(collection, entityCollection)) {
          // Returns the list's instance rather than the stored one, so fresh data replaces the old
          // object.
          return collection;
        }
      }
    }

    // follow the current collection id.
    if (!TextUtils.isEmpty(currentCollectionId)) {
      for (VideoCollection videoCollection : collectionList) {
        if (TextUtils.equals(currentCollectionId, videoCollection.id)
            && matchesTabType(videoCollection.videoType)) {
          return videoCollection;
        }
      }
    }
    // or fallback to first collection in the same tab.
    for (VideoCollection collection : collectionList) {
      if (matchesTabType(collection.videoType)) {
        return collection;
      }
    }
    // none of them matches...
    return null;
  }

  /**
   * Gives 3 when info is seekable or episodeCount is 3 or 106, and otherwise episodeCount itself;
   * e.g. episodeCount 5 with non-seekable info gives 5, while episodeCount 106 gives 3.
   * videoCollection must be non-null; info may be null.
   */
  private static int resolveDisplayType(VideoCollection videoCollection, PlayerVideoInfo info) {
    boolean seekable =
        (info != null && info.isSeekable())
            || (videoCollection.episodeCount == 3)
            || (videoCollection.episodeCount == 106);
    return seekable ? 3
        : videoCollection.episodeCount;
  }

  private static String resolveTabReportName(String menuID) {
    return TextUtils.equals(menuID, PlayMenuID.HIGHLIGHT.getText()) ? "HIGHLIGHT" : "EPISODE";
  }

  /**
   * A video type other than 1 gives posters in the cid-list player and picture-text elsewhere. For
   * video type 1, a collection flag of 0 gives numbers, and so does a negative flag with
   * episodeCount 2. In every other case numbers are used only if all videos are valid, else text.
   */
  @ViewType
  private int resolvePlaylistType(VideoCollection videoCollection) {
    if (TVMediaPlayerUtils.getVideoType(videoCollection) != 1) {
      if (isCidListPlayer()) {
        return ViewType.POSTER;
      }
      return ViewType.PIC_TEXT;
    }
    int playStatus = TVMediaPlayerUtils.getCollectionFlag(videoCollection);
    if (playStatus == 0) {
      return ViewType.NUM;
    }
    if (playStatus < 0) {
      if (videoCollection.episodeCount == 2) {
        return  ViewType.NUM;
      }
    }
    if (!TVMediaPlayerUtils.areAllVideosValid(videoCollection)) {
      return ViewType.TEXT;
    }
    return ViewType.NUM;
  }

  /**
   * Does nothing without a model; hiding also calls onUpdate on the model, while showing only
   * updates visibility.
   */
  private void refreshVisibility() {
    // is there VM?
    VMTXBaseUIComponentViewModel menuBaseVM = this.menuVM;
    if (menuBaseVM == null) {
      return;
    }
    if (this.menuVisible) {
      menuBaseVM.updateVisibility(View.VISIBLE);
    } else {
      menuBaseVM.updateVisibility(View.GONE);
      menuBaseVM.onUpdate();
    }
  }

  // endregion

  // region Interactions

  private boolean matchesTabType(int videoType) {
    // The highlight tab accepts only video type 3 and any other tab accepts every type except 3,
    // so each collection fits exactly one kind of tab.
    final boolean highlightTab = TextUtils.equals(this.menuId, PlayMenuID.HIGHLIGHT.getText());
    return highlightTab
        ? videoType == 3
        : videoType != 3;
  }

  private boolean isCurrentCollection(VideoCollection videoCollection) {
    return isSameCollection(videoCollection, compatHelper.getCurrentCollection());
  }

  /**
   * Equal when both are the same non-null object, or both are non-null with equal id,
   * collectionId, publishDate and description. A null rhs is never equal, so isCurrentCollection
   * is false whenever the helper has no current collection.
   */
  private static boolean isSameCollection(VideoCollection lhs, VideoCollection rhs) {
    return (rhs != null && rhs == lhs)
        || (rhs != null
            && lhs != null
            && TextUtils.equals(rhs.id, lhs.id)
            && rhs.collectionId == lhs.collectionId
            && TextUtils.equals(rhs.publishDate, lhs.publishDate)
            && TextUtils.equals(rhs.description, lhs.description));
  }

  public String getMenuId() {
    return menuId;
  }

  public boolean isCidListPlayer() {
    return compatHelper.getPlayerType() == PlayerType.cid_list_player;
  }

  String getSectionId() {
    return menuTab == null ? null : menuTab.sectionId;
  }

  public String getTabName() {
    return tabName;
  }

  /**
   * False for an empty id, and also until setMenuTab has given a tab, even when the ids would
   * match.
   */
  boolean matchesMenuId(String menuId) {
    if (TextUtils.isEmpty(menuId)) {
      return false;
    }
    final MenuTab2 menuTab = this.menuTab;
    if (menuTab == null) {
      return false;
    }

    return TextUtils.equals(this.menuId, menuId);
  }

  boolean hasPlayingPosition() {
    final PlaylistMenuVM menuVM = this.menuVM;
    // The playing position starts at Integer.MIN_VALUE and is set to -1 when this tab is not
    // playing, so only a real index of 0 or more counts.
    return menuVM != null && menuVM.getPlayingPosition().get() >= 0;
  }

  boolean matchesSectionId(String sectionId) {
    if (TextUtils.isEmpty(sectionId)) {
      return false;
    }
    final MenuTab2 menuTab = this.menuTab;
    if (menuTab == null) {
      return false;
    }

    return TextUtils.equals(menuTab.sectionId, sectionId);
  }

  boolean shouldShowMenu() {
    final PlaylistMenuVM playlistMenuVM = this.menuVM;
    // The empty numeric model is shown even with no videos; any other model needs a non-empty
    // video list, and no model means no menu.
    if (playlistMenuVM instanceof EmptyNumPlaylistMenuVM) {
      return true;
    }
    return playlistMenuVM != null
        && !CollectionUtils.isEmpty((Collection) playlistMenuVM.getVideos().get());
  }

  void requestScroll() {
    final PlaylistMenuVM playlistMenuVM = this.menuVM;
    if (playlistMenuVM != null) {
      playlistMenuVM.bumpScrollTicket();
    }
  }

  void setMenuTab(MenuTab2 menuTab) {
    this.menuTab = menuTab;
    final PlaylistMenuVM oldMenuVM = this.menuVM;
    // if menu tab has changed ...
    refreshMenuVM();
    final PlaylistMenuVM menuVM = this.menuVM;

    // Data is rebound only when refreshMenuVM swapped in a new model; with the same model the
    // bound data stays as it was, even though the tab changed.
    if (oldMenuVM != menuVM) {
      // menu changed.
      bindVideos();
      updatePlayingPosition();
      updateDefaultSelection();
    }
  }

  void updateVideoCollection(List<VideoCollection> collectionList) {
    final VideoCollection collection = pickCollection(collectionList);
    // The pick may be a list entry that only equals the current collection; storing the helper's
    // own instance lets the identity check in updateDefaultSelection match.
    if (isCurrentCollection(collection)) {
      // use the helper's own instance of the current collection.
      this.videoCollection = compatHelper.getCurrentCollection();
    } else {
      this.videoCollection = collection;
    }
    // The tab name is null when no collection was picked.
    this.tabName = resolveTabName(collection);
    TVCommonLog.i(logTag, "updateVideoCollection: tab_name=" + tabName);

    // should I refresh the menuVM?
    refreshMenuVM();
    // should rebind the videos
    bindVideos();
    // update others.
    updatePlayingPosition();
    updateDefaultSelection();
  }

  // endregion

  // region Menu VM Aspect

  /**
   * Refresh the menuVM for current tab.
   *
   * <p>Hides the menu when there is no tab or no collection to show.
   */
  private void refreshMenuVM() {
    final MenuTab2 menuTab = this.menuTab;
    final VideoCollection videoCollection = this.videoCollection;
    // With no tab, or with no collection while empty is not allowed, the existing model is hidden
    // but kept, so a later refresh can reuse it.
    if (menuTab == null || (videoCollection == null && !allowEmpty)) {
      // when empty menu tab...
      final VMTXBaseUIComponentViewModel baseViewModel = this.menuVM;
      if (baseViewModel != null) {
        this.menuVM.updateVisibility(View.GONE);
        baseViewModel.onUpdate();
      }
      return;
    }

    @ViewType
    int playlistType =
        videoCollection == null ? ViewType.EMPTY_NUM : resolvePlaylistType(videoCollection);
    final PlaylistMenuVM oldMenuVM = this.menuVM;
    this.menuVM = ensureMenuVM(playlistType, this.menuVM);
    // Style is reapplied on each refresh, so a newly built model also gets a style set earlier
    // through setMenuStyle.
    this.menuVM.setMenuStyle(this.menuStyle);
    if (this.menuVM == oldMenuVM) {
      // vm unchanged.
      return;
    }

    // A new model takes the current visibility and the replaced one is hidden.
    refreshVisibility();
    if (oldMenuVM != null) {
      // VM Changed...
      oldMenuVM.updateVisibility(View.GONE);
      oldMenuVM.onUpdate();
    }
  }

  /**
   * Bind the videos and collection info to menu view model.
   */
  private void bindVideos() {
    final PlaylistMenuVM menuVM = this.menuVM;
    if (menuVM == null) {
      return;
    }
    final VideoCollection videoCollection = this.videoCollection;
    // With no collection both lists are cleared, but the display type keeps its last value.
    if (videoCollection == null) {
      menuVM.setVideos(Collections.emptyList());
      menuVM.setItemInfos(Collections.emptyList());
    } else {
      List<Video> videos = TvVideoUtils.toNotNullList(videoCollection.items);
      // Each video is tagged with menu_panel_id set to the tab report name before binding.
      TVMediaPlayerUtils.putReportDataForAll(videos, "menu_panel_id", tabReportName);
      menuVM.setVideos(videos);
      int displayType = resolveDisplayType(videoCollection, compatHelper.getVideoInfo());
      menuVM.setDisplayType(displayType);
      menuVM.setItemInfos(videoCollection.getItemInfos());
    }
  }

  void updateDefaultSelection() {
    final int position;
    final PlaylistMenuVM menuVM = this.menuVM;
    final VideoCollection videoCollection = this.videoCollection;

    if (menuVM == null || videoCollection == null) {
      return;
    }

    // The selection follows the player. It uses the current index when this is the very collection
    // being played, compared by identity. In a single-type collection it uses the entry whose
    // cover id matches the current collection's id. Otherwise it uses 0.
    VideoCollection currentCollection = compatHelper.getCurrentCollection();
    if (currentCollection == videoCollection) {
      // playing from this collection, so choose by current.
      position = this.videoCollection.getCurrentIndex();
    } else if (currentCollection != null && this.videoCollection.isSingleType()) {
      // find the current collection's item in this collection.
      position =
          DetailPageUtils.getLegalIndexByCoverId(
              this.videoCollection.items, currentCollection.id);
    } else {
      // playing from other list, just leave the list.
      position = 0;
    }

    TVCommonLog.i(logTag, "updateMenuVMDefaultSelection: position=" + position);
    // Negative indices are clamped to 0, and a scroll is requested by bumping the ticket only when
    // the selection changed while the menu is hidden.
    if (menuVM.setSelectedPosition(Math.max(position, 0))) {
      if (!menuVisible) {
        // scroll if not visible.
        menuVM.bumpScrollTicket();
      }
    }
  }

  /**
   * Update the playing position of the menu vm.
   */
  void updatePlayingPosition() {
    final PlaylistMenuVM menuVM = this.menuVM;
    if (menuVM == null || videoCollection == null) {
      return;
    }
    // -1 marks that nothing in this tab is playing; otherwise the helper's current index is used.
    int position = -1;
    if (isCurrentCollection(this.videoCollection)) {
      final VideoCollection collection = compatHelper.getCurrentCollection();
      if (collection != null) {
        position = collection.getCurrentIndex();
      }
    }

    TVCommonLog.i(logTag, "updateMenuVMPlayingPosition: position=" + position);
    menuVM.setPlayingPosition(position);
  }

  /**
   * Set whether this menu is visible.
   *
   * @param visible New visibility.
   */
  void setMenuVisible(boolean visible) {
    // Repeated calls with the same value do nothing.
    if (menuVisible == visible) {
      return;
    }
    TVCommonLog.i(logTag, "updateMenuVMVisible: " + visible);
    this.menuVisible = visible;
    refreshVisibility();
  }

  /**
   * Set menu playlistStyleInfo.
   *
   * @param menuStyle New playlistStyleInfo.
   */
  public void setMenuStyle(PlaylistStyleInfo menuStyle) {
    // Equal styles are skipped; the style is stored even without a model, and refreshMenuVM hands
    // it to any model built later.
    if (ObjectUtils.objectsEqual(menuStyle, this.menuStyle)) {
      return;
    }
    this.menuStyle = menuStyle;
    if (this.menuVM != null) {
      this.menuVM.setMenuStyle(menuStyle);
    }
  }

  // endregion

  // region PlaylistMenuVM.ActionCallback impl.

  private class MenuActionCallback implements PlaylistMenuVM.ActionCallback {
    @Override
    public void onButtonClicked(ItemInfo actionInfo) {
      module.handleItemInfoClick(actionInfo);
    }

    @Override
    public void onItemClicked(Video video, int position, View view) {
      // The click is dropped with an assert log when no model exists; otherwise the module gets
      // the model and the collection held at click time.
      final PlaylistMenuVM menuVM = PlaylistMenuEntity.this.menuVM;
      if (menuVM == null) {
        PlayerAssertLog.failAssertWithMessage(logTag, "ActionCallback.onItemClicked: missing vm");
        return;
      }
      module.handlePlaylistMenuClick(menuVM, videoCollection, video, position, view);
    }

    @Override
    public void onItemSelected(Video video, int position) {
      if (PlaylistMenuEntity.this.menuVM == null) {
        PlayerAssertLog.failAssertWithMessage(logTag, "ActionCallback.onItemSelected: missing vm");
        return;
      }
      module.handlePlaylistMenuSelect(videoCollection, video, position);
    }
  }

  // endregion
}
