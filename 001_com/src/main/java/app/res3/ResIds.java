/*
 * Copies R.id.view into a static final set once at class load.
 */
package app.res3;

import com.lanvenex.video.R;

public final class ResIds {

    static {
        viewId = R.id.view;
    }

    public static final int viewId;

}
