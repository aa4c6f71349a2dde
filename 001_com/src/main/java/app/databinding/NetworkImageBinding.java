/*
 * Exposes five views of a card and four inputs: a ButtonData, an ObservableBoolean selected flag,
 * an ObservableInt page index and a TextStyleBase model. Setters for the button data and the page
 * index are abstract and left to a subclass. The selected flag and the model have no setter here.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import app.cardstyle.TextStyleBase;
import model.ButtonData;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;

public abstract class NetworkImageBinding extends ViewDataBinding {

    protected ButtonData networkInfo;
    protected ObservableBoolean selected;
    /**
     * Observable, so bound views can follow page changes without setPageIndex being called again.
     */
    protected ObservableInt pageIndex;
    protected TextStyleBase viewModel;

    public final TVCompatImageView imageTop;
    public final TVCompatImageView imageBottom;
    public final NetworkImageView posterImage;
    public final NetworkImageView backgroundImage;
    public final TVCompatTextView titleText;

    protected NetworkImageBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TVCompatImageView imageTop, TVCompatImageView imageBottom, NetworkImageView posterImage,
            NetworkImageView backgroundImage, TVCompatTextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageTop = imageTop;
        this.imageBottom = imageBottom;
        this.posterImage = posterImage;
        this.backgroundImage = backgroundImage;
        this.titleText = titleText;
    }

    public abstract void setNetworkInfo(ButtonData info);

    public abstract void setPageIndex(ObservableInt info);

    /**
     * Null until a subclass stores data through setNetworkInfo.
     */
    public ButtonData getNetworkInfo() {
        return networkInfo;
    }

}
