/*
 * Binds a card layout built from three constraint layouts: root, content and background. The
 * constructor maps them into three slots and passes them to the parent. One variable, id 18, is
 * accepted and stored as an ImageCard, but executeBindings only clears the invalidate bit 0x2 and
 * updates no view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;

public class PlayerPanelBinding extends ThreeLayoutBinding {
    /**
     * Set only through setInfo, which skips the dirty flags and rebinds.
     */
    private app.cardstyle.ImageCard info;
    private long dirtyFlags = -1L;

    private static final ViewDataBinding.IncludedLayouts includedLayouts   = null;

    private static final SparseIntArray viewsWithIds    = new SparseIntArray();

    static {
        viewsWithIds.put(R.id.playCardContent, 1);
        viewsWithIds.put(R.id.playCardBackground, 2);
    }

    public PlayerPanelBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includedLayouts, viewsWithIds));
    }
    private PlayerPanelBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's order: background from slot 2, root from slot 0, content
        // from slot 1.
        super(bindingComponent, root, 0
            , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[2]
            , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[0]
            , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[1]
            );
        this.layoutTwo.setTag(null);
        setRootTag(root);
        // Runs the first pass; with no bound views it only clears the flags.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Unknown ids return false; an object that is not an ImageCard throws ClassCastException.
        if (18 == variableId) {
            setInfo((app.cardstyle.ImageCard) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setInfo(app.cardstyle.ImageCard Info) {
        // Only stores the card: unlike the setters in the other bindings, it sets no bit, notifies
        // nothing and requests no rebind.
        this.info = Info;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
}
