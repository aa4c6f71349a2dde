/*
 * Mirrors a HalfScreenCoverContentModel into LiveData for title items, selected group, grid
 * contents and four visibility flags. setCover registers this object as the model's listener, and
 * each run call copies the model's current state into the LiveData. retry and selectItem ask the
 * model to load and set interim flags until run sets them again. Every update uses setValue, so
 * calls must come on the main thread.
 */
package com.tencent.qqlivetv.detail.vm;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.tencent.qqlivetv.detail.solrania.HalfScreenCoverContentModel;

import app.ui.GridItemWrapper;

import java.util.Collections;
import java.util.List;

public class SolraNiaViewModel extends ViewModel implements Runnable {
    private final MutableLiveData<ItemInfo> item = new MutableLiveData<>();
    private final MutableLiveData<List<ItemInfo>> items = new MutableLiveData<>();
    /**
     * Set to -1 by clearData when no group is selected.
     */
    private final MutableLiveData<Integer> selectedIndex = new MutableLiveData<>();
    private final MutableLiveData<List<GridItemWrapper>> contents = new MutableLiveData<>();
    /**
     * Filled only by setContents, separate from contents, which only run fills.
     */
    private final MutableLiveData<List<GridItemWrapper>> pendingContents = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loadingVisible = new MutableLiveData<>();
    private final MutableLiveData<Boolean> contentVisible = new MutableLiveData<>();
    private final MutableLiveData<Boolean> hintVisible = new MutableLiveData<>();
    private final MutableLiveData<Boolean> actionVisible = new MutableLiveData<>();
    /**
     * Stays true until run sees titles or contents.
     */
    private final MutableLiveData<Boolean> initialState = new MutableLiveData<>(true);

    private HalfScreenCoverContentModel cover;

    private void setUiState(boolean loading, boolean content, boolean hint, boolean action) {
        loadingVisible.setValue(loading);
        contentVisible.setValue(content);
        hintVisible.setValue(hint);
        actionVisible.setValue(action);
    }

    private void showActionOnly() {
        setUiState(false, false, false, true);
    }

    private void showHint() {
        setUiState(false, false, true, false);
    }

    private void clearData() {
        item.setValue(null);
        items.setValue(Collections.emptyList());
        selectedIndex.setValue(-1);
        contents.setValue(Collections.emptyList());
    }

    private void resetState() {
        setUiState(false, false, false, false);
        initialState.setValue(true);
    }

    public void retry() {
        final HalfScreenCoverContentModel cover = this.cover;
        if (cover != null) {
            showHint();
            // The hint shows while the section reloads, until run replaces the flags.
            cover.loadSection();
        } else {
            showActionOnly();
        }
    }

    public void selectItem(final int index) {
        final HalfScreenCoverContentModel cover = this.cover;
        // Skips a null cover, the current group and indexes outside the titles: with 3 titles and
        // group 1 selected, only 0 and 2 pass.
        if (cover != null && index != cover.getSelectedIndex() && index >= 0 && index < cover.getTitleItems().size()) {
            selectedIndex.setValue(index);
            // A false result shows loading and hint together and hides the contents.
            if (!cover.selectGroup(index)) {
                setUiState(true, false, true, false);
            }
        }
    }

    public void setContents(List<GridItemWrapper> contents) {
        if (cover != null) {
            pendingContents.setValue(contents);
        }
    }

    public LiveData<List<ItemInfo>> getItems() {
        return items;
    }

    public LiveData<Boolean> getLoadingVisible() {
        return loadingVisible;
    }

    public LiveData<Boolean> getContentVisible() {
        return contentVisible;
    }

    public LiveData<ItemInfo> getItem() {
        return item;
    }

    public LiveData<List<GridItemWrapper>> getContents() {
        return contents;
    }

    public LiveData<List<GridItemWrapper>> getPendingContents() {
        return pendingContents;
    }

    public LiveData<Integer> getSelectedIndex() {
        return selectedIndex;
    }

    public LiveData<Boolean> getActionVisible() {
        return actionVisible;
    }

    public LiveData<Boolean> getInitialState() {
        return initialState;
    }

    public LiveData<Boolean> getHintVisible() {
        return hintVisible;
    }

    public void setCover(HalfScreenCoverContentModel cover) {
        this.cover = cover;
        if (this.cover != null) {
            this.cover.setListener(this);
        }
        // Any cover change, null included, empties the data and hides all four flags.
        clearData();
        resetState();
    }

    public void onItemClick(int position) {
        if (cover != null) {
            cover.preloadIfNearEnd(position);
        }
    }

    @Override
    public void run() {
        final HalfScreenCoverContentModel cover = this.cover;
        if (cover == null) {
            resetState();
            showActionOnly();
        } else {
            item.setValue(cover.getTitleItem());
            List<ItemInfo> items = cover.getTitleItems();
            // A single title is not published, so items keeps the empty list that setCover set.
            if (items.size() > 1) {
                this.items.setValue(items);
            }
            selectedIndex.setValue(cover.getSelectedIndex());
            List<GridItemWrapper> contents = cover.getItems();
            this.contents.setValue(contents);
            // With no contents and no more pages the action shows; with more pages pending it
            // stays hidden.
            boolean visible = contents.isEmpty() && !cover.hasMorePages();
            // The first flag is true only with two or more titles, and the hint is always cleared.
            setUiState(items.size() > 1, !contents.isEmpty(), false, visible);
            initialState.setValue(items.isEmpty() && contents.isEmpty());
        }
    }
}
