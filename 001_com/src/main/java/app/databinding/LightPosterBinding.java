/*
 * Holds the views of a poster card: a network-loaded poster, an overlay view, title and subtitle
 * texts, a badge image and a LightAnimView, all in a root layout. An ImageCard model is kept for
 * the subclass that binds the card.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.cardstyle.ImageCard;

import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.uikit.widget.TVCompatView;
import com.tencent.qqlivetv.widget.LightAnimView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class LightPosterBinding extends ViewDataBinding {

    public final NetworkImageView posterImage;

    public final TVCompatView overlayView;

    public final TVCompatTextView titleText;

    public final TVCompatTextView subtitleText;

    public final TVCompatImageView badgeImage;

    public final LightAnimView lightAnim;

    public final AutoConstraintLayout rootLayout;

    /**
     * Protected so subclasses can store the ImageCard and read it when filling the poster and
     * texts.
     */
    protected ImageCard viewModel;

    /**
     * Stores the seven views exactly as passed, so callers must keep this parameter order.
     */
    protected LightPosterBinding(Object _bindingComponent, View _root, int _localFieldCount,
            NetworkImageView posterImage, TVCompatView overlayView, TVCompatTextView titleText,
            TVCompatTextView subtitleText, TVCompatImageView badgeImage, LightAnimView lightAnim,
            AutoConstraintLayout rootLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.posterImage = posterImage;
        this.overlayView = overlayView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.badgeImage = badgeImage;
        this.lightAnim = lightAnim;
        this.rootLayout = rootLayout;
    }
}
