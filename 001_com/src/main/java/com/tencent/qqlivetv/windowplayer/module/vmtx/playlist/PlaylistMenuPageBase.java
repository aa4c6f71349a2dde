/*
 * Builds the list UI for paged playlist menus from three nested fragments. A page list fragment is
 * fed by an adapter from the subclass, a segment fragment splits its items into pages, and a
 * bubble fragment wraps that to show a title bubble per item. Each fragment is created lazily on
 * first access and then reused, so getListFragment keeps returning the same chain. Item clicks and
 * binds come back through DataListener, which forwards them to the base view's handlers and writes
 * poster report data onto the item view.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.playlist;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.util.AppUtils;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.page.SegmentListFragment;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.BubbleFragment;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.DefaultPageAdapter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.ListFragment;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.PageListFragment;

import ad2.TVMediaPlayerUtils;

import java.util.List;
import java.util.Map;

/**
 * Common base of paged playlist menu views with bubble titles.
 */
public abstract class PlaylistMenuPageBase extends AbsPlaylistMenuView {
  // region instance data

  private PageListFragment<Video> pageListFragment = null;
  private SegmentListFragment<Video> segmentFragment = null;
  private ListFragment<Video, ?> listFragment = null;

  private final DataListener listener = new DataListener();

  // endregion

  // region utilities

  private PageListFragment<Video> getPageListFragment() {
    if (pageListFragment == null) {
      pageListFragment = new PageListFragment<>(createPageAdapter());
    }
    return pageListFragment;
  }

  /**
   * Get page title by video.
   *
   * @param video Video item.
   */
  protected abstract String getTitleText(Video video);

  protected abstract DefaultPageAdapter<Video, ?> createPageAdapter();

  /**
   * Tags the view with the video's report data, or with null data when the video has none, plus
   * the fixed poster params, then sets the impression from the view's dt_imp params. A null view
   * is ignored.
   */
  public static void applyPosterReport(View view, Video video) {
    if (view == null) {
      return;
    }
    Map<String, String> data = null;
    if (video != null && video.dtReportInfo != null) {
      data = video.dtReportInfo.reportData;
    }
    DatongReportHelper.putReportData(view, "poster", data);
    DatongReportHelper.putReportParam(
        view, "poster_type_tv", "txt");
    DatongReportHelper.putReportParam(
        view, "in_fullscreen", "1");
    DatongReportHelper.setDtImp(
        view, DatongReportHelper.getViewParamsOrNull("dt_imp", view));
  }

  /**
   * Works like applyPosterReport but passes the dt_imp params to setElementParams instead of
   * setDtImp; it runs when an item is bound rather than clicked.
   */
  protected static void applyPosterReportFallback(View view, Video video) {
    final Map<String, String> reportData;
    if (view == null) {
      return;
    }
    if (video != null && video.dtReportInfo != null) {
      reportData = video.dtReportInfo.reportData;
    } else {
      reportData = null;
    }
    DatongReportHelper.putReportData(view, "poster", reportData);
    DatongReportHelper.putReportParam(
        view, "poster_type_tv", "txt");
    DatongReportHelper.putReportParam(
        view, "in_fullscreen", "1");
    DatongReportHelper.setElementParams(
        view, DatongReportHelper.getViewParamsOrNull("dt_imp", view));
  }

  // endregion

  // region interactions

  @Override
  protected void onPlaylistStyleChanged(PlaylistStyleInfo newStyle) {
    super.onPlaylistStyleChanged(newStyle);
    // A null style keeps the page tabs enabled; otherwise the style's show-page-tab flag decides.
    getSegmentFragment().setPageListEnabled(newStyle == null || newStyle.getShowPageTab());
  }

  // endregion

  // region ListView

  public SegmentListFragment<Video> getSegmentFragment() {
    if (segmentFragment == null) {
      // The page size comes from a second adapter made by createPageAdapter, separate from the one
      // held by the page list fragment.
      segmentFragment =
          new SegmentListFragment<>(getPageListFragment(), createPageAdapter().getPageSize());
    }
    return segmentFragment;
  }

  @Override
  protected ListFragment<Video, ?> getListFragment() {
    if (listFragment == null) {
      // The bubble fragment wraps the segment fragment and reports item events to the shared
      // listener.
      BubbleTitleFragment listFragment = new BubbleTitleFragment(getSegmentFragment());
      listFragment.setCallback(this.listener);
      this.listFragment = listFragment;
    }
    return listFragment;
  }

  // endregion

  // region subclass

  // bubble fragment title supports.
  private class BubbleTitleFragment extends BubbleFragment<Video> {

    public BubbleTitleFragment(ListFragment<Video, ?> parentFragment) {
      super(parentFragment);
    }

    @Override
    protected String getBubbleText(Video video) {
      return PlaylistMenuPageBase.this.getTitleText(video);
    }

    @Override
    protected void onBubbleShown(Video video) {
      if (video != null && !TextUtils.isEmpty(video.bubbleText)) {
        // The trailer bubble count rises only for videos that carry bubble text.
        TVMediaPlayerUtils.incrementTrailerBubbleCount();
      }
    }

    @Override
    protected int getBubbleOffset(Context context) {
      // Bubbles move down by about 5.6% of screen height while the page tabs are shown; on a
      // 1080-pixel-high screen that is 60 pixels.
      return PlaylistMenuPageBase.this.getSegmentFragment().isPageListShown()
          ? (int) (0.055555556f * AppUtils.getScreenHeight(context))
          : 0;
    }

    @Override
    protected boolean isEmptyList(List<Video> dataList) {
      // Returns true as soon as one item has a non-empty description, and false for an empty list
      // or when none has one.
      for (Video data : dataList) {
        if (data != null && !TextUtils.isEmpty(data.description)) {
          return true;
        }
      }
      return false;
    }
  }

  // our data delegate
  private class DataListener extends ListFragment.Callback<Video> {
    @Override
    public void onItemClick(View view, Video data, int position) {
      // The click handler runs before the report data is written.
      onVideoClicked(data, position);
      applyPosterReport(view, data);
    }

    @Override
    public void onItemBound(View view, Video data, int realPosition) {
      scheduleItemClick(data, realPosition);
      applyPosterReportFallback(view, data);
    }
  }

  // endregion
}
