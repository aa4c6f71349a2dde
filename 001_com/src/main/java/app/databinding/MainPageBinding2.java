/*
 * Gives typed access to a main page layout: a root constraint layout, left, centre and right auto
 * constraint layouts, a vertical grid view, an icon image and a title text. A subclass passes
 * these seven views to the constructor, which stores each in a final public field.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.uikit.widget.TVCompatConstraintLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import com.tencent.qqlivetv.widget.gridview.VerticalGridView;

public abstract class MainPageBinding2 extends ViewDataBinding {



    public final TVCompatImageView iconImage;

    public final VerticalGridView gridView;

    public final AutoConstraintLayout leftLayout;

    public final AutoConstraintLayout centerLayout;

    public final TVCompatConstraintLayout rootLayout;

    public final AutoConstraintLayout rightLayout;

    public final TVCompatTextView titleText;

    /**
     * The three side layouts share one type. Their position in this signature is the only thing
     * that separates leftLayout, centerLayout and rightLayout.
     */
    protected MainPageBinding2(Object _bindingComponent, View _root, int _localFieldCount
            , AutoConstraintLayout leftLayout
            , TVCompatImageView iconImage
            , AutoConstraintLayout centerLayout
            , AutoConstraintLayout rightLayout
            , VerticalGridView gridView
            , TVCompatTextView titleText
            , TVCompatConstraintLayout rootLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.leftLayout = leftLayout;
        this.iconImage = iconImage;
        this.centerLayout = centerLayout;
        this.rightLayout = rightLayout;
        this.gridView = gridView;
        this.titleText = titleText;
        this.rootLayout = rootLayout;
    }

}
