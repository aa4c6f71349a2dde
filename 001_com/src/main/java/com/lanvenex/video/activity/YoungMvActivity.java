package com.lanvenex.video.activity;

import android.view.View;

/**
 * The young-audience music video page. Callers start it by class and test for it with instanceof;
 * its play list reports clicks on an item's buy button through {@link BuyButtonClickListener}.
 */
public class YoungMvActivity extends BaseActivity {

    /** Told when the buy button of the list item at {@code position} is clicked. */
    public interface BuyButtonClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    protected String getPathName() {
        return "YoungMvActivity";
    }

    @Override
    protected String getExtras() {
        return "";
    }
}
