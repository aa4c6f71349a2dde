package frame;

import android.view.View;
import android.view.ViewGroup;

import app.home.layout2.HomeLayoutManager;

import java.util.Map;

/**
 * The home page that hosts the left-nav home fragment (LeftNavNormalFragment.bindViews): its root
 * and focus views, the layer manager for views laid over the home, its splash and top bar state,
 * and the page report parameters.
 */
public interface HomeFrameHost {

    View getRootView();

    /**
     * The view group that holds focus while the home content is covered; may be null.
     */
    ViewGroup getFocusGroup();

    /**
     * Adds and removes the views laid over the home content; may be null.
     */
    HomeLayoutManager getLayerManager();

    boolean isSplashShowing();

    boolean isTopBarShowing();

    void requestTopBarFocus();

    void setTopBarVisible(boolean visible);

    void addReportParams(Map<String, String> params);

    void removeReportParam(String key);
}
