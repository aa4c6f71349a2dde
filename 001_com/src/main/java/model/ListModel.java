package model;

import android.app.Application;

import androidx.databinding.ObservableBoolean;

import app.lifecycle.LifecycleViewModel;

/**
 * View model of the rank list page (RankImmerseActivity), bound to its player panel
 * (PlayerPanelBinding2): the panel's loading view shows while showLoading is true.
 */
public class ListModel extends LifecycleViewModel {

    /**
     * True while the page's data loads, as its twin RankImmerseViewModel starts loading.
     */
    public final ObservableBoolean showLoading = new ObservableBoolean(true);

    public ListModel(Application application) {
        super(application);
    }
}
