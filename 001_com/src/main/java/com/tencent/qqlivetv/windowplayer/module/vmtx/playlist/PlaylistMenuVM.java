/*
 * Holds the observable state a playlist menu view binds to: videos, item infos, display type,
 * style, selected and playing positions, and a scroll ticket. Setters write into the same final
 * field instances, so a view can keep what the getters return and observe it for the life of the
 * model. View events go the other way, through the notify methods to the ActionCallback given at
 * construction.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.playlist;

import android.view.View;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXBaseModule;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseUIComponentViewModel;

import app.home.JceDeepCopy;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class of menu view model.
 */
public abstract class PlaylistMenuVM extends VMTXBaseUIComponentViewModel {
  // region constants

  public interface ActionCallback {
    /** Listener when item is clicked. */
    void onItemClicked(Video video, int position, View view);

    /** Called when item is selected. */
    void onItemSelected(Video video, int position);

    /** Called when button is clicked. */
    void onButtonClicked(ItemInfo actionInfo);
  }

  // endregion

  // region instance data

  private final ActionCallback callback;

  // data const references
  private final ObservableInt playingPosition = new ObservableInt(Integer.MIN_VALUE);
  /**
   * Both positions start at Integer.MIN_VALUE until first set, so a first setSelectedPosition of 0
   * counts as a change.
   */
  private final ObservableInt selectedPosition = new ObservableInt(Integer.MIN_VALUE);
  /**
   * Only changes to this value matter; bumpScrollTicket adds one each time to request a scroll.
   */
  private final ObservableInt scrollTicket = new ObservableInt(0);
  private final ObservableInt displayType = new ObservableInt(0);
  private final ObservableField<PlaylistStyleInfo> menuStyle = new ObservableField<>();
  private final ObservableField<List<Video>> videos = new ObservableField<>();
  private final ObservableField<List<ItemInfo>> itemInfos = new ObservableField<>();

  // endregion

  // region constructors

  public PlaylistMenuVM(VMTXBaseModule<?,?,?> hostModule, ActionCallback callback) {
    super(hostModule);
    this.callback = callback;
  }

  // endregion

  // region Data interactions

  public ObservableField<List<ItemInfo>> getItemInfos() {
    return itemInfos;
  }

  public ObservableInt getDisplayType() {
    return displayType;
  }

  public ObservableInt getSelectedPosition() {
    return selectedPosition;
  }

  public ObservableInt getPlayingPosition() {
    return playingPosition;
  }

  public ObservableField<PlaylistStyleInfo> getMenuStyle() {
    return menuStyle;
  }

  public ObservableInt getScrollTicket() {
    return scrollTicket;
  }

  public ObservableField<List<Video>> getVideos() {
    return videos;
  }

  public void bumpScrollTicket() {
    scrollTicket.set(scrollTicket.get() + 1);
  }

  // endregion

  // region Event interactions

  void notifyButtonClicked(ItemInfo actionInfo) {
    callback.onButtonClicked(actionInfo);
  }

  void notifyItemClicked(Video video, int position, View view) {
    callback.onItemClicked(video, position, view);
  }

  void notifyItemSelected(Video video, int position) {
    callback.onItemSelected(video, position);
  }

  // endregion

  // region Business

  public void setItemInfos(List<ItemInfo> itemInfoList) {
    // Null or empty input is stored as given; otherwise each item is deep copied and its
    // focus_scalable extra set to false, so the caller's items stay unmodified.
    if (itemInfoList == null || itemInfoList.isEmpty()) {
      itemInfos.set(itemInfoList);
      return;
    }
    List<ItemInfo> copyList = new ArrayList<>();
    for (ItemInfo itemInfo : itemInfoList) {
      ItemInfo copyItem = JceDeepCopy.copyItemInfo(itemInfo);
      TvVideoUtils.setBoolExtra(copyItem, "extra_data.focus_scalable", false);
      copyList.add(copyItem);
    }
    itemInfos.set(copyList);
  }

  public void setDisplayType(int displayType) {
    this.displayType.set(displayType);
  }

  /**
   * Returns true only when the value changed, which updateDefaultSelection uses to decide whether
   * to request a scroll.
   */
  public boolean setSelectedPosition(int newPosition) {
    if (selectedPosition.get() != newPosition) {
      selectedPosition.set(newPosition);
      return true;
    } else {
      return false;
    }
  }

  public void setPlayingPosition(int newPosition) {
    this.playingPosition.set(newPosition);
  }

  public void setMenuStyle(PlaylistStyleInfo playlistStyleInfo) {
    menuStyle.set(playlistStyleInfo);
  }

  public void setVideos(List<Video> videos) {
    // Stored as a new list, so later changes to the caller's list do not reach the view.
    this.videos.set(new ArrayList<>(TvVideoUtils.toNotNullList(videos)));
  }

  // endregion

}
