/*
 * Base for picture items that cannot take focus, bound to PicNoFocusViewInfo. Once the view
 * exists, focus is turned off in both key and touch modes. Subclasses call applySizeByType to size
 * the view from the type's lookup.
 */
package app.poster;

import android.view.View;

import app.ui.holder.BaseComponentBinder;
import app.viewconvert.PicNoFocusViewTypeConvert;

import com.lanvenex.video.data.jce.tvVideoSuper.PicNoFocusViewInfo;
import com.lanvenex.video.ui.view.component.TVBaseComponent;

public abstract class NoFocusPosterViewModel<Component extends TVBaseComponent, Binding extends BaseComponentBinder<Component, PicNoFocusViewInfo>>
        extends TvBaseViewModel<PicNoFocusViewInfo, Component, Binding> {

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);

        view.setFocusable(false);
        view.setFocusableInTouchMode(false);
    }

    @Override
    protected Class<PicNoFocusViewInfo> getDataClass() {
        return PicNoFocusViewInfo.class;
    }

    protected void applySizeByType(int viewType) {
        // A fresh two-int buffer is passed in, and the returned array supplies the two values
        // given to setViewSize.
        int[] size = PicNoFocusViewTypeConvert.getSize(viewType, new int[2]);
        setViewSize(size[0], size[1]);
    }
}
