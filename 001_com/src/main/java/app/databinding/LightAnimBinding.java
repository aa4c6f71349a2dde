/*
 * Abstract binding base for a card built around a light animation view, a network cover image,
 * icon images and several text views, all kept as public final fields for callers. Three protected
 * model fields, a text style, button data and a playing flag, are left for subclasses to assign
 * and bind; the constructor sets only the views.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import model.ButtonData;
import app.cardstyle.TextStyleBase;

import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.LightAnimView;

public abstract class LightAnimBinding extends ViewDataBinding {

    public final TVCompatImageView imageLeft;

    public final TVCompatImageView imageRight;

    public final LightAnimView lightAnimView;

    public final NetworkImageView coverImage;

    public final TVCompatTextView captionText;

    public final TVCompatImageView badgeImage;

    public final TVCompatTextView timeText;

    public final TVCompatTextView countText;

    // view model
    protected TextStyleBase imageViewModel;

    protected ButtonData logoInfo;

    /**
     * Held as an ObservableBoolean, which a binding can register to be notified when its value
     * changes.
     */
    protected ObservableBoolean playingFlag;

    /**
     * Eight views arrive positionally, several of the same type. Two same-typed arguments passed
     * in swapped order still compile, but they wire the wrong view.
     */
    protected LightAnimBinding(Object _bindingComponent, View _root, int _localFieldCount, TVCompatImageView imageLeft, TVCompatImageView imageRight,
            LightAnimView lightAnimView, NetworkImageView coverImage, TVCompatTextView captionText, TVCompatImageView badgeImage, TVCompatTextView timeText,
            TVCompatTextView countText) {
        super(_bindingComponent, _root, _localFieldCount);
        
        this.imageLeft = imageLeft;
        this.imageRight = imageRight;
        this.lightAnimView = lightAnimView;
        this.coverImage = coverImage;
        this.captionText = captionText;
        this.badgeImage = badgeImage;
        this.timeText = timeText;
        this.countText = countText;
    }

}
