/*
 * Tracks the status bar: initView records an attach event through EvmeDor.trackEvent, and
 * createBinding supplies a status bar draw watcher for the bound view.
 */
package app.detail2;

import android.view.View;

import app.player2.DetailPageEvents;
import evmedor.EvmeDor;

public class StatusBarTracker extends ViewDisposableBinder {

    @Override
    protected void initView(View itemView) {
        EvmeDor.trackEvent("event_status_bar_on_attach");
    }

    @Override
    protected DetailPageEvents.DrawWatcher createBinding(View view) {
        return DetailPageEvents.watchStatusBarDraw(view);
    }

    /**
     * After disposal, attaches are ignored, so no new binding is made.
     */
    public void onViewAttached(View v) {
        if (isDisposed()) {
            return;
        }
        bind(v);
    }

}
