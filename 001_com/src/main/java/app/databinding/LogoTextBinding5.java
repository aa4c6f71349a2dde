/*
 * Abstract binding base for three icons and two labels, exposed as public final fields. It holds a
 * DescriptionStyle model and a LogoTextViewInfo. The info is read through getLogoTextInfo and
 * supplied through the abstract setLogoTextViewInfo, which the subclass implements; the getter and
 * setter are named differently.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.cardstyle.DescriptionStyle;

import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;

public abstract class LogoTextBinding5 extends ViewDataBinding {

    public final TVCompatImageView iconFirst;

    public final TVCompatImageView iconSecond;

    public final TVCompatImageView iconThird;

    public final TVCompatTextView labelFirst;

    public final TVCompatTextView labelSecond;

    // view model
    protected DescriptionStyle viewModel;

    protected LogoTextViewInfo logoTextInfo;

    /**
     * Returns the stored field, which stays null until a subclass assigns logoTextInfo.
     */
    public LogoTextViewInfo getLogoTextInfo()
    {
        return logoTextInfo;
    }

    public abstract void setLogoTextViewInfo(LogoTextViewInfo logoTextInfo);

    /**
     * The constructor sets only the views, so both model fields stay null until a subclass fills
     * them.
     */
    protected LogoTextBinding5(Object _bindingComponent, View _root, int _localFieldCount, TVCompatImageView iconFirst, TVCompatImageView iconSecond,
            TVCompatImageView iconThird, TVCompatTextView labelFirst, TVCompatTextView labelSecond) {
        super(_bindingComponent, _root, _localFieldCount);
        
        this.iconFirst = iconFirst;
        this.iconSecond = iconSecond;
        this.iconThird = iconThird;
        this.labelFirst = labelFirst;
        this.labelSecond = labelSecond;
    }

}
