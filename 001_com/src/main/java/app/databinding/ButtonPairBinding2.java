/*
 * Binds a layout with several top-level roots that holds an icon, a title, a subtitle, a row and
 * two buttons, and has no variables or observed fields. The constructor maps the views into six
 * slots, clears their layout tags and asks for a first bind. executeBindings then only clears the
 * dirty flag, so every view keeps what the layout gave it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.uikit.widget.TVCompatButton;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.lanvenex.video.R;

public class ButtonPairBinding2 extends ButtonPairBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the two buttons' ids to slots 4 and 5, where mapBindings stores them; slots 0 to 3 are
     * the icon, subtitle, title and row, found through their tags.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.pairFirstButton, 4);
        sViewsWithIds.put(R.id.pairSecondButton, 5);
    }

    /**
     * Starts with every bit set, so hasPendingBindings reports true from creation until the first
     * executeBindings; invalidateAll in the constructor narrows it to 0x1.
     */
    private long mDirtyFlags = -1L;

    public ButtonPairBinding2(DataBindingComponent bindingComponent, View[] roots) {
        // Six slots, indexes 0 to 5, cover the four tagged views and the two id-mapped buttons.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 6, sIncludes, sViewsWithIds));
    }
    private ButtonPairBinding2(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        super(bindingComponent, roots[0], 0
            , (TVCompatButton) bindings[4]
            , (TVCompatButton) bindings[5]
            , (TVCompatImageView) bindings[0]
            , (LinearLayout) bindings[3]
            , (TVCompatTextView) bindings[2]
            , (TVCompatTextView) bindings[1]
            );
        // Clears the tags that mapBindings used to find the four tagged views.
        this.icon.setTag(null);
        this.actionRow.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        // Tags each root view with this binding, so the binding can be looked up from any of the
        // roots.
        setRootTag(roots);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
