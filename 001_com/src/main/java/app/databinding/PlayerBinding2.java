/*
 * Exposes a player layout made of a frame, a PlayerLayer and four constraint layouts at the top,
 * bottom, left and right. Subclasses bind it against a SearchViewModel through setViewModel, which
 * is the only abstract member.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.search.SearchViewModel;

import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import com.tencent.qqlivetv.widget.autolayout.AutoFrameLayout;
import com.tencent.qqlivetv.windowplayer.window.core.PlayerLayer;

public abstract class PlayerBinding2 extends ViewDataBinding {

    public final AutoFrameLayout frame;

    public final PlayerLayer playerLayer;

    public final AutoConstraintLayout topLayout;

    public final AutoConstraintLayout bottomLayout;

    public final AutoConstraintLayout leftLayout;

    public final AutoConstraintLayout rightLayout;

    /**
     * Protected so the implementing subclass can store the model and read it while binding.
     */
    protected SearchViewModel viewModel;

    protected PlayerBinding2(Object _bindingComponent, View _root, int _localFieldCount,
            AutoFrameLayout frame, PlayerLayer playerLayer, AutoConstraintLayout topLayout,
            AutoConstraintLayout bottomLayout, AutoConstraintLayout leftLayout,
            AutoConstraintLayout rightLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.frame = frame;
        this.playerLayer = playerLayer;
        this.topLayout = topLayout;
        this.bottomLayout = bottomLayout;
        this.leftLayout = leftLayout;
        this.rightLayout = rightLayout;
    }

    /**
     * Abstract, so each subclass decides how the model is stored and when the views refresh.
     */
    public abstract void setViewModel(SearchViewModel viewModel);
}
