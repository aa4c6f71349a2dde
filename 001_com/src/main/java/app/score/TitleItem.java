/*
 * Pooled image component, registered with a fixed size of 168, that draws its content offset to
 * its own rect.
 */
package app.score;

import android.graphics.Canvas;

import app.recycler.RecyclerHelper;
import app.ui.text.ImageComponent;

import com.tencent.qqlivetv.recycler.size.FixSizeGetter;

public class TitleItem extends ImageComponent {

    static {
        RecyclerHelper.registerClass(TitleItem.class,
                TitleItem::new, ImageComponent::reset, e -> e.recycle(), new FixSizeGetter<>(168));
    }

    protected TitleItem() {
    }

    public static TitleItem obtain() {
        return RecyclerHelper.acquire(TitleItem.class);
    }

    @Override
    protected void drawContent(Canvas canvas) {
        canvas.save();
        // Moving the origin to the rect's top-left lets the superclass draw in local coordinates;
        // save and restore undo the shift for later drawing.
        canvas.translate(getRect().left, getRect().top);
        super.drawContent(canvas);
        canvas.restore();
    }
}
