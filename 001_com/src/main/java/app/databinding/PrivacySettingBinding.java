/*
 * Gives typed access to a settings screen made of a root constraint layout and a vertical grid
 * view. The constructor stores both in final public fields.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.uikit.widget.TVCompatConstraintLayout;
import com.tencent.qqlivetv.widget.gridview.VerticalGridView;

public abstract class PrivacySettingBinding extends ViewDataBinding {



    public final VerticalGridView gridView;

    public final TVCompatConstraintLayout rootLayout;

    protected PrivacySettingBinding(Object _bindingComponent, View _root, int _localFieldCount
            , TVCompatConstraintLayout rootLayout
            , VerticalGridView gridView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.gridView = gridView;
        this.rootLayout = rootLayout;
    }

}
