/*
 * Holds views for a card with a local background image and icon, two network-loaded images, and
 * title and subtitle texts. Two models are kept for subclasses: a ButtonData and a TextStyleBase.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import model.ButtonData;
import app.cardstyle.TextStyleBase;

import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;

public abstract class ImagePairBinding extends ViewDataBinding {

    public final TVCompatImageView backgroundImage;

    public final TVCompatImageView iconImage;

    public final NetworkImageView posterImage;

    public final TVCompatTextView titleText;

    public final NetworkImageView thumbImage;

    public final TVCompatTextView subtitleText;

    /**
     * Button data read by the subclass that binds the texts and images.
     */
    protected ButtonData viewModel;

    /**
     * Style model kept alongside viewModel. The two are separate fields, so either can be set
     * without the other.
     */
    protected TextStyleBase dataModel;

    /**
     * Stores the six views in parameter order after the base class takes the component and root.
     */
    protected ImagePairBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TVCompatImageView backgroundImage, TVCompatImageView iconImage,
            NetworkImageView posterImage, TVCompatTextView titleText,
            NetworkImageView thumbImage, TVCompatTextView subtitleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backgroundImage = backgroundImage;
        this.iconImage = iconImage;
        this.posterImage = posterImage;
        this.titleText = titleText;
        this.thumbImage = thumbImage;
        this.subtitleText = subtitleText;
    }
}
