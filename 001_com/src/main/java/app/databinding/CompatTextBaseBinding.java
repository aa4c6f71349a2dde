/*
 * Abstract holder for the four views of a text item layout: an icon image, a name text, an extra
 * text and the root constraint layout. A concrete subclass locates them and passes them in once.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.uikit.widget.TVCompatConstraintLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;

public abstract class CompatTextBaseBinding extends ViewDataBinding {

    // views
    @NonNull
    public final TVCompatImageView iconImage;
    @NonNull
    public final TVCompatTextView nameText;
    @NonNull
    public final TVCompatConstraintLayout rootLayout;
    @NonNull
    public final TVCompatTextView extraText;


    protected CompatTextBaseBinding(@Nullable Object bindingComponent, @NonNull View root, int localFieldCount, TVCompatImageView iconImage, TVCompatTextView nameText, TVCompatConstraintLayout rootLayout, TVCompatTextView extraText) {
        // localFieldCount tells ViewDataBinding how many observable slots the subclass may
        // register. The view fields are final and are assigned only here.
        super(bindingComponent, root, localFieldCount);
        this.iconImage = iconImage;
        this.nameText = nameText;
        this.rootLayout = rootLayout;
        this.extraText = extraText;
    }

}
