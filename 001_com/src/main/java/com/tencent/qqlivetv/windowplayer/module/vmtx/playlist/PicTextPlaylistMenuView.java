/*
 * Builds the playlist list as a PicTextListFragment wrapped in a SegmentListFragment, both created
 * on first use and told whether segments are shown. ItemCallback routes clicks to onVideoClicked
 * and item binds to the delayed scheduleItemClick. On bind it also observes the display type,
 * which sets the adapter's display mode and the grid height. The style hook extends the parent's
 * by enabling the page tab list unless the style turns it off.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.playlist;

import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.util.AppUtils;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.widget.gridview.HorizontalGridView;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.PicTextListFragment;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.page.SegmentListFragment;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.ListFragment;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.PicTextAdapter;

public abstract class PicTextPlaylistMenuView extends AbsPlaylistMenuView {
    private PicTextListFragment<Video> picTextFragment = null;
    private SegmentListFragment<Video> segmentFragment = null;

    private final ItemCallback itemCallback = new ItemCallback();

    private void updateGridHeight(int gridHeightOption) {
        createAdapter().setDisplayMode(gridHeightOption);
        final View view = getPicTextFragment().getView();
        // The height is only adjusted when the fragment's view is a HorizontalGridView that has
        // layout params.
        if (!(view instanceof HorizontalGridView)) {
            return;
        }

        final HorizontalGridView gridView = (HorizontalGridView)view;
        final ViewGroup.LayoutParams params = gridView.getLayoutParams();
        if (params == null) {
            return;
        }

        // Grid height is a fixed fraction of the screen height
        final int heightInPx = (int)(AppUtils.getScreenHeight() * 0.15555556f);
        // For example, a 1080 px screen gives (int)(1080 * 0.15555556f) = 168; an equal height
        // skips setLayoutParams and the relayout it requests.
        if (params.height == heightInPx) {
            return;
        }
        params.height = heightInPx;
        gridView.setLayoutParams(params);
    }

    @Override
    protected void onPlaylistStyleChanged(PlaylistStyleInfo styleInfo) {
        super.onPlaylistStyleChanged(styleInfo);
        // A null style keeps the page list enabled.
        final boolean enabled = styleInfo == null || styleInfo.getShowPageTab();
        this.getListFragment().setPageListEnabled(enabled);
    }

    @Override
    public SegmentListFragment<Video> getListFragment() {
        if (this.segmentFragment == null) {
            // The segment fragment wraps the pic-text fragment, so both share the same adapter and
            // segment flag.
            this.segmentFragment = new SegmentListFragment<>(getPicTextFragment(), this.showsSegments());
            this.segmentFragment.setCallback(this.itemCallback);
        }
        return this.segmentFragment;
    }

    protected abstract boolean showsSegments();

    protected abstract PicTextAdapter<Video> createAdapter();

    protected ListFragment<Video, ?> getPicTextFragment() {
        if (this.picTextFragment == null) {
            this.picTextFragment = new PicTextListFragment<>(this.showsSegments());
            this.picTextFragment.setAdapter(createAdapter());
        }
        return this.picTextFragment;
    }

    @Override
    protected void scheduleItemClick(Video video, int position) {
        super.scheduleItemClick(video, position);
        // Exposure traversal waits the same 500 ms as the pending selection.
        DatongReportHelper.traverseExposureDelayed(500);
    }

    @Override
    protected void onBindViewModel(PlaylistMenuVM viewModel) {
        super.onBindViewModel(viewModel);
        this.observableHelper.observeInt(viewModel.getDisplayType(), this::updateGridHeight);
    }

    private class ItemCallback extends ListFragment.Callback<Video> {
        @Override
        public void onItemClick(View view, Video item, int position) {
            PicTextPlaylistMenuView.this.onVideoClicked(item, position);
        }

        @Override
        public void onItemBound(View view, Video item, int position) {
            // Each bound item restarts the selection timer.
            PicTextPlaylistMenuView.this.scheduleItemClick(item, position);
        }
    }
}
