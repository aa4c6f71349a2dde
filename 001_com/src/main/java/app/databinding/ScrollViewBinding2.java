/*
 * Abstract holder for the nine views of a layout with three image views, a ScrollView and five
 * text views. A concrete subclass locates the views and assigns them once through the constructor,
 * and they stay exposed as final public fields.
 */
package app.databinding;

import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;

public abstract class ScrollViewBinding2 extends ViewDataBinding {

    // views
    @NonNull
    public final TVCompatImageView topImage;
    @NonNull
    public final TVCompatImageView leftImage;
    @NonNull
    public final TVCompatImageView rightImage;
    @NonNull
    public final ScrollView contentScroll;
    @NonNull
    public final TVCompatTextView titleText;
    @NonNull
    public final TVCompatTextView subtitleText;
    @NonNull
    public final TVCompatTextView descText;
    @NonNull
    public final TVCompatTextView tagText;
    @NonNull
    public final TVCompatTextView extraText;


    protected ScrollViewBinding2(@Nullable Object bindingComponent, @NonNull View root, int localFieldCount, TVCompatImageView topImage, TVCompatImageView leftImage, TVCompatImageView rightImage, ScrollView contentScroll, TVCompatTextView titleText, TVCompatTextView subtitleText, TVCompatTextView descText, TVCompatTextView tagText, TVCompatTextView extraText) {
        // Parameters follow field declaration order, and localFieldCount passes straight to
        // ViewDataBinding. The three images and the five texts share types, so a swap within
        // either group still compiles but binds the wrong view.
        super(bindingComponent, root, localFieldCount);
        this.topImage = topImage;
        this.leftImage = leftImage;
        this.rightImage = rightImage;
        this.contentScroll = contentScroll;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.descText = descText;
        this.tagText = tagText;
        this.extraText = extraText;
    }

}
