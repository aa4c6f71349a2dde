/*
 * Abstract binding base holding four views of an image-and-text layout, a poster image, an icon
 * image, a title and a subtitle, each assigned once from a subclass constructor; it has no
 * variables or setters of its own.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;

public abstract class ImageTextViewBinding extends ViewDataBinding {

    public final TVCompatImageView posterImage;
    public final TVCompatImageView iconImage;
    public final TVCompatTextView titleText;
    public final TVCompatTextView subtitleText;

    /**
     * Each view is stored as passed; the local field count goes unchanged to ViewDataBinding.
     */
    protected ImageTextViewBinding(Object _bindingComponent, View _root, int _localFieldCount, TVCompatImageView posterImage, TVCompatImageView iconImage,
            TVCompatTextView titleText, TVCompatTextView subtitleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.posterImage = posterImage;
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }
}
