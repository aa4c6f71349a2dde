/*
 * Connects RecyclerView holder bind and recycle callbacks to a ViewHolderTracker and binds each
 * view the tracker reports as attached through the base binder. The overrides log an attach event
 * and create a video-list draw watcher for the bound view.
 */
package app.detail2;

import android.view.View;

import com.tencent.qqlivetv.widget.RecyclerView;

import evmedor.EvmeDor;

import app.player2.DetailPageEvents;

public class VideoListAttachHelper extends ViewDisposableBinder {

    private final ViewHolderTracker attachHelper = new ViewHolderTracker(this::onAttachedView);

    private void onAttachedView(View view) {
        // Views reported after disposal are ignored.
        if (view != null && !isDisposed()) {
            bind(view);
        }
    }

    @Override
    protected void initView(View view) {
        EvmeDor.trackEvent("event_detail_video_list_on_attach");
    }

    @Override
    protected DetailPageEvents.DrawWatcher createBinding(View view) {
        return DetailPageEvents.watchVideoListDraw(view);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder) {
        attachHelper.onViewAttached(holder);
    }

    public void onRecycleViewHolder(RecyclerView.ViewHolder holder) {
        attachHelper.onViewDetached(holder);
    }
}
