/*
 * Keeps typed handles on a horizontal scroll grid, a background image, a footer layout and footer
 * text inside a constraint container; it declares no bound data.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.widget.HorizontalScrollGridView;
import com.tencent.qqlivetv.widget.TVTextView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class ScrollGridBinding3 extends ViewDataBinding {

    public final AutoConstraintLayout contentLayout;
    public final HorizontalScrollGridView gridView;

    public final NetworkImageView backgroundImage;
    public final AutoConstraintLayout footerLayout;
    public final TVTextView footerText;

    protected ScrollGridBinding3(Object _bindingComponent, View _root, int _localFieldCount,
            AutoConstraintLayout contentLayout, HorizontalScrollGridView gridView,
            NetworkImageView backgroundImage, AutoConstraintLayout footerItem, TVTextView footerText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.contentLayout = contentLayout;
        this.gridView = gridView;
        this.backgroundImage = backgroundImage;
        // The footerItem argument is stored as footerLayout, so callers must pass the footer
        // container in that position.
        this.footerLayout = footerItem;
        this.footerText = footerText;
    }

}
