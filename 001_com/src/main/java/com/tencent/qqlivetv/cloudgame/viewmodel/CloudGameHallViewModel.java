/*
 * Data-binding view model for a cloud game hall screen: exposes loading, empty, error and
 * refreshing flags, a channel list, a network cover drawable and a repository for the view to bind
 * to. The public gameManager and hallLoader fields are not assigned in this class and may be null.
 */
package com.tencent.qqlivetv.cloudgame.viewmodel;

import android.app.Application;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableList;

import com.lanvenex.video.data.jce.tvChannelList.ListChannelInfo;
import com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable;
import com.tencent.qqlivetv.arch.mvvm.BaseAndroidViewModel;
import com.tencent.qqlivetv.cloudgame.data.CloudGameRepository;
import com.tencent.qqlivetv.cloudgame.manager.CloudGameHallLoader;
import com.tencent.qqlivetv.cloudgame.manager.CloudGameManager;
import app.data2.ItemListener;
import app.data2.ItemListener;

/**
 * 云游戏大厅数据
 */
public class CloudGameHallViewModel extends BaseAndroidViewModel implements CloudGameManager.Callback {
    /**
     * View model for the cloud game hall screen. The observable flags start in the loading state;
     * onCleared() detaches listeners and cancels loading.
     */
    private int currentPage = 0;
    public CloudGameManager gameManager;
    public CloudGameHallLoader hallLoader;

    public final ObservableBoolean loading = new ObservableBoolean(true);
    public final ObservableBoolean empty = new ObservableBoolean(false);
    public final ObservableBoolean error = new ObservableBoolean(false);

    public final CssNetworkDrawable coverDrawable = new CssNetworkDrawable();
    public final ObservableBoolean refreshing = new ObservableBoolean(false);

    public final ObservableList<ListChannelInfo> channels = new ObservableArrayList<>();
    public final CloudGameRepository gameRepository = new CloudGameRepository();

    public CloudGameHallViewModel(Application application) {
        super(application);
    }

    @Override
    protected void onCleared() {
        // The repository listener and the manager callback are detached together, only when
        // gameManager is set; with a null manager the repository listener is left in place.
        if (gameManager != null) {
            gameRepository.setItemListener((ItemListener) null);
            gameManager.setCallback(null);
        }
        if (hallLoader != null) {
            // Detaching and cancelling both happen before super.onCleared() runs.
            hallLoader.cancel();
        }
        super.onCleared();
    }
}
