/*
 * Binds a root constraint layout that holds seventeen text views to fields of its parent binding
 * class, and paints the root with a rounded background. No variables are declared and no fields
 * are observed. The background is therefore applied only when invalidateAll sets bit 0x1, which
 * the constructor does once.
 */
package app.databinding;

import android.view.View;

public class TextGridBinding2 extends TextPanelBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps the seventeen text view ids to slots 1 to 17 of the array that mapBindings fills. The
     * root takes slot 0.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(com.lanvenex.video.R.id.textGridFirstText, 1);
        sViewsWithIds.put(com.lanvenex.video.R.id.textGridSecondText, 2);
        sViewsWithIds.put(com.lanvenex.video.R.id.textGridThirdText, 3);
        sViewsWithIds.put(com.lanvenex.video.R.id.textGridFourthText, 4);
        sViewsWithIds.put(com.lanvenex.video.R.id.textGridFifthText, 5);
        sViewsWithIds.put(com.lanvenex.video.R.id.textGridSixthText, 6);
        sViewsWithIds.put(com.lanvenex.video.R.id.textGridSeventhText, 7);
        sViewsWithIds.put(com.lanvenex.video.R.id.textGridEighthText, 8);
        sViewsWithIds.put(com.lanvenex.video.R.id.textGridNinthText, 9);
        sViewsWithIds.put(com.lanvenex.video.R.id.textGridTenthText, 10);
        sViewsWithIds.put(com.lanvenex.video.R.id.textGridEleventhText, 11);
        sViewsWithIds.put(com.lanvenex.video.R.id.textGridTwelfthText, 12);
        sViewsWithIds.put(com.lanvenex.video.R.id.textGridThirteenthText, 13);
        sViewsWithIds.put(com.lanvenex.video.R.id.textGridFourteenthText, 14);
        sViewsWithIds.put(com.lanvenex.video.R.id.textGridFifteenthText, 15);
        sViewsWithIds.put(com.lanvenex.video.R.id.textGridSixteenthText, 16);
        sViewsWithIds.put(com.lanvenex.video.R.id.textGridSeventeenthText, 17);
    }

    private long dirtyFlags = -1L;

    public TextGridBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 18 is the array size: the root plus the seventeen text views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private TextGridBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are handed over in the parent constructor's parameter order, which differs from
        // slot order. For example, slot 10 comes second and slot 1 comes sixteenth, so reordering
        // either list would put a view in the wrong parent field.
        super(bindingComponent, root, 0
            , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[0]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[10]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[11]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[4]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[5]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[6]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[7]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[8]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[9]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[16]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[17]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[14]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[15]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[12]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[13]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[1]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[3]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[2]
            );
        // Clears the binding tag that mapBindings used to find the root.
        this.rootLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x1 is the only bit in use, and it drives the background paint in executeBindings.
            dirtyFlags = 0x1L;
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
    public boolean setVariable(int variableId, Object variable)  {
        // No variable ids exist. The value is dropped and true is returned whatever the id.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No slot was registered, so this switch has no cases and the result is false.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and resetting the flags under the lock keeps an invalidateAll made during the
        // paint for the next pass.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            // The colour and the radius are looked up through the root view on every pass rather
            // than stored, and 0.0f is passed as the last argument.
            app.ui.ViewBindings.setRoundBackground(this.rootLayout, androidx.databinding.ViewDataBinding.getColorFromResource(rootLayout, com.lanvenex.video.ResourceIds.roundBackground), rootLayout.getResources().getInteger(com.lanvenex.video.AuxResourceIds.roundRadius), 0.0f);
        }
    }
}
