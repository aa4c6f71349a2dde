/*
 * Calls the popup view and activity make on the presenter: user actions, lifecycle forwarding,
 * retry, and the values the view needs for focus, animation and reports.
 */
package com.tencent.qqlivetv.widget.popup;

import android.content.Intent;
import android.view.View;

import com.lanvenex.video.data.jce.tvVideoComm.Action;

public interface PopupPresenter {

    boolean isAnimEnabled();

    void handleAction(Action action, View itemView);

    void onBackPressed();

    int getShowType();

    void onDestroy();

    void retry();

    PopupSelection getSelection();

    void postPageEvent(boolean isKeyEvent);

    void onActivityResult(int resultCode, Intent data);

    void onResume();

    void onPause();

    int getPageId();
}
