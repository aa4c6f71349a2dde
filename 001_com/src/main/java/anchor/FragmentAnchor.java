package anchor;

import android.view.View;

import com.tencent.qqlivetv.windowplayer.base.AbstractPlayerFragment;

/**
 * A view anchor built with its view: the player fragment shows over the given view.
 */
public class FragmentAnchor extends ViewAnchor {

    public FragmentAnchor(View view, AbstractPlayerFragment fragment) {
        super(fragment);
        setView(view);
    }
}
