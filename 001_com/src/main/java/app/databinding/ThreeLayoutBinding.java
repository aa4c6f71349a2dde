package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.cardstyle.ImageCard;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

/**
 * ClassName ThreeLayoutBinding
 */
public abstract class ThreeLayoutBinding extends ViewDataBinding {

    public final AutoConstraintLayout layoutOne;
    public final AutoConstraintLayout layoutTwo;
    public final AutoConstraintLayout layoutThree;
    /**
     * No setter is declared here; a subclass is expected to assign and bind it.
     */
    protected ImageCard viewModel;

    /**
     * Constructor of ThreeLayoutBinding .
     *
     * @param bindingComponent binding component
     * @param root root
     * @param localFieldCount localFieldCount
     * @param layoutOne layoutOne
     * @param layoutTwo layoutTwo
     * @param layoutThree layoutThree
     **/
    protected ThreeLayoutBinding(Object bindingComponent, View root, int localFieldCount,
        AutoConstraintLayout layoutOne,
        AutoConstraintLayout layoutTwo,
        AutoConstraintLayout layoutThree) {
        super(bindingComponent, root, localFieldCount);
        this.layoutOne = layoutOne;
        this.layoutTwo = layoutTwo;
        this.layoutThree = layoutThree;
    }
}
