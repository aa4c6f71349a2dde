package com.tencent.qqlivetv.arch.presenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.detail2.DetailPageUtils;

import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.tencent.qqlivetv.model.jce.Database.PgcInfo;
import com.tencent.qqlivetv.model.record.FollowManager;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.CommonUtils2;

import java.util.ArrayList;

/**
 * Presents one button of a page (the creator pages' follow button) from the data it observes while
 * attached: an ItemInfo gives the button its action and its text (the item's "title" extra); every
 * change refreshes the button's followed state (selected when the creator of the action's pgc_id
 * is followed). Clicks on the bound view go to the click listener.
 */
public class LifecyclePresenter {

    private View rootView;

    private View.OnClickListener clickListener;

    private ItemInfo itemInfo;

    private final ArrayList<LiveData<?>> observedData = new ArrayList<>();

    private final Observer<Object> dataObserver = this::onDataChanged;

    private boolean attached = false;

    public void bindView(View view) {
        rootView = view;
        if (view != null) {
            view.setOnClickListener(v -> {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            });
        }
        updateView();
    }

    public View getRootView() {
        return rootView;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    public Action getAction() {
        return itemInfo == null ? null : itemInfo.action;
    }

    /**
     * Adds data to observe; it is observed while the presenter is attached.
     */
    public void addObserver(LiveData<?> data) {
        if (data == null || observedData.contains(data)) {
            return;
        }
        observedData.add(data);
        if (attached) {
            ((LiveData<Object>) data).observeForever(dataObserver);
        }
    }

    public void attach(TVLifecycleOwner owner) {
        if (attached) {
            return;
        }
        attached = true;
        for (LiveData<?> data : observedData) {
            ((LiveData<Object>) data).observeForever(dataObserver);
        }
    }

    public void detach(TVLifecycleOwner owner) {
        if (!attached) {
            return;
        }
        attached = false;
        for (LiveData<?> data : observedData) {
            ((LiveData<Object>) data).removeObserver(dataObserver);
        }
    }

    private void onDataChanged(Object data) {
        if (data instanceof ItemInfo) {
            itemInfo = (ItemInfo) data;
        }
        updateView();
    }

    private void updateView() {
        if (rootView == null) {
            return;
        }
        String title = CommonUtils2.getStringExtra(itemInfo, "title", "");
        if (rootView instanceof TextView && !TextUtils.isEmpty(title)) {
            ((TextView) rootView).setText(title);
        }
        String pgcId = DetailPageUtils.getPgcId(getAction());
        PgcInfo info = TextUtils.isEmpty(pgcId) ? null : FollowManager.getPgcInfo(pgcId);
        rootView.setSelected(info != null && !TextUtils.isEmpty(info.pgc_id));
    }
}
