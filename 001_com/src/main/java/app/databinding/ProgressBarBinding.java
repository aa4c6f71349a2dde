package app.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.ResourceIds2;
import com.tencent.qqlivetv.uikit.widget.percent.PercentFrameLayout;
import com.tencent.qqlivetv.widget.TVSeekBar;
import com.tencent.qqlivetv.windowplayer.module.vmtx.progress.ProgressBarViewModel;

/**
 * ClassName ProgressBarBinding
 */
public abstract class ProgressBarBinding extends ViewDataBinding {

    public final TVSeekBar seekBar;
    public final PercentFrameLayout percentLayout;
    protected ProgressBarViewModel viewModel;

    /**
     * Constructor of ProgressBarBinding .
     *
     * @param bindingComponent binding component
     * @param root root
     * @param localFieldCount localFieldCount
     * @param seekBar seekBar
     * @param percentLayout percentLayout
     **/
    protected ProgressBarBinding(Object bindingComponent, View root, int localFieldCount,
        TVSeekBar seekBar,
        PercentFrameLayout percentLayout) {
        super(bindingComponent, root, localFieldCount);
        this.seekBar = seekBar;
        this.percentLayout = percentLayout;
    }


    /**
     * Inflate method
     *
     * @param inflater LayoutInflater
     * @return ProgressBarBinding
     */
    public static ProgressBarBinding inflate(LayoutInflater inflater) {
        // Uses the application-wide default component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflate method
     *
     * @param inflater LayoutInflater
     * @param bindingComponent binding component
     * @return ProgressBarBinding
     */
    @Deprecated
    public static ProgressBarBinding inflate(LayoutInflater inflater,
                                             Object bindingComponent) {
        // Inflates without a parent and never attaches, so the caller must add the root view
        // itself.
        return (ProgressBarBinding) ViewDataBinding.inflateInternal(inflater, ResourceIds2.progress_bar, null, false, bindingComponent);
    }


    /**
     * Subclasses store the model and request a rebind.
     */
    public abstract void setViewModel(ProgressBarViewModel viewModel);
}
