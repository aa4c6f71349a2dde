package com.tencent.ads.v2;

import android.content.Context;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.view.AdRequest;
import java.util.concurrent.CountDownLatch;

public class PlayerAdView {

    public PlayerAdView(Context context, int value1) {
    }

    public PlayerAdView(Context context, int value1, AdRequest adRequest2) {
    }

    private Object richMediaParams;

    private Object currentAdItem;

    public ViewState viewState = ViewState.DEFAULT;

    /**
     * Where the ad view is in its life.
     */
    public enum ViewState {
        DEFAULT, EXPANDED, RESIZED, HIDDEN, OPENED, CLOSED, REMOVED, DESTROYED
    }

    public void handleUiMessage(int value) {
    }

    public void updateView() {
    }

    public Object context;

    public Object activityRef;

    public Object getRichMediaParams() {
        return richMediaParams;
    }

    public Object interceptEventByDefault;

    public Object mraidAdView;

    public CountDownLatch attachLatch;

    public void refreshView() {
    }

    public Object getCurrentAdItem() {
        return currentAdItem;
    }

    public void openUrl(String string, boolean enabled1, AdItem adItem2, Object value3) {
    }

    public void loadAdInternal(AdRequest adRequest) {
    }

    public void showSecretView() {
    }

    public void refreshVideoInfo() {
    }
}
