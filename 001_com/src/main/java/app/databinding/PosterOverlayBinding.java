/*
 * Binds a poster card: a poster image, a background image, cover and thumbnail network images, a
 * light animation view, title, subtitle and info texts, and a tag image. It also holds protected
 * state for a TextStyleBase view model, a ButtonData item and an ObservableBoolean selected flag.
 * Only setItem is declared for that state, and it is abstract, so the item reaches this class only
 * through a subclass; viewModel and selected have no setter here.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import app.cardstyle.TextStyleBase;

import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.LightAnimView;
import model.ButtonData;

public abstract class PosterOverlayBinding extends ViewDataBinding {
    @NonNull
    public final LightAnimView animView;

    @NonNull
    public final TVCompatImageView backgroundView;

    @NonNull
    public final NetworkImageView coverImage;

    @NonNull
    public final NetworkImageView thumbImage;

    @NonNull
    public final TVCompatImageView posterView;

    @NonNull
    public final TVCompatTextView titleText;

    @NonNull
    public final TVCompatImageView tagImage;

    @NonNull
    public final TVCompatTextView subtitleText;

    @NonNull
    public final TVCompatTextView infoText;

    protected TextStyleBase viewModel;

    protected ButtonData item;

    protected ObservableBoolean selected;

    /**
     * Parameters start with posterView and backgroundView rather than following the field order,
     * and subTitleText is stored in subtitleText. subTitleText and infoText share a type and sit
     * next to each other, so swapping them still compiles.
     */
    protected PosterOverlayBinding(Object _bindingComponent, View _root, int _localFieldCount, TVCompatImageView posterView, TVCompatImageView backgroundView,
                                   NetworkImageView coverImage, LightAnimView animView, NetworkImageView thumbImage,
                                   TVCompatTextView titleText,
                                   TVCompatImageView tagImage,
                                   TVCompatTextView subTitleText,
                                   TVCompatTextView infoText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.posterView = posterView;
        this.backgroundView = backgroundView;
        this.coverImage = coverImage;
        this.animView = animView;
        this.thumbImage = thumbImage;
        this.titleText = titleText;
        this.tagImage = tagImage;
        this.subtitleText = subTitleText;
        this.infoText = infoText;
    }

    public abstract void setItem(@Nullable ButtonData item);
}
