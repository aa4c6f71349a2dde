package app.logotext;

import android.view.View;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.util.DrawableGetter;

import model.ButtonData;

/**
 * Fixed larger size, icon and text offsets, a fixed text color and a 1.05 focus scale.
 */
public class VipButtonViewModel extends LogoTextViewRectW112H156ViewModel {

    @Override
    public void initView(View view) {
        super.initView(view);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        getComponent().setWidth(120);
        getComponent().setHeight(122);
        getComponent().setIconTop(12);
        getComponent().setTextTop(74);
    }

    @Override
    protected boolean onUpdateUI(ButtonData data) {
        // The parent's result is ignored, so this reports true for null data too.
        super.onUpdateUI(data);
        // Set after the parent, so these fixed colors replace the ones parsed from the data.
        getComponent().setTextColors(DrawableGetter.getColor(ResourceIds.vipLogoTextColor),
                DrawableGetter.getColor(ResourceIds.logoTextSecondColor));
        return true;
    }

    @Override
    public float getFocusScale() {
        return 1.05f;
    }

}
