/*
 * Gives typed access to a layout with a light animation view, left and right images, a title text
 * and a content layout. The constructor stores each view a subclass passes in a final public
 * field.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.cardstyle.ImageCard;

import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.LightAnimView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class LightAnimBinding2 extends ViewDataBinding {



    public final LightAnimView lightAnimView;

    public final TVCompatImageView rightImage;

    public final AutoConstraintLayout contentLayout;

    public final TVCompatTextView titleText;

    public final TVCompatImageView leftImage;
    /**
     * Holds the ImageCard model for subclasses. The constructor never sets it, so it stays null
     * until a subclass assigns it.
     */
    protected ImageCard viewModel;

    protected LightAnimBinding2(Object _bindingComponent, View _root, int _localFieldCount
            , TVCompatImageView leftImage
            , TVCompatTextView titleText
            , TVCompatImageView rightImage
            , LightAnimView lightAnimView
            , AutoConstraintLayout contentLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.leftImage = leftImage;
        this.titleText = titleText;
        this.rightImage = rightImage;
        this.lightAnimView = lightAnimView;
        this.contentLayout = contentLayout;
    }

}
