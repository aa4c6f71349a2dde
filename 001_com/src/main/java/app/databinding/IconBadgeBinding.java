/*
 * Binds an icon, an image, a badge image and a title text. It also holds protected state for a
 * TextStyleBase view model, a focus flag, an observable position and a ButtonData item. Subclasses
 * must implement setItem and setPosition, and getItem returns whatever the item field holds, which
 * is null until a subclass assigns it.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import app.cardstyle.TextStyleBase;

import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import model.ButtonData;

public abstract class IconBadgeBinding extends ViewDataBinding {
    @NonNull
    public final TVCompatImageView iconView;

    @NonNull
    public final TVCompatImageView imageView;

    @NonNull
    public final TVCompatImageView badgeImage;

    @NonNull
    public final TVCompatTextView titleText;

    protected TextStyleBase viewModel;

    @Nullable
    protected ObservableBoolean focused;

    @Nullable
    protected ObservableInt position;

    @Nullable
    protected ButtonData item;

    protected IconBadgeBinding(Object _bindingComponent, View _root, int _localFieldCount, TVCompatImageView iconView,
                               TVCompatImageView imageView,
                               TVCompatImageView badgeImage,  TVCompatTextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconView = iconView;
        this.imageView = imageView;
        this.badgeImage = badgeImage;
        this.titleText = titleText;
    }

    /**
     * getItem reads the protected item field, so it reflects this setter only if the
     * implementation assigns that field.
     */
    public abstract void setItem(@Nullable ButtonData item);

    @Nullable
    public ButtonData getItem() {
        return item;
    }

    /**
     * No getter for position or focused is declared here, so those values stay visible only to
     * subclasses.
     */
    public abstract void setPosition(@Nullable ObservableInt position);
}
