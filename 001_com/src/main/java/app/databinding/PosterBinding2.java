/*
 * Gives typed access to a poster layout with nine-patch, network and repeating-background images,
 * a corner image and a title text. A subclass passes the views to the constructor, which keeps
 * them in final public fields. It also implements setImageModel to receive the CoverTextModel that
 * drives the poster.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.viewstate.CoverTextModel;

import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.NetworkNinePatchImageView;
import com.tencent.qqlivetv.widget.RepeatBgImageView;

public abstract class PosterBinding2 extends ViewDataBinding {



    public final NetworkNinePatchImageView ninePatchImage;

    public final NetworkImageView networkImage;

    public final RepeatBgImageView repeatBgImage;

    public final TVCompatImageView cornerImage;

    public final TVCompatTextView titleText;
    /**
     * The model the subclass's setImageModel stores. It is null until that method runs.
     */
    protected CoverTextModel imageModel;

    protected PosterBinding2(Object _bindingComponent, View _root, int _localFieldCount
            , NetworkNinePatchImageView ninePatchImage
            , TVCompatImageView cornerImage
            , RepeatBgImageView repeatBgImage
            , NetworkImageView networkImage
            , TVCompatTextView titleText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ninePatchImage = ninePatchImage;
        this.cornerImage = cornerImage;
        this.repeatBgImage = repeatBgImage;
        this.networkImage = networkImage;
        this.titleText = titleText;
    }

    /**
     * A subclass is expected to store the model in imageModel and apply it to the views above.
     */
    public abstract void setImageModel(CoverTextModel imageModel);
}
