/*
 * Abstract binding base for a row of five image views, exposed as public final fields. It also
 * carries a text style model and a ButtonData logo model. The logo model is read through
 * getLogoInfo and written only through the abstract setLogoInfo, which the subclass implements.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import model.ButtonData;
import app.cardstyle.TextStyleBase;

import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;

public abstract class LogoImageBinding extends ViewDataBinding {

    public final TVCompatImageView imageOne;

    public final TVCompatImageView imageTwo;

    public final TVCompatImageView imageThree;

    public final TVCompatImageView imageFour;

    public final TVCompatImageView imageFive;

    // view model
    protected TextStyleBase imageViewModel;

    protected ButtonData logoInfo;

    /**
     * Returns the stored field as is, which stays null until a subclass assigns logoInfo.
     */
    public ButtonData getLogoInfo()
    {
        return logoInfo;
    }

    public abstract void setLogoInfo(ButtonData logoInfo);

    /**
     * Only the five views are set here; both model fields start null.
     */
    protected LogoImageBinding(Object _bindingComponent, View _root, int _localFieldCount, TVCompatImageView imageOne, TVCompatImageView imageTwo,
            TVCompatImageView imageThree, TVCompatImageView imageFour, TVCompatImageView imageFive) {
        super(_bindingComponent, _root, _localFieldCount);
        
        this.imageOne = imageOne;
        this.imageTwo = imageTwo;
        this.imageThree = imageThree;
        this.imageFour = imageFour;
        this.imageFive = imageFive;
    }

}
