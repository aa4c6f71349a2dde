/*
 * Contract for a detail page that, beyond its page index, reports loading state, action, code and
 * text fields, and receives back presses, restarts, touch events and intents.
 */
package app.detail5;

import android.content.Intent;
import android.view.MotionEvent;

import com.lanvenex.video.data.jce.tvVideoComm.Action;

import app.ixvaren.PageIndexProvider;

public interface PageInfoProvider extends PageIndexProvider {

    boolean isLoading();

    void refresh();

    Action getAction();

    int getCode();

    String getCategory();

    String getSubtitle();

    String getTagline();

    String getExtras();

    boolean onBackPressed();

    void onRestart();

    String getPageName();

    String onQuery();
    boolean dispatchTouchEvent(MotionEvent event);

    void onExecute(Intent intent);

}
