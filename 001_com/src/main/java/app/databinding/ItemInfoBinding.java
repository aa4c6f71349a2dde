/*
 * Holds references to three images and four texts of an item layout. It also declares nullable
 * slots for a button model, a text style model and two observable booleans, none of which this
 * class assigns.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import model.ButtonData;
import app.cardstyle.TextStyleBase;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;

public abstract class ItemInfoBinding extends ViewDataBinding {

    /**
     * Null until a subclass assigns it.
     */
    @Nullable
    protected ButtonData itemModel;

    @NonNull
    public final TVCompatImageView imageIcon;

    @NonNull
    public final TVCompatImageView imageBadge;

    @NonNull
    public final TVCompatTextView titleText;

    @NonNull
    public final TVCompatTextView subtitleText;

    @NonNull
    public final TVCompatTextView detailText;

    @NonNull
    public final TVCompatImageView imageLogo;

    @NonNull
    public final TVCompatTextView statusText;

    @Nullable
    protected TextStyleBase itemViewModel;

    /**
     * An ObservableBoolean notifies registered listeners on change, so a subclass that registers
     * it can rebind when the value flips.
     */
    @Nullable
    protected ObservableBoolean isFocused;

    @Nullable
    protected ObservableBoolean isSelected;

    /**
     * Images and texts alternate in the argument list: icon, badge, three texts, logo, then
     * status. Passing same-typed views out of order compiles but binds the wrong view.
     */
    protected ItemInfoBinding(Object obj, View view, int i, TVCompatImageView tVCompatImageView, TVCompatImageView tVCompatImageView2, TVCompatTextView tVCompatTextView, TVCompatTextView tVCompatTextView2, TVCompatTextView tVCompatTextView3, TVCompatImageView tVCompatImageView3, TVCompatTextView tVCompatTextView4) {
        super(obj, view, i);
        this.imageIcon = tVCompatImageView;
        this.imageBadge = tVCompatImageView2;
        this.titleText = tVCompatTextView;
        this.subtitleText = tVCompatTextView2;
        this.detailText = tVCompatTextView3;
        this.imageLogo = tVCompatImageView3;
        this.statusText = tVCompatTextView4;
    }
}
