/*
 * Applies a captured download state to the detail view and also the captured progress when that
 * state is DOWNLOADING; any other state leaves progress as it was.
 */
package com.tencent.ads.v2.view;

class StateUpdater implements Runnable {
    final OttVideoAdDetailView.DownloadReceiver outer;
    final OttVideoAdDetailView view;
    final OttVideoAdDetailView.State state;
    final float progress;

    StateUpdater(OttVideoAdDetailView.DownloadReceiver outer, OttVideoAdDetailView view, OttVideoAdDetailView.State state, float progress) {
        this.outer = outer;
        this.view = view;
        this.state = state;
        this.progress = progress;
    }

    public void run() {
        view.setState(state);

        if (state == OttVideoAdDetailView.State.DOWNLOADING) {
            view.setProgress(progress);
        }
    }
}
