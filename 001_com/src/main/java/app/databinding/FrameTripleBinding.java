/*
 * Exposes three TV-compatible frame layouts placed left, centre and right. The class holds no
 * bound variables.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;

public abstract class FrameTripleBinding extends ViewDataBinding {

    public final TVCompatFrameLayout leftFrame;

    public final TVCompatFrameLayout centerFrame;

    public final TVCompatFrameLayout rightFrame;

    /**
     * Assigns the frames in parameter order: left, centre, right.
     */
    protected FrameTripleBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TVCompatFrameLayout leftFrame, TVCompatFrameLayout centerFrame,
            TVCompatFrameLayout rightFrame) {
        super(_bindingComponent, _root, _localFieldCount);
        this.leftFrame = leftFrame;
        this.centerFrame = centerFrame;
        this.rightFrame = rightFrame;
    }
}
