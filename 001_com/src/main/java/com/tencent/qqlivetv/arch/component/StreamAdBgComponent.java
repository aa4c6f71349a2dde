/*
 * Draws an ad tile's background: a default rounded poster drawable, plus a focus shadow that shows
 * only in the focused state. onMeasure sizes both from the resolved measurement, with the shadow
 * spreading 60 design units beyond the poster on each side.
 */
package com.tencent.qqlivetv.arch.component;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.hive.canvas.ImageCanvas;
import com.lanvenex.video.hive.element.Element;
import layout.ComponentLayout;
import app.util3.MeasureSpecUtils;
import com.lanvenex.video.util.DrawableGetter;

public class StreamAdBgComponent extends BaseComponent {

    ImageCanvas posterBackground;
    ImageCanvas shadowView;

    @Override
    public void setupViews() {
        super.setupViews();
        addElement(posterBackground, new Element[]{shadowView});
        // Only the shadow is tied to focus. The poster background stays visible in both states.
        setFocusedElement(new Element[]{shadowView});

        posterBackground.setDrawable(DrawableGetter.getDrawable(R.drawable.default_poster_rect_radius_12));
        shadowView.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_focus_shadow_normal));
    }

    @Override
    protected void onMeasure(int iWidthMeasureSpec, int iHeightMeasureSpec, boolean measuredChanges,
            ComponentLayout.LayoutSize outMeasureHelper) {
        super.onMeasure(iWidthMeasureSpec, iHeightMeasureSpec, measuredChanges, outMeasureHelper);
        // Resolves the size the base measure reported against the incoming spec, and uses that as
        // the poster size.
        final int width = MeasureSpecUtils.resolveSize(
                outMeasureHelper.getWidth(), iWidthMeasureSpec);
        final int height = MeasureSpecUtils.resolveSize(
                outMeasureHelper.getHeight(), iHeightMeasureSpec);

        posterBackground.setDesignRect(0, 0, width, height);
        // For example, a 400×300 poster gives a shadow rect of -60,-60 to 460,360.
        shadowView.setDesignRect(-60, -60, width + 60, height + 60);
    }
}
