/*
 * Gives typed access to an image-and-text layout with left and right images, a title and subtitle
 * text, and a content layout. A subclass hands all five views to the constructor, which keeps them
 * in final public fields.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class ImageTextBinding6 extends ViewDataBinding {



    public final TVCompatImageView leftImage;

    public final TVCompatTextView titleText;

    public final AutoConstraintLayout contentLayout;

    public final TVCompatImageView rightImage;

    public final TVCompatTextView subtitleText;

    /**
     * The parameter order differs from the field order, and the two images and the two texts each
     * share a type. A subclass must follow this signature exactly or the views end up in the wrong
     * fields.
     */
    protected ImageTextBinding6(Object _bindingComponent, View _root, int _localFieldCount
            , TVCompatImageView leftImage
            , AutoConstraintLayout contentLayout
            , TVCompatImageView rightImage
            , TVCompatTextView titleText
            , TVCompatTextView subtitleText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.leftImage = leftImage;
        this.titleText = titleText;
        this.contentLayout = contentLayout;
        this.rightImage = rightImage;
        this.subtitleText = subtitleText;
    }

}
