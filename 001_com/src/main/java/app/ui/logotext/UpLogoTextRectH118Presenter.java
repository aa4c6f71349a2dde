/*
 * Adapts the W147H140 rect presenter to an item whose size can be changed and defaults to 165x118.
 * Both layout paths use the current size. The description text size is set to 26 in the double-row
 * path and again after data is applied.
 */
package app.ui.logotext;

import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextW147H140RectComponent;
import com.tencent.qqlivetv.arch.asyncmodel.component.logotext.UpLogoTextRectH118Component;

public class UpLogoTextRectH118Presenter extends LogoTextRectW147H140ViewModel {

    /**
     * These sizes stay in effect until setItemSize replaces them.
     */
    private int itemWidth = 165;
    private int itemHeight = 118;

    @Override
    protected void applyRectLayout(CPLogoTextW147H140RectComponent component) {
        setViewSize(itemWidth, itemHeight);
        pendingLayout = R.layout.PENDING_LAYOUT;
    }

    @Override
    protected void updateDoubleRowLayout() {
        setViewSize(itemWidth, itemHeight);
        getComponent().setDescTextSize(26);
    }

    /**
     * Create ui component
     */
    @Override
    public UpLogoTextRectH118Component createComponent() {
        UpLogoTextRectH118Component component = new UpLogoTextRectH118Component();
        component.setFocusEnabled(true);
        return component;
    }


    /**
     * A new size takes effect only at the next applyRectLayout or updateDoubleRowLayout call. For
     * example, setItemSize(200, 130) leaves the view at 165x118 until one of those calls sets it
     * to 200x130.
     */
    public void setItemSize(int width, int height) {
        this.itemWidth = width;
        this.itemHeight = height;
    }

    @Override
    protected void onDataApplied(LogoTextViewInfo info) {
        super.onDataApplied(info);
        // This is set after the base apply, so 26 is the description size in effect once data has
        // been applied.
        getComponent().setDescTextSize(26);
    }
}
