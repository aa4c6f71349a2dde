/*
 * Abstract data-binding base for a full-screen info panel: it holds final references to eight
 * views of the layout, handed in once by a concrete subclass, and a presenter field whose setter
 * the subclass supplies.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.widget.component.TextListView;
import com.tencent.qqlivetv.uikit.widget.TVCompatButton;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.FullScreenInfoPresenter;

public abstract class FullScreenInfoBinding extends ViewDataBinding {

    public final TVCompatTextView titleText;

    public final TVCompatTextView subtitleText;

    public final TVCompatImageView iconImage;

    public final TVCompatTextView tagText;

    public final HiveView hiveView;

    public final TextListView rightList;

    public final ClippingHorizontalScrollGridView leftList;

    public final TVCompatButton actionButton;

    /**
     * Presenter for this layout; because setPresenter is abstract, assigning this field and
     * scheduling a rebind happen in the subclass.
     */
    protected FullScreenInfoPresenter mPresenter;

    /**
     * The parameter order here differs from the field declaration order above, so a subclass must
     * pass views in this signature's order; two arguments of the same type swapped would still
     * compile but bind the wrong views.
     */
    protected FullScreenInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TVCompatTextView titleText, TVCompatTextView subtitleText, TVCompatImageView iconImage,
            TVCompatTextView tagText, TVCompatButton actionButton, ClippingHorizontalScrollGridView leftList, HiveView hiveView,
            TextListView rightList) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.iconImage = iconImage;
        this.tagText = tagText;
        this.actionButton = actionButton;
        this.leftList = leftList;
        this.hiveView = hiveView;
        this.rightList = rightList;
    }

    public abstract void setPresenter(FullScreenInfoPresenter presenter);
}
